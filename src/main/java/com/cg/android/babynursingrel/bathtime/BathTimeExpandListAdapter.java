/*
 * Base expandable-list adapter that shows bath records grouped by day, with one group row per day
 * and one child row per bath. Subclasses build bathtimeGroup, bathtimeGroupList and bathtimeList
 * in initializeAdapter. Every view, count and summary method here reads those three structures, so
 * they must stay consistent with each other. The "sumBathTime" preference, read once in the
 * constructor, switches the summary methods between per-day averages and plain totals. Durations
 * are summed as hours times 60 plus minutes, so the figures are in minutes.
 */
package com.cg.android.babynursingrel.bathtime;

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
import com.cg.android.babynursingrel.database.BathTime;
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

public abstract class BathTimeExpandListAdapter extends BaseExpandableListAdapter
{
    public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM dd, yyyy");


    public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, HH:mm");
    /**
     * Maps a day key to that day's records; group positions index into bathtimeGroupList, which
     * then looks up this map.
     */
    protected Map<String, List<BathTime>> bathtimeGroup;
    protected List<String> bathtimeGroupList;
    protected List<BathTime> bathtimeList;
    private OnImageButtonClickListener mOnImageButtonClickListener;
    Context mCtx;
    private LayoutInflater mInflater;
	private SharedPreferences mSharedPreferences;
	/**
	 * Summary mode from the "sumBathTime" preference, defaulting to 1: 0 averages per day, 1 uses
	 * totals, and any other value makes getTotalBathTime and getTotalHours return 0.
	 */
	public int bathtimeSummary;

    public BathTimeExpandListAdapter(Context ctx, List<BathTime> BathTimeDetail)
    {
        mCtx = ctx;
        mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		bathtimeSummary = mSharedPreferences.getInt("sumBathTime", 1);
        // initializeAdapter runs inside this constructor, before any subclass constructor body, so
        // an override can rely only on its argument and these base fields.
        initializeAdapter(BathTimeDetail);
    }

    /**
     * Resolves a position pair through the key list and then the map; both positions must be in
     * range.
     */
    private BathTime getBathTime(int groupPosition, int childPosition)
    {
        return bathtimeGroup.get(bathtimeGroupList.get(groupPosition)).get(childPosition);
    }
    
    /**
	 * Returns daily average overall
	 */
	private double getDailyAverageOverall() {
		// Averages each day's minutes per bath, then averages those daily figures, so busy days
		// weigh no more than quiet ones. Example: day A has 30 and 10 minutes, giving 20; day B
		// has 40, giving 40; the result is (20+40)/2 = 30. An empty group map returns 0.
		double result = 0;
		double count;
		double duration;

		// Calculate daily average for each day
		for (int i = 0, l = bathtimeGroupList.size(); i < l; i++) {
			duration = 0.0;
			count = 0.0;

			for (BathTime time : bathtimeGroup.get(bathtimeGroupList.get(i))) {
				count += 1;
				duration += time.getDurationHours() * 60;
				duration += time.getDurationMinutes();
			
			}

			// Sum up averages
			result += duration / count;
		}

		return bathtimeGroup.size() == 0 ? 0 : result / bathtimeGroup.size();
	}
	
	/**
	 * Static helper that groups any record list by the "MMM dd, yyyy" day text in first-seen
	 * order; it builds a new map and does not touch adapter state.
	 */
	public static Map<String, List<BathTime>> getMeasurementGroup(List<BathTime> list)
    {
        Map<String, List<BathTime>> pMap= new LinkedHashMap<String, List<BathTime>>();

        for (BathTime time : list)
        {
            String day = groupDateFormatter.format(time.getStartTime());

            if (!pMap.containsKey(day))
            {
                List<BathTime> bathtimes = new ArrayList<BathTime>();
                bathtimes.add(time);
                pMap.put(day, bathtimes);
            }
            else
            {
                pMap.get(day).add(time);
            }
        }
        return pMap;
    }
	
	/**
	 * Returns the average duration in minutes
	 */

	public double getAverageHours() {
		// Despite its name the result is in minutes. Mode 0 uses the per-day average and returns 0
		// when getTotalBathTime is 0. Mode 1 divides total minutes by the record count, so 90
		// minutes over 3 baths gives 30. An empty list in mode 1 gives 0/0, which is NaN and is
		// returned as 0.
		double result = 0.0;

		if (bathtimeSummary == 0) {
			result = getTotalBathTime() != 0.0 ? getDailyAverageOverall() : 0.0;
		} else if (bathtimeSummary == 1)
			result = getTotalHours() / bathtimeList.size();

		return Double.isNaN(result) ? 0.0 : result;
	}

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return getBathTime(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return getBathTime(groupPosition, childPosition).getId();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder holder;
        BathTime bathtime = getBathTime(groupPosition, childPosition);

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.bathtime_child_item, null);

