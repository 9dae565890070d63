/*
 * Builds a settings screen around a keyboard app that may be installed under either of two package
 * names. onCreate first asks the package manager which package is present, preferring the one it
 * checks first. If neither is found, it shows a download dialog and market links; otherwise it
 * loads an XML preference screen whose entries pick the default input method and open a dictionary
 * screen inside the found package. When a package is found, onResume and a content observer on the
 * default-input-method setting keep the summaries current, and onDestroy unregisters that observer
 * under the same condition.
 */
package com.caldalin.inputmethod.latin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caldalin.widget.preference.EzBasePreferenceActivity;
import com.caldalin.widget.preference.ResourceHelper;

public class DictActivity extends EzBasePreferenceActivity implements Preference.OnPreferenceClickListener {
	private static final String FREE_APK_PKG = "com.pribeza.ios7.keyboard";
	private static final String PRO_APK_PKG = "com.caldalin.inputmethod.latin";
	private static final String MANAGE_DICT_CLASS_NAME = ".EzDictionaryManager";
	private static final int DIALOG_GET_IME = 0;
	private static final String STUDIO = "market://search?q=pub:coolstudio";
	private static final String SEARCH_PRE = "market://details?id=";

	private static final String PREF_DEFAULT_KEYBOARD = "default_keyboard";
	private static final String PREF_DEFAULT_MANAGEDICT = "manage_dictionary";
	private final static String PREF_ENABLE_KEYBOARD = "enable_keyboard";
	private static final int INSTALL_TYPE_NONE = 0;
	private static final int INSTALL_TYPE_PRO = 1;
	private static final int INSTALL_TYPE_FREE = 2;
	/**
	 * Set once by fillInstallType in onCreate, then read by observer registration, the summary
	 * updates and onDestroy, so registration and unregistration only pair up while it stays
	 * unchanged.
	 */
	private int mInstallType = INSTALL_TYPE_NONE;

