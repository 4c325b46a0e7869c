/*
 * Feeds an expandable list of weight measurements. Entries are sorted and grouped by calendar day:
 * each day is a group headed by its date, and each entry is a child row. A child row shows the
 * time, or a birth label for a weight taken at the moment of birth, along with a doctor-visit
 * marker, a notes button and the weight converted to the unit in the "weight" preference. It also
 * shows the percentage change from the next entry in sorted order. The list passed in is sorted in
 * place and kept for that comparison, so the caller and the adapter share the same list.
 */
package com.cg.android.babynursingrel.measurements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class WeightMeasurementAdapter extends BaseExpandableListAdapter {

	/**
	 * Maps each day label to that day's entries; LinkedHashMap keeps the groups in the order of
	 * their first sorted entry.
	 */
	private Map<String, List<WeightMeasurement>> measurementGroup;
	/**
	 * Holds the keys of measurementGroup in order, so a group position maps to its label.
	 */
	private List<String> measurementGroupList;
	public static DecimalFormat df_single = new DecimalFormat("#0.00");
	/**
	 * Group keys keep only the day, so entries from the same calendar day share one key; the
	 * formatter uses the default locale.
	 */
	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, hh:mm");
	Context mCtx;
	private List<WeightMeasurement> weightMeasurementList;
	private SharedPreferences sharedPreferences;

	public WeightMeasurementAdapter(Context context, List<WeightMeasurement> list) {
		mCtx = context;
		weightMeasurementList = list;
		initializeAdapter(weightMeasurementList);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
	}

	/**
	 * Builds the day groups from a list, which must not be null.
	 */
	public static Map<String, List<WeightMeasurement>> getMeasurementGroup(final List<WeightMeasurement> measurements) {

		String groupName;
		Map<String, List<WeightMeasurement>> measurementGroup = new LinkedHashMap<String, List<WeightMeasurement>>();
		// Sorts the caller's list in place by the natural order of WeightMeasurement; getChildView
		// relies on this order when it looks up the next entry.
		Collections.sort(measurements);
		for (WeightMeasurement wm : measurements) {

			groupName = groupDateFormatter.format(wm.getRecordDate());
			// The first entry of a day creates that day's list, and later entries are appended, so
			// each day stays in sorted order.
			if (!measurementGroup.containsKey(groupName)) {
				List<WeightMeasurement> wmg = new ArrayList<WeightMeasurement>();
				wmg.add(wm);
				measurementGroup.put(groupName, wmg);
			} else {
				measurementGroup.get(groupName).add(wm);
			}

		}
		return measurementGroup;
	}

	/**
	 * Groups and children are addressed by position through measurementGroupList, and an
	 * out-of-range position throws.
	 */
	private WeightMeasurement getWeightMeasurement(int groupPosition, int childPosition) {
		return measurementGroup.get(measurementGroupList.get(groupPosition)).get(childPosition);
	}

	private void initializeAdapter(final List<WeightMeasurement> measurements) {
		measurementGroup = getMeasurementGroup(measurements);
		measurementGroupList = new ArrayList<String>(measurementGroup.keySet());
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getWeightMeasurement(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Record ids serve as child ids, which matches the true returned by hasStableIds.
		long childId = getWeightMeasurement(groupPosition, childPosition).getId();
		return childId;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		WeightViewHolder holder;
		View detailsTab = convertView;

		// A row's views are inflated and cached only when no recycled view is given; otherwise the
		// holder stored in the view's tag is reused.
		if (convertView == null) {

			LayoutInflater layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.measurement_child_items, null);

			holder = new WeightViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);

			holder.notesButton = (ImageButton) convertView.findViewById(R.id.notes_button);

			holder.weightText = (TextView) convertView.findViewById(R.id.weight_measurement);
			holder.differenceText = (TextView) convertView.findViewById(R.id.difference);
			holder.notesButton.setFocusable(false);
			
			holder.doctorVisitLayout = (LinearLayout) convertView.findViewById(R.id.doctor_visit_button);
			
			convertView.setTag(holder);
		} else {
			holder = (WeightViewHolder) detailsTab.getTag();
		}
		double weightVal = 0.0d;
		WeightMeasurement weightMeasurement = getWeightMeasurement(groupPosition, childPosition);
		BabyInfo babyInfo = ((BabyNursing) mCtx.getApplicationContext()).getSelectedBabyInfo();
		// Zero days means the record falls on the birthday's calendar date, and only then is the
		// exact time checked.
		Days daysToBirthDay = Days.daysBetween(LocalDate.fromDateFields(weightMeasurement.getRecordDate()),
				LocalDate.fromDateFields(babyInfo.getBirthDay()));
		if (daysToBirthDay.getDays() == 0) {

			DateTime birthDate = new DateTime(babyInfo.getBirthDay());
			DateTime recordDate = new DateTime(weightMeasurement.getRecordDate());
			// The interval is always built forward, because a Joda Interval cannot end before it
			// starts. Seconds are ignored, so a record 40 seconds after birth still gets the birth
			// label.
			Interval interval = recordDate.isBefore(birthDate) ? new Interval(recordDate, birthDate) : new Interval(birthDate, recordDate);
			// Only the hours and minutes fields of the time period are compared. For example, an
			// entry exactly 2 hours after birth does not get the birth label.
			Period period = interval.toPeriod(PeriodType.time());
			if (period.getHours() == 0 && period.getMinutes() == 0) {
				holder.date.setText(mCtx.getResources().getString(R.string.weighAtBirth));
			} else
				holder.date.setText(childDateFormatter.format(weightMeasurement.getRecordDate()));
		} else
			holder.date.setText(childDateFormatter.format(weightMeasurement.getRecordDate()));

		// The doctor-visit marker shows whenever the entry has any doctor visit attached.
		if (weightMeasurement.getDoctorVisit() != null) {
			holder.doctorVisitLayout.setVisibility(View.VISIBLE);
		} else {
			holder.doctorVisitLayout.setVisibility(View.GONE);
		}
		// Rows without notes keep their button but show no image on it.
		if (weightMeasurement.getNotes() != null && !weightMeasurement.getNotes().equals(""))
			holder.notesButton.setImageResource(R.drawable.notes_icon);
		else
			holder.notesButton.setImageDrawable(null);

		// A new listener on every bind ties the button to this row's current entry, even when the
		// view is recycled.
		holder.notesButton.setOnClickListener(new WeightNotesClickListener(this, weightMeasurement));
		// Converts the entry's whole and decimal parts from its own unit to the unit in the
		// "weight" preference (default 0). The returned text is read as a double and then
		// formatted with Constants.floatFormat.
		double convertedWeight = Double.valueOf(Constants.WeightConvertor(weightMeasurement.getWeightUnit() + 50, weightMeasurement.getWeightValue(),
				weightMeasurement.getWeightValueDec(), sharedPreferences.getInt("weight", 0) + 50));
		String weightValue1 = Constants.floatFormat.format(convertedWeight);

		// Unit 0 shows pounds and ounces, 1 shows pounds, 2 shows kilograms and 3 shows ounces.
		// Any other value leaves a recycled row's previous text in place.
		int weightUnit = sharedPreferences.getInt("weight", 0);
		if (weightUnit == 0) {

			// The integer part of the formatted number is labelled lbs and its fraction digits are
			// labelled oz, taken as written and not recomputed.
			String[] value = weightValue1.split("\\.");
			String fullWeight = String.valueOf(value[0]) + " lbs";
			String fullWeightDec = String.valueOf(value[1]) + " oz";
			holder.weightText.setText(String.valueOf(fullWeight) + " " + String.valueOf(fullWeightDec));

		} else if (weightUnit == 1) {

			holder.weightText.setText(String.valueOf(weightValue1) + " lbs");

		} else if (weightUnit == 2) {

			holder.weightText.setText(String.valueOf(weightValue1) + " kg");

		} else if (weightUnit == 3) {
			// Exactly 1.0 reads as the singular "oz"; every other value, including 0, gets "ozs".
			weightVal = Double.valueOf(weightValue1);
			if (weightVal == 1.0) {
				holder.weightText.setText(String.valueOf(weightValue1) + " oz");
			} else
				holder.weightText.setText(String.valueOf(weightValue1) + " ozs");
		}
		// Cleared first, so that the last entry in the sorted list, which has no successor, shows
		// no percentage, even in a recycled row.
		holder.differenceText.setText("");
		// indexOf finds the first equal entry in the whole sorted list, not the entry's position
		// within its day group.
		int index = weightMeasurementList.indexOf(weightMeasurement);

		int ListSize = weightMeasurementList.size();

		// Needs at least two entries and a following one. The comparison is with the next entry of
		// the whole list, which may belong to another day.
		if (1 < ListSize && weightMeasurementList.size() - 1 > index) {

			double weightValDecimal = Constants.valueWeightConvertor(weightMeasurement.getWeightUnit() + 50, weightMeasurement.getWeightValue(),
					weightMeasurement.getWeightValueDec(), sharedPreferences.getInt("weight", 0) + 50);

			WeightMeasurement weightMeasurement1 = (WeightMeasurement) weightMeasurementList.get(index + 1);
			double weightValDecimal1 = Constants.valueWeightConvertor(weightMeasurement1.getWeightUnit() + 50, weightMeasurement1.getWeightValue(),
					weightMeasurement1.getWeightValueDec(), sharedPreferences.getInt("weight", 0) + 50);

			// The default-locale number format gives the locale's decimal separator and, by
			// default, at most three fraction digits.
			df_single = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
			// The change is relative to the next entry. For example, current 8.0 and next 7.5 give
			// 0.5 / 7.5 * 100 = 6.666..., which is shown as 6.667%.
			String s1 = String.valueOf(df_single.format((weightValDecimal - weightValDecimal1) / weightValDecimal1 * 100d));
			String s1_differentText = String.valueOf(s1) + "%";
			holder.differenceText.setText(String.valueOf(s1_differentText));

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// The child count is the size of that day's list.
		return measurementGroup.get(measurementGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return measurementGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// There is one group per distinct day label.
		return measurementGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions, so they stay stable only while the grouping is unchanged.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		TextView groupName = null;
		View headingTabs = convertView;
		// A recycled header is reused as it is, and a new one is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			headingTabs = layoutInflater.inflate(R.layout.measurements_group_items, null);
		}
		groupName = (TextView) headingTabs.findViewById(2131493264);
		groupName.setText(getGroup(groupPosition).toString());

		return headingTabs;
	}

	@Override
	public boolean hasStableIds() {
		// Rows are identified by record id and groups by position.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