            holder = new ChildViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tvNameC);
            holder.startView = (TextView) convertView.findViewById(R.id.tvStart);
            holder.durationView = (TextView) convertView.findViewById(R.id.tvDuration);
            holder.notesButton = (ImageButton) convertView.findViewById(R.id.btnNotes);
			// Keeps the button from taking focus, so a tap elsewhere on the row still reaches the
			// list's child click handling.
			holder.notesButton.setFocusable(false);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ChildViewHolder) convertView.getTag();
        }
        
        String dateString = String.valueOf(Constants.groupHeaderDateFormatter.format(bathtime.getStartTime()));
        holder.nameView.setText(dateString);
        // Splits the start-to-end span into time fields only, so hours are never folded into days.
        // For example, 90 minutes shows "1 hrs" and "30 mins", the minutes being the remainder
        // after whole hours.
        Period period = new Interval(bathtime.getStartTime().getTime(), bathtime.getEndTime().getTime()).toPeriod(PeriodType.time());
        holder.startView.setText(String.valueOf(period.getHours()) + " hrs");
        if(period.getMinutes()==1)
        	holder.durationView.setText(String.valueOf(period.getMinutes()) + " min");
        else
        	holder.durationView.setText(String.valueOf(period.getMinutes()) + " mins");
        // The notes button is made invisible but keeps its space when notes are null or empty, so
        // the row layout does not shift.
        if (bathtime.getNotes() != null && !bathtime.getNotes().equals(""))
        {
            holder.notesButton.setVisibility(View.VISIBLE);
            
        }
        else
        {
            holder.notesButton.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind because rows are recycled, and it must point at
        // the record shown now rather than the one the view was first built for.
        holder.notesButton.setOnClickListener(new NotesClickListener(this, bathtime));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return bathtimeGroup.get(bathtimeGroupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return bathtimeGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        // Counts map keys, which matches bathtimeGroupList as long as both come from the same
        // initializeAdapter call.
        return bathtimeGroup.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // The day key identifies the group, so the ID stays with it when groups shift.
        return bathtimeGroupList.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder holder;
        double diaperCount=0;
        double thisBathTime=0;

        if (convertView == null)
        {
            holder = new GroupViewHolder();

            convertView = mInflater.inflate(R.layout.bathtime_group_item, null);
            
            holder.nameView = (TextView) convertView.findViewById(R.id.tvNameG);
            holder.startView = (TextView) convertView.findViewById(R.id.tvStartG);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvDateG);
            holder.endView = (TextView) convertView.findViewById(R.id.tvEndG);
            holder.durationView = (TextView) convertView.findViewById(R.id.tvDurationG);
            // This label is set only when the view is first inflated; recycled views keep it.
            holder.startView.setText("baths");
           
            convertView.setTag(holder);
        }
        else
        {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Counts the day's baths and sums their minutes. The header label is reset for every
        // record from that record's day distance to Constants.todaysDate, so the last record
        // decides: 0 days shows today, 1 shows yesterday, and anything else shows the day key.
        for (BathTime time : bathtimeGroup.get(bathtimeGroupList.get(groupPosition)))
        {
        	diaperCount += 1;
            thisBathTime += time.getDurationHours() * 60;
            thisBathTime += time.getDurationMinutes();
			Days days = Days.daysBetween(
					LocalDate.fromDateFields(time.getStartTime()),
					Constants.todaysDate);

			if (days.getDays() == 0)
				holder.nameView.setText(mCtx.getResources().getString(R.string.today));
			else if (days.getDays() == 1)
				holder.nameView.setText(mCtx.getResources()
						.getString(R.string.yesterday));
			else
				holder.nameView.setText(getGroup(groupPosition).toString());
        }
        // Shows the bath count, the mean minutes per bath and the total minutes, each formatted by
        // Constants; for example, 3 baths totalling 45 minutes give 3, 15 and 45.
        holder.dateView.setText(Constants.intFormat.format(diaperCount));
		holder.endView.setText(Constants.singleDecimal.format(thisBathTime
				/ diaperCount));
		holder.durationView
				.setText(Constants.singleDecimal.format(thisBathTime));

        return convertView;
    }
    
    /**
     * In mode 1 returns the record count, in mode 0 records per day (6 baths over 3 days gives
     * 2.0), and in any other mode 0. With no groups it returns 0.
     */
    public double getTotalBathTime() {
		double total = bathtimeList.size();
		double divider = bathtimeGroup.size();
		double result = 0.0;

		result = bathtimeGroup.size() > 0 ? total : result;

		if (bathtimeGroup.size() > 0) {
			if (bathtimeSummary == 0) {
				result = total / divider;
			} else if (bathtimeSummary != 1)
				result = 0.0;
		}

		return Double.isNaN(result) ? 0.0 : result;
	}
    
    /**
     * Total bath minutes: mode 1 returns the sum and mode 0 divides it by the number of days (120
     * minutes over 2 days gives 60); any other mode returns 0. In mode 0 with no days, the 0/0 NaN
     * is returned as 0.
     */
    public double getTotalHours() {
		double total = bathtimeList.size();
		double divider = bathtimeGroup.size();
		double result = 0.0;
		double duration = 0;

		for (BathTime time : bathtimeList) {
			duration += time.getDurationHours() * 60;
			duration += time.getDurationMinutes();	
		}

		result = duration;

		if (bathtimeSummary == 0) {
			result = duration / divider;
		} else if (bathtimeSummary != 1)
			result = 0.0;

		return Double.isNaN(result) ? 0.0 : result;
	}

    @Override
    public boolean hasStableIds()
    {
        // Works with getGroupId, which derives IDs from the day key, and getChildId, which uses
        // each record's own ID.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Must set bathtimeList, bathtimeGroup and bathtimeGroupList together from the given records.
     */
    protected abstract void initializeAdapter(List<BathTime> BathTimeDetail);

    public void setOnImageButtonClickListener(OnImageButtonClickListener onImageButtonClickListener)
    {
        mOnImageButtonClickListener = onImageButtonClickListener;
    }

    public void updateBathTimeDetailsList(List<BathTime> bathDetail)
    {
        // Rebuilds all grouping from the new list before notifying, so the list then reads fresh
        // counts and positions.
        initializeAdapter(bathDetail);
        notifyDataSetChanged();
    }
}
