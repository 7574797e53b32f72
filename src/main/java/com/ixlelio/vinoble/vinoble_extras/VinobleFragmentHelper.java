/*
 * Turns a menu entry's settings into the fragment that should show that entry. The public
 * getFragment reads the page type, subentry type, search query, container id, channel and featured
 * value once, picks the content id, and passes everything to the protected overload. That overload
 * switches on the exact page type string and builds the fragment with the matching class's
 * newInstance factory. A root content id replaces the chosen id and marks the content as pool
 * content. Page types with no case, and "wsshareapp", give back null, so callers must handle a
 * null fragment.
 */
package com.ixlelio.vinoble.vinoble_extras;

import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WSShareCameraActivity;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSFragment;
import com.ixlelio.wsutils.fragments.WSAudioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSChannelFragment;
import com.ixlelio.wsutils.fragments.WSChannelsFragment;
import com.ixlelio.wsutils.fragments.WSChatFragment;
import com.ixlelio.wsutils.fragments.WSContentListFragment;
import com.ixlelio.wsutils.fragments.WSContentMapFragment;
import com.ixlelio.wsutils.fragments.WSCurrentWeather;
import com.ixlelio.wsutils.fragments.WSHtmlImageHeaderPage;
import com.ixlelio.wsutils.fragments.WSImageFragment;
import com.ixlelio.wsutils.fragments.WSMultiPageFragment;
import com.ixlelio.wsutils.fragments.WSPersonBioFragment;
import com.ixlelio.wsutils.fragments.WSPostFragment;
import com.ixlelio.wsutils.fragments.WSSingleRadioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.WSTimelineFragment;
import com.ixlelio.wsutils.helper.FragmentHelper;

public class VinobleFragmentHelper extends FragmentHelper {

    /**
     * entry.getSettings() must not be null, since every setting is read through it with no check.
     */
    public static WSFragment getFragment(WorldShakingSDK sdk, WSSettings.WSMenu entry, boolean has_top_margin) {
        String page_type = entry.getSettings().getPagetype();
        String subentrytype = entry.getSettings().getSubentrytype();
        String search_query = entry.getSettings().getSearch_query();
        String container_id = entry.getSettings().getContainer_id();
        String channel = entry.getSettings().getChannel();

        int featured = entry.getSettings().getFeatured();

        // The id falls back from content id to container id. With content id null and container id
        // "c1", id becomes "c1".
        String id;
        if (entry.getSettings().getContent_id() != null) {
            id = entry.getSettings().getContent_id();
        } else {
            id = entry.getSettings().getContainer_id();
        }

        WSFragment fragment;
        // A root content id wins over both earlier choices and sets isPoolContent to true. For
        // example, content id "a1" and root id "r9" give id "r9". Only the WSContentListFragment
        // calls below read isPoolContent.
        if (entry.getSettings().getRoot_content_id() != null) {
            id = entry.getSettings().getRoot_content_id();
            fragment = getFragment(sdk, id, entry, page_type, subentrytype, search_query, featured, has_top_margin, true, container_id, channel);
        } else {
            fragment = getFragment(sdk, id, entry, page_type, subentrytype, search_query, featured, has_top_margin, false, container_id, channel);
        }

        return fragment;
    }

