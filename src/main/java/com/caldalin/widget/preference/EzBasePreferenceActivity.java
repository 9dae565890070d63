/*
 * Gives preference screens a custom content layout with a navigation bar and shows the preferences
 * through PreferenceGroupAdapter. onCreate installs an empty preference screen and observes its
 * root adapter. Each change copies the adapter's items into mPreferences and rebinds the list, so
 * subclasses add preferences normally and the custom adapter follows. Both setTitle overloads also
 * copy the title into the bar.
 */
package com.caldalin.widget.preference;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class EzBasePreferenceActivity extends PreferenceActivity {
	private ApplicationNavBar mApplicationNavBar;
	/**
	 * Snapshot of the root adapter's items, refilled on every data change and shared by each
	 * adapter built over it.
	 */
	ArrayList<Preference> mPreferences = new ArrayList<Preference>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceHelper resourceHelper = ResourceHelper.getInstance();
		setContentView(resourceHelper.getResource(this, "layout", "ez_prefrence_activity"));
		mApplicationNavBar = (ApplicationNavBar) findViewById(resourceHelper.getResource(this,
				"id", "application_navbar_preference"));
		// Must come before the observer registration below, which reads this screen's root
		// adapter.
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getApplicationContext()));
		getPreferenceScreen().getRootAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				int count = getPreferenceScreen().getRootAdapter().getCount();
				// Cleared first so repeated changes don't duplicate entries; a screen with three
				// items always yields exactly three here.
				mPreferences.clear();
				for (int i = 0; i < count; i++) {
					mPreferences.add((Preference) getPreferenceScreen().getRootAdapter().getItem(i));
				}
				setListAdapter(new PreferenceGroupAdapter(mPreferences), true);
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Null until onCreate has found the bar, and stays null if the layout lacks it.
		if (mApplicationNavBar != null) {
			mApplicationNavBar.setCenterTitle(title);
		}
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		if (mApplicationNavBar != null) {
			mApplicationNavBar.setCenterTitle(getString(titleId));
		}
	}

	public void setListAdapter(ListAdapter adapter, boolean fromMe) {
		// Builds the adapter from mPreferences rather than from the argument.
		super.setListAdapter(new PreferenceGroupAdapter(mPreferences));
	}

	/**
	 * Makes the left button a back control that finishes the activity and hides the right one;
	 * does nothing if the bar is missing.
	 */
	public void enableBackButton() {
		if (mApplicationNavBar != null) {
			mApplicationNavBar.getLeftButton().setVisibility(android.view.View.VISIBLE);
			mApplicationNavBar.getRightButton().setVisibility(android.view.View.INVISIBLE);
			mApplicationNavBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
