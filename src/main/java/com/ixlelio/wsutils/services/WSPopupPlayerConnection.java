/*
 * Keeps a popup player view in step with a bound audio service. When the binding connects, it
 * checks whether the service is playing and shows or hides the popup. It then fills in the title,
 * the play/pause icon and the artwork. Next it registers a media change listener that repeats
 * those view updates as playback starts, stops, pauses, fails or reports stream titles. Picasso
 * loads the artwork twice from the same image address: once through the shared mTarget into the
 * sharp image view, and once blurred into the background view. The play/pause click acts on the
 * service stored in mService, which getService also returns.
 */
package com.ixlelio.wsutils.services;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlelio.gntutils.BlurTransformation;
import com.ixlelio.gntutils.audio.GNTAudioHelper;
import com.ixlelio.gntutils.audio.GNTAudioService;
import com.ixlelio.gntutils.audio.GNTAudioStreamInfo;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Every view lookup goes through findViewById on the popup passed in, so that layout must contain
 * stream_info, stream_image, blurred_background and play_pause.
 */
public class WSPopupPlayerConnection implements ServiceConnection
{
    /**
     * Null until onServiceConnected stores the service from the binder.
     */
    private GNTAudioService mService;
    private Activity mActivity;
    private View mPlayerPopUp;
    /**
     * The listener this connection last registered, kept so the next connect can remove it before
     * adding a new one.
     */
    private GNTAudioHelper.OnMediaChangeListener mMediaChangeListener;

