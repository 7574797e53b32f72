/*
 * Holds one app's display data and relations, and stores a single app ID in the package's private
 * SharedPreferences. The static methods all use the same preferences file, named after the
 * package, and the same key: SAVE_APP followed by the package name. saveApp writes the ID as text,
 * readApp returns that text or "", and deleteApp removes the entry. Each String getter turns a
 * null field into "" and stores it back. equals and hashCode both use only id, parent_app_id and
 * vanity, so two App objects with those three fields equal are treated as the same app.
 */
package com.ixlelio.wsutils.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

//------------------------------------------------------------------------------
/**
 *	App data class
 */
public class App
{
    /**
     * Prefix of the stored key; the package name is appended, so for package "p" the key is
     * "save_appp".
     */
    private static final String SAVE_APP = "save_app";

	private int id = 0;
	private String display_name = "";
	private String display_subtitle = "";
	private String display_description = "";
	private String appicon = "";
	private String appimage = "";
	private String vanity = "";
	private String type = "";
	private String maincolor = "";
	private boolean subscribed = false;
	private boolean isFollowing = false;
	private int num_follows = 0;
	private int parent_app_id = 0;
	private int rootcontent_id = 0;

	/**
	 * Read saved App ID preference
	 * @param context
	 * @return the saved App ID, or an empty string if none is saved
	 */
    public static String readApp(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE. The null check reads the key once and the return reads
		// it again, so a missing entry gives "" rather than null.
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
		if( pref.getString(SAVE_APP + context.getPackageName(), null) != null )
		{
			return pref.getString(SAVE_APP + context.getPackageName(), null);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Delete saved App ID preference
	 * @param context
	 */
	public static void deleteApp(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
		// apply() writes in the background and returns nothing, so removal is not confirmed to the
		// caller.
		pref.edit().remove(SAVE_APP + context.getPackageName()).apply();
	}

	/**
	 * Save App ID preference
	 * @param context
	 * @param appid
	 * @return whether the value was written
	 */
	@SuppressLint("ApplySharedPref")
    public static boolean saveApp(Context context, int appid)
	{
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), 0);
		// commit() writes synchronously and reports success, which is why the lint warning is
		// suppressed; appid 42 is stored as "42", and readApp then returns "42".
		return pref.edit().putString(SAVE_APP + context.getPackageName(), String.valueOf(appid)).commit();
	}

	public int getId()
	{
		return id;
	}


	public String getDisplay_name()
	{
		// Setters accept null, so each String getter repairs the field here; after the first call
		// the field holds "" instead of null.
		if( display_name == null )
		{
			display_name = "";
		}
		return display_name;
	}

	public String getDisplay_subtitle()
	{
		if( display_subtitle == null )
		{
			display_subtitle = "";
		}
		return display_subtitle;
	}

	public String getDisplayDescription()
	{
		if( display_description == null )
		{
			display_description = "";
		}
		return display_description;
	}

	public String getAppIcon()
	{
		if( appicon == null )
		{
			appicon = "";
		}
		return appicon;
	}

	public String getAppimage()
	{
		if( appimage == null )
		{
			appimage = "";
		}
		return appimage;
	}

	public String getVanity()
	{
		if( vanity == null )
		{
			vanity = "";
		}
		return vanity;
	}

	public String getType()
	{
		if( type == null )
		{
			type = "";
		}
		return type;
	}

	public String getMaincolor()
	{
		if( maincolor == null )
		{
			maincolor = "";
		}
		return maincolor;
	}

	public boolean isSubscribed()
	{
		return subscribed;
	}

	public boolean isFollowing()
	{
		return isFollowing;
	}

	public int getNum_follows()
	{
		return num_follows;
	}

	public int getParentAppId()
	{
		return parent_app_id;
	}

	public int getRootContentId()
	{
		return rootcontent_id;
	}


	public void setId(int id)
	{
		this.id = id;
	}

	public void setDisplayName(String display_name)
	{
		this.display_name = display_name;
	}

	public void setDisplaySubtitle(String display_subtitle)
	{
		this.display_subtitle = display_subtitle;
	}

	public void setDisplayDescription(String display_description)
	{
		this.display_description = display_description;
	}

	public void setAppIcon(String appicon)
	{
		this.appicon = appicon;
	}

	public void setAppImage(String appimage)
	{
		this.appimage = appimage;
	}

	public void setVanity(String vanity)
	{
		this.vanity = vanity;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setMainColor(String maincolor)
	{
		this.maincolor = maincolor;
	}

	public void setSubscribed(boolean subscribed)
	{
		this.subscribed = subscribed;
	}

	public void setFollowing(boolean following)
	{
		isFollowing = following;
	}

	public void setNum_follows(int num_follows)
	{
		this.num_follows = num_follows;
	}

	public void setParentAppId(int parent_app_id)
	{
		this.parent_app_id = parent_app_id;
	}

	public void setRootContentId(int rootcontent_id)
	{
		this.rootcontent_id = rootcontent_id;
	}


	@Override
	public boolean equals(Object o)
	{
		if( this == o )
		{
			return true;
		}
		if( o == null || getClass() != o.getClass() )
		{
			return false;
		}

		App app = (App) o;

		// Only id and parent_app_id are compared as numbers; name, type, counts and flags are
		// ignored.
		if( id != app.id || parent_app_id != app.parent_app_id )
		{
			return false;
		}
		// Null-safe comparison: two null vanities are equal, and null never equals a non-null
		// value.
		return vanity != null ? vanity.equals(app.vanity) : app.vanity == null;

	}

	@Override
	public int hashCode()
	{
		// Uses the same three fields as equals, in the order id, vanity, parent_app_id; e.g. id 3,
		// null vanity, parent 0 gives 31*3+0 = 93, then 31*93+0 = 2883.
		int result = id;
		result = 31 * result + (vanity != null ? vanity.hashCode() : 0);
		result = 31 * result + parent_app_id;
		return result;
	}
}
//------------------------------------------------------------------------------
