/*
 * Feeds an expandable list of height measurements. The constructor sorts the given list in place,
 * groups it by formatted record date into a LinkedHashMap, and keeps a parallel key list, so
 * list-view positions resolve through that key list into the map. Child rows show the date or a
 * birthday label, the notes icon, the doctor-visit marker, and the height in one of three units
 * chosen under "height" in the default shared preferences. They also show the percentage change
 * against the next entry of the sorted list.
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
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class HeightMeasurementAdapter extends BaseExpandableListAdapter {

	public SharedPreferences sharedPreferences;

    /**
     * Groups keyed by the "MMM dd, yyyy" date text, kept in the order first met in the sorted
     * list.
     */
    private Map<String, List<HeightMeasurement>> measurementGroup;
    /**
     * Same keys in the same order as measurementGroup, so a group position can index into the map.
     */
    private List<String> measurementGroupList;
    Context mCtx;
    /**
     * The constructor's list, sorted in place during initialization; its order decides which entry
     * each row is compared with.
     */
    private List<HeightMeasurement> heightMeasurementList;

    /**
     * Formats the percentage change with two decimals, so 6.666… shows as 6.67.
     */
    public final static DecimalFormat df_single = new DecimalFormat("#0.00");
	public final static SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
	/**
	 * Row label with weekday, day of month and 12-hour time, without an AM/PM marker.
	 */
	public final static SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, hh:mm");

    /**
     * Resolves a position pair as group index, then date key, then that date's list, then child
     * index; bad positions throw from the list lookups.
     */
    private HeightMeasurement getHeightMeasurement(int groupPosition, int childPosition) {
        return measurementGroup.get(measurementGroupList.get(groupPosition))
                .get(childPosition);
    }

	/**
	 * Returns a fresh grouping by record date without building an adapter, and sorts the caller's
	 * list in place as a side effect.
	 */
	public static Map<String, List<HeightMeasurement>> getMeasurementGroup(List<HeightMeasurement> heightMeasurementList) {
		Map<String, List<HeightMeasurement>> result = new LinkedHashMap<String, List<HeightMeasurement>>();
		Collections.sort(heightMeasurementList);
		for (HeightMeasurement measurement : heightMeasurementList) {
			String dateGroupKey = groupDateFormatter.format(measurement.getRecordDate());
			if (!result.containsKey(dateGroupKey)) {
				List<HeightMeasurement> detailsForDate = new ArrayList<HeightMeasurement>();
				detailsForDate.add(measurement);
				result.put(dateGroupKey, detailsForDate);
			} else {
				((List<HeightMeasurement>) result.get(dateGroupKey)).add(measurement);
			}
		}

		return result;
	}
    /**
     * Keeps the same list reference that initializeAdapter sorts, so heightMeasurementList ends up
     * in sorted order too.
     */
    public HeightMeasurementAdapter(Context mCtx,  List<HeightMeasurement> heightMeasurementList) {

        this.mCtx = mCtx;
        this.heightMeasurementList =  heightMeasurementList;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);

        initializeAdapter(heightMeasurementList);

    }
    /**
     * This method initializes the adapter from a list of measurements
     */
    private void initializeAdapter( List<HeightMeasurement> heightMeasurementList) {
        this.measurementGroup = new LinkedHashMap<String, List<HeightMeasurement>>();
        // Sorting first makes the group order and each group's entries follow the measurements'
        // natural ordering.
        Collections.sort(heightMeasurementList);

        for (HeightMeasurement m : heightMeasurementList) {
            String dateGroupKey = groupDateFormatter.format(m
                    .getRecordDate());
            if (!measurementGroup.containsKey(dateGroupKey)) {
                List<HeightMeasurement> row = new ArrayList<HeightMeasurement>();
                row.add(m);
                measurementGroup.put(dateGroupKey, row);
            } else {
                measurementGroup.get(dateGroupKey).add(m);
            }
        }
        // Key snapshot taken once all groups exist; it is not refreshed if measurementGroup
        // changes later.
        this.measurementGroupList = new ArrayList<String>(
                measurementGroup.keySet());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getHeightMeasurement(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The measurement's own id backs the hasStableIds promise across rebinds.
        return getHeightMeasurement(groupPosition, childPosition).getId();
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	
        // A recycled row keeps its holder in the tag, so the lookups run only when a new row is
        // inflated.
        View rowView = convertView;
        HeightViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.measurement_row, null);
            // configure view holder
            holder = new HeightViewHolder();
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.notesButton = (ImageButton) rowView.findViewById(R.id.notes_button);
            holder.weightText = (TextView) rowView.findViewById(R.id.weight);
            holder.differenceText = (TextView) rowView.findViewById(R.id.difference);
			// Keeps the button from taking focus so the row itself still receives clicks.
			holder.notesButton.setFocusable(false);
			holder.doctorVisitLayout = (LinearLayout) rowView.findViewById(R.id.dr_visit_layout);
            rowView.setTag(holder);
        } else {
            holder = (HeightViewHolder) rowView.getTag();
        }

        HeightMeasurement measurement = getHeightMeasurement(groupPosition, childPosition);
		BabyNursing babyNursingApplication = (BabyNursing)mCtx.getApplicationContext();
		BabyInfo babyInfo = babyNursingApplication.getSelectedBabyInfo();
		// Zero means the record and the birthday share a calendar date; only then is the time gap
		// checked.
		Days days = Days.daysBetween(LocalDate.fromDateFields(measurement.getRecordDate()),LocalDate.fromDateFields(babyInfo.getBirthDay()));

		if(days.getDays()==0)
		{
		 	// The birthday label replaces the time only when the hours and minutes fields of the
		 	// birth-to-record period are zero.
		 	Period period =  new Period(new DateTime(babyInfo.getBirthDay()), new DateTime(measurement.getRecordDate()), PeriodType.time());
			if(period.getHours()==0 && period.getMinutes()==0)
			{
				holder.date.setText(mCtx.getResources().getString(R.string.birthday));
			}
			else{
				holder.date.setText(childDateFormatter.format(measurement.getRecordDate()));
			}
		}
		else{
			holder.date.setText(childDateFormatter.format(measurement.getRecordDate()));
		}

		// The icon shows only for non-empty notes; the click listener is attached regardless.
		if (measurement.getNotes() == null || measurement.getNotes().equals("")) {
			holder.notesButton.setImageDrawable(null);
		} else {
			holder.notesButton.setImageResource(R.drawable.icon);
		}

		if(measurement.getDoctorVisit()!=null)
		{
			holder.doctorVisitLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.doctorVisitLayout.setVisibility(View.GONE);
		}
		// Replaced on every bind because a recycled row may have held a different measurement.
		holder.notesButton.setOnClickListener(new HeightNotesClickListener(this,measurement));

        DecimalFormat amountFormat = new DecimalFormat("00");
		// Passes the decimal part through the two-digit pattern and back to an int before
		// conversion; the percentage below uses the raw value instead.
		int heightDec = Integer.valueOf(amountFormat.format(measurement.getHeightValueDec()));

		// Converts to the unit chosen under "height", with unit codes offset by 60 on both sides.
		// Preference 0 shows feet and inches, 1 shows a whole number with eighths, and 2 shows
		// centimetres; any other value leaves the previous text.
		String heightInDecimal = Constants.valueHeightConvertor(measurement.getHeightUnit()+60, measurement.getHeightValue(),heightDec ,sharedPreferences.getInt("height",0)+60);
		// Whole part of the converted value, shown as the integer in mode 1.
		int feetValue = Double.valueOf(heightInDecimal).intValue();

		if(sharedPreferences.getInt("height",0)==0)
		{
			// Reads the formatted text as feet before the point and inches after it, so "5.7"
			// shows "5 ft 7 in"; the text must contain a point for output[1] to exist.
			String heightString = Constants.floatFormat.format(Double.valueOf(heightInDecimal));
			String[] output = heightString.split("\\.");
			holder.weightText.setText(output[0]+" ft "+output[1]+" in");
		}
		else if(sharedPreferences.getInt("height",0)==1)
		{
			// Eighths in the fractional part, rounded to nearest. For example, 30.3 gives 0.3 /
			// 0.125 = 2.4, which selects index 2.
			double inchFraction = (Double.valueOf(heightInDecimal) - (double) feetValue)/0.125d;
			int index = (int) Math.round(inchFraction);
			// Rounding reaches 8 once the fraction is 0.9375 or more; for example, 30.95 gives
			// 7.6, which rounds to 8. The index is held at 7 instead of carrying into the whole
			// part.
			if(index == 8)
			{
				index = 7;
			}
			String inchFractionText = mCtx.getResources().getStringArray(R.array.inch_fraction)[index];
			holder.weightText.setText(feetValue+"''"+inchFractionText);
		}
		else if(sharedPreferences.getInt("height",0)==2)
		{
			// Centimetres rounded to the nearest whole number.
			holder.weightText.setText(Math.round(Double.valueOf(heightInDecimal))+" cm");
		}

		// Cleared first so a recycled row drops the old percentage; the last list entry shows
		// none.
		holder.differenceText.setText("");

		// Takes the first equal element of the sorted list and compares it with the next one.
		int measureIndex = heightMeasurementList.indexOf(measurement);
		if(heightMeasurementList.size()>1 && heightMeasurementList.size()-1>measureIndex)
		{

			// Both values are converted to code 62 so they share a unit. For example, 80 against
			// 75 gives (80 - 75) / 75 * 100 = 6.67%.
			String height = Constants.valueHeightConvertor(measurement.getHeightUnit()+60, measurement.getHeightValue(), measurement.getHeightValueDec(),62);
			HeightMeasurement measurementPrevious = heightMeasurementList.get(measureIndex+1);
			String heightPrevious = Constants.valueHeightConvertor(measurementPrevious.getHeightUnit()+60, measurementPrevious.getHeightValue(), measurementPrevious.getHeightValueDec(),62);

			Double difference = (Double.valueOf(height) - Double.valueOf(heightPrevious)) / Double.valueOf(heightPrevious) * 100;

			holder.differenceText.setText(String.valueOf(new StringBuilder().append(df_single.format(difference)).append("%")));
		}

        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return measurementGroup.get(measurementGroupList.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return measurementGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Matches the size of measurementGroupList, which was copied from these keys.
        return measurementGroup.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; they hold because grouping happens only in the constructor.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_header, null);
        }

        TextView date = (TextView) rowView.findViewById(R.id.aaa_date);
        // The header shows the group key, the "MMM dd, yyyy" date text.
        date.setText(getGroup(groupPosition).toString());
  
        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
