/*
 * Feeds an ExpandableListView with solids (food) records split into date-keyed sections.
 * initializeAdapter builds solidsGroup, an insertion-ordered map from a formatted date key to its
 * records, and solidsGroupList, the same keys as a list so a group position can be turned into a
 * key. Every getter reads through that pair, so both must be rebuilt together. Subclasses replace
 * initializeAdapter to change the order and key format, and resetData or updateSolidsDetailsList
 * regroup and redraw. getMealsValues turns the grouping into a per-group or total meal count
 * chosen by a stored preference.
 */
package com.cg.android.babynursingrel.solids;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public abstract class SolidsExpandListAdapter extends BaseExpandableListAdapter implements Filterable {

	Context mCtx;
	static final String TAG = SolidsExpandListAdapter.class.getSimpleName();
	/**
	 * The key pattern drops the day, so the base grouping makes one section per month and year.
	 */
	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM, yy");
	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, HH:mm");

	private LayoutInflater mInflater;
	/**
	 * Holds the last result of getMealsValues and is reset on each call.
	 */
	private double totalFeeds;
	/**
	 * Read once from the "sumSolids" preference in the constructor: 0 means average per group and
	 * 1 means total, so a later preference change needs a new adapter.
	 */
	private int solidsSummary;
	private SharedPreferences sharedPreferences;
	private SolidsExpandListFilter solidsExpandListFilter;

	/**
	 * Insertion-ordered, so group positions follow the order in which keys first appeared while
	 * grouping.
	 */
	protected Map<String, List<Solids>> solidsGroup;
	protected List<String> solidsGroupList;
	protected List<Solids> solidsMeasurementList;
	List<Solids> mSolidsList;

	/**
	 * initializeAdapter is overridable, so a subclass's version runs here, before that subclass's
	 * own constructor body assigns its fields.
	 */
	protected SolidsExpandListAdapter(Context context, List<Solids> _mSolidsList) {
		this.mCtx = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		this.mSolidsList = _mSolidsList;
		solidsSummary = sharedPreferences.getInt("sumSolids", 0);
		initializeAdapter(_mSolidsList);
	}

	/**
	 * Groups in the order the list is given, without sorting; a record starts a new list the first
	 * time its month key appears and is appended after that.
	 */
	public static Map<String, List<Solids>> getMeasurementGroup(List<Solids> solids) {
		Map<String, List<Solids>> measurementGroup = new LinkedHashMap<String, List<Solids>>();

		for (Solids solid : solids) {
			String date_group_key = groupDateFormatter.format(solid.getRecordDate());
	
			if (measurementGroup.containsKey(date_group_key) == false) {
				List<Solids> list = new ArrayList<Solids>();
				list.add(solid);
				measurementGroup.put(date_group_key, list);
			} else {
				measurementGroup.get(date_group_key).add(solid);
			}
		}

		return measurementGroup;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getSolids(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Record ids serve as child ids, which hasStableIds declares stable across data changes.
		return getSolids(groupPosition, childPosition).getId();
	}

	/**
	 * Maps a position pair to a record through the key list and then the map; a position out of
	 * range throws from List.get.
	 */
	private Solids getSolids(int groupPosition, int childPosition) {
		String key = solidsGroupList.get(groupPosition);
		List<Solids> byDate = solidsGroup.get(key);
		Solids solids = byDate.get(childPosition);
		return solids;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Solids solids = getSolids(groupPosition, childPosition);
		SolidsItemViewHolder holder = null;
		// Inflates and caches view lookups only for a fresh row; a recycled row reuses the holder
		// stored as its tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.solids_listview_item, null);

			holder = new SolidsItemViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.solids_date);
			holder.amountText = (TextView) convertView.findViewById(R.id.solids_value);

			holder.notesButton = (ImageButton) convertView.findViewById(R.id.notes_button);
			// A focusable button inside a row would take focus and stop the list from delivering
			// clicks on the row itself.
			holder.notesButton.setFocusable(false);

			convertView.setTag(holder);
		} else {
			holder = (SolidsItemViewHolder) convertView.getTag();
		}

		final SimpleDateFormat sdf = Constants.groupHeaderDateFormatter;
		String dateValue = String.valueOf(sdf.format(solids.getRecordDate()));
		
		holder.dateText.setText(dateValue + " - " + Constants.getSolidMealTypeName(mCtx, solids.getMealType()));
		
		holder.amountText.setText(solids.getFood());
		// Notes must be non-null here; an empty string clears the icon so a recycled row does not
		// keep the previous record's icon.
		if (solids.getNotes().length() > 0) {
			holder.notesButton.setImageResource(R.drawable.ic_content_notes);
		} else {
			holder.notesButton.setImageDrawable(null);
		}
		// Set on every bind because a recycled row may now show a different record and position.
		holder.notesButton.setOnClickListener(new SolidsNotesClickListener(this, groupPosition, childPosition, solids));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String key = solidsGroupList.get(groupPosition);
		List<Solids> byDate = solidsGroup.get(key);
		return byDate.size();
	}

	@Override
	public Filter getFilter() {
		Constants.showLog(TAG,"getFilter");
		// Created on the first call and reused afterwards.
		if (solidsExpandListFilter == null)
			solidsExpandListFilter = new SolidsExpandListFilter(SolidsExpandListAdapter.this);
		return solidsExpandListFilter;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return solidsGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return solidsGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, not keys, so they shift when groups are inserted or removed.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		String key = solidsGroupList.get(groupPosition);
		List<Solids> byDate = solidsGroup.get(key);

		SolidsGroupViewHolder holder = null;
		double count = 0;
		if (convertView == null) {
			holder = new SolidsGroupViewHolder();
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.solids_listview_header, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.solids_header_date);
			holder.countText = (TextView) convertView.findViewById(R.id.solids_header_count);
			convertView.setTag(holder);
		} else {
			holder = (SolidsGroupViewHolder) convertView.getTag();
		}

			// The header label is set once per record, so the last record in the group decides
			// whether it reads today, yesterday or the group key; count ends equal to the group
			// size.
			for (int i = 0; i < byDate.size(); i++) {
				count = count + 1;
				LocalDate nowDate = LocalDate.fromDateFields(byDate.get(i).getRecordDate());
	
				// Counts days from the record's date to Constants.todaysDate: 0 selects the today
				// label and 1 the yesterday label.
				Days daysBetween = Days.daysBetween(nowDate, Constants.todaysDate);
				if (daysBetween.getDays() == 0) {
	
					holder.dateText.setText(mCtx.getResources().getString(R.string.today_header));
				} else if (daysBetween.getDays() == 1) {
					holder.dateText.setText(mCtx.getResources().getString(R.string.yesterday_header));
				} else {
					holder.dateText.setText(getGroup(groupPosition).toString());
				}
			}

		// Singular only when the formatted count is exactly "1"; a group of 3 reads " - 3 meals".
		if (Constants.intFormat.format(count).equals("1")) {
			holder.countText.setText(" - " + Constants.intFormat.format(count) + " meal");
		} else {
			holder.countText.setText(" - " + Constants.intFormat.format(count) + " meals");
		}
		

		return convertView;
	}

	public double getMealsValues() {
		
		totalFeeds=0;
		
		// With no groups the result is 0 instead of a division by zero.
		if (solidsGroup.size() > 0) {
			if (solidsSummary == 0) {
				// Average meals per group, so 12 records in 3 groups gives 4.0;
				// solidsMeasurementList is filled by the month-wise subclass's initializeAdapter.
				totalFeeds = solidsMeasurementList.size() / (double) solidsGroup.size();
			} else if (solidsSummary == 1) {
				totalFeeds = solidsMeasurementList.size();
			}
		} else {
			totalFeeds = 0;			
		}
		if (Double.isNaN(totalFeeds)) {
			totalFeeds = 0;
		}
		
		return totalFeeds;
	}

	/**
	 * Collects records whose food text contains the query, matching case-sensitively.
	 */
	public List<Solids> getQuerry(String querry) {

		List<Solids> toRefreshList = new ArrayList<Solids>();

		for (int i = 0; i < solidsMeasurementList.size(); i++) {
				if (solidsMeasurementList.get(i).getFood().contains(querry)) {
					toRefreshList.add(solidsMeasurementList.get(i));
				}
			}

		for (Solids elements : solidsMeasurementList) {
			if (solidsMeasurementList.contains(elements.getFood())) {
				toRefreshList.add(elements);
			}
			if (solidsGroup.containsValue("Avocado")) {

			}
		}

		return toRefreshList;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	protected void initializeAdapter(List<Solids> mSolidsList2) {

		solidsGroup = new LinkedHashMap<String, List<Solids>>();
		// Sorts the caller's list in place by Solids' natural ordering, so groups and their
		// children appear in that order.
		Collections.sort(mSolidsList2);

		for (Solids solids : mSolidsList2) {
			String dateGroupKey = groupDateFormatter.format(solids.getRecordDate());
			if (solidsGroup.containsKey(dateGroupKey) == false) {
				List<Solids> list = new ArrayList<Solids>();
				list.add(solids);
				solidsGroup.put(dateGroupKey, list);

			} else {
				solidsGroup.get(dateGroupKey).add(solids);
			}
		}

		// Snapshot of the keys in map order; group positions index into it.
		solidsGroupList = new ArrayList<String>(solidsGroup.keySet());
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Keeps the new list as the source and regroups it before telling the view the data changed.
	 */
	public void resetData(List<Solids> mSolidsList2) {
		this.mSolidsList = mSolidsList2;
		initializeAdapter(mSolidsList);
		notifyDataSetChanged();
	}

	protected OnImageButtonClickListener mOnImageButtonClickListener;

	public void setOnImageButtonClickListener(OnImageButtonClickListener onImageButtonClickListener) {
		mOnImageButtonClickListener = onImageButtonClickListener;
	}

	/**
	 * Regroups the given list without replacing mSolidsList.
	 */
	public void updateSolidsDetailsList(List<Solids> solidsDetailList) {
		initializeAdapter(solidsDetailList);
		notifyDataSetChanged();
	}

	public interface OnImageButtonClickListener {
		void onImageButtonClick(int groupPosition, int childPosition);
	}

}
