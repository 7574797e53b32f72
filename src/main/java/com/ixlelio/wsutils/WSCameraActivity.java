package com.ixlelio.wsutils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.fragments.WSBaseCameraFragment;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.uploader.WSBitmapUploader;

import java.util.ArrayList;

/**
 * Camera page on WSBaseCameraFragment, a fragment despite its name. It binds the preview, the
 * capture bar (flash, capture, switch camera), the bar shown after a capture (cancel, save,
 * upload) and a row of overlay frames. The camera content gives the frame laid over each capture
 * (its image), the other frames to pick from (its subcontent) and the container the pictures are
 * uploaded to (its destination).
 */
public class WSCameraActivity extends WSBaseCameraFragment {

    protected String mContentID;
    protected RecyclerView mOverlayList;
    protected ContentAdapter mOverlayAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages built from a page type get no SDK, so the shared instance is used.
        if (mSDK == null) {
            try {
                mSDK = WorldShakingSDK.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The upload task reads the destination unchecked; empty means "no container" there.
        if (mDestination == null) {
            mDestination = "";
        }
        mUploader = new WSBitmapUploader(mActivity, mSDK);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_camera, container, false);
        try {
            mCameraPreviewLayout = (FrameLayout) mView.findViewById(R.id.camera_preview_layout);
            mCurrentImageView = (ImageView) mView.findViewById(R.id.camera_current_image);
            mGalleryPhotoView = (ImageView) mView.findViewById(R.id.camera_gallery_photo);
            mInfoIcon = (ImageView) mView.findViewById(R.id.camera_info_icon);
            mOverlay = (RelativeLayout) mView.findViewById(R.id.camera_overlay_layout);
            mLayoutCameraAction = (LinearLayout) mView.findViewById(R.id.camera_action_layout);
            mLayoutCameraUpload = (LinearLayout) mView.findViewById(R.id.camera_upload_layout);
            mFlashLightButton = (ImageView) mView.findViewById(R.id.camera_flash);
            mCaptureButton = (ImageView) mView.findViewById(R.id.camera_capture);
            mChangeCameraButton = (ImageView) mView.findViewById(R.id.camera_change);
            mCancelButton = (ImageView) mView.findViewById(R.id.camera_cancel);
            mSaveButton = (ImageView) mView.findViewById(R.id.camera_save);
            mUploadButton = (ImageView) mView.findViewById(R.id.camera_upload);
            mOverlayList = (RecyclerView) mView.findViewById(R.id.camera_overlay_list);

            mFlashLightButton.setOnClickListener(mOnFlashLightClickListener);
            mCaptureButton.setOnClickListener(mOnCaptureClickListener);
            mChangeCameraButton.setOnClickListener(mOnCameraChangeClickListener);
            mCancelButton.setOnClickListener(mOnCancelClickListener);
            mSaveButton.setOnClickListener(mOnSaveClickListener);
            mUploadButton.setOnClickListener(mOnUploadClickListener);

            mOverlayList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            mOverlayAdapter = createOverlayAdapter();
            mOverlayAdapter.setOnItemClickListener(mOnOverlayClickListener);
            mOverlayList.setAdapter(mOverlayAdapter);
            captureMenuView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    protected ContentAdapter createOverlayAdapter() {
        return new ContentAdapter(this, ContentAdapter.CAMERA_OVERLAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera content is loaded once; a picked frame replaces it as parent content.
        if (mParentContent == null && mContentID != null && !mContentID.isEmpty()) {
            getContent();
        }
    }

    /**
     * The camera is released while paused, so other apps can use it; onResume opens it again.
     */
    @Override
    public void onPause() {
        releaseCameraAndPreview();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mUploader != null) {
            mUploader.unregisterConnectionReceiver();
        }
        super.onDestroy();
    }

    private void getContent() {
        ArrayMap<String, String> options = new ArrayMap<>();
        options.put("id", mContentID);
        mSDK.getContent(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
            @Override
            public void onSuccess(Content content) {
                mParentContent = content;
                if (content.getDestination() != null && !content.getDestination().isEmpty()) {
                    mDestination = content.getDestination();
                }
                if (isAdded() && content.getSubcontent() != null) {
                    mOverlayAdapter.clear();
                    mOverlayAdapter.addAll(new ArrayList<Object>(content.getSubcontent()));
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        }, "wsselfiecam");
    }

    /**
     * A tapped frame becomes the parent content, whose image the next capture lays over the
     * picture. The old frame bitmap is dropped, so a frame without image means no overlay.
     */
    private ContentAdapter.OnItemClickListener mOnOverlayClickListener = new ContentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            mParentContent = (Content) mOverlayAdapter.get(position);
            mMasterOverlay = null;
        }

        @Override
        public void onActionClick(View view, int position, int action) {
        }
    };
}