	private DialogInterface.OnClickListener mGetIMEDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts here; the negative button is built with a null
			// listener in onCreateDialog, so it just dismisses the dialog.
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					searchMarket(SEARCH_PRE + FREE_APK_PKG);
					break;
			}
		}
	};
	ResourceHelper mResourceHelper;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the branch below, which chooses the whole screen layout from
		// mInstallType.
		fillInstallType();
		mResourceHelper = ResourceHelper.getInstance();
		// Passing an int resource id reaches the base class's setTitle(int), which also copies the
		// text into the navigation bar.
		setTitle(mResourceHelper.getResource(this, "string", "app_name"));
		if (mInstallType == INSTALL_TYPE_NONE) {
			showDialog(DIALOG_GET_IME);
			// The base onCreate has already installed an empty preference screen, so the two
			// market entries can be added to it directly.
			addPreferencesForTypeNone();
		} else {
			addPreferencesFromResource(mResourceHelper.getResource(this, "xml", "dict_prefs"));
			Preference preference = findPreference(PREF_DEFAULT_KEYBOARD);
			preference.setOnPreferenceClickListener(this);
			// The dictionary entry launches an explicit component in whichever package was found;
			// with only the second package installed, the class name is that package followed by
			// the manage-dictionary suffix.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (mInstallType == INSTALL_TYPE_PRO) {
				intent.setClassName(PRO_APK_PKG, PRO_APK_PKG + MANAGE_DICT_CLASS_NAME);
			} else if (mInstallType == INSTALL_TYPE_FREE) {
				intent.setClassName(FREE_APK_PKG, FREE_APK_PKG + MANAGE_DICT_CLASS_NAME);
			}
			findPreference(PREF_DEFAULT_MANAGEDICT).setIntent(intent);

		}
		addMoreAppsPreferences();
		if (mInstallType != INSTALL_TYPE_NONE) {
			// Watches the default-input-method setting URI, including descendants, so choosing a
			// keyboard in the picker refreshes the summary while this screen is open.
			getContentResolver().registerContentObserver(Uri.parse(Settings.Secure.CONTENT_URI + "/" + Settings.Secure.DEFAULT_INPUT_METHOD), true, mDefaultIMEObserver);
		}
	}

	@Override
    protected void onResume() {
		super.onResume();
		// Enabled state has no observer, so it is read again on every resume, for example when the
		// user returns to this screen.
		if (mInstallType != INSTALL_TYPE_NONE) {
			updateEnableIkeyboardSummary();
			updateDefaultIkeyboardSummary();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String preKey = preference.getKey();
		if (PREF_DEFAULT_KEYBOARD.equals(preKey)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showInputMethodPicker();
		}
		// Returning false lets the preference's default click handling run as well.
		return false;
	}

	private void addPreferencesForTypeNone() {
		Preference preferencePro = new Preference(this);
		preferencePro.setTitle(mResourceHelper.getResource(this, "string", "get_ime_dialog_btn_pro"));
		preferencePro.setSummary(mResourceHelper.getResource(this, "string", "get_ime_pre_summary"));
		Intent toProIntent = new Intent(Intent.ACTION_VIEW);
		toProIntent.setData(Uri.parse(SEARCH_PRE + PRO_APK_PKG));
		preferencePro.setIntent(toProIntent);
		Preference preferenceFree = new Preference(this);
		preferenceFree.setTitle(mResourceHelper.getResource(this, "string", "get_ime_dialog_btn_free"));
		preferenceFree.setSummary(mResourceHelper.getResource(this, "string", "get_ime_pre_summary"));
		Intent toFreeIntent = new Intent(Intent.ACTION_VIEW);
		toFreeIntent.setData(Uri.parse(SEARCH_PRE + FREE_APK_PKG));
		preferenceFree.setIntent(toFreeIntent);
		getPreferenceScreen().addPreference(preferencePro);
		getPreferenceScreen().addPreference(preferenceFree);
	}

	private void addMoreAppsPreferences() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(STUDIO));
		Preference preference = new Preference(this);
		preference.setTitle(getString(mResourceHelper.getResource(this, "string", "more_apps")));
		preference.setIntent(intent);
		getPreferenceScreen().addPreference(preference);
	}

	/**
	 * The pro package is probed first, so with both installed the result is PRO;
	 * NameNotFoundException just leaves the type as it was.
	 */
	private void fillInstallType() {
		try {
			getPackageManager().getApplicationInfo(PRO_APK_PKG, 0);
			mInstallType = INSTALL_TYPE_PRO;
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (mInstallType == INSTALL_TYPE_NONE) {
			try {
				getPackageManager().getApplicationInfo(FREE_APK_PKG, 0);
				mInstallType = INSTALL_TYPE_FREE;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_GET_IME:
				dialog = new AlertDialog.Builder(this)
						.setTitle(mResourceHelper.getResource(this, "string", "get_ime_dialog_title"))
						.setMessage(mResourceHelper.getResource(this, "string", "get_ime_dialog_msg"))
						.setPositiveButton(mResourceHelper.getResource(this, "string", "get_ime_dialog_btn_free"), mGetIMEDialogListener)
						.setNegativeButton(mResourceHelper.getResource(this, "string", "cancel"), null)
						.create();
				break;
			default:
				break;
		}
		return dialog;
	}

	/**
	 * Returns false and shows a long toast when no activity can handle the URI, for example on a
	 * device with no market app.
	 */
	boolean searchMarket(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), mResourceHelper.getResource(this, "string", "market_unavaliable"), Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return false;// markeet不存在
		}
		return true;
	}

	/**
	 * Starts with the disabled string and switches to enabled at the first enabled input method
	 * whose package equals the found package; an empty list keeps it disabled.
	 */
	private void updateEnableIkeyboardSummary() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		int size = imm.getEnabledInputMethodList().size();
		int summaryId = mResourceHelper.getResource(this, "string", "disabled");
		String packageName = PRO_APK_PKG;
		if (mInstallType == INSTALL_TYPE_FREE) {
			packageName = FREE_APK_PKG;
		}
		for (int i = 0; i < size; ++i) {
			if (packageName.equals(imm.getEnabledInputMethodList().get(i).getPackageName())) {
				summaryId = mResourceHelper.getResource(this, "string", "enabled");
				break;
			}
		}
		findPreference(PREF_ENABLE_KEYBOARD).setSummary(summaryId);
	}

	private void updateDefaultIkeyboardSummary() {
		String defaultIME = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		String packageName = PRO_APK_PKG;
		if (mInstallType == INSTALL_TYPE_FREE) {
			packageName = FREE_APK_PKG;
		}
		// The setting holds an input method id of the form package/service, so a prefix test on
		// the package name identifies it; a null or empty value gives the not-default summary.
		if (!TextUtils.isEmpty(defaultIME) && defaultIME.startsWith(packageName)) {
			findPreference(PREF_DEFAULT_KEYBOARD).setSummary(mResourceHelper.getResource(this, "string", "defualted"));
		} else {
			findPreference(PREF_DEFAULT_KEYBOARD).setSummary(mResourceHelper.getResource(this, "string", "notdefualt"));
		}
	}

	/**
	 * The Handler binds to the thread that constructs the activity, so onChange runs there and can
	 * update preferences.
	 */
	ContentObserver mDefaultIMEObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateDefaultIkeyboardSummary();
		}
	};

	@Override
    public void onDestroy() {
		// Mirrors the registration condition in onCreate.
		if (mInstallType != INSTALL_TYPE_NONE) {
			getContentResolver().unregisterContentObserver(mDefaultIMEObserver);
		}
		super.onDestroy();
	}
}
