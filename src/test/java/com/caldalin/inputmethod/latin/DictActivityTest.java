/*
 * Launches the app's launcher activity under Robolectric and checks what it shows and starts for
 * each phone state that Start.phone sets up. With no keyboard package installed, the activity
 * opens a get-keyboard dialog and lists download rows. With a package installed, it lists enable,
 * default, dictionary and more-apps rows, and their summaries follow the input method settings.
 * Each test sets the phone state before it launches. Helpers read the list adapter's Preference
 * rows in order and tap them, and the intent each tap starts is then read back from the activity's
 * shadow.
 */
package com.caldalin.inputmethod.latin;

import static com.caldalin.inputmethod.latin.Start.FREE;
import static com.caldalin.inputmethod.latin.Start.PRO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pribeza.ios7.keyboard.fr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictActivityTest {
	/** Counts the calls to showInputMethodPicker, which Robolectric does not record. */
	@Implements(InputMethodManager.class)
	public static class ShadowPickerCount extends ShadowInputMethodManager {
		/**
		 * This count is static, so it is shared by every shadow instance, and the test that reads
		 * it sets it to 0 first because nothing else clears it.
		 */
		static int shown;

		@Implementation
		protected void showInputMethodPicker() {
			// Stands in for the real picker and only counts the call, so no window is opened.
			shown++;
		}
	}

	private static String text(int id) {
		// Expected texts come from the same resources the activity loads, so the tests do not
		// depend on the wording of any locale.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static List<Preference> rows(Activity activity) {
		// Assumes the launched activity is a DictActivity; any other launcher activity makes the
		// cast throw.
		ListAdapter adapter = ((DictActivity) activity).getListView().getAdapter();
		List<Preference> rows = new ArrayList<Preference>();
		// Walks positions 0 to getCount() - 1, so index i of the result is list position i; an
		// item that is not a Preference throws ClassCastException.
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((Preference) adapter.getItem(i));
		}
		return rows;
	}

	private static List<String> titles(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (Preference row : rows(activity)) {
			// A row with no title throws NullPointerException here.
			titles.add(row.getTitle().toString());
		}
		return titles;
	}

	private static String summary(Activity activity, int position) {
		// A row with no summary throws NullPointerException here, as does a position past the end
		// of the list.
		return rows(activity).get(position).getSummary().toString();
	}

	/** Taps the row as the list does, then returns the intent it started, if any. */
	private static Intent tap(Activity activity, int position) {
		((DictActivity) activity).getListView().performItemClick(null, position, 0);
		// getNextStartedActivity removes the intent it returns, so each tap sees only what that
		// tap started, or null when it started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as dismissing the dialog,
		// starting an activity or showing a toast, before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withNoKeyboardTheDialogAndTheDownloadRowsShow() throws Exception {
		Start.phone(null, null);
		Activity activity = Start.launch().get();
		assertEquals(text(R.string.app_name), ((TextView) activity.findViewById(R.id.application_navbar_title)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.get_ime_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(text(R.string.get_ime_dialog_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(text(R.string.get_ime_dialog_btn_free), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(text(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// With nothing installed the rows are, in order, the paid download, the free download and
		// more apps; the tap positions used later depend on this order.
		assertEquals(Arrays.asList(text(R.string.get_ime_dialog_btn_pro), text(R.string.get_ime_dialog_btn_free), text(R.string.more_apps)),
				titles(activity));
	}

	@Test
	public void dialogFreeButtonOpensTheMarketOrToastsWithoutOne() throws Exception {
		Start.phone(null, null);
		Activity activity = Start.launch().get();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + FREE, shadowOf(activity).getNextStartedActivity().getData().toString());

		// From here on startActivity throws when no activity resolves the intent, so the same
		// button falls back to the market-unavailable toast and the activity stays open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Start.launch().get();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.market_unavaliable), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void dialogCancelOnlyCloses() throws Exception {
		Start.phone(null, null);
		Activity activity = Start.launch().get();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void downloadRowsAndMoreAppsOpenTheirMarketPages() throws Exception {
		Start.phone(null, null);
		Activity activity = Start.launch().get();
		// Positions 0, 1 and 2 are the three rows checked in the first test.
		assertEquals("market://details?id=" + PRO, tap(activity, 0).getData().toString());
		assertEquals("market://details?id=" + FREE, tap(activity, 1).getData().toString());
		assertEquals("market://search?q=pub:coolstudio", tap(activity, 2).getData().toString());
	}

	@Test
	public void withTheKeyboardItsRowsAndSummariesShow() throws Exception {
		// The paid package is installed, enabled and default, so rows 0 and 1 read enabled and
		// default; rows 2 and 3 have no summary checked.
		Start.phone(PRO, PRO, PRO);
		Activity activity = Start.launch().get();
		assertEquals(Arrays.asList(text(R.string.enable_keyboard), text(R.string.default_keyboard), text(R.string.manage_dictionary),
				text(R.string.more_apps)), titles(activity));
		assertEquals(text(R.string.enabled), summary(activity, 0));
		assertEquals(text(R.string.defualted), summary(activity, 1));
	}

	@Test
	public void proIsChosenOverFreeAndFreeAlone() throws Exception {
		// Both packages are installed but only the free one is enabled and default. The activity
		// follows the paid package, so both summaries read off; once that package is removed it
		// falls back to the free one, and both read on.
		Start.phone(FREE, FREE, FREE, PRO);
		Activity activity = Start.launch().get();
		assertEquals(text(R.string.disabled), summary(activity, 0));
		assertEquals(text(R.string.notdefualt), summary(activity, 1));

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PRO);
		activity = Start.launch().get();
		assertEquals(text(R.string.enabled), summary(activity, 0));
		assertEquals(text(R.string.defualted), summary(activity, 1));
	}

	@Test
	public void enableKeyboardOpensInputMethodSettingsAndResumeRefreshes() throws Exception {
		Start.phone(null, null, PRO);
		ActivityController<? extends Activity> controller = Start.launch();
		assertEquals(text(R.string.disabled), summary(controller.get(), 0));
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, tap(controller.get(), 0).getAction());
		// Only the enabled list changes here, and the summary shows the change only after the
		// pause and resume below.
		Start.enable(PRO);
		controller.pause().resume();
		assertEquals(text(R.string.enabled), summary(controller.get(), 0));
	}

	@Test
	@Config(shadows = ShadowPickerCount.class)
	public void defaultKeyboardShowsTheInputMethodPicker() throws Exception {
		// Reset because the count is static.
		ShadowPickerCount.shown = 0;
		// Enabling the paid package brings up the keyboard rows, so row 1 is the default-keyboard
		// row.
		Start.phone(PRO, null, PRO);
		tap(Start.launch().get(), 1);
		assertEquals(1, ShadowPickerCount.shown);
	}

	@Test
	public void defaultKeyboardSummaryFollowsTheSettingUntilDestroyed() throws Exception {
		Start.phone(PRO, null, PRO);
		ActivityController<? extends Activity> controller = Start.launch();
		assertEquals(text(R.string.notdefualt), summary(controller.get(), 1));
		// Writing the secure setting and idling the looper is enough to update the summary, with
		// no pause or resume in between.
		Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, PRO + "/.LatinIME");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.defualted), summary(controller.get(), 1));
		controller.pause().stop().destroy();
		// The URI is the per-setting form, built by appending the setting name to the secure
		// content URI, and after destroy no content observer may remain on it.
		Uri uri = Uri.parse(Settings.Secure.CONTENT_URI + "/" + Settings.Secure.DEFAULT_INPUT_METHOD);
		assertTrue(shadowOf(controller.get().getContentResolver()).getContentObservers(uri).isEmpty());
	}

	@Test
	public void manageDictionaryStartsTheManagerOfTheFoundPackage() throws Exception {
		// Nothing is enabled, but an installed package still brings up the keyboard rows, where
		// row 2 is manage dictionary.
		Start.phone(null, null, FREE, PRO);
		// With both packages installed, the paid one is chosen, and the started component is that
		// package's EzDictionaryManager class.
		assertEquals(new ComponentName(PRO, PRO + ".EzDictionaryManager"), tap(Start.launch().get(), 2).getComponent());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PRO);
		assertEquals(new ComponentName(FREE, FREE + ".EzDictionaryManager"), tap(Start.launch().get(), 2).getComponent());
	}

	@Test
	public void navBarTitleFollowsSetTitleAndBackButtonFinishes() throws Exception {
		Start.phone(null, null);
		DictActivity activity = (DictActivity) Start.launch().get();
		TextView title = (TextView) activity.findViewById(R.id.application_navbar_title);
		// Both setTitle overloads, with text and with a resource id, must reach the nav bar's
		// title view.
		activity.setTitle("Titre");
		assertEquals("Titre", title.getText().toString());
		activity.setTitle(R.string.more_apps);
		assertEquals(text(R.string.more_apps), title.getText().toString());

		Button left = (Button) activity.findViewById(R.id.application_navbar_leftButton);
		// The left button stays hidden until enableBackButton is called; the right button is
		// INVISIBLE rather than GONE.
		assertEquals(View.GONE, left.getVisibility());
		activity.enableBackButton();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(text(R.string.returnback), left.getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.application_navbar_rightButton).getVisibility());
		left.performClick();
		assertTrue(activity.isFinishing());
	}
}
