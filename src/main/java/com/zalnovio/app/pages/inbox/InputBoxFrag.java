/*
 * Inflates a text box and a send button and fills the hint, initial text and button label from the
 * arguments. Each click hands the current text to the hosting activity.
 */
package com.zalnovio.app.pages.inbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalnovio.app.ConduitFragAct;
import com.zalnovio.app.R;

/**
 * A text box with a send button; the text goes to the activity's inputSendClicked.
 */
public class InputBoxFrag extends Fragment
{
	public interface InputBoxListener
	{
		void sendButtonClicked(String txt);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.input_box, container, false);
		final EditText text = (EditText) view.findViewById(R.id.input_box_text);
		Button send = (Button) view.findViewById(R.id.input_box_send);
		// Arguments have to be set before the view is created; with none, getArguments is null and
		// the calls below throw.
		Bundle args = getArguments();
		text.setHint(args.getString("hintTxt"));
		text.setText(args.getString("initialTxt"));
		send.setText(args.getString("sendBtnTxt"));
		// The cast assumes the host is ConduitFragAct. The text is read at click time, so edits
		// made after creation are sent.
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ConduitFragAct) getActivity()).inputSendClicked(text.getText().toString());
			}
		});
		return view;
	}
}
