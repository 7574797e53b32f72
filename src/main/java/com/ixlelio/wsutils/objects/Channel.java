/*
 * Holds one channel's identifiers, flags, message list and color list. The String getters replace
 * null with "" and store it. The list getters create and keep an empty ArrayList when the field is
 * null, so a caller can add to the returned list and the additions stay in the channel. The
 * setters store whatever they are given, including null.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

//------------------------------------------------------------------------------
/**
 *	Channel data class
 */
public class Channel
{
	/**
	 * Public type string for callers; getType is not compared against it here.
	 */
	public static final String TYPE_ANON_GROUP_CHAT_MESSAGE = "wsanongroupchatmessage";

	private	String parentchannelid = "";
	private	String app_id = "";
	private	String channel = "";
	private	String title = "";
	private	String type = "";
	private	boolean active = false;
	private	boolean location = false;
	private	String termsid = "";
	/**
	 * Null until setObjects is called or getObjects first runs; the matching accessors are named
	 * setObjects and getObjects.
	 */
	private	ArrayList<Message> messages = null;
	private	ArrayList<String> colors = null;
	private String currentMessageKey = "";

	public void setParentChannelID(String parentchannelid)
	{
		this.parentchannelid = parentchannelid;
	}

	public void setAppID(String app_id)
	{
		this.app_id = app_id;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setLocation(boolean location)
	{
		this.location = location;
	}

	public void setTermsId(String termsid)
	{
		this.termsid = termsid;
	}

	public void setObjects(ArrayList<Message> messages)
	{
		this.messages = messages;
	}

	public void setColor(ArrayList<String> colors)
	{
		this.colors = colors;
	}

	public void setCurrentMessageKey(String currentMessageKey)
	{
		this.currentMessageKey = currentMessageKey;
	}


	public String getParentChannelID()
	{
		if( parentchannelid == null )
		{
			parentchannelid = "";
		}
		return parentchannelid;
	}

	public String getAppID()
	{
		if( app_id == null )
		{
			app_id = "";
		}
		return app_id;
	}

	public String getChannel()
	{
		if( channel == null )
		{
			channel = "";
		}
		return channel;
	}

	public String getTitle()
	{
		if( title == null )
		{
			title = "";
		}
		return title;
	}

	public String getType()
	{
		if( type == null )
		{
			type = "";
		}
		return type;
	}

	public boolean getActive()
	{
		return active;
	}

	public boolean getLocation()
	{
		return location;
	}

	public String getTermsId()
	{
		if( termsid == null )
		{
			termsid = "";
		}
		return termsid;
	}

	public ArrayList<Message> getObjects()
	{
		// The new list is stored, not just returned, so later calls return the same instance; the
		// returned list is the field itself, so changes to it change the channel.
		if( messages == null )
		{
			messages = new ArrayList<>();
		}
		return messages;
	}

	public ArrayList<String> getColors()
	{
		if( colors == null )
		{
			// Same lazy creation as the message list; a null passed to setColor is replaced here
			// on the next read.
			colors = new ArrayList<>();
		}
		return colors;
	}

	public String getCurrentMessageKey()
	{
		if( currentMessageKey == null )
		{
			currentMessageKey = "";
		}
		return currentMessageKey;
	}
}
//------------------------------------------------------------------------------
