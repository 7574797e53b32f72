/*
 * Opens a user's profile on a social network, either through an external view intent or an in-app
 * HTML screen. The public resolver switches on the network name and calls one private opener for
 * each network. Each opener builds the profile address and then checks whether the package
 * com.twitter.android is installed. If it is, the opener fires ACTION_VIEW; otherwise it loads the
 * address in WSFragmentActivity.
 */
package com.ixlelio.wsutils.helper;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.ixlelio.gntutils.GNTShare;
import com.ixlelio.wsutils.WSFragmentActivity;

public class WSSocialMediaResolver {

    public static void resolveSocialMediaUserProfile(final AppCompatActivity activity, String networkName, String userID, String screenName){
        // A null network name does nothing, and so does any name not listed below. The match is
        // exact and case-sensitive, so "facebook" in lower case is ignored.
        if(networkName!=null) {
            switch (networkName) {
                case "FACEBOOK":
                    openFacebookProfile(activity, userID);
                    break;
                case "INSTAGRAM":
                    // Instagram is the only network addressed by screen name; every other case
                    // uses the user ID.
                    openInstagramProfile(activity, screenName);
                    break;
                case "YOUTUBE":
                    openYoutubeProfile(activity, userID);
                    break;
                case "FLICKR":
                    openFlickR(activity, userID);
                    break;
                case "TUMBLR":
                    openTumblRProfile(activity, userID);
                    break;
                case "TWITTER":
                    openTwitterProfile(activity, userID);
                    break;
            }
        }
    }

    private static void openFacebookProfile(final AppCompatActivity activity,String userID){
        String fbURL="https://facebook.com/"+userID;
        // When the check passes, the system chooses which app handles the address; otherwise the
        // page stays inside this app.
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(fbURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,fbURL);
        }
    }

    private static void openInstagramProfile(final AppCompatActivity activity, String userName){
        String instagramURL="https://www.instagram.com/"+userName;
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,instagramURL);
        }
    }

    private static void openYoutubeProfile(final AppCompatActivity activity, String userID){
        // The user ID is appended after the channel path segment without any encoding.
        String youtubeURL="https://www.youtube.com/channel/"+userID;
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,youtubeURL);
        }
    }

    private static void openFlickR(final AppCompatActivity activity, String userID){
        String flickRURL="https://www.flickr.com/photos/"+userID;
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(flickRURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,flickRURL);
        }
    }

    private static void openTwitterProfile(final AppCompatActivity activity, String userID){
        String twitterURL="https://twitter.com/"+userID;
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,twitterURL);
        }
    }

    private static void openTumblRProfile(final AppCompatActivity activity, String userID){
        // Unlike the other openers, this one makes the user ID the first label of the host name.
        // An ID with characters that are not allowed in a host name therefore gives an unusable
        // address.
        String tumbrURL="https://"+userID+".tumblr.com/";
        if (GNTShare.isPackageInstalled(activity, "com.twitter.android")) {
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(tumbrURL));
            activity.startActivity(action);
        }
        else {
            WSFragmentActivity.launchHTMLFromUrl(activity,tumbrURL);
        }
    }

}
