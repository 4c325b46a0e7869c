/*
 * Feeds an ExpandableListView with diaper records grouped under string keys, and leaves the
 * grouping itself to a subclass's initializeAdapter. The constructor stores the list, reads the
 * "sumDiaper" preference, and has the subclass fill diaperGroup and diaperGroupList. Only after
 * that does it load the type labels that child rows index into. Group rows show wet, BM and total
 * counts for one group, and child rows show one record. The getTotal methods summarize the whole
 * list, averaged per group when "sumDiaper" is 0, and updateDiaperDetailsList regroups new data
 * and redraws.
 */
package com.cg.android.babynursingrel.diaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public abstract class DiaperExpandableListAdapter extends BaseExpandableListAdapter {
	private SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	Context mCtx;
	public List<Diaper> diaperList;
	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("EEE, dd");
	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("hh:mm a");
	/**
	 * Maps each group key to that group's records; diaperGroupList holds the same keys in order so
	 * a group position can be turned into its key.
	 */
	protected Map<String, List<Diaper>> diaperGroup;
	protected List<String> diaperGroupList;
	private LayoutInflater mInflater;
	protected OnImageButtonClickListenerDiaper mOnImageButtonClickListenerDiaper;
	private double displayWetVal, displayBmVal, displayTotalVal;
	/**
	 * Read once in the constructor; 0 makes the getTotal methods divide by the number of groups
	 * instead of returning plain sums.
	 */
	private int diaperSummary;
	private double getDiaperWetVal, getDiaperBmVal, getDiaperBothVal;
	private double finalWetDiapers, finalBmDiapers;
	private float finalTotalDiapers;
	/**
	 * Labels from diaperTypeArray, indexed directly by a record's type number.
	 */
	private String[] mDiaperType;

	/**
	 * Callback for a row's image button; this class only stores the listener given to
	 * setOnImageButtonClickListenerDiaper.
	 */
	public interface OnImageButtonClickListenerDiaper {
		public void onImageButtonClick(int groupPos, int childPos);
	}

	public DiaperExpandableListAdapter(Context context, List<Diaper> list) {
		mCtx = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		editor = sharedPreferences.edit();
		diaperList = list;

		diaperSummary = sharedPreferences.getInt("sumDiaper", 0);
		// The subclass gets the same list object just stored in diaperList, so any in-place
		// reordering it does also changes diaperList.
		initializeAdapter(list);
		mDiaperType = mCtx.getResources().getStringArray(R.array.diaperTypeArray);
	}

	/**
	 * Turns the group position into its key first, then indexes that group's list; out-of-range
	 * positions throw from the lists.
	 */
	private Diaper getDiaper(int groupPosition, int childPosition) {
		return diaperGroup.get(diaperGroupList.get(groupPosition)).get(childPosition);
	}

	/**
	 * Counts over every record in diaperList, not one group, and resets the shared counters first
	 * so repeated calls don't add up. Type 3 counts as both wet and BM, and each type 0 lowers the
	 * total by one. For types 1, 3, 0, 2 this gives wet 2, BM 2 and total 4 - 1 = 3; a request
	 * other than 1, 2 or 3 returns 0.
	 */
	private double getDiaperValues(int typeOfDiaper) {
		double finalvalue = 0.0;
		double displayCount = 0.0;
		getDiaperWetVal = 0.0;
		getDiaperBmVal = 0.0;
		getDiaperBothVal = 0.0;
		for (Diaper tempDiaper : diaperList) {
			int value = tempDiaper.getDiaperType();
			displayCount++;
			// type 0 entries are taken back out of the total
			if (value == 0) {
				getDiaperBothVal--;
			} else if (1 == value) {
				getDiaperWetVal++;
			} else if (2 == value) {
				getDiaperBmVal++;
			} else if (3 == value) {
				getDiaperWetVal++;
				getDiaperBmVal++;
			}
		}
		if (typeOfDiaper == 1) {
			finalvalue = getDiaperWetVal;
		} else if (typeOfDiaper == 2) {
			finalvalue = getDiaperBmVal;
		} else if (typeOfDiaper == 3) {
			finalvalue = displayCount + getDiaperBothVal;
		}
		return finalvalue;
	}

	/**
	 * Groups records by "EEE, dd" text, with the LinkedHashMap keeping keys in first-seen order.
	 * The key holds no month or year, so a Monday the 5th in two different months lands in one
	 * group.
	 */
	public static Map<String, List<Diaper>> getMeasurementGroup(List<Diaper> diaperList) {
		Map<String, List<Diaper>> groupedMap = new LinkedHashMap<String, List<Diaper>>();
		for (Diaper record : diaperList) {
			String key = groupDateFormatter.format(record.getRecordDate());
			if (!groupedMap.containsKey(key)) {
				List<Diaper> recordList = new ArrayList<Diaper>();
				recordList.add(record);
				groupedMap.put(key, recordList);
			} else {
				groupedMap.get(key).add(record);
			}
		}
		return groupedMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDiaper(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the record's own id, which is what hasStableIds reports on.
		return getDiaper(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DiaperChildViewHolder holder = null;
		// Inflates the row and caches its views in a holder only when no recycled view is offered;
		// a recycled row reuses the holder from its tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.diaper_list_adapter, null);
			holder = new DiaperChildViewHolder();
			holder.dateText = (TextView) convertView.findViewById(R.id.diaperTime);
			holder.typeText = (TextView) convertView.findViewById(R.id.diaperTypeValue);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.diaperDescriptionValue);
			holder.brandText = (TextView) convertView.findViewById(R.id.diaperBrandValue);
			holder.sizeText = (TextView) convertView.findViewById(R.id.diaperSizeValue);
			holder.notesIcon = (ImageView) convertView.findViewById(R.id.showNoteDiaper);
			convertView.setTag(holder);
		} else {
			holder = (DiaperChildViewHolder) convertView.getTag();
		}
		Diaper diaperObject = getDiaper(groupPosition, childPosition);
		// The type number must be a valid index into diaperTypeArray or this throws.
		String type = mDiaperType[diaperObject.getDiaperType()];
		String brand = Constants.getDiaperBrandName(mCtx, diaperObject.getDiaperBrand());
		String size = Constants.getDiaperSize(mCtx, diaperObject.getDiaperSize());

		holder.dateText.setText(String.valueOf(childDateFormatter.format(diaperObject.getRecordDate())));
		holder.typeText.setText(type);
		holder.descriptionText.setText(String.valueOf(diaperObject.getDescription()));
		holder.brandText.setText(brand);
		holder.sizeText.setText(" - " + size);

		// INVISIBLE rather than GONE keeps the icon's space in the layout.
		if (diaperObject.getNotes() != null && !diaperObject.getNotes().equals("")) {
			holder.notesIcon.setVisibility(View.VISIBLE);
		} else {
			holder.notesIcon.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on every bind, so a recycled row opens the notes of the
		// record it now shows.
		holder.notesIcon.setOnClickListener(new DiaperNotesClickListener(this, diaperObject));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return diaperGroup.get(diaperGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return diaperGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return diaperGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are plain positions, unlike child ids, which come from records.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		double wetCounter = 0, bmCounter = 0, bothCounter = 0;
		List<Diaper> obj = diaperGroup.get(diaperGroupList.get(groupPosition));
		DiaperGroupViewHolder holder = null;
		if (convertView == null) {
			holder = new DiaperGroupViewHolder();
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.diaper_listitem, null);

			holder.dateText = (TextView) convertView.findViewById(R.id.groupHeading);
			holder.wetText = (TextView) convertView.findViewById(R.id.showWetDiaper);
			holder.bmText = (TextView) convertView.findViewById(R.id.showBmDiaper);
			holder.totalText = (TextView) convertView.findViewById(R.id.showTotalDiaper);
			convertView.setTag(holder);
		} else {
			holder = (DiaperGroupViewHolder) convertView.getTag();
		}
		// Counts this group with the same rules as getDiaperValues. The header text is set on
		// every pass, so the last record in the group decides it: 0 days before
		// Constants.todaysDate shows the today string, 1 day the yesterday string, and anything
		// else the group key.
		for (int i = 0; i < obj.size(); i++) {
			int typeOfDiaper = obj.get(i).getDiaperType();
			if (typeOfDiaper == 0) {
				bothCounter--;
			} else if (1 == typeOfDiaper) {
				wetCounter++;
			} else if (2 == typeOfDiaper) {
				bmCounter++;
			} else if (3 == typeOfDiaper) {
				wetCounter++;
				bmCounter++;
			}
			Days countDaysBetween = Days.daysBetween(LocalDate.fromDateFields(obj.get(i).getRecordDate()), Constants.todaysDate);
			if (countDaysBetween.getDays() == 0) {
				holder.dateText.setText(mCtx.getResources().getString(R.string.diaper_today_text));
			} else if (countDaysBetween.getDays() == 1) {
				holder.dateText.setText(mCtx.getResources().getString(R.string.diaper_yesterday_text));
			} else {
				holder.dateText.setText(getGroup(groupPosition).toString());
			}
		}
		displayTotalVal = displayTotalVal + getChildrenCount(groupPosition) + bothCounter;
		displayBmVal = displayBmVal + bmCounter;
		displayWetVal = displayWetVal + wetCounter;
		holder.wetText.setText(String.valueOf(Constants.intFormat.format(wetCounter)));
		holder.bmText.setText(String.valueOf(Constants.intFormat.format(bmCounter)));
		// The total is the record count plus the negative type-0 count, so 4 records with one type
		// 0 show 3.
		holder.totalText.setText(String.valueOf(Constants.intFormat.format(getChildrenCount(groupPosition) + bothCounter)));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setOnImageButtonClickListenerDiaper(OnImageButtonClickListenerDiaper mOnImageButtonClickListenerDiaper) {
		this.mOnImageButtonClickListenerDiaper = mOnImageButtonClickListenerDiaper;
	}

	protected abstract void initializeAdapter(List<Diaper> diaperList2);

	protected void updateDiaperDetailsList(List<Diaper> diaperDetailsList) {
		// Rebuilds the groups from the new list, then notifies the view so the visible rows are
		// rebound.
		initializeAdapter(diaperDetailsList);
		this.notifyDataSetChanged();
	}

	/**
	 * With 6 wet records over 3 groups and "sumDiaper" at 0, this returns 2.0. An empty record
	 * list gives 0/0 = NaN, which is returned as 0.
	 */
	public double getTotalWetDiapers() {
		finalWetDiapers = getDiaperValues(1);
		if (diaperSummary == 0) {
			finalWetDiapers = finalWetDiapers / diaperGroup.size();
		}
		if (Double.isNaN(finalWetDiapers)) {
			finalWetDiapers = 0;
		}
		return finalWetDiapers;
	}

	/**
	 * Same steps as getTotalWetDiapers, applied to BM counts.
	 */
	public double getTotalBmDiapers() {
		finalBmDiapers = getDiaperValues(2);
		if (diaperSummary == 0) {
			finalBmDiapers = finalBmDiapers / diaperGroup.size();
		}
		if (Double.isNaN(finalBmDiapers)) {
			finalBmDiapers = 0;
		}
		return finalBmDiapers;
	}

	/**
	 * Uses a float for the total; NaN from an empty list again becomes 0.
	 */
	public double getTotaldDiapers() {
		finalTotalDiapers = (float) getDiaperValues(3);
		if (diaperSummary == 0) {
			finalTotalDiapers = finalTotalDiapers / diaperGroup.size();
		}
		if (Float.isNaN(finalTotalDiapers)) {
			finalTotalDiapers = 0;
		}
		return finalTotalDiapers;
	}

}
