/*
 * Checks what the side panel's list does when its rows are tapped, long-pressed or flung. Each
 * test uses the LauncherRig rule to pull the handle open, touches a row, and then reads the Intent
 * the app started from Robolectric's queue of started activities. Opening a category also starts
 * the panel's background activity, so openContacts pops that Intent first and the next pop is the
 * row's own. The contact tests change a setting between taps without a restart, so they expect
 * each touch to use the setting in force at that moment.
 */
package com.obvanex.spots.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.prefs.SpotsPrefsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rows of the side panel's list, tapped, long-pressed and flung on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomLauncherFragmentExTest {

	@Rule
	public final LauncherRig rig = new LauncherRig();

	@Before
	public void start() {
		// Must run before any helper, because it sets the rig's panel and handle windows that
		// every touch is sent to.
		rig.start();
	}

	@Test
	public void tappingAContactCallsTextsOrAsksAsTheSettingSays() throws Exception {
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_CLICK_A_CONTACT, "1");
		assertCalls(tapBob());
		// Under setting 1 a tap is expected to start the call and also close the panel.
		assertFalse(rig.panelOpen());

		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_CLICK_A_CONTACT, "2");
		assertTexts(tapBob());

		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_CLICK_A_CONTACT, "0");
		// Null means no activity was started, because the tap opened the menu that is checked
		// below.
		assertNull(tapBob());
		assertEquals("Bob Jones", menuRow(0));
		assertEquals(rig.app.getString(R.string.call), menuRow(1));
		assertEquals(rig.app.getString(R.string.text), menuRow(2));

		// a tap beside the menu closes it, and then one back closes the panel
		((View) menuList().getParent()).performClick();
		// Gives the menu time to close, so that the single back press below is expected to close
		// the panel itself.
		rig.settle(500);
		rig.pressBack();
		assertFalse(rig.panelOpen());
	}

	@Test
	public void aLongPressOpensTheActionsMenuAndARowFlingRunsAnAction() throws Exception {
		SpotsPrefsManager.setPref(SpotsPrefsManager.PREF_LONG_PRESS_A_CONTACT, "0");
		openContacts();
		rig.longPress(rig.row("Bob Jones"));
		assertEquals(rig.app.getString(R.string.text), menuRow(2));
		rig.tap(menuList().getChildAt(2));
		assertTexts(rig.nextStartedActivity());

		// a swipe to the left calls, one to the right texts
		openContacts();
		// Each action closes the panel, so contacts is opened again before every fling: -150 px
		// swipes left and 150 px swipes right.
		rig.flingRow(rig.row("Bob Jones"), -150);
		assertCalls(rig.nextStartedActivity());
		openContacts();
		rig.flingRow(rig.row("Bob Jones"), 150);
		assertTexts(rig.nextStartedActivity());
	}

	@Test
	public void tappingAnAppOpensIt() throws Exception {
		// apps is the first category
		rig.pullHandleTo(130);
		rig.nextStartedActivity();
		rig.tap(rig.row("Notes"));
		Intent opened = rig.nextStartedActivity();
		assertEquals("com.example.notes.Main", opened.getComponent().getClassName());
		assertFalse(rig.panelOpen());
	}

	@Test
	public void aContactAddedAfterASearchIsClearedIsListed() throws Exception {
		rig.flingHandle();
		EditText searchBox = (EditText) rig.panel.findViewById(R.id.main_form);
		searchBox.setText("bo");
		rig.settle(100);
		searchBox.setText("");
		rig.pressBack();
		rig.addContact(3, "Carol White", 1, "212 555 0122");
		// Gives the launcher time to take in the new contact before the list is opened again.
		rig.settle(500);
		openContacts();
		assertTrue(rig.rows().contains("Carol White"));
	}

	private void openContacts() {
		rig.pullHandleTo(200);
		assertTrue(rig.panelOpen());
		// the panel's own background activity
		rig.nextStartedActivity();
	}

	private Intent tapBob() {
		openContacts();
		rig.tap(rig.row("Bob Jones"));
		return rig.nextStartedActivity();
	}

	private static void assertCalls(Intent intent) {
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel", intent.getData().getScheme());
		// Strips every non-digit and matches only the end, so spacing or a leading country code
		// does not matter: "+1 212 555 0111" becomes 12125550111, which still ends with Bob's
		// 2125550111.
		assertTrue(intent.getData().getSchemeSpecificPart().replaceAll("\\D", "").endsWith("2125550111"));
	}

	private static void assertTexts(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("sms", intent.getData().getScheme());
		assertTrue(intent.getData().getSchemeSpecificPart().replaceAll("\\D", "").endsWith("2125550111"));
	}

	private ViewGroup menuList() {
		// Takes the menu to be the fragment's last child, so the menu must be the view that was
		// added most recently.
		View menu = rig.fragment().getChildAt(rig.fragment().getChildCount() - 1);
		return (ViewGroup) menu.findViewById(R.id.list);
	}

	private String menuRow(int i) {
		View row = menuList().getChildAt(i);
		// Row 0 is the header that holds the contact's name; the action rows keep their label in
		// R.id.text.
		TextView text = (TextView) (i == 0 ? row.findViewById(R.id.title) : row.findViewById(R.id.text));
		return text.getText().toString();
	}
}
