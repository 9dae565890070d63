/*
 * Adapts a list of Preference objects for a list view, drawing each row with the preference's own
 * view and then restyling it so that runs of items between categories look like grouped cards.
 * getView asks each Preference for its view and reuses the recycled view only when that
 * preference's layout signature is found in the sorted table mPreferenceLayouts. It then hands the
 * row to easyRelayoutPreference, which picks a top, center, bottom or single background from the
 * row's neighbours and sets the text colours. A layout's index in the sorted table serves as its
 * view type, and layouts are recorded only until the list view has asked for view types.
 * Backgrounds come from a separate skin package when one can be loaded; after a failure the local
 * drawables are used.
 */
package com.caldalin.widget.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.RingtonePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An adapter that returns a list of {@link Preference}s to be displayed in a
 * list view.
 */
public class PreferenceGroupAdapter extends BaseAdapter {

	private static final String TAG = "PreferenceGroupAdapter";
    
    /**
     * Carries easySetBackground's result from row to row: once true, later rows use the local
     * drawable without trying the skin package again.
     */
    boolean findRemoteResourceFailed = false;

	private PreferenceGroup mPreferenceGroup;

	/**
	 * Maps a position into this adapter -> {@link Preference}.
	 */
	private List<Preference> mPreferenceList;

	/** Used as a temporary within getView and getItemViewType. */
	private PreferenceLayout mTempPreferenceLayout = new PreferenceLayout();

	/**
	 * A PreferenceLayout defines what the views are for a particular
	 * Preference. This can be used to determine if a Preference has a
	 * compatible current View, and if not, create a new one.
	 */
	private static class PreferenceLayout implements Comparable<PreferenceLayout> {
		/**
		 * Together with resId and widgetResId this forms a layout signature; two preferences with
		 * equal signatures can share a recycled row view.
		 */
		private String name;

		private int resId;

		private int widgetResId;

		/**
		 * Orders by class name, then layout id, then widget id, giving the consistent total order
		 * that Collections.binarySearch needs over mPreferenceLayouts.
		 */
		public int compareTo(PreferenceLayout other) {
			int compareNames = name.compareTo(other.name);
			if (compareNames == 0) {
				if (resId == other.resId) {
					if (widgetResId == other.widgetResId) {
						return 0;
					} else {
						return widgetResId - other.widgetResId;
					}
				} else {
					return resId - other.resId;
				}
			} else {
				return compareNames;
			}
		}
	}

	/**
	 * Contains a sorted list of all the {@link PreferenceLayout} that this
	 * Adapter has seen. Will be sorted.
	 */
	private ArrayList<PreferenceLayout> mPreferenceLayouts;

	/**
	 * Set once the view type count has been reported; no further layouts are
	 * collected after that.
	 */
	private boolean mHasReturnedViewTypeCount = false;

	volatile private boolean mIsSyncing = false;

	/**
	 * Created on the constructing thread's looper, so mSyncRunnable runs on that thread.
	 */
	private Handler mHandler = new Handler();

	private static int navHeight = 0;
	private Runnable mSyncRunnable = new Runnable() {
		public void run() {
			syncMyPreferences();
		}
	};

	/**
	 * Package whose resources easySetBackground searches for a drawable with the same name as the
	 * local one.
	 */
	private static String skinPackageName = "com.caldalin.skin1";

	/**
	 * The list is stored by reference, not copied, so later changes by the caller show up in
	 * getCount and getItem once notifyDataSetChanged is called.
	 */
	public PreferenceGroupAdapter(ArrayList<Preference> preferenceList) {
		mPreferenceList = preferenceList;
		mPreferenceLayouts = new ArrayList<PreferenceLayout>();
		syncMyPreferences();
	}

	private void syncMyPreferences() {
	}

