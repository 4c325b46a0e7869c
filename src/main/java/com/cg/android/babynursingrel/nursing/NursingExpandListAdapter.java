/*
 * Feeds an Android expandable list with nursing records grouped by a key that each subclass
 * chooses in initializeAdapter, and computes per-group and overall time or volume figures. The
 * constructor reads display preferences and then calls initializeAdapter, which must fill
 * nursingGroup, nursingGroupList and nursingMeasurementList before any view or statistic method
 * runs. Records with id 0 are placeholders: they render as blank rows and are skipped in group
 * sums. Real records separated by a short gap are treated as one feeding. getGroupView writes
 * static totals that the static getters read, and getAverageValues in total mode reuses fields set
 * by getTotalValues and getTotalFeeds.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Base adapter for Nursing expandable list
 * 
 *
 */
public abstract class NursingExpandListAdapter extends BaseExpandableListAdapter {

	/**
	 * Group keys in display order; every groupPosition indexes into this list.
	 */
	protected List<String> nursingGroupList;

	/**
	 * Maps each group key to its records, including any placeholders a subclass adds.
	 */
	protected Map<String, List<Nursing>> nursingGroup;

	/**
	 * Records as passed in, without grouping; overall totals are taken from this list.
	 */
	protected List<Nursing> nursingMeasurementList;

	private LayoutInflater mInflater;

	Context mCtx;

	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat(
			"MMM, yy");

	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat(
			"EEE dd, HH:mm");

	private SharedPreferences sharedPreferences;
	
	public SharedPreferences.Editor editor;

	/**
	 * Minute sum of the group most recently drawn by getGroupView.
	 */
	private double totalMinutes;

	/**
	 * Per-minute factor from the VOL_VAL preference; minutes times this gives the displayed
	 * volume.
	 */
	private double settingsValue;

	/**
	 * Static, so shared by every adapter instance; getGroupView overwrites them for each group it
	 * draws, and the static getters return the values of the last group drawn.
	 */
	private static double nursingFeedVal, totalMls;

	/**
	 * 0 shows volume in ounces, any other value in millilitres.
	 */
	private int volumeType;

	/**
	 * dataSelected 0 shows time and 1 shows volume; nursingSummary 0 means daily averages and 1
	 * overall totals.
	 */
	private int dataSelected, nursingSummary;

	// Feeding Counter double
	public double feedValues, finalTotalVal;

	private double dailyAvgVal;

	/**
	 * Format symbol for single decimal point
	 * */
	final DecimalFormat df_single = new DecimalFormat("#0.0");

	/**
	 * initializeAdapter runs inside this constructor, so a subclass override executes before the
	 * subclass's own field initializers.
	 */
	public NursingExpandListAdapter(Context ctx,
			List<Nursing> nursingMeasurementList) {
		mCtx = ctx;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);

		editor = sharedPreferences.edit();

		dataSelected = sharedPreferences.getInt("data", 0);
		nursingSummary = sharedPreferences.getInt("sumNursing", 0);
		// Double.valueOf throws NumberFormatException if VOL_VAL holds non-numeric text.
		settingsValue = Double.valueOf(sharedPreferences.getString("VOL_VAL",
				"0"));
		volumeType = sharedPreferences.getInt("volume", 0);

