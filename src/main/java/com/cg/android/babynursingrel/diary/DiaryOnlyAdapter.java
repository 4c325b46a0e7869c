/*
 * Feeds an ExpandableListView with diary entries grouped by day. initializeAdapter buckets the
 * source list into an insertion-ordered map whose keys are Constants.groupSplitter strings, and
 * keeps the keys in a parallel list so positions map to groups. The view methods look groups and
 * children up by index through that list and map. resetData and updateDiaryDetailsList rebuild
 * both structures and notify the list. Filtering is handed to a DiaryOnlyFilter that is created
 * once and keeps a reference to this adapter.
 */
package com.cg.android.babynursingrel.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Diary;
import com.cg.android.babynursingrel.solids.SolidsExpandListAdapter;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DiaryOnlyAdapter extends BaseExpandableListAdapter implements Filterable{
	
	static final String TAG = DiaryOnlyAdapter.class.getSimpleName();
	protected SolidsExpandListAdapter.OnImageButtonClickListener mOnImageButtonClickListener;
	protected List<Diary> mDiaryOnlyList;
	private Filter diaryOnlyFilter;
	protected Map<String, List<Diary>> diaryGroup;
	protected List<String> diaryGroupList;
	Context mCtx;
	/**
	 * Scratch counter that is reset and refilled on each getGroupView call, so it only holds the
	 * size of the group drawn most recently.
	 */
	private int numberOfEntries;
	private LayoutInflater mInflater;
	
	public DiaryOnlyAdapter(Context mContext, List<Diary> fullDiaryList){
		mCtx = mContext;
		mDiaryOnlyList = fullDiaryList;
		initializeAdapter(mDiaryOnlyList);
	}
	
	/**
	 * Resolves a position pair by getting the day key at groupPosition from diaryGroupList, then
	 * indexing into that day's list; out-of-range positions throw.
	 */
	private Diary getDiary(int groupPosition, int childPosition) {
		return diaryGroup.get(diaryGroupList.get(groupPosition)).get(childPosition);
	}

	/**
	 * Static helper, not used by this adapter's own grouping. It buckets entries by their record
	 * date formatted as "MMM dd, yyyy", and LinkedHashMap keeps the days in the order they first
	 * appear. For example, entries on Mar 3, Mar 3 and Mar 5 give two keys holding 2 and 1
	 * entries.
	 */
	public static Map<String, List<Diary>> getMeasurementGroup(
			List<Diary> mMeasurementList) {

		Map<String, List<Diary>> listData = new LinkedHashMap<String, List<Diary>>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
		String key = null;
		for (Diary measurement : mMeasurementList) {
			key = simpleDateFormat.format(measurement.getRecordDate());
			if (!listData.containsKey(key)) {
				List<Diary> list = new ArrayList<Diary>();
				list.add(measurement);
				listData.put(key, list);
			} else {
				listData.get(key).add(measurement);
			}
		}
		return listData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getDiary(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getDiary(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		Diary diaryForThisEntry = (Diary) getDiary(groupPosition, childPosition);
		
		DiaryOnlyItemHolder itemHolder;
		
		// Standard view-holder reuse: the row layout is inflated and its child views are looked up
		// only for a fresh view, and recycled views get their holder back from the tag.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.diary_list_row, null);
            itemHolder = new DiaryOnlyItemHolder();
            itemHolder.dateText = (TextView) convertView.findViewById(R.id.diaryListRowDate);
            itemHolder.detailsText = (TextView) convertView.findViewById(R.id.diaryListRowDetails);
            itemHolder.notesButton = (ImageButton) convertView.findViewById(R.id.diaryListRowNotesButton);
            // A focusable button inside a list row keeps row clicks from reaching the list, so the
            // button is made unfocusable.
            itemHolder.notesButton.setFocusable(false);
            convertView.setTag(itemHolder);
        } 
		else 
		{
            itemHolder = (DiaryOnlyItemHolder) convertView.getTag();
        }		
		
		String recordDate = String.valueOf(Constants.groupHeaderDateFormatter.format(diaryForThisEntry.getRecordDate()));
		Constants.showLog(TAG, "[" + recordDate + "]");
		itemHolder.dateText.setText(recordDate);
		
		itemHolder.detailsText.setText(diaryForThisEntry.getDetails());	
	    
	    // The attachment icon appears only when notes are non-empty. Clearing the drawable is
	    // needed because a recycled row may still show the icon from an earlier entry.
	    if (diaryForThisEntry.getNotes().length() > 0)
	    	itemHolder.notesButton.setImageResource(R.drawable.attached_icon_holo_dark);
	    else 
	    	itemHolder.notesButton.setImageDrawable(null);
	    
	    // A new listener is attached on every bind, so the button always carries this row's
	    // current positions and entry rather than those of the row that was recycled.
	    itemHolder.notesButton.setOnClickListener(new DiaryOnlyNotesClickListener(this, groupPosition, childPosition, diaryForThisEntry));	    
        
        return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return diaryGroup.get(diaryGroupList.get(groupPosition)).size();
	}
	
	/**
	 * Reports the source list size, but only while at least one group exists; with no groups it
	 * returns 0.
	 */
	public int getEntries() {
		int numEntries = mDiaryOnlyList.size();
		
		if (diaryGroup.size() > 0)
			return numEntries;
		else
			return 0;
	}

	@Override
	public Filter getFilter() {
		Constants.showLog(TAG, "getFilter");
		
		if (diaryOnlyFilter == null) {
			diaryOnlyFilter = new DiaryOnlyFilter(this);
		}
		return diaryOnlyFilter;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return diaryGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return diaryGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the day key, so they stay with the same day when groups are rebuilt.
		return diaryGroupList.get(groupPosition).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Fetched before the view is set up, because both the title and the entry count come from
		// this day's entries.
		List<Diary> diaryChildList = diaryGroup.get(diaryGroupList.get(groupPosition));
		numberOfEntries = 0;
		
		DiaryOnlyRowHolder rowHolder;
		
		if (convertView == null) {
			rowHolder = new DiaryOnlyRowHolder();
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.diary_only_group_row, null);
            rowHolder.titleText = (TextView) convertView.findViewById(R.id.diaryOnlyRowTitle);
            rowHolder.subtitleText = (TextView) convertView.findViewById(R.id.diaryOnlyRowSubtitle);
            
            convertView.setTag(rowHolder);
        } 
		else 
		{
			rowHolder = (DiaryOnlyRowHolder) convertView.getTag();

        }
		
		// The title is rewritten for each child, so the last entry's record date decides the
		// header. A gap of 0 days to Constants.todaysDate uses the diary_dateheader_today string,
		// a gap of 1 uses diary_dateheader_tomorrow, and any other gap uses the day key itself.
		for (int index = 0; index < diaryChildList.size(); index++)
		{
			numberOfEntries++;
			LocalDate date1 = LocalDate.fromDateFields(diaryChildList.get(index).getRecordDate());

			org.joda.time.Days days = org.joda.time.Days.daysBetween(date1, Constants.todaysDate);
			if (days.getDays() == 0)
				rowHolder.titleText.setText(mCtx.getResources().getString(R.string.diary_dateheader_today));
			else if (days.getDays() == 1)
				rowHolder.titleText.setText(mCtx.getResources().getString(R.string.diary_dateheader_tomorrow));
			else
				rowHolder.titleText.setText(getGroup(groupPosition).toString());
			
		}		
		
        // The counter ends up equal to the group size. For example, 1 gives "- 1 entry" and 3
        // gives "- 3 entries"; a count of 0 would also take the singular form.
        if (numberOfEntries <= 1){        	
        	rowHolder.subtitleText.setText("- " + String.valueOf(numberOfEntries) + " entry");
        }
        else{        	
        	rowHolder.subtitleText.setText("- " + String.valueOf(numberOfEntries) + " entries");
        }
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
	
	/**
	 * Both the map and the key list are rebuilt from scratch, so entries from earlier data never
	 * stay behind. Entries keep their source order inside each day.
	 */
	protected void initializeAdapter(List<Diary> sourceList) {

		this.mDiaryOnlyList = sourceList;        
        diaryGroup = new LinkedHashMap<String, List<Diary>>();
		for (Diary diary : this.mDiaryOnlyList) {
			
			String key = Constants.groupSplitter.format(diary.getRecordDate());
			if (!diaryGroup.containsKey(key)) {
				List<Diary> list = new ArrayList<Diary>();
				list.add(diary);
				diaryGroup.put(key, list);
			} else {
				diaryGroup.get(key).add(diary);
			}
			// The key list is recreated after every insertion, so once the loop ends it matches
			// the map's key order. If the source is empty it is never reassigned and keeps its
			// previous value, though getGroupCount then reports 0.
			diaryGroupList = new ArrayList<String>(diaryGroup.keySet());
		}		
	}
	
	/**
	 * Used when the search view collapses to bring back the unfiltered measurement list; it also
	 * replaces the stored source list.
	 */
	public void resetData(List<Diary> onlyDiaryMeasurementList){

		this.mDiaryOnlyList = onlyDiaryMeasurementList;
		initializeAdapter(mDiaryOnlyList);        
        notifyDataSetChanged();
	}
	
	/**
	 * Same rebuild and notify as resetData; it also replaces mDiaryOnlyList through
	 * initializeAdapter.
	 */
	public void updateDiaryDetailsList(List<Diary> newDiaryList){
		
		initializeAdapter(newDiaryList);
		notifyDataSetChanged();
	}

}
