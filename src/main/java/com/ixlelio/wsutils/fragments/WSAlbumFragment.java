/*
 * Shows an album as a header with cover, title and artist above a scrolling list of its songs.
 * Each song can be previewed through GNTAudioService or opened in a detail screen or a store link.
 * The content is either preset through newInstance(Content, ...) or fetched by id with
 * sdk.getContentPool on resume, and initUI fills the adapter once. onResume binds and starts the
 * audio service, and the connection registers mOnMediaChangeListener, whose callbacks update the
 * playing and loading flags on adapter items. onPause stops playback, unregisters the listener and
 * unbinds.
 */
package com.ixlelio.wsutils.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTColorUtils;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.gntutils.adapter.GNTSimpleDividerItemDecoration;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.gntutils.audio.Stream;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSFragmentActivity;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.adapter.ContentAdapter;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.helper.WSUtils;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WSAlbumFragment extends WSFragment {

    private View mHeaderLayout;
    private ImageView mAlbumIcon, mAlbumHeaderImage;
    private TextView mArtistName, mAlbumTitle;
    private RecyclerView mRecyclerView;
    private WorldShakingSDK mSDK;
    private ContentAdapter mAdapter;
    /**
     * Used both to request the album when no song list is preset and to build the header image's
     * transition name.
     */
    private String mContentID;
    private ArrayList<Content> mSongList;

    private int mHeaderHeight;
    private Content mActualAlbum;
    /**
     * The song whose preview was last handed to the service; onStart marks it as playing, and the
     * action click compares it by reference to choose between stop and play.
     */
    private Content mActualContent;

    private GNTAudioService mRadioService;


    /**
     * Copies the tapped row's bitmap into WSGlobals.bitmap before opening the song detail; if the
     * image is not a BitmapDrawable the cast throws, is caught, and the detail still launches.
     */
    private ContentAdapter.OnItemClickListener mOnItemClickListener = new ContentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ImageView image = ((ImageView) view.findViewById(R.id.image));

            // Hand the bitmap over to the detail screen through a global field
            try {
                Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
                WSGlobals.bitmap = bmp;
            } catch (Exception e) {
                e.printStackTrace();
            }

            WSFragmentActivity.launchSongDetail(mActivity, image, mAdapter.get(position));
        }

        @Override
        public void onActionClick(View view, int action, int position) {
            Content content = mAdapter.get(position);
            // Action codes handled here: 1 toggles preview playback, 2 opens the "itunes_buy" link
            // and 3 opens the "amazon_buy" link; other codes do nothing.
            switch (action) {
                case 1:
                    // Tapping the row that is currently playing stops it; any other row starts
                    // playing and replaces what the service was playing.
                    if (isPlaying() && mActualContent == content) {
                        stop();
                    } else {
                        play(position, content);
                    }
                    break;
                case 2:
                    String itunes_url = content.containsURL("itunes_buy");
                    Intent itunes_intent = new Intent(Intent.ACTION_VIEW);
                    itunes_intent.setData(Uri.parse(itunes_url));
                    startActivity(itunes_intent);
                    break;
                case 3:
                    String amazon_url = content.containsURL("amazon_buy");
                    Intent amazon_intent = new Intent(Intent.ACTION_VIEW);
                    amazon_intent.setData(Uri.parse(amazon_url));
                    startActivity(amazon_intent);
                    break;
            }
        }
    };

    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                GNTAudioService.MusicBinder binder;
                binder = (GNTAudioService.MusicBinder) service;
                mRadioService = binder.getService();
                mRadioService.addMediaChangeListener(mOnMediaChangeListener);
            } catch (Exception e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (mRadioService != null) {
                mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
            }
        }
    };

    private GNTAudioHelper.OnMediaChangeListener mOnMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener() {
        @Override
        public void onError(int what, int extra) {
            // Posted to the UI thread because the adapter must be changed there; it clears every
            // row's playing and loading flags.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mAdapter.getItemCount(); i++) {
                        mAdapter.get(i).setPlaying(false);
                        mAdapter.get(i).setLoading(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onGotStreamInfo(GNTAudioStreamInfo gntAudioStreamInfo) {

        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onStart() {

            try {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                // Every row is reset first, so at most one row ends up shown as playing; any
                // exception while finding or marking mActualContent is caught after that reset.
                int pos = mAdapter.indexOf(mActualContent);
                mAdapter.get(pos).setPlaying(true);
                mAdapter.get(pos).setLoading(false);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                mAdapter.get(i).setPlaying(false);
                mAdapter.get(i).setLoading(false);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPause() {
            try {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mAdapter.get(i).setPlaying(false);
                    mAdapter.get(i).setLoading(false);
                }
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };


    /**
     * Only the id and SDK are stored; getContent later uses them to fetch the album on resume.
     */
    public static WSAlbumFragment newInstance(WorldShakingSDK sdk, String content_id, boolean has_top_margin) {
        WSAlbumFragment audioPlayerFragment = new WSAlbumFragment();
        audioPlayerFragment.setContentID(content_id);
        audioPlayerFragment.setSDK(sdk);
        return audioPlayerFragment;
    }

    /**
     * The album and its songs are preset, so getContent skips the network request whenever the
     * song list is non-null.
     */
    public static WSAlbumFragment newInstance(Content album, boolean has_top_margin) {

        WSAlbumFragment audioPlayerFragment = new WSAlbumFragment();
        audioPlayerFragment.setActualAlbum(album);
        audioPlayerFragment.setContentID(album.getId());
        audioPlayerFragment.setSongList(album.getSubcontent());

        return audioPlayerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_album, container, false);

        try {
            mHeaderLayout = view.findViewById(R.id.album_header);
            mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height_large);

            mAlbumIcon = (ImageView) view.findViewById(R.id.imageView);
            mAlbumHeaderImage = (ImageView) view.findViewById(R.id.header_image_full);
            mArtistName = (TextView) view.findViewById(R.id.artist_name);
            mAlbumTitle = (TextView) view.findViewById(R.id.album_title);

            mRecyclerView = (RecyclerView) view.findViewById(R.id.stream_list);

            // Takes the bitmap left in WSGlobals by the launching screen and clears it so it is
            // not picked up again; the transition name ties the header image to the shared-element
            // animation for this content id.
            mAlbumHeaderImage.setImageBitmap(WSGlobals.bitmap);
            WSGlobals.bitmap = null;
            ViewCompat.setTransitionName(mAlbumHeaderImage, "transition_" + mContentID);

            RelativeLayout header_diagonal_dropShadow = ((RelativeLayout) view.findViewById(R.id.diagonal_header_drop_shadow));

            header_diagonal_dropShadow.getBackground()
                    .setColorFilter(GNTUIUtils.getBackgroundColor(), PorterDuff.Mode.MULTIPLY);

            int color_drawable = GNTDefaultSettings.getInstance().getStyle().getColors()
                    .getDark_primary_color();

            int color = GNTColorUtils.darker(color_drawable, 0.6f);
            new ColorDrawable(color).setAlpha(150);


            mAdapter = new ContentAdapter(mActivity, 8,
                    true, 1, mHeaderHeight);

            mAdapter.setOnItemClickListener(mOnItemClickListener);

            LinearLayoutManager layout_manager = new LinearLayoutManager(mActivity);
            mRecyclerView.setLayoutManager(layout_manager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new GNTSimpleDividerItemDecoration());

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    View view = recyclerView.getChildAt(0);

                    if (view != null) {
                        // Example with a header height of 300: an unscrolled first row at top 300
                        // gives a translation of 0. Scrolling that row up to top 100 moves the
                        // header to -200 and the header image to -100, so the image moves at half
                        // speed.
                        mHeaderLayout.setTranslationY(view.getTop() - mHeaderHeight);

                        mAlbumHeaderImage.setTranslationY((int) ((view.getTop() - mHeaderHeight) * 0.5));

                        // Passes the scroll delta and the same header offset so the activity can
                        // decide whether the action bar is shown.
                        mActivity.showHideActionBar(dy, view.getTop() - mHeaderHeight);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onStop() {
        // Pairs with the addToAppIndex call in initUI, so the album stays indexed only while the
        // fragment is started.
        WSUtils.removeFromAppIndex(mActivity, mActualAlbum);
        super.onStop();
    }

    @Override
    public void onPause() {
        // Playback is stopped before the listener is removed. An exception from unbindService,
        // such as when no binding was made, is ignored.
        super.onPause();
        if (mRadioService != null) {
            mRadioService.stop();
            mRadioService.removeMediaChangeListener(mOnMediaChangeListener);
        }
        try {
            mActivity.unbindService(musicConnection);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getContent runs on every resume. Because startService follows bindService, the service
        // stays running after onPause unbinds it.
        getContent();
        try {
            Intent i = new Intent(mActivity, GNTAudioService.class);
            mActivity.bindService(i, musicConnection, Context.BIND_AUTO_CREATE);
            mActivity.startService(i);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Updates the action bar from the first visible row's offset when the menu is created, or
        // passes fixed values when the list has no rows yet.
        if (mRecyclerView.getChildAt(0) != null) {
            mActivity.showHideActionBar(-2, mRecyclerView.getChildAt(0).getTop() - mHeaderHeight);
        } else {
            mActivity.showHideActionBar(-2, -11);
        }
    }

    /**
     * With no preset songs and a known id, this fetches the content whose parent_id is that id and
     * keeps the result as the album and its subcontent as the list. Errors are only printed, and
     * if both are null nothing happens.
     */
    private void getContent() {
        if (mSongList == null) {
            if (mContentID != null) {
                ArrayMap<String, String> options = new ArrayMap<>();
                options.put("parent_id", mContentID);
                mSDK.getContentPool(options, new GNTRequestUtils.GNTRequestCallback<Content>() {
                    @Override
                    public void onSuccess(Content result) {
                        mActualAlbum = result;
                        mSongList = result.getSubcontent();
                        initUI();
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                    }
                });
            }
        } else {
            initUI();
        }
    }

    private void initUI() {
        // Runs only while the adapter is empty. Later resumes therefore do not refill the list
        // or replay the animation; the app index entry is added on every call.
        if (mAdapter.getItemCount() <= 0) {
            Picasso.with(mActivity)
                    .load(mActualAlbum.getImage())
                    .into(mAlbumHeaderImage);

            Picasso.with(mActivity)
                    .load(mActualAlbum.getImage())
                    .into(mAlbumIcon);

            mAlbumTitle.setText(mActualAlbum.getTitle());
            mArtistName.setText(mActualAlbum.getSubtitle());
            // The adapter is refilled from mSongList and the header and list are faded in through
            // the same slide_up animation instance.
            mAdapter.clear();
            mAdapter.addAll(mSongList);
            mAdapter.notifyDataSetChanged();
            Animation anim1 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
            mHeaderLayout.startAnimation(anim1);
            mHeaderLayout.setVisibility(View.VISIBLE);
            mRecyclerView.startAnimation(anim1);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        WSUtils.addToAppIndex(mActivity, mActualAlbum);
    }

    /**
     * Returns false when no service is bound, since the failed call on a null service is
     * swallowed.
     */
    private boolean isPlaying() {
        boolean playing = false;
        try {
            playing = mRadioService.isPlaying();
        } catch (Exception e) {

        }
        return playing;
    }

    /**
     * The row is marked as loading at once; onStart later switches it to playing and onError
     * clears it. The first URL of type "audio_preview" is used, and with none the stream gets an
     * empty URL.
     */
    public void play(int position, Content content) {
        if (mRadioService == null) {
            return;
        }
        ((Content) mAdapter.get(position)).setLoading(true);
        mAdapter.notifyDataSetChanged();
        String preview = "";
        for (Content.URL tmp : content.getUrls()) {
            if (tmp.getType().equals("audio_preview")) {
                preview = tmp.getLink();
                break;
            }
        }

        Stream stream = new Stream();
        stream.setName(content.getTitle());
        stream.setImage(content.getImage());
        stream.setUrl(preview);

        mRadioService.play(stream);
        mActualContent = content;
    }

    /**
     * Calls the listener's onPause directly so the rows are cleared immediately; it is reached
     * only after isPlaying returned true, which needs a bound service.
     */
    private void stop() {
        mRadioService.stop();
        mOnMediaChangeListener.onPause();
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the header and the list slide down and are hidden.
        super.onBackPressed();
        Animation anim1 = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);
        mHeaderLayout.startAnimation(anim1);
        mHeaderLayout.setVisibility(View.GONE);
        mRecyclerView.startAnimation(anim1);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void setSDK(WorldShakingSDK sdk) {
        this.mSDK = sdk;
    }

    public void setActualAlbum(Content mActualAlbum) {
        this.mActualAlbum = mActualAlbum;
    }

    public void setSongList(ArrayList<Content> mSongList) {
        this.mSongList = mSongList;
    }

    public void setContentID(String id) {
        this.mContentID = id;
    }
}