    /**
     * Returns null when page_type matches no case, because fragment starts as null and only the
     * cases assign it.
     */
    protected static WSFragment getFragment(WorldShakingSDK sdk, String id, WSSettings.WSMenu entry, String page_type, String subentrytype, String search_query, int featured, boolean has_top_margin, boolean isPoolContent, String container_id, String channel) {
        WSFragment fragment = null;
        int listtype;
        String url = null;

        // A failure while reading the url is printed and leaves url null. Only the "wshtmlpage"
        // and "wslink" case passes url on.
        try {
            url = entry.getSettings().getUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A switch on a String throws NullPointerException when page_type is null, so a page type
        // is required. Matching is exact and case-sensitive, so "wsimagepersonslistwithHeader"
        // below matches only with that capital H.
        switch (page_type) {
            case "wspostgrid":
            case "wspoststripes":
                // The last argument is false for these two types and true for the two "withheader"
                // types below. All other arguments stay the same.
                fragment = WSPostFragment.newInstance(sdk, page_type, id, search_query, featured, has_top_margin, false);
                break;
            case "wspoststripeswithheader":
            case "wsposttimelinewithheader":
                fragment = WSPostFragment.newInstance(sdk, page_type, id, search_query, featured, has_top_margin, true);
                break;
            case "wsaudioplayer":
                fragment = WSAudioPlayerFragment.newInstance(sdk, id, true, has_top_margin);
                break;
            case "wspersonbio":
                fragment = WSPersonBioFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wsfloorplan":
                fragment = WSImageFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wscontentmap":
                fragment = WSContentMapFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wschat":
                fragment = WSChatFragment.newInstance(sdk, id, true, has_top_margin);
                break;
            case "wshtmlpage":
            case "wslink":
                // The web fragment gets its style from the global GNTDefaultSettings instance and
                // receives neither has_top_margin nor featured.
                fragment = VinobleWebFragment.newInstance(sdk, id, url, GNTDefaultSettings.getInstance().getStyle());
                break;
            case "wslinklist":
            case "wsimagelinklist":
            case "wsimagepicturezoomlist":
                // The integer is a list type code passed through unchanged. Plain and "withheader"
                // variants share a code and differ only in the last boolean: for example 2/false
                // here and 2/true in the next case.
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 2, isPoolContent, has_top_margin, false);
                break;
            case "wslinklistwithheader":
            case "wsimagelinklistwithheader":
            case "wsimagepicturezoomlistwithheader":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 2, isPoolContent, has_top_margin, true);
                break;
            case "wsimagepersonslist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 5, isPoolContent, has_top_margin, false);
                break;
            case "wsimagepersonslistwithHeader":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 5, isPoolContent, has_top_margin, true);
                break;
            case "wssongorderedlist":
                // The ordered song list uses code 9 and the plain song list uses code 8. The
                // "withheader" ordered variant keeps 9 with true.
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 9, isPoolContent, has_top_margin, false);
                break;
            case "wssonglist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 8, isPoolContent, has_top_margin, false);
                break;
            case "wssongorderedlistwithheader":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 9, isPoolContent, has_top_margin, true);
                break;
            case "wscontentstripes":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 10, isPoolContent, has_top_margin, false);
                break;
            case "wscontentstripeswithheader":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 10, isPoolContent, has_top_margin, true);
                break;
            case "wsmultitimetable":
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, false);
                break;
            case "wsmultipage":
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, true);
                break;
            case "wstimeline":
            case "wsposttimeline":
                // Timeline fragments take container_id straight from the entry rather than id, so
                // a root content id has no effect on them.
                fragment = WSTimelineFragment.newInstance(sdk, featured, has_top_margin, false, container_id);
                break;
            case "wstimelinewithheader":
                fragment = WSTimelineFragment.newInstance(sdk, featured, has_top_margin, true, container_id);
                break;
            case "wseventstripes":
                // listtype is assigned only in this case. Every other list call passes its code as
                // a literal.
                listtype = 12;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, listtype, isPoolContent, has_top_margin, true);
                break;
            case "wsgamelist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 13, isPoolContent, has_top_margin, true);
                break;
            case "wslocationsmaplist":
                // This builds exactly the same fragment as "wsmultipage".
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, true);
                break;
            case "wssingleradioplayer":
                fragment = WSSingleRadioPlayerFragment.newInstance(sdk, id, false);
                break;
            case "wsselfiecam":
                // The camera screen is given only the page type, with no SDK, id or margin.
                fragment = WSShareCameraActivity.newInstance(page_type);
                break;
            case "wspostgridlist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 16, isPoolContent, has_top_margin, true);
                break;
            case "wsanongroupchat":
                // The anonymous group chat cases are keyed by the channel setting instead of id.
                fragment = WSChannelFragment.newInstance(sdk, channel, true);
                break;
            case "wsanongroupchatlist":
                fragment = WSChannelsFragment.newInstance(sdk, channel, true);
                break;
            case "wsproductswipe":
                // The swipe fragment receives a fixed 22 and the search query along with id.
                fragment = VinobleProductSwipeFragment.newInstance(sdk, id, 22, search_query);
                break;
            case "wsproductgrid":
                fragment = VinobleProductGridFragment.newInstance(sdk, id);
                break;
            case "wsspeakerfeedback":
                fragment = WSSpeakerFeedback.newInstance(sdk, id, search_query);
                break;
            case "wscurrentweather":
                fragment = WSCurrentWeather.newInstance(sdk, search_query);
                break;
            case "wsshareapp":
                // No fragment is assigned here, so this type returns null just like an unknown
                // type.
                break;
            case "wslocationslist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 3, isPoolContent, has_top_margin, true);
                break;
            case "wsapppromotionstripes":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 20, isPoolContent, has_top_margin, true);
                break;
            case "wshtmlimageheaderpage":
                fragment = WSHtmlImageHeaderPage.newInstance(sdk, id, true);
                break;
        }

        return fragment;
    }
}
