/*
 * Checks how PreferenceGroupAdapter styles its rows: which background drawable and minimum height
 * each row gets from its place in a group, what a category header looks like, the text colours of
 * disabled rows, and how the checked item follows its preference after the list changes. Rows are
 * built over a fresh application context, and each view is requested from the adapter the way a
 * ListView would.
 */
package com.caldalin.widget.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeza.ios7.keyboard.fr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceGroupAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private Preference row(boolean enabled) {
		Preference row = new Preference(context);
		row.setTitle("row");
		row.setSummary("summary");
		row.setEnabled(enabled);
		return row;
	}

	private PreferenceCategory category(String title) {
		PreferenceCategory category = new PreferenceCategory(context);
		category.setTitle(title);
		return category;
	}

	private View[] views(Preference... preferences) {
		// A fresh adapter over a mutable copy is built on each call, and every view is inflated
		// with no recycled view, under a bare ListView parent.
		PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(new ArrayList<Preference>(Arrays.asList(preferences)));
		ListView list = new ListView(context);
		View[] views = new View[preferences.length];
		for (int i = 0; i < views.length; i++) {
			views[i] = adapter.getView(i, null, list);
		}
		return views;
	}

	private static void assertLook(int drawable, int minimumHeight, View view) {
		// The background must have been created from that exact drawable resource, and the minimum
		// height must match exactly.
		assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
		assertEquals(minimumHeight, view.getMinimumHeight());
	}

	@Test
	public void rowsGetTheirBackgroundByPlaceInTheGroup() {
		// The first row sits before any category and gets the top-margin single look. Categories
		// get a transparent colour at height 33. A row alone between two categories is single,
		// three rows in a group are top, center and bottom, and the last row alone gets the
		// bottom-margin single look. The category at index 7 is not checked.
		View[] v = views(row(true), category(""), row(true), category("group"), row(true), row(true), row(true), category("last"), row(true));
		assertLook(R.drawable.easy_pref_item_single_margin_t, 75, v[0]);
		assertEquals(0, ((ColorDrawable) v[1].getBackground()).getColor());
		assertEquals(33, v[1].getMinimumHeight());
		assertLook(R.drawable.easy_pref_item_single, 75, v[2]);
		assertEquals(0, ((ColorDrawable) v[3].getBackground()).getColor());
		assertLook(R.drawable.easy_pref_item_top, 75, v[4]);
		assertLook(R.drawable.easy_pref_item_center, 75, v[5]);
		assertLook(R.drawable.easy_pref_item_bottom, 75, v[6]);
		assertLook(R.drawable.easy_pref_item_single_margin_b, 75, v[8]);

		// With two rows and no categories, the first gets the top-margin look and the last the
		// bottom-margin look, both at height 92 instead of 75.
		v = views(row(true), row(true));
		assertLook(R.drawable.easy_pref_item_top_margin, 92, v[0]);
		assertLook(R.drawable.easy_pref_item_bottom_margin, 92, v[1]);
	}

	@Test
	public void checkedRowFollowsItsPreferenceWhenTheListChanges() {
		Preference first = row(true);
		ArrayList<Preference> rows = new ArrayList<Preference>(Arrays.asList(first, row(true), row(true)));
		PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(rows);
		ListView list = new ListView(context);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(adapter);
		// Each measure and layout pass lets the list take in the adapter's current data before the
		// check state is read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.setItemChecked(2, true);
		// Removing the first preference moves the checked third preference from position 2 to 1.
		// ListView moves a check state to a new position only through stable ids, so this passes
		// only when the adapter reports them.
		rows.remove(first);
		adapter.notifyDataSetChanged();
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(1, list.getCheckedItemPosition());
	}

	@Test
	public void disabledRowsGetTheirOwnTextColours() {
		View[] v = views(row(true), row(false));
		// Enabled rows take the easy_preference colours, and disabled rows take the disabled
		// foreground colours for both title and summary.
		assertEquals(context.getColor(R.color.easy_preference_title_bg), ((TextView) v[0].findViewById(android.R.id.title)).getCurrentTextColor());
		assertEquals(context.getColor(R.color.easy_preference_summary_bg), ((TextView) v[0].findViewById(android.R.id.summary)).getCurrentTextColor());
		assertEquals(context.getColor(R.color.bright_foreground_dark_disabled), ((TextView) v[1].findViewById(android.R.id.title)).getCurrentTextColor());
		assertEquals(context.getColor(R.color.dim_foreground_light_disabled), ((TextView) v[1].findViewById(android.R.id.summary)).getCurrentTextColor());
	}
}
