/*
 * Shows a context menu screen: a header with the menu's title and icon, and a list of submenu
 * settings shown through ContextMenuAdapter. getContextMenu stores the SDK, the submenu array, the
 * margin flag, and the title and icon from the menu's settings. onCreateView then fills the
 * header, turns the array into a list of settings, and hands it to the adapter. As the list
 * scrolls, the first visible row's position is passed to the host activity so it can show or hide
 * its action bar.
 */
package com.ixlelio.wsutils.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContextMenuAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.base.WSMainActivity;

import java.util.ArrayList;
import java.util.List;

public class WSContextMenuFragment extends WSFragment {

    /**
     * May be null. Both getSubMenuSettings and onCreateView check for that case.
     */
    private WSSettings.WSSubMenu[] mSubMenu;
    private String mHeaderTitle;
    private String mHeaderIcon;
    private boolean mHasTopMargin;

    private WorldShakingSDK mSDK;
    private List mContextItemList;

    private View mView;
    private ContextMenuAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public WSContextMenuFragment() {}

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param wsm Type WSMenu.
     * @param subMenu Type WSSubMenu.
     *
     * @return A new instance of fragment WSContextMenuFragment.
     */
    public static WSContextMenuFragment getContextMenu(WorldShakingSDK SDK, WSSettings.WSMenu wsm, WSSettings.WSSubMenu[] subMenu, boolean hasTopMargin) {
        // wsm must be non-null and carry settings, since the header title and icon are read from
        // them here.
        WSContextMenuFragment fragment = new WSContextMenuFragment();
        fragment.setSDK(SDK);
        fragment.setSubMenuEntries(subMenu);
        fragment.setHasTopMargin(hasTopMargin);
        fragment.setHeaderTitle(wsm.getSettings().getTitle());
        fragment.setHeaderIcon(wsm.getSettings().getIcon());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextItemList = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a WSMainActivity, and this cast sits outside the try block. The scroll
        // listener later calls showHideActionBar on it.
        mActivity = (WSMainActivity) this.getActivity();
        mView = inflater.inflate(R.layout.context_menu, container, false);

        try {
            TextView context_header_text = (TextView) mView.findViewById(R.id.context_header_text);
            ImageView context_header_icon = (ImageView) mView.findViewById(R.id.context_header_icon);
            mRecyclerView = (RecyclerView) mView.findViewById(R.id.stream_list);

            context_header_text.setText(mHeaderTitle);
            // The stored icon name is turned into a resource id by GNTBaseUtils.getIcon.
            context_header_icon.setImageResource(GNTBaseUtils.getIcon(mHeaderIcon));

            mAdapter = new ContextMenuAdapter(mActivity, 2);

            // The list holds one entry per submenu entry, and a single null entry when there are no
            // submenu entries.
            WSSettings.WSSubMenuSettings menuSettings = getSubMenuSettings();
            ArrayList<WSSettings.WSSubMenuSettings> menuSettingsList = new ArrayList<>();
            // With entries A, B and C the list holds their settings in array order. With a null or
            // empty array, menuSettings is null, so the list is a single null.
            if (mSubMenu != null)
                for (WSSettings.WSSubMenu subMenuEntry : mSubMenu)
                    menuSettingsList.add(subMenuEntry.getSubMenuSettings());
            if (menuSettingsList.isEmpty())
                menuSettingsList.add(menuSettings);

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());
            // Each scroll passes the vertical delta and the top of the first attached child to the
            // activity. Nothing is passed while the list has no children.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    final View view = recyclerView.getChildAt(0);
                    if (view != null)
                        mActivity.showHideActionBar(dy, view.getTop());
                }
            });

            // Runs after the adapter is attached, so the filled data goes straight to the visible
            // list.
            createList(menuSettingsList);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Returns the settings of the last submenu entry, because each pass of the loop overwrites
     * result. For example, entries A, B and C give C's settings. A null or empty array gives null.
     */
    private WSSettings.WSSubMenuSettings getSubMenuSettings() {
        WSSettings.WSSubMenuSettings result = null;
        ArrayList<WSSettings.WSSubMenuSettings> test = new ArrayList<>();

        if (mSubMenu == null) {}
        else {
            for (int count = 0; count < mSubMenu.length; count++) {
                WSSettings.WSSubMenu subMenuEntry = mSubMenu[count];
                result = subMenuEntry.getSubMenuSettings();
            }
        }
        return result;
    }

    /**
     * Clears the adapter before adding, so calling this again replaces the rows rather than
     * appending. The raw cast lets the settings list pass to addAll.
     */
    private void createList(ArrayList<WSSettings.WSSubMenuSettings> context_list) {
        mAdapter.clear();
        mAdapter.addAll((ArrayList) context_list);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private boolean hasTopMargin() {
        return mHasTopMargin;
    }

    @Override
    public WorldShakingSDK getSDK() {
        return this.mSDK;
    }

    public WSSettings.WSSubMenu[] getSubMenuEntries() {
        return this.mSubMenu;
    }

    public String getHeaderTitle() {
        return this.mHeaderTitle;
    }

    public String getHeaderIcon() {
        return this.mHeaderIcon;
    }

    public void setHasTopMargin(boolean hasTopMargin) {
        this.mHasTopMargin = hasTopMargin;
    }

    @Override
    public void setSDK(WorldShakingSDK SDK) {
        this.mSDK = SDK;
    }

    public void setSubMenuEntries(WSSettings.WSSubMenu[] subMenu) {
        this.mSubMenu = subMenu;
    }

    public void setHeaderTitle(String title) {
        this.mHeaderTitle = title;
    }

    public void setHeaderIcon(String icon) {
        this.mHeaderIcon = icon;
    }
}
