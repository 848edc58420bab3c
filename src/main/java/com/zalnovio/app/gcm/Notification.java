/*
 * Holds a push as a title, a message and a list of actions. A push is built from JSON by parse, or
 * rebuilt from a Parcel through CREATOR. Each Action keeps its type and a string array of values.
 * JumpToPage and OpenAdmin read fixed positions of that array, so a parcel carries only the type
 * name and the array, and Action.CREATOR picks the subclass again from the name.
 */
package com.zalnovio.app.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push: its title, message and rich push actions.
 */
public class Notification implements Parcelable
{
	private final String mTitle;
	private final String mMessage;
	private final ArrayList<Action> mActions;

	public Notification(String title, String message, ArrayList<Action> actions)
	{
		mTitle = title;
		mMessage = message;
		mActions = actions;
	}

	/**
	 * Reads a push kept as JSON (the push extras by name, "actions" a JSON array in a string);
	 * null when it cannot be read. Actions of unknown types are left out.
	 */
	public static Notification parse(String json)
	{
		try
		{
			JSONObject push = new JSONObject(json);
			// "actions" is read as a string and parsed a second time as a JSON array. A missing
			// key gives an empty list, but text that is not a JSON array throws, and then the
			// whole push comes back null.
			JSONArray actionsJson = new JSONArray(push.optString("actions", "[]"));
			ArrayList<Action> actions = new ArrayList<Action>();
			for (int i = 0; i < actionsJson.length(); i++)
			{
				// An element that is not a JSON object also throws here, which again makes the
				// whole push null.
				Action action = Action.parse(actionsJson.getJSONObject(i));
				if (action != null)
				{
					actions.add(action);
				}
			}
			// optString gives an empty string for a missing title or message, so a parsed push
			// carries no null text.
			return new Notification(push.optString("title"), push.optString("message"), actions);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public ArrayList<Action> getActions()
	{
		return mActions;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mTitle);
		dest.writeString(mMessage);
		// createFromParcel reads in this same order (title, message, then the typed list), so the
		// two must change together.
		dest.writeTypedList(mActions);
	}

	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>()
	{
		@Override
		public Notification createFromParcel(Parcel source)
		{
			return new Notification(source.readString(), source.readString(), source.createTypedArrayList(Action.CREATOR));
		}

		@Override
		public Notification[] newArray(int size)
		{
			return new Notification[size];
		}
	};

	public static class Action implements Parcelable
	{
		public enum ActionType
		{
			NAVIGATE_TO_PAGE, OPEN_APP, OPEN_ADMIN
		}

		private final ActionType mType;
		/**
		 * NAVIGATE_TO_PAGE holds {page, tab}, OPEN_ADMIN holds {path}, and OPEN_APP holds an empty
		 * array. The getters index into it, and writeToParcel writes it whole.
		 */
		protected final String[] mValues;

		protected Action(ActionType type, String... values)
		{
			mType = type;
			mValues = values;
		}

		public ActionType getType()
		{
			return mType;
		}

		/**
		 * The type must match an enum name exactly, case included. A missing or unknown type
		 * returns null, and Notification.parse drops that action.
		 */
		static Action parse(JSONObject json)
		{
			String type = json.optString("type");
			if (ActionType.NAVIGATE_TO_PAGE.name().equals(type))
			{
				return new JumpToPage(json.optString("page"), json.optString("tab"));
			}
			if (ActionType.OPEN_ADMIN.name().equals(type))
			{
				return new OpenAdmin(json.optString("path"));
			}
			if (ActionType.OPEN_APP.name().equals(type))
			{
				return new Action(ActionType.OPEN_APP);
			}
			return null;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(mType.name());
			dest.writeStringArray(mValues);
		}

		public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>()
		{
			@Override
			public Action createFromParcel(Parcel source)
			{
				// This reads back the name written by writeToParcel; valueOf throws on any name
				// outside ActionType.
				ActionType type = ActionType.valueOf(source.readString());
				String[] values = source.createStringArray();
				// The subclass is rebuilt so that getPageId, getTabId and getRelativePath still
				// work after unparcelling. The default covers OPEN_APP, which gets a plain Action
				// with no values.
				switch (type)
				{
				case NAVIGATE_TO_PAGE:
					return new JumpToPage(values[0], values[1]);
				case OPEN_ADMIN:
					return new OpenAdmin(values[0]);
				default:
					return new Action(type);
				}
			}

			@Override
			public Action[] newArray(int size)
			{
				return new Action[size];
			}
		};

		public static class JumpToPage extends Action
		{
			/** Referrer type of a page opened from a push, for analytics. */
			private static final int PUSH_REFERRER = 1;

			public JumpToPage(String pageId, String tabId)
			{
				super(ActionType.NAVIGATE_TO_PAGE, pageId, tabId);
			}

			public String getPageId()
			{
				return mValues[0];
			}

			public String getTabId()
			{
				return mValues[1];
			}

			public int getActionPageChangedReferrerType()
			{
				return PUSH_REFERRER;
			}
		}

		public static class OpenAdmin extends Action
		{
			public OpenAdmin(String relativePath)
			{
				super(ActionType.OPEN_ADMIN, relativePath);
			}

			public String getRelativePath()
			{
				return mValues[0];
			}
		}
	}
}
