/*
 * Lists contents in a grid and turns taps into navigation, and action-button taps into votes,
 * playback or store links. newInstance configures the fragment from a parent Content. onCreateView
 * wires the views and fields inherited from WSContentListFragment: a grid layout manager, a
 * divider, a scroll listener that can show or hide the action bar, and a ContentAdapter that
 * reports taps to mOnItemClickListener. An item tap stores the row's bitmap in WSGlobals.bitmap
 * before launching the screen for that content type. Votes need an active Session; without one the
 * activity receives action callback 1.
 */
package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.widgets.GNTRecyclerView;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WSVideoStreamsActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.Voting;
import com.ixlelio.wsutils.session.Session;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class WSMultiPageContentListFragment extends WSContentListFragment {

    /**
     * The content argument must be non-null, since its id is read first. The pool flag is true
     * when dataorigin is null or equals "contentpool". Any other non-null value, for example
     * "feed", makes it false.
     */
    public static WSMultiPageContentListFragment newInstance(
            WorldShakingSDK sdk, Content content, int display_type, boolean has_top_margin, boolean has_header) {
        WSMultiPageContentListFragment fragment = new WSMultiPageContentListFragment();
        fragment.setContentId(content.getId());
        fragment.setParentContent(content);
        fragment.setContentType(content.getType());
        fragment.setHasTopMargin(has_top_margin);
        fragment.setSDK(sdk);
        fragment.setHasHeader(has_header);
        if (content.getDataorigin() != null) {
            fragment.setPoolContent(content.getDataorigin().equals("contentpool"));
        } else {
            fragment.setPoolContent(true);
        }
        fragment.setDisplayType(display_type);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        this.mView = inflater.inflate(R.layout.fragment_contents, container, false);
        // Any Throwable during setup is only printed, and the view is still returned, possibly
        // only partly wired.
        try{
            mLoadingWheel = (ProgressWheel) mView.findViewById(R.id.loading_wheel);
            mRecyclerView = (GNTRecyclerView) mView.findViewById(R.id.recycler_view);
            mEmptyView = (TextView) mView.findViewById(R.id.empty_view);

            String empty_text = getString(R.string.no_content);
            mEmptyView.setText(empty_text);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            // The empty view is pushed down by the app-wide top margin, so its text is not hidden
            // behind the action bar area.
            params.topMargin = GNTDefaultSettings.getInstance().getTopMargin(mActivity);
            mEmptyView.setLayoutParams(params);

            mRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);

            // Pull-to-refresh stays off for this list.
            setPullToRefreshEnabled(false);

            // The column count comes from mRowItemCount, which is read once here; changing it
            // later does not rebuild the layout manager.
            mLayoutManager = new GridLayoutManager(mActivity, mRowItemCount);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Hosts that page several lists set mPreventScrollListener, as
                    // WSMultiPageFragment does, so scrolling a tab does not move the action bar.
                    // Otherwise the scroll delta and the first visible child's top are passed on.
                    // The call is skipped when the list has no children yet.
                    if(!mPreventScrollListener) {
                        View view = (View) recyclerView.getChildAt(0);
                        if (view != null) {
                            mActivity.showHideActionBar(dy, view.getTop());
                        }
                    }
                }
            });

            mAdapter = new ContentAdapter(mActivity, mDisplayType, mHasTopMargin, 1);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mRecyclerView.setAdapter(mAdapter);
            // A second, inherited scroll listener is attached after the adapter, next to the
            // action-bar one above.
            mRecyclerView.addOnScrollListener(mOnScrollListener);
            // The empty view starts hidden even though it was given text above.
            mEmptyView.setVisibility(View.GONE);


        }catch (Throwable e){
            e.printStackTrace();
        }
        return this.mView;
    }

    protected ContentAdapter.OnItemClickListener mOnItemClickListener = new ContentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // The adapter row at the tapped position decides the destination, based on its type
            // string.
            Content content = mAdapter.get(position);

            // If the image lookup or the bitmap cast fails, the exception is swallowed. In that
            // case image may be null or still set, WSGlobals.bitmap keeps its earlier value, and
            // the launch below still happens.
            ImageView image = null;
            try {
                image = (ImageView) v.findViewById(R.id.image);
                Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
                WSGlobals.bitmap = bmp;
            }catch (Exception e){}

            switch (content.getType()) {
                case "songs":
                    // Only songs record their adapter position before the detail screen opens.
                    content.setPOS(position);
                    WSFragmentActivity.launchSongDetail(mActivity, image, content);
                    break;
                case "albums":
                    WSFragmentActivity.launchAlbumDetail(mActivity, image, content);
                    break;
                case "locations":
                    WSFragmentActivity.launchLocationContent(mActivity, content, image);
                    break;
                case "event_list":
                    WSFragmentActivity.launchMultiPageEventList(mActivity, content);
                    break;
                case "persons":
                    WSFragmentActivity.launchPersonDetail(mActivity, content);
                    break;
                case "game":
                    WSFragmentActivity.launchGameDetail(mActivity, content);
                    break;
                case "event":
                    WSFragmentActivity.launchEventDetail(mActivity, content);
                    break;
                case "url":
                case "links":
                case "html":
                case "lyrics":
                    WSFragmentActivity.launchHTMLContent(mActivity, mAdapter.get(position));
                    break;
                case "boards":
                    WSFragmentActivity.launchGridView(mActivity, content);
                    break;
                case "boards_list":
                    WSFragmentActivity.launchBoardsList(mActivity, content);
                    break;
                case "videostreams_list":
                    WSFragmentActivity.launchVideoStreamsList(mActivity, content);
                    break;
                case "videostreams":
                    WSVideoStreamsActivity.launch(mActivity, content.getId());
                    break;
                case "apps":
                    // The last URL of type "googleplay_install" wins. For URLs [web,
                    // googleplay_install A, googleplay_install B] the link is B. If there is no
                    // such URL, link stays empty and the tap does nothing.
                    ArrayList<Content.URL> urls = content.getUrls();
                    String link = "";
                    for (int count = 0; count < urls.size(); count++) {
                        if (urls.get(count).getType().equals("googleplay_install")) {
                            link = urls.get(count).getLink();
                        }
                    }

                    if (link.equals("")) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onActionClick(View v, int action, final int position) {
            final Content content = mAdapter.get(position);
            switch (action) {
                case 0:
                    // Voting runs only with an active session. Otherwise the activity gets
                    // callback 1 with an empty string and null, and no request is sent.
                    if (Session.getInstance() != null && Session.getInstance().isSessionActive()) {
                        final Voting voting = mAdapter.get(position).getVoting();
                        voting.vote(mSDK, new WorldShakingSDK.InteractionCallback() {
                            @Override
                            public void onSuccess(Interaction interaction) {
                                // The voting object captured at tap time is updated, so the
                                // voted item changes even if the list moved meanwhile.
                                voting.setCount(interaction.getCount());
                                voting.setVoted(1);
                                // The whole list is redrawn, because the changed row is not
                                // located by index.
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable error) {
                                // A failed vote is only printed, and the count and voted flag stay
                                // unchanged.
                                error.printStackTrace();
                            }
                        });
                    }
                    else{
                        mActivity.onFragmentActionCallback(1, "", null);
                    }
                    break;
                case 1:
                    // The check compares the object identity of the tapped content with
                    // mActualContent. Tapping the playing row stops it, while tapping any other
                    // row, even during playback, calls play for that row.
                    if(isPlaying() && mActualContent == content){
                        WSMultiPageContentListFragment.this.stop();
                    }
                    else {
                        WSMultiPageContentListFragment.this.play(position, content);
                    }
                    break;
                case 2:
                    // The value returned by containsURL is parsed as-is into the view intent's
                    // data.
                    String url = content.containsURL("itunes_buy");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    break;
                case 3:
                    String amazon_buy_url = content.containsURL("amazon_buy");
                    Intent amazon_i = new Intent(Intent.ACTION_VIEW);
                    amazon_i.setData(Uri.parse(amazon_buy_url));
                    startActivity(amazon_i);
                    break;
            }

        }
    };
}
