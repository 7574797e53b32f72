/*
 * Routes a request code to a fragment tag, which it passes to the activity's
 * onFragmentActionCallback with action 1 and the caller's params unchanged. Several codes share
 * one target, and any code not listed opens nothing.
 */
package com.ixlelio.wsutils.login;

import com.ixlelio.wsutils.base.WSMainActivity;

public class WSLoginHelper {


    // Maps the request type that required a login to the fragment that is opened afterwards.
    public static void handleLoginRequest(WSMainActivity activity, int request, Object params){

        // Grouped targets: 0 and 36 open wssingleradioplayer, 20, 37 and 38 open wsanongroupchat,
        // and 26 and 35 open wspersonbio. A new code needs its own case.
        switch (request){

            case 0 :

                activity.onFragmentActionCallback(1, "wssingleradioplayer", params);

                break;

            case 20 :
            case 37 :
            case 38 :

                activity.onFragmentActionCallback(1, "wsanongroupchat", params);

                break;

            case 21 :

                // The tag strings are passed exactly as written, including this one's
                // capitalisation.
                activity.onFragmentActionCallback(1, "WSMessageFragment", params);

                break;

            case 26 :

                activity.onFragmentActionCallback(1, "wspersonbio", params);

                break;

            case 29 :

                activity.onFragmentActionCallback(1, "wsaudioplayer", params);

                break;

            case 35 :

                activity.onFragmentActionCallback(1, "wspersonbio", params);

                break;

            case 36 :

                activity.onFragmentActionCallback(1, "wssingleradioplayer", params);

                break;

            case 39 :

                activity.onFragmentActionCallback(1, "wsposttimeline", params);

                break;

            case 101 :

                activity.onFragmentActionCallback(1, "postfullscreen", params);

                break;

            // An unlisted code, for example 1, makes no callback, so nothing is opened.
            default :

                break;


        }

    }

}