		initializeAdapter(nursingMeasurementList);
	}

	/**
	 * Groups records by month and two-digit year from groupDateFormatter, in first-seen order; an
	 * empty input gives an empty map.
	 */
	public static Map<String, List<Nursing>> getMeasurementGroup(
			List<Nursing> measurements) {
		Map<String, List<Nursing>> groupedMeasurements = new LinkedHashMap<String, List<Nursing>>();

		// Grouping the data by start date
		for (Nursing measurement : measurements) {
			String key = groupDateFormatter.format(measurement.getStartTime());

			if (!groupedMeasurements.containsKey(key)) {
				List<Nursing> vals = new ArrayList<Nursing>();
				vals.add(measurement);

				groupedMeasurements.put(key, vals);
			} else {
				groupedMeasurements.get(key).add(measurement);
			}
		}

		return groupedMeasurements;
	}

	/**
	 * Counts real records that are first in their group, or that follow a real record and start at
	 * most 1,800,000 ms (30 minutes) after it ends. getTotalFeeds subtracts this count from the
	 * record total.
	 */
	private int getNumOfGroupings() {
		int num = 0;

		for (int i = 0; i < getGroupCount(); i++) {
			String key = nursingGroupList.get(i);
			List<Nursing> nursingList = nursingGroup.get(key);

			for (int j = 0; j < nursingList.size(); j++) {
				if (nursingList.get(j).getId() != 0) {
					if ((j <= 0) || ((nursingList.get(j - 1).getId() != 0)
							&& (nursingList.get(j).getStartTime()
									.getTime() - nursingList.get(j - 1)
									.getEndTime().getTime()) <= (1000l * 60l * 30l))) {
						num++;
					}
				}
			}
		}

		return num;
	}

	private Nursing getNursing(int groupPosition, int childPosition) {
		return nursingGroup.get(nursingGroupList.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * Divides the static volume total by the feeding count left by the last getGroupView call.
	 */
	public static double getSingleGroupAvg() {
		return totalMls / nursingFeedVal;
	}

	public static double getSingleGroupFeeding() {
		return nursingFeedVal;
	}

	public static double getSingleGroupTotal() {
		return totalMls;
	}

	/**
	 * Daily mode averages each group's per-feed minutes or volume, then averages those values over
	 * the groups. Total mode divides finalTotalVal by feedValues, so getTotalValues and
	 * getTotalFeeds must run first. Example: one group with feeds of 10 and 20 minutes and a
	 * factor of 0.5 gives 15 minutes or 7.5 per feed.
	 */
	@SuppressWarnings("unused")
	public double getAverageValues() {
		double finalAvg = 0;

		if (nursingSummary == 0) { // Daily

			double totalAverage = 0;
			double eachAverage = 0;
			double totalTimeAverage = 0;

			for (int i = 0; i < getGroupCount(); i++) {
				String key = nursingGroupList.get(i);
				List<Nursing> nursingList = nursingGroup.get(key);

				double nursingMls = 0;
				double nursingTime = 0;
				// feedValues is reused as this group's real-record count, so after the loop it
				// holds the last group's count rather than getTotalFeeds' result.
				feedValues = 0;

				for (int j = 0; j < nursingList.size(); j++) {
					if (nursingList.get(j).getId() != 0) {
						feedValues += 1;

						Period period = new Interval(
								nursingList.get(j).getStartTime().getTime(),
								nursingList.get(j).getEndTime().getTime())
								.toPeriod(PeriodType.yearMonthDayTime());

						Nursing nursing = nursingList.get(j);

						Minutes minutes = Minutes.minutesBetween(
								new DateTime(nursing.getStartTime().getTime()),
								new DateTime(nursing.getEndTime().getTime()));

						nursingTime += minutes.getMinutes();

						nursingMls += (minutes.getMinutes() * settingsValue);

					}
				}

				eachAverage = nursingMls / feedValues;
				totalAverage += eachAverage;

				double eachTimeAvg = nursingTime / feedValues;
				totalTimeAverage += eachTimeAvg;
			}

			finalAvg = totalTimeAverage / getGroupCount();

			if (dataSelected == 0)
				finalAvg = totalTimeAverage / getGroupCount();
			else if (dataSelected == 1)
				finalAvg = totalAverage / getGroupCount();
			else
				finalAvg = 0.0;
		} else {
			finalAvg = finalTotalVal / feedValues;
		}

		// A 0/0 division, as with no groups or no real records, yields NaN, which is reported as
		// 0.
		if (Double.isNaN(finalAvg)) { // Check NaN
			finalAvg = 0.0; // Set the double to zero
		}

		return finalAvg;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getNursing(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getNursing(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLAstChild, View convertView, ViewGroup parent) {

		Nursing nursing = getNursing(groupPosition, childPosition);

		// The neighbouring rows decide whether dividers are drawn; they are null at either end of
		// the group.
		Nursing nursingBef;
		Nursing nursingAft;
		if (childPosition == 0) {
			nursingBef = null;
		} else {
			nursingBef = getNursing(groupPosition, childPosition - 1);
		}
		if (childPosition >= getChildrenCount(groupPosition) - 1) {
			nursingAft = null;
		} else {
			nursingAft = getNursing(groupPosition, childPosition + 1);
		}

		ChildViewHolder holder;

		// Rows are recycled, and the holder caches the view lookups so that a reused row skips
		// findViewById.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.nursing_list_item_child_view, null);

			holder = new ChildViewHolder();

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layoutNursingChild);
			holder.dividerTop = convertView
					.findViewById(R.id.dividerDualFeeding);
			holder.dividerBottom = convertView
					.findViewById(R.id.dividerDualFeedingBottom);
			holder.time = (TextView) convertView
					.findViewById(R.id.txtViewNursingTime);
			holder.side = (TextView) convertView
					.findViewById(R.id.txtViewNursingSide);
			holder.notes = (ImageButton) convertView
					.findViewById(R.id.infoNursingBtn);
			holder.timeFed = (TextView) convertView
					.findViewById(R.id.txtViewNursingTimeFed);

			// Keeps the button from taking focus so the row itself still receives clicks.
			holder.notes.setFocusable(false);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Nursing Start Time
		String txt = String.valueOf(Constants.groupHeaderDateFormatter
				.format(nursing.getStartTime()));

		holder.time.setText(txt);

		// Feeding Details
		if (nursing.getId() != 0) {
			holder.layout.setBackgroundColor(0xFFFFF5E0); // Background color

			// The top divider shows when the previous row is a placeholder or more than 30 minutes
			// separate this start from that row's end. The bottom divider applies the same test to
			// the next row.
			if (nursingBef != null && (nursingBef.getId() == 0
					|| (nursing.getStartTime().getTime()
							- nursingBef.getEndTime().getTime()) > (1000l * 60l * 30l))) {
				holder.dividerTop.setVisibility(View.VISIBLE);
			} else {
				holder.dividerTop.setVisibility(View.GONE);
			}
			if (nursingAft != null && (nursingAft.getId() == 0
					|| (nursingAft.getStartTime().getTime()
							- nursing.getEndTime().getTime()) > (1000l * 60l * 30l))) {
				holder.dividerBottom.setVisibility(View.VISIBLE);
			} else {
				holder.dividerBottom.setVisibility(View.GONE);
			}

			// Nursing Side
			if (nursing.getBreast().equals("L")) {
				holder.side.setTextColor(Color.parseColor("#E37D10")); // orange
			} else {
				holder.side.setTextColor(Color.parseColor("#F2AACB")); // pink
			}

			String txt2 = String.valueOf(nursing.getBreast());

			holder.side.setText(txt2);

			// Notes
			if (nursing.getNotes() != null && !nursing.getNotes().equals("")) {
				holder.notes.setImageResource(R.drawable.ic_overlay);
			} else {
				holder.notes.setImageDrawable(null);
			}

			// Click Event for Notes
			holder.notes.setOnClickListener(new NotesClickListener(this, groupPosition, childPosition, nursing));

			// Time and Volume duration for a feeding item
			Period period = new Interval(nursing.getStartTime().getTime(),
					nursing.getEndTime().getTime()).toPeriod(PeriodType
					.time());

			Minutes minutes = Minutes.minutesBetween(new DateTime(nursing
					.getStartTime().getTime()), new DateTime(nursing
					.getEndTime().getTime()));

			// Change data based on the preference item saved previously
			if (dataSelected == 0) {

				// The singular suffix depends on the period's minutes field, which excludes whole
				// hours, while the text shows total minutes.
				if (period.getMinutes() == 1) {
					holder.timeFed
							.setText(String.valueOf(minutes.getMinutes())
									+ " min");
				} else {
					holder.timeFed
							.setText(String.valueOf(minutes.getMinutes())
									+ " mins");
				}
			} else if (dataSelected == 1) {
				if (volumeType == 0) {
					// Volume is minutes times settingsValue. Ounces are formatted with
					// singleDecimal, while millilitres print the raw double, so 12 minutes at 0.5
					// gives "6.0 mls".
					txt = String.valueOf(Constants.singleDecimal.format((minutes
							.getMinutes() * settingsValue)))
							+ " ozs";

					holder.timeFed.setText(String.valueOf(txt));
				} else {
					txt = String
							.valueOf((minutes.getMinutes() * settingsValue))
							+ " mls";

					holder.timeFed.setText(String.valueOf(txt));
				}
			}
		} else {
			// Placeholder rows clear every field and the click listener, because a recycled view
			// may still show a feeding.
			holder.layout.setBackgroundColor(0xFFFFFFFF); // Background color

			// Divider top and bottom
			holder.dividerTop.setVisibility(View.GONE);
			holder.dividerBottom.setVisibility(View.GONE);

			// Nursing details
			holder.side.setText("");
			holder.notes.setImageDrawable(null);
			holder.notes.setOnClickListener(null);
			holder.timeFed.setText("");
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return nursingGroup.get(nursingGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return nursingGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return nursingGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, and hasStableIds reports them as stable.
		return groupPosition;
	}

	/*
	 * For the first level of the group Header elements
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		double groupMinutes = 0;
		double groupMls = 0;

		String key = nursingGroupList.get(groupPosition);
		List<Nursing> measurements = nursingGroup.get(key);
		GroupViewHolder holder;

		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.nursing_list_item_group_view, null);

			holder = new GroupViewHolder();

			holder.textView = (TextView) convertView
					.findViewById(R.id.lblListHeaderNursing);
			holder.avgUnits = (TextView) convertView
					.findViewById(R.id.txtViewAvgUnits);
			holder.totalUnits = (TextView) convertView
					.findViewById(R.id.txtViewTotalUnits);
			holder.feedingCounter = (TextView) convertView
					.findViewById(R.id.txtViewFeeding);

			holder.avgValues = (TextView) convertView
					.findViewById(R.id.txtViewAvgSubTitle);
			holder.totalValues = (TextView) convertView
					.findViewById(R.id.txtViewTotalSubTitle);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// nursingFeedVal is reset on each call, but totalMinutes and totalMls are replaced only
		// once a real record is seen.
		nursingFeedVal = 0;

		// For the 2nd level grouping
		for (int i = 0; i < measurements.size(); i++) {
			if (measurements.get(i).getId() != 0) {

				Period period = new Interval(measurements.get(i)
						.getStartTime().getTime(), measurements.get(i)
						.getEndTime().getTime())
						.toPeriod(PeriodType.yearMonthDayTime());

				Nursing nursing = measurements.get(i);

				Minutes minutes = Minutes.minutesBetween(new DateTime(nursing
						.getStartTime().getTime()), new DateTime(nursing
						.getEndTime().getTime()));

				// Nursing Total Time
				totalMinutes = groupMinutes + minutes.getMinutes();
				groupMinutes = totalMinutes;
				// Nursing Total mls
				totalMls = groupMls + (minutes.getMinutes() * settingsValue);
				groupMls = totalMls;

				// Calculate the no of feeding based on all day single or
				// dual
				if (i == 0 || ((measurements.get(i - 1).getId() == 0)
						|| ((measurements.get(i).getStartTime()
								.getTime() - measurements.get(i - 1)
								.getEndTime().getTime()) > (1000l * 60l * 30l)))) {
					nursingFeedVal++;
				}
				LocalDate today = new LocalDate(Calendar.getInstance()
						.getTime());

				Days days = Days.daysBetween(
						LocalDate.fromDateFields(measurements.get(i)
								.getStartTime()), today);

				// The header is set from each real record's start date relative to today: 0 days
				// gives the today string, 1 gives yesterday, and anything else the group key. The
				// last real record in the list decides.
				if (days.getDays() == 0) {

					holder.textView.setText(mCtx.getResources().getString(
							R.string.time_today));
				} else if (days.getDays() == 1) {
					holder.textView.setText(mCtx.getResources().getString(
							R.string.time_yesterday));
				} else {
					holder.textView.setText(getGroup((int) groupPosition)
							.toString());
				}

			}
		}

		// feedingAvg stays 0 when dataSelected is neither 0 nor 1.
		double feedingAvg = 0;

		// For feeding
		if (dataSelected == 0) {
			holder.avgUnits.setText(mCtx.getResources().getString(
					R.string.avg_min));
			holder.totalUnits.setText(mCtx.getResources().getString(
					R.string.total_min));

			// Total values
			holder.totalValues.setText(String.valueOf(totalMinutes));

			// Feeding avg value of minutes
			feedingAvg = (totalMinutes / nursingFeedVal);

			holder.avgValues.setText(String.valueOf(Constants.singleDecimal
					.format(feedingAvg)));

		} else if (dataSelected == 1) {
			// Feeding volume in oz
			if (volumeType == 0) {
				holder.avgUnits.setText(mCtx.getResources().getString(
						R.string.avg_oz));
				holder.totalUnits.setText(mCtx.getResources().getString(
						R.string.total_oz));
			} else {
				holder.avgUnits.setText(mCtx.getResources().getString(
						R.string.avg_mls));
				holder.totalUnits.setText(mCtx.getResources().getString(
						R.string.total_mls));
			}

			// Total value
			holder.totalValues.setText(String.valueOf(Constants.singleDecimal
					.format((totalMls))));

			// Feeding avg value of mls
			feedingAvg = (totalMls / nursingFeedVal);

			holder.avgValues.setText(String.valueOf(Constants.singleDecimal
					.format((feedingAvg))));
		}

		dailyAvgVal = dailyAvgVal + feedingAvg;

		// The count is a double, so it prints as, for example, "3.0".
		holder.feedingCounter.setText(String.valueOf(nursingFeedVal));

		return convertView;

	}

	/**
	 * Daily mode gives (records minus getNumOfGroupings()) divided by the number of groups; total
	 * mode gives the difference alone. For example, 10 records, 4 counted and 2 groups give 3.0.
	 * Any other nursingSummary value gives 0.
	 */
	public double getTotalFeeds() {
		feedValues = 0;

		int numOfSingles = getNumOfGroupings();

		if (nursingGroup.size() > 0) {

			if (nursingSummary == 0) { // Daily
				feedValues = (double) ((nursingMeasurementList.size() - numOfSingles) / ((double) nursingGroup.size()));
			} else if (nursingSummary == 1) { // Total
				feedValues = (nursingMeasurementList.size() - numOfSingles);
			}
		} else {
			feedValues = 0;
		}

		if (Double.isNaN(feedValues)) {
			feedValues = 0.0;
		}

		return feedValues;
	}

	/**
	 * Sums minutes over nursingMeasurementList, and daily mode divides by the group count, so 90
	 * minutes over 3 groups gives 30.0. The result is also kept in finalTotalVal for
	 * getAverageValues.
	 */
	public double getTotalValues() {

		finalTotalVal = 0.0;
		double totalTime = 0;
		// This local shadows the static totalMls, so the static getters are unaffected.
		double totalMls = 0;

		for (Nursing nursing : nursingMeasurementList) {
			// Time and Volume duration for a feeding item
			Period period = new Interval(nursing.getStartTime().getTime(),
					nursing.getEndTime().getTime()).toPeriod(PeriodType.time());

			Minutes minutes = Minutes.minutesBetween(new DateTime(nursing
					.getStartTime().getTime()), new DateTime(nursing
					.getEndTime().getTime()));

			totalTime += minutes.getMinutes();
			totalMls += (minutes.getMinutes() * settingsValue);
		}

		if (nursingSummary == 0) { // Daily

			if (dataSelected == 0) {
				finalTotalVal = (double) ((totalTime) / ((double) nursingGroup.size()));
			} else if (dataSelected == 1) {
				finalTotalVal = (double) ((totalMls) / ((double) nursingGroup.size()));
			}
		} else { // Total

			if (dataSelected == 0) {
				finalTotalVal = (totalTime);
			} else if (dataSelected == 1) {
				finalTotalVal = (totalMls);
			}
		}

		if (Double.isNaN(finalTotalVal)) {
			finalTotalVal = 0.0;
		}

		return finalTotalVal;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	protected abstract void initializeAdapter(List<Nursing> nursingMeasurementList);

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected OnImageButtonClickListener mOnImageButtonClickListener;


	public void setOnImageButtonClickListener(
			OnImageButtonClickListener onImageButtonClickListener) {
		this.mOnImageButtonClickListener = onImageButtonClickListener;
	}

	/**
	 * Rebuilds the grouping from the new list, then tells the list view to redraw.
	 */
	protected void updateNursingDetailsList(
			List<Nursing> nursingMeasurementList) {
		initializeAdapter(nursingMeasurementList);
		notifyDataSetChanged();
	}

	/**
	 * Caches a child row's views and is stored as the row's tag.
	 */
	public static class ChildViewHolder {
		LinearLayout layout;
		
		View dividerTop, dividerBottom;

		TextView time;

		TextView side;

		TextView size;
		
		TextView timeFed;

		ImageButton notes;
	}

	/**
	 * Caches a group header's views and is stored as the header's tag.
	 */
	public static class GroupViewHolder {
		
		TextView textView, feedingCounter;
		
		TextView totalUnits, avgUnits, avgValues, totalValues;

	}

	/**
	 * Custom click Event for image button in expandable list view
	 *
	 */
	public interface OnImageButtonClickListener {

		/**
		 * Receives the group and child positions of the row whose button was pressed.
		 */
		public void onImageButtonClick(int groupPosition, int childPosition);
	}

}
