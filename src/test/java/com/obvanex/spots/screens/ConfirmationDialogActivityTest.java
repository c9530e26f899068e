/*
 * Checks ConfirmationDialogActivity, which is built from an intent carrying the question and both
 * button labels. Yes finishes with RESULT_OK, No finishes with RESULT_NO, and a No label of one
 * space hides the No button. ask builds a new activity each time, so the three checks share no
 * state.
 */
package com.obvanex.spots.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.ui.ConfirmationDialogActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationDialogActivityTest {

	/**
	 * Only the No label changes between calls; the body and Yes label stay fixed so their display
	 * can be checked.
	 */
	private static ConfirmationDialogActivity ask(String no) {
		Intent intent = new Intent().putExtra(ConfirmationDialogActivity.EXTRA_CONFIRM_BODY, "Delete this spot?")
				.putExtra(ConfirmationDialogActivity.EXTRA_YES_TEXT, "Delete")
				.putExtra(ConfirmationDialogActivity.EXTRA_NO_TEXT, no);
		return Robolectric.buildActivity(ConfirmationDialogActivity.class, intent).setup().get();
	}

	@Test
	public void dialogAnswersYesOrNo() {
		ConfirmationDialogActivity yes = ask("Keep");
		assertEquals("Delete this spot?", ((TextView) yes.findViewById(R.id.bodyText)).getText().toString());
		assertEquals("Delete", ((Button) yes.findViewById(R.id.buttonYes)).getText().toString());
		yes.findViewById(R.id.buttonYes).performClick();
		assertTrue(yes.isFinishing());
		// The result code is read from the shadow, because no caller here receives the result.
		assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());

		ConfirmationDialogActivity no = ask("Keep");
		assertEquals("Keep", ((Button) no.findViewById(R.id.buttonNo)).getText().toString());
		no.findViewById(R.id.buttonNo).performClick();
		assertTrue(no.isFinishing());
		// RESULT_NO is the dialog's own code, distinct from RESULT_OK.
		assertEquals(ConfirmationDialogActivity.RESULT_NO, shadowOf(no).getResultCode());

		// A single space as the No text leaves only the Yes button.
		assertEquals(View.GONE, ask(" ").findViewById(R.id.buttonNo).getVisibility());
	}
}
