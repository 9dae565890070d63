/*
 * Serves both as a runnable start and as fixture helpers for DictActivityTest. phone installs
 * minimal packages and writes the enabled and default input methods; enable replaces only the
 * enabled list; launch resolves the manifest's launcher activity and runs it up to resumed. State
 * must be set before launch, because the activity reads it as it starts. The start test builds
 * that state from system properties and prints the nav bar title, any showing dialog and each list
 * row.
 */
package com.caldalin.inputmethod.latin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pribeza.ios7.keyboard.fr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: opens the app in Robolectric as a phone's launcher would and prints what its screen
 * shows. The README's start command runs it; the test command does not. The phone's state comes
 * from -Dkeyboard=none|free|pro, -Denabled=true|false and -Ddefault=true|false.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * These two package names are shared with DictActivityTest, and the activity chooses between
	 * them.
	 */
	static final String FREE = "com.pribeza.ios7.keyboard";
	static final String PRO = "com.caldalin.inputmethod.latin";

	/**
	 * Sets the phone's state: the installed packages, the package whose input method is enabled
	 * and the one whose input method is the default (null for none).
	 */
	static void phone(String enabledIme, String defaultIme, String... installed) {
		Application app = RuntimeEnvironment.getApplication();
		for (String pkg : installed) {
			// Only the package names are filled in, which is enough for the package manager to
			// report the package as installed.
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		// The enabled list is replaced first, then the default is written; each call overwrites
		// what an earlier call set.
		enable(enabledIme);
		// The default is stored as a component string; for example, the paid package becomes that
		// name + "/.LatinIME", and null clears the setting.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme == null ? null : defaultIme + "/.LatinIME");
	}

	static void enable(String enabledIme) {
		List<InputMethodInfo> imes = new ArrayList<InputMethodInfo>();
		// A null package leaves the list empty, which means no input method is enabled.
		if (enabledIme != null) {
			// The service name is the package name plus ".LatinIME", the same suffix that phone
			// uses for the default.
			imes.add(new InputMethodInfo(enabledIme, enabledIme + ".LatinIME", "Keyboard", null));
		}
		InputMethodManager imm = RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
		shadowOf(imm).setEnabledInputMethodInfoList(imes);
	}

	/** Starts the activity that the manifest names for the launcher. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage keeps resolution to this app's own launcher activity.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// If the manifest names no launcher activity, resolveActivity returns null and this line
		// throws.
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		// An explicit class name makes the launching intent match the activity that is being
		// built.
		main.setClassName(info.packageName, info.name);
		// asSubclass throws if the named class is not an Activity; setup carries the activity
		// through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), main).setup();
	}

	@Test
	public void start() throws Exception {
		String keyboard = System.getProperty("keyboard", "none");
		// Any value other than pro or free is treated as none.
		String pkg = "pro".equals(keyboard) ? PRO : "free".equals(keyboard) ? FREE : null;
		// Boolean.getBoolean is true only when the property is set to true, and with no package
		// chosen both settings stay null.
		phone(Boolean.getBoolean("enabled") ? pkg : null, Boolean.getBoolean("default") ? pkg : null,
				pkg == null ? new String[0] : new String[] { pkg });
		PreferenceActivity activity = (PreferenceActivity) launch().get();
		System.out.println("[nav bar] " + ((TextView) activity.findViewById(R.id.application_navbar_title)).getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog returns null when no dialog was created during this run.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
		}
		ListAdapter rows = activity.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference row = (Preference) rows.getItem(i);
			// A row with no summary prints only its title.
			System.out.println("[row] " + row.getTitle() + (row.getSummary() == null ? "" : " - " + row.getSummary()));
		}
	}
}
