/*
 * Maps a menu or submenu entry's page type string to a newly created fragment. Both public
 * overloads read the entry's settings (page type, subentry type, search query, channel and ids)
 * and hand them to the protected overload, which switches on the page type and calls the matching
 * fragment's newInstance factory. List-style page types share WSContentListFragment and differ
 * only in a numeric mode and a header flag, which a "withheader" suffix usually sets. Unknown page
 * types, and "wsshareapp", yield null, so callers must handle a missing fragment.
 */
package com.ixlelio.wsutils.helper;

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
import com.ixlelio.wsutils.fragments.WSProductGridFragment;
import com.ixlelio.wsutils.fragments.WSProductSwipeFragment;
import com.ixlelio.wsutils.fragments.WSSingleRadioPlayerFragment;
import com.ixlelio.wsutils.fragments.WSSpeakerFeedback;
import com.ixlelio.wsutils.fragments.WSTimelineFragment;
import com.ixlelio.wsutils.fragments.WSWebFragment;

public class FragmentHelper {
    /**
     * Builds the fragment for a top-level menu entry. The id comes from content_id when set, else
     * from container_id. A root_content_id, when present, overrides both and is the only case that
     * passes isPoolContent as true. For example, settings with content_id "7" and root_content_id
     * "3" open id "3" as pool content.
     */
    public static WSFragment getFragment(WorldShakingSDK sdk, WSSettings.WSMenu entry, boolean has_top_margin) {
        final String page_type = entry.getSettings().getPagetype();
        final String subentrytype = entry.getSettings().getSubentrytype();
        final String search_query = entry.getSettings().getSearch_query();
        final String container_id = entry.getSettings().getContainer_id();
        String channel = entry.getSettings().getChannel();
        int featured = entry.getSettings().getFeatured();
        String id;
        WSFragment fragment;
        if (entry.getSettings().getContent_id() != null) {
            id = entry.getSettings().getContent_id();
        } else {
            id = entry.getSettings().getContainer_id();
        }
        if (entry.getSettings().getRoot_content_id() != null) {
            id = entry.getSettings().getRoot_content_id();
            fragment = getFragment(sdk, id, entry, page_type, subentrytype, search_query, featured, has_top_margin, true, container_id, channel);
        } else {
            fragment = getFragment(sdk, id, entry, page_type, subentrytype, search_query, featured, has_top_margin, false, container_id, channel);
        }
        return fragment;
    }

    /**
     * Builds the fragment for a submenu entry. Only content_id supplies the id and featured is
     * fixed at 0. The menu entry and container id are passed as null, so page types that use them
     * get null: the timeline gets a null container id and web pages get a null URL.
     */
    public static WSFragment getFragment(WorldShakingSDK sdk, WSSettings.WSSubMenu entry, boolean has_top_margin) {
        final String page_type = entry.getSubMenuSettings().getPagetype();
        final String subentrytype = entry.getSubMenuSettings().getSubentrytype();
        final String search_query = entry.getSubMenuSettings().getSearch_query();
        String channel = entry.getSubMenuSettings().getChannel();
        int featured = 0;
        String id = entry.getSubMenuSettings().getContent_id();
        return getFragment(sdk, id, null, page_type, subentrytype, search_query, featured, has_top_margin, false, null, channel);
    }