    public WSPopupPlayerConnection(Activity activity, View playerPopUp)
    {
        this.mPlayerPopUp = playerPopUp;
        this.mActivity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder)
    {
        try
        {
            // The cast expects a GNTAudioService.MusicBinder. Any other binder throws here, and
            // the outer catch prints it, leaving mService unset and adding no listener or click
            // handler.
            GNTAudioService.MusicBinder binder = (GNTAudioService.MusicBinder) rawBinder;
            this.mService = binder.getService();

            if (this.mService.isPlaying())
            {
                // Fading in only when the popup is not already visible keeps a repeat connect from
                // replaying the animation.
                if (this.mPlayerPopUp.getVisibility() != View.VISIBLE)
                {
                    this.mPlayerPopUp.startAnimation(AnimationUtils.loadAnimation(this.mActivity, R.anim.wsworldshaking_fade_in));
                    this.mPlayerPopUp.setVisibility(View.VISIBLE);
                    // Selecting the title view is what lets a TextView set up for marquee scroll
                    // its text.
                    this.mPlayerPopUp.findViewById(R.id.stream_info).setSelected(true);
                }

                // This inner catch stops a failure in the stream or artwork steps from skipping
                // the listener and click setup below.
                try
                {
                    // Artwork is shown only for a non-null, non-empty image string; otherwise the
                    // image view is set to GONE, so it takes no space.
                    if (this.mService.getStream().getImage() != null && !this.mService.getStream().getImage().isEmpty())
                    {
                        // Loading into mTarget sends the bitmap to the Target callbacks at the
                        // bottom rather than straight to a view. Keeping the Target in a field
                        // keeps it reachable while the load runs.
                        Picasso.with(WSPopupPlayerConnection.this.mActivity)
                                .load(WSPopupPlayerConnection.this.mService.getStream().getImage())
                                .into(mTarget);

                        this.mPlayerPopUp.findViewById(R.id.stream_image).setVisibility(View.VISIBLE);

                        ImageView mBlurredAlbumArt = (ImageView) this.mPlayerPopUp.findViewById(R.id.blurred_background);
                        // Second load of the same address, blurred by BlurTransformation with 10
                        // and 1.0f and drawn directly into the background view.
                        Picasso.with(WSPopupPlayerConnection.this.mActivity)
                                .load(WSPopupPlayerConnection.this.mService.getStream().getImage())
                                .transform(new BlurTransformation(this.mActivity, 10, 1.0f))
                                .into(mBlurredAlbumArt);
                    }
                    else
                    {
                        this.mPlayerPopUp.findViewById(R.id.stream_image).setVisibility(View.GONE);
                    }

                    ((ImageView) this.mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_pause);
                    ((TextView) this.mPlayerPopUp.findViewById(R.id.stream_info)).setText(this.mService.getStream().getName()
                                    + " " + this.mActivity.getString(R.string.playing)
                    );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // Not playing: fade out only if the popup is still shown, then always reset the
                // button to the play icon.
                if (this.mPlayerPopUp.getVisibility() != View.GONE)
                {
                    this.mPlayerPopUp.startAnimation(AnimationUtils.loadAnimation(this.mActivity, R.anim.wsworldshaking_fade_out));
                    this.mPlayerPopUp.setVisibility(View.GONE);
                }
                ((ImageView) this.mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_play);
            }

            // Each connect adds a new listener to the service and removes the one this connection
            // added before, so a rebind does not repeat every update.
            if (this.mMediaChangeListener != null)
            {
                this.mService.removeMediaChangeListener(this.mMediaChangeListener);
            }
            // Assigning inside the argument stores the new listener for later removal and
            // registers it in one step.
            this.mService.addMediaChangeListener(this.mMediaChangeListener = new GNTAudioHelper.OnMediaChangeListener()
            {
                @Override
                public void onStart()
                {
                    // Repeats the playing branch of onServiceConnected, so a start event after
                    // connect gives the same popup state.
                    if (WSPopupPlayerConnection.this.mPlayerPopUp.getVisibility() != View.VISIBLE)
                    {
                        WSPopupPlayerConnection.this.mPlayerPopUp.startAnimation(AnimationUtils.loadAnimation(WSPopupPlayerConnection.this.mActivity, R.anim.wsworldshaking_fade_in));
                        WSPopupPlayerConnection.this.mPlayerPopUp.setVisibility(View.VISIBLE);
                        WSPopupPlayerConnection.this.mPlayerPopUp.findViewById(R.id.stream_info).setSelected(true);
                    }

                    // Title and icon are set before the artwork, so an exception from the image
                    // steps still leaves them updated.
                    try
                    {
                        ((TextView) mPlayerPopUp.findViewById(R.id.stream_info)).setText(mService.getStream().getName()
                                        + " " + mActivity.getString(R.string.playing)
                        );

                        ((ImageView) mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_pause);

                        if (mService.getStream().getImage() != null && !mService.getStream().getImage().isEmpty())
                        {
                            Picasso.with(WSPopupPlayerConnection.this.mActivity)
                                    .load(WSPopupPlayerConnection.this.mService.getStream().getImage())
                                    .into(mTarget);

                            mPlayerPopUp.findViewById(R.id.stream_image).setVisibility(View.VISIBLE);

                            ImageView mBlurredAlbumArt = (ImageView) mPlayerPopUp.findViewById(R.id.blurred_background);
                            Picasso.with(WSPopupPlayerConnection.this.mActivity)
                                    .load(WSPopupPlayerConnection.this.mService.getStream().getImage())
                                    .transform(new BlurTransformation(WSPopupPlayerConnection.this.mActivity, 10, 1.0f))
                                    .into(mBlurredAlbumArt);
                        }
                        else
                        {
                            mPlayerPopUp.findViewById(R.id.stream_image).setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStop()
                {
                    // Stop hides the popup the same way the not-playing branch of
                    // onServiceConnected does.
                    if (WSPopupPlayerConnection.this.mPlayerPopUp.getVisibility() != View.GONE)
                    {
                        WSPopupPlayerConnection.this.mPlayerPopUp.startAnimation(AnimationUtils.loadAnimation(WSPopupPlayerConnection.this.mActivity, R.anim.wsworldshaking_fade_out));
                        WSPopupPlayerConnection.this.mPlayerPopUp.setVisibility(View.GONE);
                    }

                    ((ImageView) mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_play);
                }

                // Pause leaves the popup visible and only swaps to the play icon, whereas stop and
                // error also hide it.
                @Override
                public void onPause()
                {
                    ((ImageView) mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_play);
                }

                // The what and extra codes are not read; any error hides the popup and shows the
                // play icon.
                @Override
                public void onError(int what, int extra)
                {
                    if (WSPopupPlayerConnection.this.mPlayerPopUp.getVisibility() != View.GONE)
                    {
                        WSPopupPlayerConnection.this.mPlayerPopUp.startAnimation(AnimationUtils.loadAnimation(WSPopupPlayerConnection.this.mActivity, R.anim.wsworldshaking_fade_out));
                        WSPopupPlayerConnection.this.mPlayerPopUp.setVisibility(View.GONE);
                    }

                    ((ImageView) mPlayerPopUp.findViewById(R.id.play_pause)).setImageResource(R.drawable.ic_icon_play);
                }

                @Override
                public void onGotStreamInfo(final GNTAudioStreamInfo info)
                {
                    // The view changes are posted with runOnUiThread, because Android views may be
                    // changed only on the UI thread.
                    WSPopupPlayerConnection.this.mActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                if (info != null)
                                {
                                    // A title replaces the shown text only if it is non-empty and
                                    // differs from it. For example, "Song A" shown over "Radio X
                                    // playing" updates the text, while "Song A" again changes
                                    // nothing. A null title throws and is printed by the catch. A
                                    // null info restores the stream name plus the playing string.
                                    if (!info.getStreamTitle().equals("")
                                                    && !info.getStreamTitle()
                                            .equals(((TextView) mPlayerPopUp.findViewById(R.id.stream_info)).getText().toString())
                                            )
                                    {
                                        ((TextView) mPlayerPopUp.findViewById(R.id.stream_info)).setText(info.getStreamTitle());
                                    }
                                }
                                else
                                {
                                    ((TextView) mPlayerPopUp.findViewById(R.id.stream_info)).setText(
                                                    WSPopupPlayerConnection.this.mService.getStream().getName() + " " + WSPopupPlayerConnection.this.mActivity.getString(R.string.playing)
                                    );
                                }

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Info events leave the popup unchanged.
                @Override
                public void onInfo(int what, int extra)
                {
                }
            });

            // Each connect sets a new click listener, replacing whichever one an earlier connect
            // set.
            this.mPlayerPopUp.findViewById(R.id.play_pause).setOnClickListener(new View.OnClickListener()
            {
                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v)
                {
                    // A click only pauses; while the service is not playing, this handler does
                    // nothing.
                    if (WSPopupPlayerConnection.this.mService.isPlaying())
                    {
                        // The static WSMainActivity.hasLockScreen flag is cleared before the pause
                        // call, so it is already false when the service pauses.
                        WSMainActivity.hasLockScreen = false;
                        WSPopupPlayerConnection.this.mService.pause();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0)
    {

    }

    /**
     * Field initializers run during construction, so mTarget is set before any connect can pass it
     * to Picasso.
     */
    private Target mTarget = new Target()
    {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
        {
            // Only this callback has a catch; the two below would throw if stream_image were
            // missing.
            try
            {
                ImageView streamImage = (ImageView) mPlayerPopUp.findViewById(R.id.stream_image);
                streamImage.setImageBitmap(bitmap);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The loads above set no error drawable, so whatever Picasso passes here replaces the
        // current artwork.
        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {
            ImageView streamImage = (ImageView) mPlayerPopUp.findViewById(R.id.stream_image);
            streamImage.setImageDrawable(errorDrawable);
        }

        // With no placeholder set on the loads, this clears the previous artwork while the new
        // image loads.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {
            ImageView streamImage = (ImageView) mPlayerPopUp.findViewById(R.id.stream_image);
            streamImage.setImageDrawable(placeHolderDrawable);
        }
    };

    /**
     * Returns the stored service, or null before the first successful connect.
     */
    public GNTAudioService getService()
    {
        return this.mService != null ? this.mService : null;
    }
}
