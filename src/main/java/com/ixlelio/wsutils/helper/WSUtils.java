/*
 * Static helpers for the SDK screens. Menu arrays are filtered or extended by page type, server
 * page JSON is cached in SharedPreferences under per-id keys, and UI helpers tint drawables, check
 * location permission, show a connection dialog and start or end Firebase app-indexing actions.
 * The interaction helpers send follow, like or participate requests and, on success, patch the
 * adapter row at the given position and notify it. No state is held here; style and indexing flags
 * come from the GNTDefaultSettings singleton.
 */
package com.ixlelio.wsutils.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlelio.gntutils.GNTDefaultSettings;
import com.ixlelio.gntutils.GNTDialogUtils;
import com.ixlelio.gntutils.GNTLog;
import com.ixlelio.gntutils.adapter.GNTBaseRecyclerViewAdapter;
import com.ixlelio.gntutils.network.GNTRequestUtils;
import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.WSSettings;
import com.ixlelio.wsutils.WorldShakingSDK;
import com.ixlelio.wsutils.base.WSMainActivity;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.Interaction;
import com.ixlelio.wsutils.objects.TimelineObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 World Shaking SDK Utils
 */

@SuppressWarnings("WeakerAccess")
public class WSUtils {

    /**
     * Returns a new array holding, in their original order, only the entries whose page type is in
     * WSContentPageType.getTypes(). Example: entries typed supported, unknown, supported give a
     * two-element array. A null entry or one with null settings throws inside the try and is
     * dropped, but a null array fails at menu.length, outside it.
     */
    public static WSSettings.WSMenu[] getCleanedMenu(WSSettings.WSMenu[] menu) {
        ArrayList<WSSettings.WSMenu> menus = new ArrayList<>();
        for (int i = 0; i < menu.length; i++) {
            try {
                WSSettings.WSMenu entry = menu[i];
                if (WSUtils.isValidContentPageType(entry.getSettings().getPagetype())) {
                    menus.add(entry);
                }
            } catch (Exception e) {
                // Reached only when reading an entry throws; entries whose type is merely unknown
                // are skipped without a log line.
                GNTLog.e("Type not supported");
            }
        }
        return menus.toArray(new WSSettings.WSMenu[menus.size()]);
    }

    /**
     * Copies every entry in order and appends one built from the given icon, title and page type,
     * so the result is one longer and the new entry is last even though its position field is 0.
     * The page type is not checked here, so a later getCleanedMenu may drop it.
     */
    public static WSSettings.WSMenu[] addEntry(WSSettings.WSMenu[] menu, String icon, String title, String pageType) {
        ArrayList<WSSettings.WSMenu> menus = new ArrayList<>();
        // WSMenu and WSMenuSettings are inner classes, so each needs an enclosing WSSettings
        // instance.
        WSSettings.WSMenu menuEntry = new WSSettings().new WSMenu();
        WSSettings.WSMenuSettings settings = new WSSettings().new WSMenuSettings();
        for (int i = 0; i < menu.length; i++) {
            try {
                WSSettings.WSMenu entry = menu[i];
                menus.add(entry);
            } catch (Exception e) {
                GNTLog.e("Type not supported");
            }
        }
        settings.setIcon(icon);
        settings.setTitle(title);
        settings.setPagetype(pageType);
        menuEntry.setPosition(0);
        menuEntry.setSettings(settings);
        menus.add(menuEntry);
        return menus.toArray(new WSSettings.WSMenu[menus.size()]);
    }

    /**
     * Exact, case-sensitive match through ArrayList.contains.
     */
    public static boolean isValidContentPageType(String type) {
        ArrayList<String> existing_types = WSSettings.WSContentPageType.getTypes();
        return existing_types.contains(type);
    }