    /**
     * Dispatches on page_type and returns a new fragment instance on each call, or null when the
     * type has no fragment. The URL is read from the menu entry up front. When entry is null, as
     * from the submenu overload, that read throws, the exception is printed, and url stays null.
     */
    protected static WSFragment getFragment(WorldShakingSDK sdk, String id, WSSettings.WSMenu entry, String page_type, String subentrytype,
                                            String search_query, int featured, boolean has_top_margin, boolean isPoolContent, final String container_id, String channel) {
        WSFragment fragment;
        String url = null;
        try {
            url = entry.getSettings().getUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // page_type must not be null, because a string switch on null throws NullPointerException.
        switch (page_type) {
            case "wslinklist":
            case "wslinklistwithheader":
            case "wsimagelinklist":
            case "wsimagelinklistwithheader":
            case "wsimagepicturezoomlist":
            case "wsimagepicturezoomlistwithheader":
                // mode is declared in this case but assigned again by later cases, which is legal
                // because all case labels share the switch block's scope.
                int mode = 2;
                // The header flag is true only for the three "withheader" variants. For example,
                // "wsimagelinklist" gives false and "wsimagelinklistwithheader" gives true.
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin,
                        page_type.equals("wslinklistwithheader") || page_type.equals("wsimagelinklistwithheader") || page_type.equals("wsimagepicturezoomlistwithheader") ? true : false);
                break;
            case "wslocationslist":
                mode = 3;
                // The locations list always shows a header.
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, true);
                break;
            case "wspoststripes":
            case "wspoststripeswithheader":
            case "wsposttimelinewithheader":
                // WSPostFragment receives page_type itself, so one factory serves these three
                // types. Only the two "withheader" types set the header flag.
                fragment = WSPostFragment.newInstance(sdk, page_type, id, search_query, featured, has_top_margin, page_type.equals("wspoststripeswithheader") || page_type.equals("wsposttimelinewithheader") ? true : false);
                break;
            case "wsaudioplayer":
                fragment = WSAudioPlayerFragment.newInstance(sdk, id, true, has_top_margin);
                break;
            case "wsposttimeline":
            case "wstimeline":
            case "wstimelinewithheader":
                // Timeline types are driven by featured and container_id rather than by id. Only
                // "wstimelinewithheader" enables the header, so "wsposttimeline" and "wstimeline"
                // render without one.
                fragment = WSTimelineFragment.newInstance(sdk, featured, has_top_margin, page_type.equals("wstimelinewithheader") ? true : false, container_id);
                break;
            case "wseventstripes":
                mode = 12;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, true);
                break;
            case "wscontentmap":
                fragment = WSContentMapFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wspersonbio":
                fragment = WSPersonBioFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wslink":
            case "wshtmlpage":
                // Link and HTML page types both open a web fragment with the entry's URL and the
                // global default style. From a submenu entry that URL is null.
                fragment = WSWebFragment.newInstance(sdk, id, url, GNTDefaultSettings.getInstance().getStyle());
                break;
            case "wsfloorplan":
                fragment = WSImageFragment.newInstance(sdk, id, has_top_margin);
                break;
            case "wschat":
                fragment = WSChatFragment.newInstance(sdk, id, true, has_top_margin);
                break;
            case "wsimagepersonslist":
            case "wsimagepersonslistwithHeader":
                mode = 5;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin,
                        page_type.equals("wsimagepersonslistwithHeader") ? true : false);
                break;
            case "wsmultitimetable":
                // The timetable passes false as the last flag, while "wsmultipage" and
                // "wslocationsmaplist" pass true.
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, false);
                break;
            case "wsmultipage":
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, true);
                break;
            case "wssonglist":
                mode = 8;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, false);
                break;
            case "wssongorderedlist":
            case "wssongorderedlistwithheader":
                mode = 9;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin,
                        page_type.equals("wssongorderedlistwithheader") ? true : false);
                break;
            case "wscontentstripes":
                mode = 10;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, false);
                break;
            case "wscontentstripeswithheader":
                mode = 10;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, true);
                break;
            case "wsgamelist":
                mode = 13;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, true);
                break;
            case "wslocationsmaplist":
                // Uses the same multi-page fragment and flag as "wsmultipage".
                fragment = WSMultiPageFragment.newInstance(sdk, id, has_top_margin, true);
                break;
            case "wssingleradioplayer":
                fragment = WSSingleRadioPlayerFragment.newInstance(sdk, id, false);
                break;
            case "wsselfiecam":
                // WSShareCameraActivity's factory returns a WSFragment and is given only the page
                // type.
                fragment = WSShareCameraActivity.newInstance(page_type);
                break;
            case "wsanongroupchat":
                fragment = WSChannelFragment.newInstance(sdk, channel, true);
                break;
            case "wsanongroupchatlist":
                fragment = WSChannelsFragment.newInstance(sdk, channel, true);
                break;
            case "wsapppromotionstripes":
                mode = 20;
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, mode, isPoolContent, has_top_margin, true);
                break;
            case "wspostgrid":
                fragment = WSPostFragment.newInstance(sdk, page_type, id, search_query, featured, has_top_margin, false);
                break;
            case "wspostgridlist":
                fragment = WSContentListFragment.newInstance(sdk, id, subentrytype, 16, isPoolContent, has_top_margin, true);
                break;
            case "wsproductswipe":
                // Passes a fixed mode and the search query where list types pass the subentry
                // type.
                fragment = WSProductSwipeFragment.newInstance(sdk, id, 22, search_query);
                break;
            case "wsspeakerfeedback":
                fragment = WSSpeakerFeedback.newInstance(sdk, id, search_query);
                break;
            case "wsshareapp":
                // Returns no fragment, because PopupHelper shows this type as a popup instead.
                fragment = null;
                break;
            case "wsproductgrid":
                fragment = WSProductGridFragment.newInstance(sdk, id);
                break;
            case "wscurrentweather":
                fragment = WSCurrentWeather.newInstance(sdk, search_query);
                break;
            case "wshtmlimageheaderpage":
                fragment = WSHtmlImageHeaderPage.newInstance(sdk, id, true);
                break;
            default:
                // Unrecognised page types also return null.
                fragment = null;
                break;
        }
        return fragment;
    }
}
