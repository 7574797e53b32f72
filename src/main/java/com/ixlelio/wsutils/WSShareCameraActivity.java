package com.ixlelio.wsutils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixlelio.wsutils.adapter.ContentAdapter;

/**
 * Selfie camera page ("wsselfiecam"): the camera page whose pictures are shared by uploading
 * them to the container of the camera content. It is built from its page type alone, so it takes
 * its content and container from the settings' menu entry of that page type; opened by launch,
 * the hosting activity's "content_id" extra names the content instead.
 */
public class WSShareCameraActivity extends WSCameraActivity {

    private String mPageType;

    public static WSShareCameraActivity newInstance(String page_type) {
        WSShareCameraActivity fragment = new WSShareCameraActivity();
        fragment.setPageType(page_type);
        Bundle args = new Bundle();
        args.putString("page_type", page_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the camera page of the given content in WSFragmentActivity, like the other launchers
     * that start from an id.
     */
    public static void launch(AppCompatActivity activity, String id) {
        Intent intent = new Intent(activity, WSFragmentActivity.class);
        intent.putExtra("content_id", id);
        intent.putExtra("type", WSFragmentActivity.SELFIE_CAM);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, WSFragmentActivity.SELFIE_CAM);
        activity.overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPageType == null && getArguments() != null) {
            mPageType = getArguments().getString("page_type");
        }
        String id = mActivity.getIntent().getStringExtra("content_id");
        if (id != null) {
            mContentID = id;
        } else {
            WSSettings.WSMenuSettings settings = findMenuSettings();
            if (settings != null) {
                // Same rule as the fragment helpers: the content id, else the container id.
                mContentID = isSet(settings.getContent_id()) ? settings.getContent_id() : settings.getContainer_id();
                if (isSet(settings.getContainer_id())) {
                    mDestination = settings.getContainer_id();
                }
            }
        }
    }

    @Override
    protected ContentAdapter createOverlayAdapter() {
        return new ContentAdapter(this, ContentAdapter.SHARE_CAMERA_OVERLAY);
    }

    /**
     * The first hot, then main menu entry with this page's type; null when there is none.
     */
    private WSSettings.WSMenuSettings findMenuSettings() {
        WSSettings.WSMenus menus = WSSettings.defaultSettings.getMenus();
        if (menus == null) {
            return null;
        }
        WSSettings.WSMenu[][] lists = {menus.getHot(), menus.getMain()};
        for (WSSettings.WSMenu[] entries : lists) {
            if (entries == null) {
                continue;
            }
            for (WSSettings.WSMenu entry : entries) {
                if (entry.getSettings() != null && entry.getSettings().getPagetype() != null
                        && entry.getSettings().getPagetype().equals(mPageType)) {
                    return entry.getSettings();
                }
            }
        }
        return null;
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }

    public void setPageType(String page_type) {
        this.mPageType = page_type;
    }
}