	/**
	 * Appends only the direct children of group, in order, without descending into nested groups;
	 * once view types have been reported no new layouts are recorded, because the list view must
	 * not see the type count change.
	 */
	private void flattenPreferenceGroup(List<Preference> preferences, PreferenceGroup group) {
		final int groupSize = group.getPreferenceCount();
		for (int i = 0; i < groupSize; i++) {
			Preference preference = group.getPreference(i);

			preferences.add(preference);

			if (!mHasReturnedViewTypeCount) {
				addPreferenceClassName(preference);
			}
		}
	}

	/**
	 * Fills in when it is non-null instead of allocating, so getView and getItemViewType can reuse
	 * mTempPreferenceLayout; the returned object is then that same instance.
	 */
	private PreferenceLayout createPreferenceLayout(Preference preference, PreferenceLayout in) {
		PreferenceLayout pl = in != null ? in : new PreferenceLayout();
		pl.name = preference.getClass().getName();
		pl.resId = preference.getLayoutResource();
		pl.widgetResId = preference.getWidgetLayoutResource();
		return pl;
	}

	private void addPreferenceClassName(Preference preference) {
		final PreferenceLayout pl = createPreferenceLayout(preference, null);
		// binarySearch returns the index when found, else -(insertion point) - 1; for example, -3
		// becomes insert index 2, which keeps the table sorted and free of duplicates.
		int insertPos = Collections.binarySearch(mPreferenceLayouts, pl);

		// Only insert if it doesn't exist (when it is negative).
		if (insertPos < 0) {
			// Convert to insert index
			insertPos = insertPos * -1 - 1;
			mPreferenceLayouts.add(insertPos, pl);
		}
	}

	public int getCount() {
		return mPreferenceList.size();
	}

