/*
 * Launches Android share flows: static helpers send text, an email or a PNG bitmap through
 * ACTION_SEND intents, while an instance wraps a Facebook ShareDialog set up in its constructor.
 * Bitmaps are written to the app cache as name.png and handed out through a FileProvider whose
 * authority is the package name plus ".provider". For Facebook results to reach the callback, the
 * caller must pass activity results to the manager returned by getFaceBookCallbackManager. Most
 * failures are caught and printed, some with a toast of the default error message.
 */
package com.ixlelio.gntutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class GNTShare {
    /**
     * MIME types for the text and bitmap intents; bitmaps are always compressed as PNG to match.
     */
    private static final String INTENT_TYPE_TEXT = "text/plain";
    private static final String INTENT_TYPE_IMAGE = "image/png";

    public final static String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public final static String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public final static String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public final static String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

    private ShareDialog mShareDialog;
    private CallbackManager mFacebookCallbackManager;

    /**
     * Hidden so every instance goes through the Facebook setup in the public constructor.
     */
    @SuppressWarnings("unused")
    private GNTShare() {}

    public GNTShare(Activity activity, FacebookCallback<Sharer.Result> facebook_Callback) {
        initializeFaceBookSDK(activity, facebook_Callback);
    }

    /**
     * Any failure, such as no app able to handle the intent, is caught and shown as a short toast
     * instead of crashing.
     */
    public static void shareText(final Activity activity, final String text) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType(INTENT_TYPE_TEXT);
            activity.startActivity(Intent.createChooser(shareIntent, ""));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity.getBaseContext(), R.string.default_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareText(final Activity activity, final String text, final String packageName) {

        // The work is posted to the UI thread, so this can be called from a background thread; the
        // toast in the catch also needs that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setType(INTENT_TYPE_TEXT);

                    // A null package name shares through the plain system chooser
                    if (packageName != null) {
                        // Only these two packages pin the intent; any other name, including the
                        // Facebook and Instagram constants, leaves the chooser open to every text
                        // handler.
                        switch (packageName) {
                            case "com.twitter.android":
                                shareIntent.setPackage("com.twitter.android");
                                break;
                            case "com.whatsapp":
                                shareIntent.setPackage("com.whatsapp");
                                break;
                        }
                    }

                    activity.startActivity(Intent.createChooser(shareIntent, ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity.getBaseContext(), R.string.default_error_message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Looks for a Gmail handler among the text ACTION_SEND activities and starts it directly with
     * recipient and subject; with none, it falls back to shareText, which carries only the text.
     */
    public static void shareTextOnGMail(final Activity activity, String text, String to_mail_address, String subject) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to_mail_address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType(INTENT_TYPE_TEXT);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Flags 0 and this exact intent, so only activities accepting text/plain sends are
        // considered.
        List<ResolveInfo> possibleEmail = activity.getPackageManager().queryIntentActivities(emailIntent, 0);
        ResolveInfo bestEmail = null;

        // No break, so when several activities match, the last one in the query result wins.
        for (ResolveInfo info : possibleEmail) {
            if (
                    info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail")) {
                bestEmail = info;
            }
        }

        if (bestEmail != null) {
            emailIntent.setClassName(bestEmail.activityInfo.packageName, bestEmail.activityInfo.name);
            activity.startActivity(emailIntent);
        } else {
            shareText(activity, text, null);
        }
    }

    /**
     * Writes the bitmap to the cache, overwriting any earlier file with the same name, then starts
     * the send intent without a chooser.
     */
    public static void shareBitmapOnSystem(final Activity activity, final Bitmap bitmap, final String file_name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(activity.getApplicationContext().getCacheDir(), file_name + ".png");
                    FileOutputStream fOut = new FileOutputStream(file);

                    try {
                        // PNG is lossless, so the quality value of 100 is ignored.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                    } finally {
                        fOut.close();
                    }
                    // Passing false for ownerOnly makes the file readable by all apps, not only
                    // its owner.
                    file.setReadable(true, false);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The manifest must declare a FileProvider with this authority whose paths
                    // cover the cache directory, or getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(activity.getBaseContext(), activity.getApplication().getPackageName() + ".provider", file);

                    intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    intent.setType(INTENT_TYPE_IMAGE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    activity.startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks an email app for sending the bitmap: first the handlers of a mailto SENDTO intent, or,
     * if there are none, those of SEND_MULTIPLE with message/rfc822. A single handler is used
     * directly, several resolve to the last one flagged isDefault, and with no default a dialog
     * lists their labels for the user to pick. With no handlers at all the send goes through a
     * plain chooser.
     */
    public static void shareBitmapOnGmail(final Activity activity, final Bitmap bitmap, final String file_name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageManager pm = activity.getPackageManager();
                    ResolveInfo selectedEmailActivity = null;
                    Intent emailDummyIntent = new Intent(Intent.ACTION_SENDTO);
                    emailDummyIntent.setData(Uri.parse("mailto:"));
                    List<ResolveInfo> emailActivities = pm.queryIntentActivities(emailDummyIntent, 0);
                    // A device with no mailto handler gets a second query, so the list can still
                    // end up non-empty.
                    if (null == emailActivities || 0 == emailActivities.size()) {
                        emailDummyIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        emailDummyIntent.setType("message/rfc822");
                        emailActivities = pm.queryIntentActivities(emailDummyIntent, 0);
                    }
                    if (null != emailActivities && !emailActivities.isEmpty()) {
                        // Example: three handlers with none marked default leave
                        // selectedEmailActivity null, which leads to the dialog below.
                        if (1 == emailActivities.size()) {
                            selectedEmailActivity = emailActivities.get(0);
                        } else {
                            for (ResolveInfo currAvailableEmailActivity : emailActivities) {
                                if (true == currAvailableEmailActivity.isDefault) {
                                    selectedEmailActivity = currAvailableEmailActivity;
                                }
                            }
                        }
                        if (null != selectedEmailActivity) {
                            sendEmailUsingSelectedEmailApp(activity, bitmap, file_name, selectedEmailActivity);
                        } else {
                            // The final copy lets the click listener capture the list; which
                            // indexes it in the same order as the names.
                            final List<ResolveInfo> emailActivitiesForDialog = emailActivities;
                            String[] availableEmailAppsName = new String[emailActivitiesForDialog.size()];
                            for (int i = 0; i < emailActivitiesForDialog.size(); ++i) {
                                availableEmailAppsName[i] = emailActivitiesForDialog.get(i).activityInfo.applicationInfo.loadLabel(pm).toString();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("");
                            builder.setItems(availableEmailAppsName, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sendEmailUsingSelectedEmailApp(activity, bitmap, file_name, emailActivitiesForDialog.get(which));
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        sendEmailUsingSelectedEmailApp(activity, bitmap, file_name, null);
                    }
                } catch (Exception e) {
                    // Any failure during lookup or the dialog is only printed; the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The SDK is initialized before the ShareDialog is built; a FacebookException leaves
     * mShareDialog null, which each share method checks before showing.
     */
    private void initializeFaceBookSDK(Activity activity, FacebookCallback<Sharer.Result> facebook_callback) {
        try {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            AppEventsLogger.activateApp(activity);

            mFacebookCallbackManager = CallbackManager.Factory.create();
            mShareDialog = new ShareDialog(activity);
            mShareDialog.registerCallback(mFacebookCallbackManager, facebook_callback);
        } catch (FacebookException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a link share dialog, or a toast of the default error message when setup failed.
     */
    public void shareFacebookLink(Activity activity, String link) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();

        if (mShareDialog != null) mShareDialog.show(content);
        else
            GNTToast.showToast(activity, activity.getString(R.string.default_error_message));
    }

    /**
     * Requires the Facebook app by package name, otherwise it toasts the is_facebook_installed
     * string; the dialog itself is shown on the UI thread.
     */
    public void shareFacebookImage(final Activity activity, final Bitmap bitmap) {
        if (isPackageInstalled(activity.getApplicationContext(), FACEBOOK_PACKAGE_NAME)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    if (mShareDialog != null) mShareDialog.show(content);
                    else
                        Toast.makeText(activity.getApplicationContext(), R.string.default_error_message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.is_facebook_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the other two, this does nothing at all when the dialog is missing.
     */
    public void shareFacebookVideo(Uri video_file_uri) {
        ShareVideo video = new ShareVideo.Builder().setLocalUrl(video_file_uri).build();
        ShareVideoContent content = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();
        if (mShareDialog != null) mShareDialog.show(content);
    }

    /**
     * The caller forwards onActivityResult to this manager so the registered callback receives the
     * share outcome; it is null if setup failed.
     */
    public CallbackManager getFaceBookCallbackManager() {
        return mFacebookCallbackManager;
    }

    /**
     * getPackageInfo throws when the package is absent; that is caught, so a missing app returns
     * false, with its stack trace printed.
     */
    public static boolean isPackageInstalled(Context context, String package_name) {
        PackageManager packageManager = context.getPackageManager();
        boolean isAppInstalled;

        try {
            packageManager.getPackageInfo(package_name, PackageManager.GET_META_DATA);
            isAppInstalled = true;
        } catch (Exception e) {
            e.printStackTrace();
            isAppInstalled = false;
        }
        return isAppInstalled;
    }

    /**
     * Writes the bitmap as in shareBitmapOnSystem, then targets the given email activity
     * explicitly, or shows a chooser when it is null.
     */
    private static void sendEmailUsingSelectedEmailApp(Activity activity, Bitmap bitmap, String file_name, ResolveInfo p_selectedEmailApp) {
        try {
            File file = new File(activity.getApplicationContext().getCacheDir(), file_name + ".png");
            FileOutputStream fOut = new FileOutputStream(file);

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
            file.setReadable(true, false);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            Uri photoURI = FileProvider.getUriForFile(activity.getBaseContext(), activity.getApplication().getPackageName() + ".provider", file);

            emailIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType(INTENT_TYPE_IMAGE);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

            // An explicit component opens the chosen app without asking; the null case from
            // shareBitmapOnGmail lets the user pick.
            if (p_selectedEmailApp != null) {
                emailIntent.setComponent(new ComponentName(p_selectedEmailApp.activityInfo.packageName,
                        p_selectedEmailApp.activityInfo.name));
                activity.startActivity(emailIntent);
            } else {
                Intent emailAppChooser = Intent.createChooser(emailIntent, "");
                activity.startActivity(emailAppChooser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
