/*
 * Feeds sleep records to an ExpandableListView as groups keyed by strings, with summary rows and
 * per-record child rows. Subclasses fill sleepingList, sleepingGroup and sleepingGroupList in
 * initializeAdapter, which the constructor calls and updateSleepingDetailsList calls again before
 * notifying the list. The totals and averages scale differently depending on the summary mode read
 * from the "sumSleeping" preference. The group views count records and stored durations, while the
 * child views take the duration from start and end times.
 */
package com.cg.android.babynursingrel.sleeping;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.widget.OnImageButtonClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Adapter that groups sleepings into a collapsible list view with summary statistics.
 */
public abstract class SleepingExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Format used to key groups by date.
     */
    public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");
    public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, HH:mm");
    /**
     * Flat list of every record, used by the overall totals rather than by the group rows.
     */
    protected List<Sleeping> sleepingList;

    /**
     * Sleepings grouped by date.
     */
    protected Map<String, List<Sleeping>> sleepingGroup;
    /**
     * Group keys in display order, where the index is the group position; it must hold the same
     * keys as sleepingGroup.
     */
    protected List<String> sleepingGroupList;
    /**
     * Application context, typically for layout inflater, string resources.
     */
    Context mCtx;
    private LayoutInflater mInflater;
    private SharedPreferences mSharedPreferences;
    /**
     * Summary mode read from preferences, Day(0) by default, Week(1).
     */
    public int sleepingSummary;

    private OnImageButtonClickListener mOnImageButtonClickListener;

    public SleepingExpandListAdapter(Context ctx, List<Sleeping> sleepings) {
        mCtx = ctx;
        mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        // The mode is read once here, so a later preference change only applies to a newly built
        // adapter.
        sleepingSummary = mSharedPreferences.getInt("sumSleeping", 0);
        // This runs from the base constructor before any subclass field initializers, so
        // implementations should only set the protected fields declared here.
        initializeAdapter(sleepings);
    }

    /**
     * Get the map of dates to fill the group list
     */
    public static Map<String, List<Sleeping>> getMeasurementGroup(List<Sleeping> sleepings) {
        // LinkedHashMap keeps keys in first-seen input order, so records sharing a formatted day
        // share one list, in input order.
        Map<String, List<Sleeping>> sleepingList = new LinkedHashMap<>();

        for (Sleeping s : sleepings) {
            String key = groupDateFormatter.format(s.getStartTime());
            if (!sleepingList.containsKey(key)) {
                List<Sleeping> list = new ArrayList<>();
                list.add(s);
                sleepingList.put(key, list);
            } else {
                sleepingList.get(key).add(s);
            }
        }
        return sleepingList;
    }

    /**
     * Get a sleeping item from the tiered hierarchy
     */
    private Sleeping getSleeping(int groupPosition, int childPosition) {
        // The position is resolved to a key first and then used as an index into that key's list;
        // out-of-range positions throw.
        return sleepingGroup.get(sleepingGroupList.get(groupPosition)).get(childPosition);
    }

    /**
     * Gets the average hours over each group.
     *
     * @return the average hours over all time.
     */
    public double getAverageHours() {
        double average = 0;
        if (sleepingSummary == 0) {
            // Daily view, average it out to total hours over the total number of sleeps recorded.
            if (getTotalSleeps() != 0) {
                // In day mode this divides hours per day by sleeps per day, giving hours per
                // sleep; 8 hours and 4 sleeps over 2 days gives 4 / 2 = 2.
                average = (getTotalHours() / getTotalSleeps());
            }
        } else if (sleepingSummary == 1) {
            // Weekly view, average it out to by the number of different days.
            average = (getTotalHours() / sleepingGroup.size());
        }

        // An empty adapter in week mode gives 0 / 0, which is NaN and is reported as 0.
        if (Double.isNaN(average)) {
            average = 0;
        }
        return average;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSleeping(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the record ids, which hasStableIds relies on.
        return getSleeping(groupPosition, childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final Sleeping s = getSleeping(groupPosition, childPosition);

        // Child row holder optimization
        SleepingViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sleeping_details_item, null);
            holder = new SleepingViewHolder();
            holder.startText = (TextView) convertView.findViewById(R.id.sleeping_details_start);
            holder.endText = (TextView) convertView.findViewById(R.id.sleeping_details_end);
            holder.durationText = (TextView) convertView.findViewById(R.id.sleeping_details_duration);
            holder.notesButton = (ImageButton) convertView.findViewById(R.id.sleeping_details_notes);
            // A focusable button inside the row would take focus and stop clicks on the row
            // itself, so it is made non-focusable.
            holder.notesButton.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (SleepingViewHolder) convertView.getTag();
        }

        // Set the holder contents.
        String dateString = String.valueOf(Constants.groupHeaderDateFormatter.format(s.getStartTime()));
        holder.startText.setText(dateString);

        //Logic for fetching and displaying sleeping duration.
        Interval interval = new Interval(s.getStartTime().getTime(), s.getEndTime().getTime());
        Period period = interval.toPeriod(PeriodType.time());
        // The hours go into the view held as endText and the minutes into durationText; 1 h 5 min
        // shows "1 hrs" and "5 mins".
        holder.endText.setText(String.valueOf(period.getHours()) + " hrs");

        //Logic for fetching and displaying sleeping duration.
        if (period.getMinutes() == 1) {
            holder.durationText.setText(String.valueOf(period.getMinutes()) + " min");
        } else {
            holder.durationText.setText(String.valueOf(period.getMinutes()) + " mins");
        }
        if (s.getNotes() == null || s.getNotes().equals("")) {
            holder.notesButton.setVisibility(View.INVISIBLE);
        } else {
            holder.notesButton.setVisibility(View.VISIBLE);
        }
        // Rows are recycled, so a new listener is attached on every bind to point at the record
        // now shown.
        holder.notesButton.setOnClickListener(new SleepingNotesClickListener(this, s));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return sleepingGroup.get(sleepingGroupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sleepingGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return sleepingGroup.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, so they stay stable only while the group order does not change.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SleepingGroupViewHolder holder;
        if (convertView == null) {
            holder = new SleepingGroupViewHolder();
            convertView = mInflater.inflate(R.layout.sleeping_summary_item, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.sleeping_summary_date);
            holder.hoursText = (TextView) convertView.findViewById(R.id.sleeping_summary_hours);
            holder.minutesText = (TextView) convertView.findViewById(R.id.sleeping_summary_avghours);
            holder.countText = (TextView) convertView.findViewById(R.id.sleeping_summary_count);

            convertView.setTag(holder);
        } else {
            holder = (SleepingGroupViewHolder) convertView.getTag();
        }

        //Daily Summary Logic
        double count = 0, totalMinutes = 0;

        // Group totals use the stored durations, not start and end. The date label is rewritten
        // for each record, so the last record decides whether it says today, yesterday or the
        // group key.
        for (Sleeping s : sleepingGroup.get(sleepingGroupList.get(groupPosition))) {
            count++;
            totalMinutes += (s.getDurationHours() * 60) + (s.getDurationMinutes());
            LocalDate startDate = LocalDate.fromDateFields(s.getStartTime());
            Days dtDiff = Days.daysBetween(startDate, Constants.todaysDate);
            if (dtDiff.getDays() == 0) {
                holder.dateText.setText(mCtx.getResources().getString(R.string.sleeping_string_today));
            } else if (dtDiff.getDays() == 1) {
                holder.dateText.setText(mCtx.getResources().getString(R.string.sleeping_string_yesterday));
            } else {
                holder.dateText.setText(getGroup(groupPosition).toString());
            }
        }

        // The hoursText view shows the record count, minutesText shows the average hours per
        // record and countText shows the total hours; 3 records totalling 270 minutes give 3, 1.5
        // and 4.5.
        holder.hoursText.setText(Constants.intFormat.format(count));
        holder.minutesText.setText(Constants.singleDecimal.format((totalMinutes / 60)/ count));
        holder.countText.setText(Constants.singleDecimal.format(totalMinutes / 60));

        return convertView;
    }

    /**
     * Gets the total hours on all sleepings.
     *
     * @return the total hours.
     */
    public double getTotalHours() {
        // Sums every record's stored hours and minutes. Day mode divides by the number of groups
        // (600 minutes over 2 groups gives 5), week mode keeps the total, and any other mode
        // leaves 0.
        double totalHours = 0;
        double count = sleepingList.size();
        double totalDays = sleepingGroup.size();

        double totalMinutes = 0;
        for (Sleeping s : sleepingList) {
            totalMinutes += s.getDurationHours() * 60;
            totalMinutes += s.getDurationMinutes();
        }

        if (sleepingSummary == 0) {
            // Average it out to be a daily average.
            totalHours = (totalMinutes / 60) / totalDays;
        } else if (sleepingSummary == 1) {
            // Keep it to be a weekly total.
            totalHours = totalMinutes / 60;
        }

        // No groups gives 0 / 0, which is NaN and is reported as 0.
        if (Double.isNaN(totalHours)) {
            totalHours = 0;
        }

        return totalHours;
    }

    /**
     * Gets the total sleepings.
     *
     * @return the total sleepings
     */
    public double getTotalSleeps() {
        // Day mode gives records per group (6 over 3 gives 2), week mode gives the raw count, and
        // any other mode or no groups gives 0.
        double total = sleepingList.size();
        double totalDays = sleepingGroup.size();

        if (sleepingGroup.size() > 0) {
            if (sleepingSummary == 0) {
                // Average it out to be a daily average.
                total = total / totalDays;
            } else if (sleepingSummary != 1) {
                total = 0;
            }
        } else {
            total = 0;
        }

        if (Double.isNaN(total)) {
            total = 0;
        }

        return total;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Specific setting up a sleeping list adapter depends on the view displayed.
     */
    protected abstract void initializeAdapter(List<Sleeping> sleepings);

    public void setOnImageButtonClickListener(
            OnImageButtonClickListener onImageButtonClickListener) {
        mOnImageButtonClickListener = onImageButtonClickListener;
    }

    /**
     * Update the list of sleepingList
     */
    public void updateSleepingDetailsList(List<Sleeping> sleepings) {
        initializeAdapter(sleepings);
        // After the data is rebuilt, the list must be notified so that it queries the counts and
        // views again.
        notifyDataSetChanged();
    }
}