	public Preference getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		return position < 0 || position >= getCount() ? null : mPreferenceList.get(position);
	}

	public long getItemId(int position) {
		// The id follows the Preference object itself, matching hasStableIds; an out-of-range
		// position gives the identity hash of null, which is 0.
		return System.identityHashCode(getItem(position));
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final Preference preference = getItem(position);

		mTempPreferenceLayout = createPreferenceLayout(preference, mTempPreferenceLayout);
		int recycleViewIndex = Collections.binarySearch(mPreferenceLayouts, mTempPreferenceLayout);

		// An unknown signature means the recycled view may come from an incompatible layout, so it
		// is dropped and the preference inflates a new one.
		if (recycleViewIndex < 0) {

			convertView = null;
		}

		View v = preference.getView(convertView, parent);

		// Styling runs after the preference has bound its data, so the background, height and
		// colours set here win over the inflated layout.
		easyRelayoutPreference(position, v);
		return v;
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		// Out-of-range positions report enabled; real rows are enabled only if the preference is
		// selectable.
		return position < 0 || position >= getCount() ? true : getItem(position).isSelectable();
	}

	public void onPreferenceChange(Preference preference) {
		notifyDataSetChanged();
	}

	public void onPreferenceHierarchyChange(Preference preference) {
		// Removing before posting coalesces a burst of hierarchy changes into one queued sync.
		mHandler.removeCallbacks(mSyncRunnable);
		mHandler.post(mSyncRunnable);
	}

	public boolean hasStableIds() {
		return true;
	}

	public int getItemViewType(int position) {
		if (!mHasReturnedViewTypeCount) {
			mHasReturnedViewTypeCount = true;
		}
		final Preference preference = getItem(position);

		mTempPreferenceLayout = createPreferenceLayout(preference, mTempPreferenceLayout);
		int viewType = Collections.binarySearch(mPreferenceLayouts, mTempPreferenceLayout);

		// Unknown layouts get ITEM_VIEW_TYPE_IGNORE, so the list view does not recycle those rows.
		return viewType < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : viewType;
	}

	public int getViewTypeCount() {
		if (!mHasReturnedViewTypeCount) {
			mHasReturnedViewTypeCount = true;
		}
		// Reports at least 1 even when no layouts have been recorded, since the list view needs a
		// positive type count.
		return Math.max(1, mPreferenceLayouts.size());
	}

	/**
	 * Picks the grouped background (top, center, bottom or single) and text
	 * colors for the item at the given position, based on its neighbours.
	 */
	private void easyRelayoutPreference(int i, View v) {

		final int itemCount = mPreferenceList.size();

		Preference prePref = null;
		Preference currentPref = mPreferenceList.get(i);
		Preference nextPref = null;

		// Neighbours stay null at the list ends: prePref for index 0 and nextPref for the last
		// index.
		if (i < itemCount - 1) {
			nextPref = mPreferenceList.get(i + 1);
		}

		if (i != 0) {
			prePref = mPreferenceList.get(i - 1);
		}

		TextView title = (TextView) v.findViewById(android.R.id.title);
		if (title != null) {
			title.setTextSize(18.0f);
		}

		View icon = null;
		if (icon != null) {
			icon.setPadding(0, 0, 0, 0);
			if (icon.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) icon.getLayoutParams();
				param.topMargin = 0;
				param.bottomMargin = 0;
				param.leftMargin = 0;
				param.rightMargin = 0;
				icon.setLayoutParams(param);
			}

			if (icon.getContext() instanceof PreferenceActivity) {
				View widget = (View) icon.getParent();
				if (widget != null && navHeight > 0) {
					if (!(currentPref instanceof DialogPreference) && !(currentPref instanceof RingtonePreference)) {

						if (currentPref instanceof PreferenceCategory) {
							widget.setMinimumHeight(navHeight - 25);
						} else if (currentPref instanceof CheckBoxPreference) {
							widget.setMinimumHeight(navHeight + 25);
						} else {
							widget.setMinimumHeight(navHeight);
						}

					} else {
						widget.setMinimumHeight(navHeight);
					}
				}
			}
		}

		ResourceHelper resourceHelper = ResourceHelper.getInstance();

		Context context = v.getContext();

		// Category rows become transparent headers; a null or empty title shrinks the header into
		// a thin spacer with negative vertical padding and a height of 33.
		if (currentPref instanceof PreferenceCategory) {

			v.setBackgroundColor(Color.TRANSPARENT);
			v.setPadding(10, 14, 0, 6);

			if (currentPref.getTitle() == null || "".equals(currentPref.getTitle().toString())) {
				v.setPadding(10, -5, 0, -5);
				v.setMinimumHeight(33);
			}

		} else if ((prePref == null || (prePref instanceof PreferenceCategory)) && (nextPref != null && !(nextPref instanceof PreferenceCategory))) {

			// First item of a run, after a category or at the list start, followed by a normal
			// item; index 0 uses the margin variant and a taller minimum height of 92.
			if (i == 0) {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_top_margin", resourceHelper.getResource(context, "drawable", "easy_pref_item_top_margin"), findRemoteResourceFailed);
				v.setMinimumHeight(92);
			} else {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_top", resourceHelper.getResource(context, "drawable", "easy_pref_item_top"), findRemoteResourceFailed);
				v.setMinimumHeight(75);
			}

		} else if ((prePref != null && !(prePref instanceof PreferenceCategory)) && (nextPref == null || (nextPref instanceof PreferenceCategory))) {
			// Last item of a run, before a category or at the list end; the final row uses the
			// margin variant at height 92.
			if (i == itemCount - 1) {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_bottom_margin", resourceHelper.getResource(context, "drawable", "easy_pref_item_bottom_margin"), findRemoteResourceFailed);
				v.setMinimumHeight(92);
			} else {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_bottom", resourceHelper.getResource(context, "drawable", "easy_pref_item_bottom"), findRemoteResourceFailed);
				v.setMinimumHeight(75);
			}

		} else if ((prePref == null && nextPref == null) || (prePref instanceof PreferenceCategory && nextPref == null) || (nextPref instanceof PreferenceCategory && prePref == null)
				|| (prePref instanceof PreferenceCategory && nextPref instanceof PreferenceCategory)) {

			// A lone item bounded by categories or list ends. For example, in [Category, A,
			// Category], A is at index 1, neither first nor last, so it gets the plain single
			// background.
			if (i == 0) {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_single_margin_t", resourceHelper.getResource(context, "drawable", "easy_pref_item_single_margin_t"), findRemoteResourceFailed);
			} else if (i == itemCount - 1) {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_single_margin_b", resourceHelper.getResource(context, "drawable", "easy_pref_item_single_margin_b"), findRemoteResourceFailed);
			} else {
				findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_single", resourceHelper.getResource(context, "drawable", "easy_pref_item_single"), findRemoteResourceFailed);
			}

			v.setMinimumHeight(75);

		} else {
			// Both neighbours are ordinary items, so this row sits in the middle of a run.
			findRemoteResourceFailed = easySetBackground(v.getContext(), v, "easy_pref_item_center", resourceHelper.getResource(context, "drawable", "easy_pref_item_center"), findRemoteResourceFailed);
			v.setMinimumHeight(75);

		}

		if ((nextPref == null || (nextPref instanceof PreferenceCategory)) && (prePref == null || (prePref instanceof PreferenceCategory))
				&& currentPref.getClass().getName().equals("com.android.settings.IconPreferenceScreen")) {
			// Matches only by exact class name, and only for a row standing alone in its run.
			v.setPadding(10, -3, 22, 3);
		}

		Resources resources = v.getResources();

		int titleTextColor = 0;
		int summaryTextColor = 0;
		if (currentPref.isEnabled()) {
			// getResource yields a resource id looked up by type and name; the colour ids are
			// resolved below through v.getResources() as colour state lists.
			titleTextColor = resourceHelper.getResource(context, "color", "easy_preference_title_bg");
		} else {
			titleTextColor = resourceHelper.getResource(context, "color", "bright_foreground_dark_disabled");
		}

		if (currentPref.isEnabled()) {
			summaryTextColor = resourceHelper.getResource(context, "color", "easy_preference_summary_bg");
		} else {
			summaryTextColor = resourceHelper.getResource(context, "color", "dim_foreground_light_disabled");
		}

		if (title != null) {
			title.setTextColor(resources.getColorStateList(titleTextColor));
		}
		TextView summary = (TextView) v.findViewById(android.R.id.summary);

		if (summary != null) {
			summary.setTextColor(resources.getColorStateList(summaryTextColor));
		}
	}

	/**
	 * Sets the background of the view, preferring the drawable of the same
	 * name from the skin package. Returns whether loading from the skin
	 * package failed, so later calls can skip it.
	 */
	public static boolean easySetBackground(Context context, View view, String bg_name, int bg_id, boolean hasFailed) {

		// The local drawable is loaded first and kept as the fallback if any step of the skin
		// lookup throws.
		Drawable bg_img = context.getResources().getDrawable(bg_id);

		if (!hasFailed) {

			try {
				// Throws if the skin package is not installed; getDrawable below also throws when
				// getIdentifier finds no match and returns 0. Both cases are caught and set
				// hasFailed.
				Context remote_context = context.createPackageContext(skinPackageName, Context.CONTEXT_IGNORE_SECURITY);

				Resources remoteResources = remote_context.getResources();

				StringBuilder qualifiedName = new StringBuilder(skinPackageName);
				// Builds a fully qualified name such as
				// "com.caldalin.skin1:drawable/easy_pref_item_top", so getIdentifier needs no
				// separate type or package argument.
				qualifiedName.append(":drawable/").append(bg_name);
				int remoteResid = remoteResources.getIdentifier(qualifiedName.toString(), null, null);
				bg_img = remoteResources.getDrawable(remoteResid);
			} catch (Exception e) {
				hasFailed = true;
			}
		} else {
			// Once failure is reported it stays reported, so the caller's flag never flips back to
			// false.
			hasFailed = true;
		}
		view.setBackgroundDrawable(bg_img);

		return hasFailed;
	}

}
