/*
 * Shows a push as an alert dialog with a close button and, when the push has actions, a second
 * button that broadcasts them under "notificationActions" as both the intent action and the extra.
 * The push reaches the fragment only as a Parcelable argument, so newInstance is the way to build
 * it. onDismiss clears the stored "notification_inapp" text.
 */
package com.zalnovio.app.gcm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;

import com.zalnovio.app.Utils;
import com.zalnovio.app.core.PreferencesWrapper;

/**
 * The in-app dialog of a push; View hands its actions to the activity. Closing it forgets the
 * push kept for the next resume.
 */
public class NotificationDialogFragment extends DialogFragment
{
	private static final String ARG_NOTIFICATION = "notification";

	public static NotificationDialogFragment newInstance(Parcelable inAppData)
	{
		// instanceof is false for null too. A string that Notification.parse cannot read therefore
		// gives a null fragment, and callers have to check for it.
		if (!(inAppData instanceof Notification))
		{
			return null;
		}
		NotificationDialogFragment fragment = new NotificationDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_NOTIFICATION, inAppData);
		fragment.setArguments(args);
		return fragment;
	}

	public static NotificationDialogFragment newInstance(String inAppData)
	{
		return newInstance(Notification.parse(inAppData));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// This relies on the argument put in by newInstance; a fragment created in any other way
		// has no arguments here.
		final Notification notification = getArguments().getParcelable(ARG_NOTIFICATION);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(notification.getTitle())
				.setMessage(notification.getMessage())
				.setNegativeButton(Utils.Strings.getTranslatedText("{$ButtonClose}", null, null), null);
		// A push with no actions gets only the close button.
		if (!notification.getActions().isEmpty())
		{
			builder.setPositiveButton(Utils.Strings.getTranslatedText("{$ButtonView}", null, null),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							getActivity().sendBroadcast(new Intent("notificationActions").putParcelableArrayListExtra(
									"notificationActions", notification.getActions()));
						}
					});
		}
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// DialogFragment calls onDismiss for either button and for a cancel, so the stored push is
		// cleared however the dialog closes.
		PreferencesWrapper.setStringValue("notification_inapp", null);
	}
}
