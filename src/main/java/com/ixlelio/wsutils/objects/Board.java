/*
 * Holds one board's fields, and its Scopes flags, as strings and booleans, on top of whatever
 * APIError carries. Every String getter replaces a null field with "" and keeps it, so callers
 * never get null text back. Scopes is an inner, non-static class, so an instance needs an
 * enclosing Board. getScopes hands back a fresh default Scopes when none was set, without storing
 * it. toString lists the raw fields directly and leaves out the scopes.
 */
package com.ixlelio.wsutils.objects;

//------------------------------------------------------------------------------
/**
 *	Board data class
 */
public class Board extends APIError
{
	/**
	 * Public string keys for callers; nothing in this class reads them.
	 */
	public  static final String KEY_CONTENT_NAME = "content_name";
	public  static final String KEY_DESCRIPTION = "description";
	public  static final String KEY_BLACKLISTED = "blacklisted";
	public  static final String KEY_LIMIT = "limit";
	public  static final String KEY_FOR_ACTION = "foraction";

	/**
	 * Type strings whose names match the produce and moderate flags in Scopes; this class does not
	 * compare them against type.
	 */
	public  static final String TYPE_PRODUCE = "produce";
	public  static final String TYPE_MODERATE = "moderate";

	private String id = "";
	private String parent_id = "";
	private String status = "";
	private String account_id = "";
	private String display_name = "";
	private String display_subtitle = "";
	private String description = "";
	private String vanity = "";
	private String container_id = "";
	private String rootcontent_id = "";
	private String cover = "";
	private String covercredits = "";
	private String avatar = "";
	private boolean public_available = false;
	private String type = "";
	private String externalurl = "";
	private String moderated = "";
	/**
	 * Left null until setScopes is called; read it through getScopes, which never returns null.
	 */
	private Scopes scopes;

	@Override
	public String toString()
	{
		// Reads the fields directly rather than through the getters, so a null field prints as
		// "null"; public_available is quoted like the strings, and scopes is not included.
		return "Board{" +
			   "id='" + id + '\'' +
			   ", parent_id='" + parent_id + '\'' +
			   ", status='" + status + '\'' +
			   ", account_id='" + account_id + '\'' +
			   ", display_name='" + display_name + '\'' +
			   ", display_subtitle='" + display_subtitle + '\'' +
			   ", description='" + description + '\'' +
			   ", vanity='" + vanity + '\'' +
			   ", container_id='" + container_id + '\'' +
			   ", rootcontent_id='" + rootcontent_id + '\'' +
			   ", cover='" + cover + '\'' +
			   ", covercredits='" + covercredits + '\'' +
			   ", avatar='" + avatar + '\'' +
			   ", public_available='" + public_available + '\'' +
			   ", type='" + type + '\'' +
			   ", externalurl='" + externalurl + '\'' +
			   ", moderated='" + moderated + '\'' +
			   '}';
	}

	public String getId()
	{
		// Same null-to-"" repair as the other String getters; the stored value changes on the
		// first call.
		if( id == null )
		{
			id = "";
		}
		return id;
	}

	public String getParentId()
	{
		if( parent_id == null )
		{
			parent_id = "";
		}
		return parent_id;
	}

	public String getStatus()
	{
		if( status == null )
		{
			status = "";
		}
		return status;
	}

	public String getAccountId()
	{
		if( account_id == null )
		{
			account_id = "";
		}
		return account_id;
	}

	public String getDisplayName()
	{
		if( display_name == null )
		{
			display_name = "";
		}
		return display_name;
	}

	public String getDisplaySubtitle()
	{
		if( display_subtitle == null )
		{
			display_subtitle = "";
		}
		return display_subtitle;
	}

	public String getDescription()
	{
		if( description == null )
		{
			description = "";
		}
		return description;
	}

	public String getVanity()
	{
		if( vanity == null )
		{
			vanity = "";
		}
		return vanity;
	}

