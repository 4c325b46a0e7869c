/*
 * Feeds an expandable list of head-size measurements. The constructor sorts the given list in
 * place, splits it into groups keyed by the formatted record date, and keeps the keys in a
 * parallel list, so list-view positions resolve through that key list into the map. Each group
 * header shows the date. Each child row shows one measurement. Child rows read the selected baby's
 * birthday from the application object, the display unit stored under "headsize" in the default
 * shared preferences, and the next entry of the sorted list to show a percentage change.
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
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.UnitUtils;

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

public class HeadSizeMeasurementAdapter extends BaseExpandableListAdapter {

	public SharedPreferences sharedPreferences;

    /**
     * Groups keyed by the "MMM dd, yyyy" text of each record date. The LinkedHashMap keeps groups
     * in the order first met in the sorted list, and each group's entries in list order.
     */
    private Map<String, List<HeadSizeMeasurement>> measurementGroup;
    /**
     * Same keys as measurementGroup in the same order, giving the map an index so group positions
     * can be looked up.
     */
    private List<String> measurementGroupList;
    Context mCtx;
    /**
     * The list passed to the constructor, sorted in place by initializeAdapter; getChildView uses
     * its order to find the neighbouring entry for the percentage.
     */
    private List<HeadSizeMeasurement> headSizeMeasurementList;

    /**
     * Two decimal places with at least one integer digit, so a change of 0.5 shows as 0.50.
     */
    public final static DecimalFormat df_single = new DecimalFormat("#0.00");
	/**
	 * Group key and header text; records on the same calendar day share one key whatever their
	 * time.
	 */
	public final static SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
	/**
	 * Child row label with weekday, day of month and 12-hour time, without an AM/PM marker.
	 */
	public final static SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, hh:mm");

	
    /**
     * Resolves a position pair as group index, then date key, then that date's list in the map,
     * then child index; out-of-range positions throw from the list lookups.
     */
    private HeadSizeMeasurement getHeadSizeMeasurement(int groupPosition, int childPosition) {
        return measurementGroup.get(measurementGroupList.get(groupPosition))
                .get(childPosition);
    }

	/**
	 * Builds the same date grouping as initializeAdapter without an adapter instance and returns a
	 * fresh map. It sorts the caller's list in place, so the caller sees the new order afterwards.
	 */
	public static Map<String, List<HeadSizeMeasurement>> getMeasurementGroup(List<HeadSizeMeasurement> headSizeMeasurementList) {
		Map<String, List<HeadSizeMeasurement>> result = new LinkedHashMap<String, List<HeadSizeMeasurement>>();
		Collections.sort(headSizeMeasurementList);
		for (HeadSizeMeasurement measurement : headSizeMeasurementList) {
			String dateGroupKey = groupDateFormatter.format(measurement.getRecordDate());
			// The first record of a date opens a new group; later ones on the same date are
			// appended in sorted order.
			if (!result.containsKey(dateGroupKey)) {
				List<HeadSizeMeasurement> detailsForDate = new ArrayList<HeadSizeMeasurement>();
				detailsForDate.add(measurement);
				result.put(dateGroupKey, detailsForDate);
			} else {
				((List<HeadSizeMeasurement>) result.get(dateGroupKey)).add(measurement);
			}
		}

		return result;
	}
    /**
     * Keeps the same list reference it groups, so the in-place sort in initializeAdapter also
     * orders headSizeMeasurementList. The preferences object is fetched once here and read on
     * every child bind.
     */
    public HeadSizeMeasurementAdapter(Context mCtx,  List<HeadSizeMeasurement> headSizeMeasurementList) {

        this.mCtx = mCtx;
        this.headSizeMeasurementList =  headSizeMeasurementList;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);

        initializeAdapter(headSizeMeasurementList);

    }
    /**
     * This method initializes the adapter from a list of measurements
     */
    private void initializeAdapter( List<HeadSizeMeasurement> headSizeMeasurementList) {
        this.measurementGroup = new LinkedHashMap<String, List<HeadSizeMeasurement>>();
        // Sorting before grouping makes both the group order and each group's entries follow the
        // measurements' natural ordering.
        Collections.sort(headSizeMeasurementList);

        for (HeadSizeMeasurement m : headSizeMeasurementList) {
            String dateGroupKey = groupDateFormatter.format(m
                    .getRecordDate());
            if (!measurementGroup.containsKey(dateGroupKey)) {
                List<HeadSizeMeasurement> row = new ArrayList<HeadSizeMeasurement>();
                row.add(m);
                measurementGroup.put(dateGroupKey, row);
            } else {
                measurementGroup.get(dateGroupKey).add(m);
            }
        }
        // Key snapshot taken after every group exists; it is not updated if measurementGroup
        // changes later.
        this.measurementGroupList = new ArrayList<String>(
                measurementGroup.keySet());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getHeadSizeMeasurement(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Uses the measurement's own id, which keeps the promise made by hasStableIds across
        // rebinding.
        return getHeadSizeMeasurement(groupPosition, childPosition).getId();
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	
        // Reuses a recycled row when one is given; the holder stored as the view tag saves
        // repeated findViewById calls.
        View rowView = convertView;
        HeadSizeViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(mCtx.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.measurement_row, null);
            // configure view holder
            holder = new HeadSizeViewHolder();
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.notesButton = (ImageButton) rowView.findViewById(R.id.notes_button);
            holder.weightText = (TextView) rowView.findViewById(R.id.weight);
            holder.differenceText = (TextView) rowView.findViewById(R.id.difference);
			// An unfocusable button lets the row itself still take clicks in the expandable list.
			holder.notesButton.setFocusable(false);
			holder.doctorVisitLayout = (LinearLayout) rowView.findViewById(R.id.dr_visit_layout);
            rowView.setTag(holder);
        } else {
            holder = (HeadSizeViewHolder) rowView.getTag();
        }

        HeadSizeMeasurement measurement = getHeadSizeMeasurement(groupPosition, childPosition);
		BabyNursing babyNursingApplication = (BabyNursing)mCtx.getApplicationContext();
		BabyInfo babyInfo = babyNursingApplication.getSelectedBabyInfo();
		// A zero count means the record falls on the birthday's calendar date.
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

		// The notes icon shows only for non-empty notes, but the button gets a click listener
		// either way.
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
		// A new listener is set on every bind because a recycled row may have shown another
		// measurement.
		holder.notesButton.setOnClickListener(new HeadSizeNotesClickListener(this,measurement));
		int[] headSizeArray = UnitUtils.getInstance().getHeadSizeValue(measurement.getHeadSizeUnit());
		int headSizeCmOrInch = headSizeArray[measurement.getHeadSizeValue()];

		// Converts the stored value to the unit chosen under "headsize", with unit codes offset by
		// 70 for both source and target. Preference 0 gives inches with eighths and 1 gives
		// centimetres; any other value leaves the text from the previous bind.
		String inchInDecimal= Constants.valueHeightConvertor(measurement.getHeadSizeUnit()+70, measurement.getHeadSizeValue(), measurement.getHeadSizeValueDec(),sharedPreferences.getInt("headsize",0)+70);
		if(sharedPreferences.getInt("headsize",0)==0)
		{
			// Eighths in the fractional part, rounded up to pick the label. For example, 12.3
			// gives 0.3 / 0.125 = 2.4, which ceil makes 3, so inch_fraction[3] follows "12''".
			double inchFraction = (Double.valueOf(inchInDecimal) - Double.valueOf(inchInDecimal).intValue())/0.125d;
			String inchFractionText = mCtx.getResources().getStringArray(R.array.inch_fraction)[(int) Math.ceil(inchFraction)];
			holder.weightText.setText(Double.valueOf(inchInDecimal).intValue()+"'' "+inchFractionText);
		}
		else if(sharedPreferences.getInt("headsize",0)==1)
		{
			holder.weightText.setText(Math.round(Double.valueOf(inchInDecimal))+" cm");
		}

		// Cleared first so a recycled row drops the previous percentage; the last entry of the
		// list gets none.
		holder.differenceText.setText("");

		// Takes the first equal element of the sorted list and compares it with the element after
		// it, converting both to code 71 so they share a unit. For example, 40 against 38 gives
		// (40 - 38) / 38 * 100 = 5.26%.
		int measureIndex = headSizeMeasurementList.indexOf(measurement);
		if(headSizeMeasurementList.size()>1 && headSizeMeasurementList.size()-1>measureIndex)
		{
			String height = Constants.valueHeightConvertor(measurement.getHeadSizeUnit()+70, measurement.getHeadSizeValue(), measurement.getHeadSizeValueDec(),71);
			HeadSizeMeasurement measurementPrevious = headSizeMeasurementList.get(measureIndex+1);
			String heightPrevious = Constants.valueHeightConvertor(measurementPrevious.getHeadSizeUnit()+70, measurementPrevious.getHeadSizeValue(), measurementPrevious.getHeadSizeValueDec(),71);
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
        // Equals the size of measurementGroupList, which was copied from these keys.
        return measurementGroup.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as group ids; they hold because groups are built only once, in the
        // constructor.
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
        // The header text is the group key itself, the "MMM dd, yyyy" date.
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
