package com.ixlelio.wsutils.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.GNTBaseUtils;
import com.ixlelio.gntutils.GNTUIUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSGlobals;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.objects.Content;
import com.squareup.picasso.Picasso;

/**
 * Detail page of one song: cover, chart position, title, artist, the iTunes and Amazon links and
 * the song's text. The song is passed in by the list that was tapped, so nothing is fetched.
 */
public class WSSongFragment extends WSFragment {

    private Content mContent;

    private View mView;
    private ImageView mCover;
    private TextView mPosition;
    private TextView mSongTitle;
    private TextView mArtistName;
    private View mBuyLayout;
    private View mItunesBuy;
    private View mAmazonBuy;
    private TextView mContentContent;

    /**
     * The page is drawn from the top edge under a transparent app bar, so has_top_margin is not
     * used.
     */
    public static WSSongFragment newInstance(Content content, boolean has_top_margin) {
        WSSongFragment fragment = new WSSongFragment();
        fragment.setContent(content);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_song, container, false);
        try {
            mCover = (ImageView) mView.findViewById(R.id.header_image);
            mPosition = (TextView) mView.findViewById(R.id.position);
            mSongTitle = (TextView) mView.findViewById(R.id.song_title);
            mArtistName = (TextView) mView.findViewById(R.id.artist_name);
            mBuyLayout = mView.findViewById(R.id.buy_layout);
            mItunesBuy = mView.findViewById(R.id.itunes_buy);
            mAmazonBuy = mView.findViewById(R.id.amazon_buy);
            mContentContent = (TextView) mView.findViewById(R.id.content_content);

            GNTUIUtils.setBackgroundColor(mView);
            GNTUIUtils.setTitleTextColor(mPosition);
            GNTUIUtils.setTitleTextColor(mSongTitle);
            GNTUIUtils.setSubTitleTextColor(mArtistName);
            GNTUIUtils.setTitleTextColor(mContentContent);

            // The cover is the shared element of launchSongDetail, so it carries the same name.
            // The list row's bitmap is shown at once and used only once, as in WSAlbumFragment.
            ViewCompat.setTransitionName(mCover, "transition_" + mContent.getId());
            mCover.getLayoutParams().height = mWidth;
            if (WSGlobals.bitmap != null) {
                mCover.setImageBitmap(WSGlobals.bitmap);
                WSGlobals.bitmap = null;
            }
            createUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    private void createUI() {
        if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getImage())) {
            Picasso.with(mActivity).load(mContent.getImage()).noPlaceholder().into(mCover);
        } else if (mCover.getDrawable() == null) {
            mCover.setVisibility(View.GONE);
        }
        // The lists set POS to the tapped row; it is shown, one-based, only for ordered lists.
        if (mContent.isorderedlist() == 1) {
            mPosition.setText(mActivity.getString(R.string.list_position, mContent.getPOS() + 1));
            mPosition.setVisibility(View.VISIBLE);
        }
        GNTBaseUtils.setText(mSongTitle, mContent.getTitle());
        GNTBaseUtils.setText(mArtistName, mContent.getSubtitle());
        if (GNTBaseUtils.checkIfStringNotEmpty(mContent.getContent())) {
            mContentContent.setText(Html.fromHtml(mContent.getContent().replace("\n", "<br />")));
        }

        // containsURL walks the url list, which may be missing.
        String itunes_url = mContent.getUrls() != null ? mContent.containsURL("itunes_buy") : null;
        String amazon_url = mContent.getUrls() != null ? mContent.containsURL("amazon_buy") : null;
        setUpLink(mItunesBuy, itunes_url);
        setUpLink(mAmazonBuy, amazon_url);
        if (itunes_url == null && amazon_url == null) {
            mBuyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only when the song has the link, and opens the link outside the app.
     */
    private void setUpLink(View button, final String url) {
        if (url == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    public void setContent(Content content) {
        this.mContent = content;
    }
}