	public String getContainerId()
	{
		if( container_id == null )
		{
			container_id = "";
		}
		return container_id;
	}

	public String getRootContentId()
	{
		if( rootcontent_id == null )
		{
			rootcontent_id = "";
		}
		return rootcontent_id;
	}

	public String getCover()
	{
		if( cover == null )
		{
			cover = "";
		}
		return cover;
	}

	public String getCoverCredits()
	{
		if( covercredits == null )
		{
			covercredits = "";
		}
		return covercredits;
	}

	public String getAvatar()
	{
		if( avatar == null )
		{
			avatar = "";
		}
		return avatar;
	}

	public boolean getPublicAvailable()
	{
		return public_available;
	}

	public String getType()
	{
		if( type == null )
		{
			type = "";
		}
		return type;
	}

	public String getExternalUrl()
	{
		if( externalurl == null )
		{
			externalurl = "";
		}
		return externalurl;
	}

	public String getModerated()
	{
		if( moderated == null )
		{
			moderated = "";
		}
		return moderated;
	}

	public Scopes getScopes()
	{
		// When no scopes were set, a new all-false Scopes is built on every call and not kept, so
		// changes to the returned object are lost unless passed back through setScopes.
		return scopes == null ? new Scopes() : scopes;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setParentId(String parent_id)
	{
		this.parent_id = parent_id;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setAccountId(String account_id)
	{
		this.account_id = account_id;
	}

	public void setDisplayName(String display_name)
	{
		this.display_name = display_name;
	}

	public void setDisplaySubtitle(String display_subtitle)
	{
		this.display_subtitle = display_subtitle;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setVanity(String vanity)
	{
		this.vanity = vanity;
	}

	public void setContainerId(String container_id)
	{
		this.container_id = container_id;
	}

	public void setRootContentId(String root_content_id)
	{
		this.rootcontent_id = root_content_id;
	}

	public void setCover(String cover)
	{
		this.cover = cover;
	}

	public void setCoverCredits(String cover_credits)
	{
		this.covercredits = cover_credits;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setPublicAvailable(boolean public_available)
	{
		this.public_available = public_available;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setExternalUrl(String external_url)
	{
		this.externalurl = external_url;
	}

	public void setModerated(String moderated)
	{
		this.moderated = moderated;
	}

	public void setScopes(Scopes scopes)
	{
		this.scopes = scopes;
	}

	//------------------------------------------------------------------------------
	/**
	 *	Scopes data class
	 */
	public class Scopes
	{
		/**
		 * Permission flags, all false by default; outside Board an instance has to be created as
		 * board.new Scopes().
		 */
		private boolean produce = false;
		/**
		 * No initializer, but as a boolean field it still starts as false, like the others.
		 */
		private boolean quickmode;
		private boolean autofeature = false;
		private boolean moderate = false;
		private boolean editpost = false;
		private boolean postasboarduser = false;

		public boolean isProduce()
		{
			return produce;
		}

		public boolean isQuickMode()
		{
			return quickmode;
		}

		public boolean isAutoFeature()
		{
			return autofeature;
		}

		public boolean isModerate()
		{
			return moderate;
		}

		public boolean isEditPost()
		{
			return editpost;
		}

		public boolean isPostAsBoardUser()
		{
			return postasboarduser;
		}

		public void setProduce(boolean produce)
		{
			this.produce = produce;
		}

		public void setQuickMode(boolean quickmode)
		{
			this.quickmode = quickmode;
		}

		public void setAutoFeature(boolean autofeature)
		{
			this.autofeature = autofeature;
		}

		public void setModerate(boolean moderate)
		{
			this.moderate = moderate;
		}

		public void setEditPost(boolean editpost)
		{
			this.editpost = editpost;
		}

		public void setPostAsBoardUser(boolean postasboarduser)
		{
			this.postasboarduser = postasboarduser;
		}
	}
	//------------------------------------------------------------------------------

}
//------------------------------------------------------------------------------
