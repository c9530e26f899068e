/*
 * Dialog-style activity whose body text, button labels and text alignment all come from intent
 * extras. Clicks on the two buttons go to separate listener objects that are given this activity.
 */
package com.obvanex.spots.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanex.spots.R;

import unnamed.CancelClickListener;
import unnamed.ConfirmClickListener;

public class ConfirmationDialogActivity extends Activity {
	public static String EXTRA_CONFIRM_BODY = "bodyText";
	public static String EXTRA_YES_TEXT = "yesText";
	public static String EXTRA_NO_TEXT = "noText";
	public static String EXTRA_ALIGN_RIGHT = "alignRight";
	
	public static int RESULT_NO = 145;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation_dialog);
		Intent i = getIntent();
		String confirmText = i.getStringExtra(EXTRA_CONFIRM_BODY);
		TextView confirmArea = (TextView)findViewById(R.id.bodyText);
		confirmArea.setText(confirmText);
		
		String yesText = i.getStringExtra(EXTRA_YES_TEXT);
		Button btn = (Button)findViewById(R.id.buttonYes);
		// A missing or empty yes label keeps the layout's default text.
		if(!TextUtils.isEmpty(yesText))
			btn.setText(yesText);
		btn.setOnClickListener(new ConfirmClickListener(this));
		
		String noText = i.getStringExtra(EXTRA_NO_TEXT);
		btn = (Button)findViewById(R.id.buttonNo);
		if(!TextUtils.isEmpty(noText)){
			// A single space hides the No button, giving a one-button dialog. Any other non-empty
			// text replaces the label, and the listener is attached even when the button is
			// hidden.
			if(noText.equals(" "))
				btn.setVisibility(View.GONE);
			else
				btn.setText(noText);
		}
		btn.setOnClickListener(new CancelClickListener(this));
		
		// Without the extra, the body is left-aligned.
		confirmArea.setGravity(i.getBooleanExtra(EXTRA_ALIGN_RIGHT, false) ? Gravity.RIGHT : Gravity.LEFT);
	}
}