    /**
     * Replaces the whole page cache with the pages in response, a JSON array of objects each
     * carrying an id. Example: stored ids [a, b] and a response holding page c leave only
     * data_content_c and saved_content [c]. Returns false if any step throws.
     */
    public static boolean saveAppPages(String response, SharedPreferences prefs) {
        boolean result = false;
        try {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> saved_content = new Gson().fromJson(prefs.getString("saved_content", ""), type);
            // Null means no id list could be parsed, which is treated as an empty cache.
            if (saved_content != null) {
                for (String id : saved_content) {
                    // Old pages are removed before the response is parsed, so a response that
                    // fails to parse leaves them removed while saved_content still lists the old
                    // ids.
                    prefs.edit().remove("data_content_" + id).apply();
                }
                saved_content.clear();
            } else {
                saved_content = new ArrayList<>();
            }

            JSONArray list = new JSONArray(response);
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                // An object without id throws here, leaving earlier pages written and returning
                // false. A repeated id overwrites its page but is listed twice.
                String id = object.getString("id");
                prefs.edit().putString("data_content_" + id, object.toString()).apply();
                saved_content.add(id);
            }
            prefs.edit().putString("saved_content", new Gson().toJson(saved_content, type)).apply();
            result = true;
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Tints the drawable in place with the primary colour unless the scheme is BLACK, in which
     * case it is returned untouched. MULTIPLY scales each channel by the colour, so white areas
     * take the primary colour exactly and black stays black.
     */
    public static Drawable getPrimaryColoredDrawableIfBlackMode(Drawable drawable) {
        GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
        if (!style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            drawable.setColorFilter(style.getColors().getPrimary_color(), PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * Same rule as getPrimaryColoredDrawableIfBlackMode, but tints with the text and icons colour.
     */
    public static Drawable getLightPrimaryColoredDrawableIfBlackMode(Drawable drawable) {
        GNTDefaultSettings.GNTAppStyle style = GNTDefaultSettings.getInstance().getStyle();
        if (!style.getAppearance().getColor_scheme().equals(GNTDefaultSettings.GNTAppColorScheme.BLACK)) {
            drawable.setColorFilter(style.getColors().getText_icons_color(), PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    public static boolean checkPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both buttons only cancel the dialog; it is shown at once, so this must run on the main
     * thread.
     */
    public static void showNoConnectionDialog(Activity activity) {
        AlertDialog dialog = GNTDialogUtils.createOKDialog(activity, activity.getString(R.string.no_connection),
                new GNTDialogUtils.DialogCallback() {
            @Override
            public void onPositiveClick(AlertDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onNegativeClick(AlertDialog dialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Starts a Firebase user action only when Google app indexing is enabled in the Android store
     * settings and the deeplink path is non-empty. Any Throwable, for example from a null deeplink
     * path, is swallowed.
     */
    public static void addToAppIndex(WSMainActivity activity, Content content) {
        try {
            if (GNTDefaultSettings.getInstance().getAppstores().getAndroid().isEnable_google_app_indexing() && !content.getDeeplink_path().equals("")) {
                FirebaseUserActions.getInstance().start(Content.getAction(content));
            }
        } catch (Throwable t) {
            //do nothing
        }
    }

    /**
     * Ends the action that addToAppIndex starts, under the same conditions and with the same
     * silent error handling.
     */
    public static void removeFromAppIndex(WSMainActivity activity, Content content) {
        try {
            if (GNTDefaultSettings.getInstance().getAppstores().getAndroid().isEnable_google_app_indexing() && !content.getDeeplink_path().equals("")) {
                FirebaseUserActions.getInstance().end(Content.getAction(content));
            }
        } catch (Throwable t) {
            //do nothing
        }
    }

    /**
     * Follows a content not yet followed, otherwise unfollows it, and hands the result to
     * callback. The content's own flag and count are not changed here.
     */
    public static void followContent(Content content, WorldShakingSDK sdk, WorldShakingSDK.InteractionCallback callback) {
        if (!content.isFollowing()) {
            sdk.follow(true, content.getId(), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
                @Override
                public void onSuccess(Interaction response) {
                    GNTLog.i(response.toString());
                    callback.onSuccess(response);
                }

                @Override
                public void onError(Throwable error) {
                    // The original error is not passed on; the callback receives a new empty
                    // Throwable.
                    callback.onError(new Throwable());
                }
            });
        } else {
            sdk.follow(false, content.getId(), new GNTRequestUtils.GNTRequestCallback<Interaction>() {
                @Override
                public void onSuccess(Interaction response) {
                    GNTLog.i(response.toString());
                    callback.onSuccess(response);
                }

                @Override
                public void onError(Throwable error) {
                    callback.onError(new Throwable());
                }
            });
        }
    }

    /**
     * Toggles following and, on success, patches the adapter row at position. The row is read when
     * the response arrives, so whatever item sits at that index then is the one updated. Errors
     * are only logged.
     */
    public static void followContent(final WSMainActivity activity, final Content content, WorldShakingSDK sdk, final GNTBaseRecyclerViewAdapter adapter, final int position) {
        if (!content.isFollowing()) {
            content.follow(sdk, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    // A Content row is updated in place; a TimelineObject keeps its content as
                    // JSON, so it is decoded, changed and encoded back. Other row types are only
                    // redrawn.
                    if ((adapter.get(position) instanceof Content)) {
                        ((Content) adapter.get(position)).setFollowing(true);
                        ((Content) adapter.get(position)).setNum_follows(interaction.getCount());
                    } else if ((adapter.get(position) instanceof TimelineObject)) {
                        TimelineObject object = (TimelineObject) adapter.get(position);
                        // This decoded copy shadows the method's content parameter.
                        Content content = new Gson().fromJson(object.getObject(), Content.class);
                        content.setFollowing(true);
                        content.setNum_follows(interaction.getCount());
                        ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
                    }
                    // Rebinds the row so the new state and the count from the Interaction appear.
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Throwable error) {
                    GNTLog.e(error.toString());
                }
            });
        } else {
            // Mirrors the follow branch with following set to false.
            content.unfollow(sdk, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    if ((adapter.get(position) instanceof Content)) {
                        ((Content) adapter.get(position)).setFollowing(false);
                        ((Content) adapter.get(position)).setNum_follows(interaction.getCount());
                    } else if ((adapter.get(position) instanceof TimelineObject)) {
                        TimelineObject object = (TimelineObject) adapter.get(position);
                        Content content = new Gson().fromJson(object.getObject(), Content.class);
                        content.setFollowing(false);
                        content.setNum_follows(interaction.getCount());
                        ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
                    }
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Throwable error) {
                    GNTLog.e(error.toString());
                }
            });
        }
    }

    /**
     * Same row patching as the list followContent, but liked is an int: 0 sends a like and sets it
     * to 1, any other value sends dislike and sets it to 0. Example: liked 1 with a returned count
     * of 9 shows liked 0 and 9 likes.
     */
    public static void likeContent(final WSMainActivity activity, final Content content, WorldShakingSDK sdk, final GNTBaseRecyclerViewAdapter adapter, final int position) {
        if (content.isLiked() == 0) {
            content.like(sdk, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    if ((adapter.get(position) instanceof Content)) {
                        ((Content) adapter.get(position)).setLiked(1);
                        ((Content) adapter.get(position)).setNum_likes(interaction.getCount());
                    } else if ((adapter.get(position) instanceof TimelineObject)) {
                        TimelineObject object = (TimelineObject) adapter.get(position);
                        Content content = new Gson().fromJson(object.getObject(), Content.class);
                        content.setLiked(1);
                        content.setNum_likes(interaction.getCount());
                        ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
                    }
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Throwable error) {
                    GNTLog.e(error.toString());
                }
            });
        } else {
            content.dislike(sdk, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    if ((adapter.get(position) instanceof Content)) {
                        ((Content) adapter.get(position)).setLiked(0);
                        ((Content) adapter.get(position)).setNum_likes(interaction.getCount());
                    } else if ((adapter.get(position) instanceof TimelineObject)) {
                        TimelineObject object = (TimelineObject) adapter.get(position);
                        Content content = new Gson().fromJson(object.getObject(), Content.class);
                        content.setLiked(0);
                        content.setNum_likes(interaction.getCount());
                        ((TimelineObject) adapter.get(position)).setObject(new Gson().toJsonTree(content).getAsJsonObject());
                    }
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Throwable error) {
                    GNTLog.e(error.toString());
                }
            });
        }
    }

    /**
     * Sends a request only when isParticipated is 0; any other value does nothing, so
     * participation is never undone here. On success a Content row gets the flag 1 and a dialog; a
     * TimelineObject row is only redrawn.
     */
    public static void participateContent(final WSMainActivity activity, final Content content, WorldShakingSDK sdk, final GNTBaseRecyclerViewAdapter adapter, final int position) {
        if (content.isParticipated() == 0) {
            content.participate(sdk, new WorldShakingSDK.InteractionCallback() {
                @Override
                public void onSuccess(Interaction interaction) {
                    if ((adapter.get(position) instanceof Content)) {
                        ((Content) adapter.get(position)).setIsParticipated(1);
                        // The dialog is built from the content argument, not the adapter row.
                        content.createParticipatedDialog(activity, activity.getString(R.string.participate_dialog));
                    }
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onError(Throwable error) {
                    GNTLog.e(error.toString());
                }
            });
        }
    }


}
