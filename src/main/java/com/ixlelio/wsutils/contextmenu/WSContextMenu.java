/*
 * Shows a blurred popup at the bottom of the screen for one WSSettings.WSMenu entry, lists its
 * submenus, and swaps the chosen submenu's fragment into a host container. createContextMenu
 * builds and shows the popup. A row click records the position, dismisses the popup and calls
 * buildUserInterface, which creates one fragment per submenu and passes the position to
 * setCurrentFragment. The container id must be set through setContainerViewId before a row is
 * clicked, because setCurrentFragment uses it for the fragment transaction. Row positions index
 * mSubMenu directly, since the adapter holds the submenus in the same order.
 */
package com.ixlelio.wsutils.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.billing.IabResult;
import com.ixlelio.wsutils.helper.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

public class WSContextMenu extends WSMainActivity {

    private ImageView mContextHeaderIcon;
    private Activity mActivity;
    private ListView mContextList;
    private WSSettings.WSMenu mMenuEntry;
    private TextView mContextHeaderTitle;
    private WorldShakingSDK mSDK;
    private Button mContextButtonCancel;
    private PopupWindow mPopupWindow;
    private FragmentManager mFragmentManager;

    /**
     * Id of the host view that receives submenu fragments; it stays 0 until setContainerViewId is
     * called.
     */
    private int mContainerViewId;

    private View mView;

    /**
     * Rebuilt on every row click, with one slot per submenu in mSubMenu order; it is null before
     * the first click, so setCurrentFragment does nothing until then.
     */
    private Fragment[] mFragments;
    /**
     * Index into mFragments and mSubMenu of the submenu being shown; it starts at 0 and is
     * overwritten with the clicked row position.
     */
    private int mCurrentFragment = 0;
    private WSSettings.WSSubMenu[] mSubMenu;

    public WSContextMenu(WorldShakingSDK sdk, Activity activity, FragmentManager fragment_manager, WSSettings.WSMenu entry, WSSettings.WSSubMenu[] sub_menu) {
        this.mSDK = sdk;
        this.mActivity = activity;
        this.mSubMenu = sub_menu;
        this.mMenuEntry = entry;
        this.mFragmentManager = fragment_manager;
    }

    public void createContextMenu(){
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.context_menu, null);

        try {
            mPopupWindow = new PopupWindow(mActivity);
            mPopupWindow.setContentView(mView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(mOnDismissListener);
            // Empty placeholder background, replaced by the blurred bitmap once the posted
            // runnable below runs.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mContextList = (ListView) mView.findViewById(R.id.context_list);
            mContextList.setOnItemClickListener(mOnItemClickListener);

            mContextHeaderTitle = (TextView) mView.findViewById(R.id.context_header_text);
            mContextHeaderIcon = (ImageView) mView.findViewById(R.id.context_header_icon);
            mContextButtonCancel = (Button) mView.findViewById(R.id.context_button_cancel);
            mContextButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });

            // setContextMenuUI fills the header and also shows the popup, so the popup appears
            // before loadContextMenuList attaches the list adapter.
            setContextMenuUI();
            loadContextMenuList();

            // Posted so the blur runs after the view has been laid out and has a size; the blurred
            // image of the menu view then becomes the popup background.
            mView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap image = BlurTransformation.blur(mView);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), image));
                }
            });

            // On this first call mFragments is still null, so setCurrentFragment returns early and
            // the container is left unchanged.
            if (mCurrentFragment >= 0)
                setCurrentFragment(mCurrentFragment);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setContextMenuUI() {

        try {
            mContextHeaderTitle.setText(mMenuEntry.getSettings().getTitle());
            mContextHeaderIcon.setImageResource(GNTBaseUtils.getIcon(mMenuEntry.getSettings().getIcon()));

            mContextButtonCancel.setBackgroundColor(Color.TRANSPARENT);
            mContextButtonCancel.setText(R.string.context_cancel);
            mContextButtonCancel.setTextColor(Color.WHITE);

            TypedValue tv = new TypedValue();
            int OFFSET_X = 0;
            int OFFSET_Y = 0;

            // Lifts the popup above the bottom edge by twice the theme's action bar height; for
            // example, a 56 px action bar gives an OFFSET_Y of 112.
            if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mActivity.getResources().getDisplayMetrics());
                OFFSET_Y = actionBarHeight * 2;
            }

            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, OFFSET_X, OFFSET_Y);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadContextMenuList() {
        List<WSSettings.WSSubMenu> context_menu_list = new ArrayList<>();

        int i = 0;

        try {
            // Copies the array into a list in the same order, so list position p maps to
            // mSubMenu[p].
            for (; i < mSubMenu.length; i++) {
                WSSettings.WSSubMenu sub_menu_entry = mSubMenu[i];

                context_menu_list.add(sub_menu_entry);
            }

            ContextMenuAdapter adapter = new ContextMenuAdapter(mActivity, R.layout.context_menu_list_item, context_menu_list);
            mContextList.setAdapter(adapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            mCurrentFragment = position;
            mPopupWindow.dismiss();
            buildUserInterface();
        }
    };

    private void buildUserInterface() {
        mFragments = new Fragment[mSubMenu.length];

        int entry_count = 0;

        for (WSSettings.WSSubMenu entry : mSubMenu){

            entry.getSubMenuSettings().getPagetype().hashCode();
            // FragmentHelper may return null for an entry; the loop below fills the first such
            // slot.
            mFragments[entry_count] = FragmentHelper.getFragment(mSDK, entry, GNTDefaultSettings.getInstance().hasTopMargin(mActivity));

            entry_count++;
        }

        //replace the first missing fragment with an empty one
        for (int count = 0; count < mFragments.length; count++) {
            // Only the first null slot gets an empty Fragment, and then the loop stops.
            if (mFragments[count] == null){
                mFragments[count] = new Fragment();
                break;
            }
        }

        if (mFragments.length > 0)
            setCurrentFragment(mCurrentFragment);
    }

    private void setCurrentFragment(int position) {

        if (mFragments == null)
            return;

        try {
            mContainerViewId = getContainerViewId();

            FragmentTransaction transaction = mFragmentManager.beginTransaction();

            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // replace removes whatever fragment is in the container and adds the chosen one,
            // fading between them.
            transaction.replace(mContainerViewId, mFragments[position]);
            // Commits even if the activity's state was already saved, accepting that the change
            // may be lost when state is restored.
            transaction.commitAllowingStateLoss();

            mCurrentFragment = position;

            showHideActionBar(-2, -12);

        }catch (Exception e){
            e.printStackTrace();
            // Any failure here, such as an unusable container id or index, is logged and shown as
            // a short toast instead of being thrown.
            Toast.makeText(mActivity, mActivity.getString(R.string.other_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void setContainerViewId(int container_view_id) {
        mContainerViewId = container_view_id;
    }

    public int getContainerViewId() {
        return mContainerViewId;
    }

    PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {

        }
    };

    @Override
    public void onBillingSetupFinished(IabResult result) {

    }

    @Override
    public void onFragmentActionCallback(int callback_type, String mOriginFragment, Object data_object) {

    }

}
