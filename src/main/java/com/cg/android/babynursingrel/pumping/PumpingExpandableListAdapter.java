/*
 * Builds an expandable list of pumping entries grouped by the month and year of their start time:
 * each child row shows left, right and total volume, and each group header shows the total and
 * average of either minutes or volume. Subclasses fill pumpingGroup, pumpingGroupList and
 * pumpingMeasurementList in initializeAdapter, which the constructor and updatePumpingDetailsList
 * call. Entries whose id is 0 act as placeholders: they are drawn blank and left out of the group
 * sums. Real entries separated by more than 30 minutes count as separate pumps. getAverageValues
 * in summary mode 1 divides values cached by getTotalValues and getTotalPumps, so those two must
 * run first.
 */
package com.cg.android.babynursingrel.pumping;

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

import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Pumping;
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
import org.joda.time.PeriodType;

public abstract class PumpingExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Pattern "#0.0" keeps one integer digit and one decimal, so 0.5 prints as "0.5" and 3 as
	 * "3.0".
	 */
	final DecimalFormat df_single = new DecimalFormat("#0.0");
	protected Map<String, List<Pumping>> pumpingGroup;
	protected List<String> pumpingGroupList;
	protected List<Pumping> pumpingMeasurementList;
	protected OnImageButtonClickListenerPumping mOnImageButtonClickListenerPumping;
	private LayoutInflater mInflater;
	public SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	Context mCtx;
	
	/**
	 * Cached by getTotalPumps and read by getAverageValues when pumpingSummary is 1; finalTotalVal
	 * plays the same role for getTotalValues.
	 */
	private double totalPumpedVal;
	/**
	 * Scratch values for one group header; getGroupView resets and rebuilds them on every call, so
	 * they only hold the last group bound.
	 */
	private double pumpingVal;
	private double finalTotalVal;
	private double totalMinutes;
	private double totalMls;
	/**
	 * Chooses the measure: 0 means minutes and 1 means volume in every summary below. Any other
	 * value leaves the summaries at 0 or the header texts untouched.
	 */
	private int dataSelected;
	private int pumpingSummary;
	 
	/**
	 * Produces the map keys in getMeasurementGroup and the fallback group label, so entries from
	 * the same month and two-digit year share one group.
	 */
	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM, yy");
	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, HH:mm");

	
	/**
	 * "databy" and "sumPumping" are read once here, so changing them later needs a new adapter.
	 * The "volume" preference is read on every conversion, so it takes effect at the next bind.
	 * This class never assigns the three data fields itself, so initializeAdapter must fill them
	 * before any list callback runs.
	 */
	public PumpingExpandableListAdapter(Context context, List<Pumping> pumpingList) {
		mCtx = context;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		editor = sharedPreferences.edit();
		dataSelected = sharedPreferences.getInt("databy", 0);
		pumpingSummary = sharedPreferences.getInt("sumPumping", 0);
		initializeAdapter(pumpingList);
	}

	/**
	 * Walks the list once and appends each entry to the list under its formatted start time,
	 * creating the list on first sight of a key. LinkedHashMap keeps keys in first-seen order, so
	 * group order follows input order, and an empty input gives an empty map.
	 */
	public static Map<String, List<Pumping>> getMeasurementGroup(List<Pumping> measurementList) {

		Map<String, List<Pumping>> threeSectionMeasurementMap = new LinkedHashMap<String, List<Pumping>>();

		for (Pumping measurement : measurementList) {
			String sectionName = groupDateFormatter.format(measurement
					.getStartTime());
			if (!threeSectionMeasurementMap.containsKey(sectionName)) {
				List<Pumping> grouplist = new ArrayList<Pumping>();
				grouplist.add(measurement);
				threeSectionMeasurementMap.put(sectionName, grouplist);
			} else {
				threeSectionMeasurementMap.get(sectionName).add(measurement);
			}
		} 
		return threeSectionMeasurementMap;
	}
	
	/**
	 * Example with one group holding 8:00–8:10, 8:20–8:30 and 10:00–10:10: the first is counted,
	 * the second follows a 10-minute gap and is counted, and the third follows a 90-minute gap and
	 * is not, giving 2. Placeholders are never counted, and they also block the entry after them.
	 */
	private int getNumOfGroupings() {
		int sum = 0;
		for (int i = 0; i < getGroupCount(); i++) {
			List<Pumping> pumpingElements = pumpingGroup
					.get(pumpingGroupList.get(i));
			
			for (int j = 0; j < pumpingElements.size(); j++) {
				
				if(pumpingElements.get(j).getId() != 0) {
					// counts the first entry and every entry that follows a real one within 30 minutes
					if(j <= 0 || (pumpingElements.get(j - 1).getId() != 0 && 
							pumpingElements.get(j).getStartTime().getTime() - pumpingElements.get(j - 1).getEndTime().getTime() 
							<= 1800000L)) {
						sum++; 
					}
				}
			}
		}

		return sum;
	}

	/**
	 * Looks up the key by index in pumpingGroupList and then the entry in the map, so
	 * pumpingGroupList must hold every key of pumpingGroup at positions 0 to getGroupCount() - 1.
	 */
	private Pumping getPumping(int groupPosition, int childPosition) {
		return pumpingGroup.get(pumpingGroupList.get(groupPosition)).get(
				childPosition);
	}
	
	private Pumping getPumpingMeasurement(int groupPosition, int childPosition) {
		return pumpingGroup.get(pumpingGroupList.get(groupPosition)).get(
				childPosition);
	}
	
	/**
	 * Must set pumpingGroup, pumpingGroupList and pumpingMeasurementList from the given list;
	 * every count and lookup in this class reads them.
	 */
	protected abstract void initializeAdapter(final List<Pumping> pumpingList);
	
	/**
	 * In mode 0 each group contributes volume per pump and minutes per pump, and these are
	 * averaged over the group count. Despite its name, averageML holds the minutes. Mode 1 divides
	 * the cached overall total by the cached pump count.
	 */
	public double getAverageValues() {
		double averageVal = 0;
		double averageML = 0;
		
		if(pumpingSummary == 0) {	
			for (int i = 0; i < getGroupCount(); i++) {
				List<Pumping> pumpingElements = pumpingGroup.get(pumpingGroupList.get(i));
				
				double groupMinutes = 0;
				double oz = 0;
				double pumps = 0;
				
				for (int j = 0; j < pumpingElements.size(); j++) {
					if(pumpingElements.get(j).getId() != 0) {					
						Pumping pumpingElement = pumpingElements.get(j);
						
						pumps += 1;
						// The Period built here is discarded. The Interval constructor still
						// throws IllegalArgumentException when the end is before the start, and
						// this method does not catch it.
						new Interval(pumpingElement.getStartTime()
								.getTime(), pumpingElement.getEndTime()
								.getTime()).toPeriod(PeriodType
								.yearMonthDayTime());
						// minutesBetween counts whole minutes and drops the rest, so 8:00:00 to
						// 8:09:59 gives 9.
						double oneLeftAndRight = Minutes.minutesBetween(
								new DateTime(pumpingElement.getStartTime().getTime()),
								new DateTime(pumpingElement.getEndTime().getTime())).getMinutes();
							
						groupMinutes += oneLeftAndRight;
	
						float left;
						String leftOz = "";
						String leftOzDec = "";
						String leftValue = "";
						
						// Unit 0 entries are built from a whole-number and a decimal position;
						// other units use a single position. Both pass through LiquidConvertor
						// into the unit of the "volume" preference, and the resulting string is
						// parsed as a float.
						if (pumpingElement.getLeftBreastUnit() == 0) {
								
							leftOz = Constants.OzValueFromPostion(pumpingElement.getLeftBreastValue(), false);
							leftOzDec = Constants.OzValueFromPostion(pumpingElement.getLeftBreastValueDec(), true);
							leftValue = Constants.LiquidConvertor(pumpingElement.getLeftBreastUnit() + 80, leftOz, leftOzDec, sharedPreferences.getInt("volume", 0) + 80);
							left = Float.parseFloat(leftValue);								
							
						} else {
							left = Float.parseFloat(Constants.LiquidConvertor(pumpingElement.getLeftBreastUnit() + 80, null, Constants.MlValueFromPostion(pumpingElement.getLeftBreastValue()), sharedPreferences.getInt("volume", 0) + 80));							
						}
						
						float right;
						String rightOz = "";
						String rightOzDec = "";
						String rightValue = "";
						if (pumpingElement.getRightBreastUnit() == 0) {
								
							rightOz = Constants.OzValueFromPostion(pumpingElement.getRightBreastValue(), false);
							rightOzDec = Constants.OzValueFromPostion(pumpingElement.getRightBreastValueDec(), true);
							rightValue = Constants.LiquidConvertor(pumpingElement.getRightBreastUnit() + 80, rightOz, rightOzDec, sharedPreferences.getInt("volume", 0) + 80);
							right = Float.parseFloat(rightValue);								
							
						} else {
							right = Float.parseFloat(Constants.LiquidConvertor(pumpingElement.getRightBreastUnit() + 80, null, Constants.MlValueFromPostion(pumpingElement.getRightBreastValue()), sharedPreferences.getInt("volume", 0) + 80));
						}
						
						oz += (double) left + right;
					}
					
					
				}
				// A group with only placeholders gives 0/0 = NaN here. That makes the running sum
				// NaN, so the isNaN check below returns 0 for the whole average.
				averageVal += (oz / pumps);
				averageML += (groupMinutes / pumps);
			}
							
			double finalAverageValue = 0;
			if(dataSelected == 0) {
				finalAverageValue = averageML / getGroupCount();
			}
			else if(dataSelected == 1) {
				finalAverageValue = averageVal / getGroupCount();
			}
			return (Double.isNaN(finalAverageValue)) ? 0 : finalAverageValue;
			
		} else if(pumpingSummary == 1) {

			// Uses the fields last set by getTotalValues and getTotalPumps; if neither has run,
			// both are 0.0 and the NaN check turns 0/0 into 0.
			double averagePerPump = finalTotalVal / totalPumpedVal;
			return (Double.isNaN(averagePerPump)) ? 0 : averagePerPump;
		}
		
		return 0;
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getPumpingMeasurement(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getPumpingMeasurement(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Pumping pumping = getPumpingMeasurement(groupPosition,childPosition);
		Pumping previousPumping;
		Pumping nextPumping;
		
		// The neighbours feed the divider checks; null at either end of a group means no divider
		// on that side.
		if(childPosition != 0) {
			previousPumping = getPumping(groupPosition, childPosition - 1);
		}
		else {
			previousPumping = null;
		}
		
		if(childPosition < getChildrenCount(groupPosition) - 1) {
			nextPumping = getPumping(groupPosition, childPosition + 1);
		}
		else {
			nextPumping = null;
		}
		
		PumpingChildViewHolder holder;
		// A recycled view already holds its PumpingChildViewHolder in its tag, so views are only
		// looked up when a row is first inflated.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new PumpingChildViewHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.list_item_layout);
			holder.topDivider = (View) convertView
					.findViewById(R.id.list_item_top_divider);
			holder.bottomDivider = (View) convertView
					.findViewById(R.id.list_item_bottom_divider);
			holder.dateText = (TextView) convertView
					.findViewById(R.id.item_date);
			holder.leftValueText = (TextView) convertView
					.findViewById(R.id.item_left_value);
			holder.leftLabel = (TextView) convertView
					.findViewById(R.id.item_left_label);
			holder.rightValueText = (TextView) convertView
					.findViewById(R.id.item_right_value);
			holder.rightLabel = (TextView) convertView
					.findViewById(R.id.item_right_label);
			holder.totalText = (TextView) convertView
					.findViewById(R.id.item_total);
			holder.notesButton = (ImageButton) convertView
					.findViewById(R.id.item_note_button);
			// A focusable button inside a list row would take focus from the row, so turning focus
			// off lets row clicks still reach the list.
			holder.notesButton.setFocusable(false);
			holder.unitText = (TextView) convertView
					.findViewById(R.id.item_unit);
			
			convertView.setTag(holder);
		} else {
			holder = (PumpingChildViewHolder) convertView.getTag();
		}
		String date_on_child = String.valueOf(Constants.groupHeaderDateFormatter.format(pumping.getStartTime()));
		holder.dateText.setText(date_on_child);
		
		// Real entries get the tinted background and full content. Placeholders fall through to
		// the else branch, which clears every field.
		if(pumping.getId() != 0) {
			double total;
			holder.layout.setBackgroundColor(0xFFFFF5E0);
			
	     
			
			// a gap of more than 30 minutes starts a new session
			if(previousPumping != null && (previousPumping.getId() == 0 || 
					(pumping.getStartTime().getTime() - previousPumping.getEndTime().getTime()) > 
					1800000L)) {
				holder.topDivider.setVisibility(View.VISIBLE);
			}
			else {
				holder.topDivider.setVisibility(View.GONE);
			}
			
			// Mirrors the top-divider test on the next entry, so two rows on either side of a
			// boundary both show a divider.
			if(nextPumping != null && (nextPumping.getId() == 0 || 
					(nextPumping.getStartTime().getTime() - pumping.getEndTime().getTime())
					> 1800000L)) {
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
			else {
				holder.bottomDivider.setVisibility(View.GONE);
			}
			
			// The icon is shown only for non-empty notes. Clearing it otherwise stops a recycled
			// row from keeping another entry's icon.
			if(pumping.getNotes() != null && !pumping.getNotes().equals("")) {
				holder.notesButton.setImageResource(R.drawable.ic_menu_notes);
			}
			else {
				holder.notesButton.setImageDrawable(null);
			}
	
			// A new listener is attached on each bind so it carries this row's current positions
			// and entry, not those of the row the view was recycled from.
			holder.notesButton
					.setOnClickListener(new PumpingNotesClickListener(this, groupPosition, childPosition, pumping));
			
			float leftValue;
			String leftValueMl = "";
			String leftOzDec = "";
			String leftOz = "";
			String leftValue_calc = "";
			
			if (pumping.getLeftBreastUnit() == 0) {
				leftOz = Constants.OzValueFromPostion(pumping.getLeftBreastValue(), false);
				leftOzDec = Constants.OzValueFromPostion(pumping.getLeftBreastValueDec(), true);
				leftValue_calc = Constants.LiquidConvertor(pumping.getLeftBreastUnit() + 80, leftOz, leftOzDec, sharedPreferences.getInt("volume", 0) + 80);
				leftValue = Float.parseFloat(leftValue_calc);
				holder.leftValueText.setText(leftValue_calc);
				
			} else {
				leftValueMl = Constants.LiquidConvertor(pumping.getLeftBreastUnit() + 80, null, Constants.MlValueFromPostion(pumping.getLeftBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
				leftValue = Float.parseFloat(leftValueMl);
				holder.leftValueText.setText(leftValueMl);
			}
			
			float rightValue;
			String rightValueMl = "";
			String rightOzDec = "";
			String rightOz = "";
			String rightValue_calc = "";
			
			if (pumping.getRightBreastUnit() == 0) {
				rightOz = Constants.OzValueFromPostion(pumping.getRightBreastValue(), false);
				rightOzDec = Constants.OzValueFromPostion(pumping.getRightBreastValueDec(), true);
				rightValue_calc = Constants.LiquidConvertor(pumping.getRightBreastUnit() + 80, rightOz, rightOzDec, sharedPreferences.getInt("volume", 0) + 80);
				rightValue = Float.parseFloat(rightValue_calc);
				holder.rightValueText.setText(rightValue_calc);

			} else {
				rightValueMl = Constants.LiquidConvertor(pumping.getRightBreastUnit() + 80, null, Constants.MlValueFromPostion(pumping.getRightBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
				rightValue = Float.parseFloat(rightValueMl);
				holder.rightValueText.setText(rightValueMl);
			}
			
    		// Both sides are already in the preference unit, so they can be added directly.
    		total = leftValue + rightValue;

			// Volume 0 shows ounces with one decimal, so 1.5 + 2.0 shows "3.5". Otherwise
			// millilitres are cast to int, which truncates: 45.7 shows "45".
			if (sharedPreferences.getInt("volume", 0) == 0) {
				holder.totalText.setText(String.valueOf(df_single.format(total)));
				holder.unitText.setText("oz");
			} else {
				holder.totalText.setText(String.valueOf((int)total));
				holder.unitText.setText("ml");
			}

			holder.leftLabel.setText("L");
			holder.rightLabel.setText("R");
			
		} else {
			// Every field and the click listener are reset because the view may be a recycled real
			// row.
			holder.layout.setBackgroundColor(0xffffffff);
			holder.topDivider.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.GONE);
			holder.leftValueText.setText("");
			holder.leftLabel.setText("");
			holder.rightValueText.setText("");
			holder.rightLabel.setText("");
			holder.totalText.setText("");
			holder.notesButton.setImageDrawable(null);
			holder.notesButton.setOnClickListener(null);
			holder.unitText.setText("");
		}
		return convertView;
		
	}

	

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count for a group is the size of its map list, placeholders included.
		return pumpingGroup.get(pumpingGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int i) {
		return pumpingGroupList.get(i);
	}

	@Override
	public int getGroupCount() {		
		// The group count comes from the map's key count, not from pumpingGroupList, so the two
		// must stay the same size.
		return pumpingGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Sums minutes and volume over the group's real entries and counts pumps split by gaps over 30
	 * minutes. It then shows either the minutes or the volume total and average, depending on
	 * dataSelected.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		double minutesSum = 0;
		double mlsSum = 0;
		PumpingGroupViewHolder holder;
		final List<Pumping> pumpingElements = pumpingGroup
				.get(pumpingGroupList.get(groupPosition));

		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.expandmonth, null);
			holder = new PumpingGroupViewHolder();
			holder.groupLabel = (TextView) convertView
					.findViewById(R.id.month_label);
			holder.avgLabel = (TextView) convertView
					.findViewById(R.id.avg_label);
			holder.totalLabel = (TextView) convertView
					.findViewById(R.id.total_label);
			holder.pumpCount = (TextView) convertView
					.findViewById(R.id.pumpcount);
			holder.averageText = (TextView) convertView
					.findViewById(R.id.avg_text);
			holder.totalText = (TextView) convertView
					.findViewById(R.id.total_text);
			convertView.setTag(holder);
		} else {
			holder = (PumpingGroupViewHolder) convertView.getTag();
		}
		
		// pumpingVal is reset for each group. A real entry adds to it when it is first, follows a
		// placeholder, or follows a gap over 30 minutes. Example: 8:00–8:10, 8:20–8:30 and
		// 10:00–10:10 give 2.
		pumpingVal = 0;
		totalMinutes = 0;
		totalMls = 0;

		for (int i = 0; i < pumpingElements.size(); i++) {
			// Placeholders add nothing to the minutes, volume or pump count.
			if(pumpingElements.get(i).getId() != 0) {
				Interval leftAndRightPeriod = new Interval(pumpingElements.get(i).getStartTime().getTime(), pumpingElements.get(i).getEndTime().getTime());
				
				Pumping onePumpingElement = pumpingElements.get(i);
				leftAndRightPeriod.toPeriod(PeriodType.time());
				
		    	DateTime start = new DateTime(onePumpingElement.getStartTime().getTime());
		    	DateTime end = new DateTime(onePumpingElement.getEndTime().getTime());

				// totalMinutes and totalMls are fields reset before this loop, so a group with no
				// real entry shows 0.
				totalMinutes = minutesSum + Minutes.minutesBetween(start,end).getMinutes();
				minutesSum = totalMinutes;
				if(i == 0 || (pumpingElements.get(i - 1).getId() == 0 ||  
						(pumpingElements.get(i).getStartTime().getTime() - pumpingElements.get(i - 1).getEndTime().getTime() >
						1800000L))) {
					pumpingVal += 1;
				}
				
				float leftValue;
				String leftValueMl = "";
				String leftOzDec = "";
				String leftOz = "";
				String leftValue_calc = "";
				
				if (pumpingElements.get(i).getLeftBreastUnit() == 0) {
					leftOz = Constants.OzValueFromPostion(pumpingElements.get(i).getLeftBreastValue(), false);
					leftOzDec = Constants.OzValueFromPostion(pumpingElements.get(i).getLeftBreastValueDec(), true);
					leftValue_calc = Constants.LiquidConvertor(pumpingElements.get(i).getLeftBreastUnit() + 80, leftOz, leftOzDec, sharedPreferences.getInt("volume", 0) + 80);
					leftValue = Float.parseFloat(leftValue_calc);
					
				} else {
					leftValueMl = Constants.LiquidConvertor(pumpingElements.get(i).getLeftBreastUnit() + 80, null, Constants.MlValueFromPostion(pumpingElements.get(i).getLeftBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
					leftValue = Float.parseFloat(leftValueMl);
				}
				
				float rightValue;
				String rightValueMl = "";
				String rightOzDec = "";
				String rightOz = "";
				String rightValue_calc = "";
				
				if (pumpingElements.get(i).getRightBreastUnit() == 0) {
					rightOz = Constants.OzValueFromPostion(pumpingElements.get(i).getRightBreastValue(), false);
					rightOzDec = Constants.OzValueFromPostion(pumpingElements.get(i).getRightBreastValueDec(), true);
					rightValue_calc = Constants.LiquidConvertor(pumpingElements.get(i).getRightBreastUnit() + 80, rightOz, rightOzDec, sharedPreferences.getInt("volume", 0) + 80);
					rightValue = Float.parseFloat(rightValue_calc);

				} else {
					rightValueMl = Constants.LiquidConvertor(pumpingElements.get(i).getRightBreastUnit() + 80, null, Constants.MlValueFromPostion(pumpingElements.get(i).getRightBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
					rightValue = Float.parseFloat(rightValueMl);
				}
				
	    		// The sum is kept in the "volume" preference unit, the same conversion
	    		// getChildView uses.
	    		totalMls = mlsSum + (rightValue + leftValue);
	    		mlsSum = totalMls;
				
				// Runs for each real entry, so the last real entry in the group decides the label.
				// Days.daysBetween gives 0 for today and 1 for yesterday; any other value shows
				// the "MMM, yy" key. The label is only written when the group has at least one
				// real entry.
				LocalDate localDate = new LocalDate(
						Calendar.getInstance().getTime());
				LocalDate localDate2 = LocalDate
						.fromDateFields(pumpingElements.get(i).getStartTime());
				Days d = Days.daysBetween(localDate2, localDate);
				if (d.getDays() == 0) {
					holder.groupLabel.setText(mCtx.getResources().getString(
							R.string.today_label));
				} else if (d.getDays() == 1) {
					holder.groupLabel.setText(mCtx.getResources().getString(
							R.string.yesterday_label));
				} else
					holder.groupLabel.setText(getGroup(groupPosition)
							.toString());
			}
		} 

		// The minutes total is shown as a raw double, so 35 minutes prints "35.0".
		if (dataSelected == 0) {
			holder.avgLabel.setText(mCtx.getResources().getString(
					R.string.minutes_avg));
			holder.totalLabel.setText(mCtx.getResources().getString(
					R.string.minutes_total));
			holder.totalText.setText(String.valueOf(totalMinutes));
			
			// With 8:00–8:10, 8:20–8:30 and 10:00–10:10, totalMinutes is 30 and pumpingVal is 2,
			// so the average shows 15 minutes per pump.
			double minutes = (totalMinutes / pumpingVal);
			holder.averageText.setText(String.valueOf(Constants.singleDecimal
					.format(minutes)));
		} else if (dataSelected == 1) {
			String unit = null;
			int dataValue = sharedPreferences.getInt("volume", 0);
			if(dataValue == 0) {
				unit = "oz";
			} else if(dataValue == 1) {
				unit = "ml";
			}
			holder.avgLabel.setText(unit + " avg");
			holder.totalLabel.setText(unit + " total");
			holder.totalText.setText(String.valueOf(Constants.singleDecimal.format(totalMls)));
			double oz = (totalMls / pumpingVal);
			holder.averageText.setText(String.valueOf(Constants.singleDecimal
					.format(oz)));
		}

		// pumpingVal is a double, so two pumps print as "2.0".
		holder.pumpCount.setText(String.valueOf(pumpingVal));
		
		return convertView;
	}
	
	/**
	 * Subtracts getNumOfGroupings() from the size of pumpingMeasurementList. Mode 0 divides that
	 * by the group count and mode 1 keeps it whole: 5 entries with 3 counted and 2 groups give 1.0
	 * in mode 0 and 2.0 in mode 1. An empty map gives 0.
	 */
	public double getTotalPumps() {
		totalPumpedVal = 0;
		int num_groupings = getNumOfGroupings();
		
		if(pumpingGroup.size() > 0) {
			if (pumpingSummary == 0) {
				totalPumpedVal = (pumpingMeasurementList.size() - num_groupings) / (double)pumpingGroup.size();
			}
			else if(pumpingSummary == 1) {
				totalPumpedVal = pumpingMeasurementList.size() - num_groupings;
			}
		}
		else {
			totalPumpedVal = 0;
		}
		
		if (Double.isNaN(totalPumpedVal)) {
			totalPumpedVal = 0;
		}
		return totalPumpedVal;
	}
	

	/**
	 * Sums minutes and converted volume over pumpingMeasurementList. Unlike the group methods,
	 * this loop does not test getId().
	 */
	public double getTotalValues() {
		finalTotalVal = 0;
		double finalTotal = 0;
		double totalML = 0;
		for (Pumping pumping_calc : pumpingMeasurementList) {
			// IllegalArgumentException covers an Interval whose end precedes its start, as well as
			// NumberFormatException from Float.parseFloat. Either one skips the rest of that
			// entry.
			try {
				new Interval(pumping_calc.getStartTime().getTime(), pumping_calc.getEndTime().getTime()).toPeriod(PeriodType.time());
				double onePeriod = Minutes.minutesBetween(
						new DateTime(pumping_calc.getStartTime().getTime()),
						new DateTime(pumping_calc.getEndTime().getTime()))
						.getMinutes();
				// The minutes are added before the volume is parsed, so an entry whose volume
				// fails to parse still counts toward the minutes total.
				finalTotal += onePeriod;
				float leftValue;
				String leftValueMl = "";
				String leftOzDec = "";
				String leftOz = "";
				String leftValue_calc = "";
				
				if (pumping_calc.getLeftBreastUnit() == 0) {
					leftOz = Constants.OzValueFromPostion(pumping_calc.getLeftBreastValue(), false);
					leftOzDec = Constants.OzValueFromPostion(pumping_calc.getLeftBreastValueDec(), true);
					leftValue_calc = Constants.LiquidConvertor(pumping_calc.getLeftBreastUnit() + 80, leftOz, leftOzDec, sharedPreferences.getInt("volume", 0) + 80);
					leftValue = Float.parseFloat(leftValue_calc);
					
				} else {
					leftValueMl = Constants.LiquidConvertor(pumping_calc.getLeftBreastUnit() + 80, null, Constants.MlValueFromPostion(pumping_calc.getLeftBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
					leftValue = Float.parseFloat(leftValueMl);
				}
				
				float rightValue;
				String rightValueMl = "";
				String rightOzDec = "";
				String rightOz = "";
				String rightValue_calc = "";
				
				if (pumping_calc.getRightBreastUnit() == 0) {
					rightOz = Constants.OzValueFromPostion(pumping_calc.getRightBreastValue(), false);
					rightOzDec = Constants.OzValueFromPostion(pumping_calc.getRightBreastValueDec(), true);
					rightValue_calc = Constants.LiquidConvertor(pumping_calc.getRightBreastUnit() + 80, rightOz, rightOzDec, sharedPreferences.getInt("volume", 0) + 80);
					rightValue = Float.parseFloat(rightValue_calc);

				} else {
					rightValueMl = Constants.LiquidConvertor(pumping_calc.getRightBreastUnit() + 80, null, Constants.MlValueFromPostion(pumping_calc.getRightBreastValue()), sharedPreferences.getInt("volume", 0) + 80);
					rightValue = Float.parseFloat(rightValueMl);
				}
				totalML = rightValue + leftValue + totalML;
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	
		
		// Mode 0 averages the total over the group count and mode 1 keeps the overall total. With
		// no groups and a zero total, 0/0 is NaN and is reset to 0 below.
		if(pumpingSummary == 0) {
			if(dataSelected == 0) {
				 finalTotalVal = finalTotal / pumpingGroup.size();
			}
			else if(dataSelected == 1) {
				finalTotalVal = totalML / pumpingGroup.size();
			}
		} else {
			if(dataSelected == 0) {
				 finalTotalVal = finalTotal;
			}
			else if(dataSelected == 1) {
				finalTotalVal = totalML;
			}
		}
		
		if (Double.isNaN(finalTotalVal)) {
			finalTotalVal = 0;
		}
		return finalTotalVal;
		
	}
	

	/**
	 * Child ids come from Pumping.getId() and group ids from positions.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int i, int j) {
		return true;
	}
	
	public void setOnImageButtonClickListenerPumping(
			OnImageButtonClickListenerPumping onImageButtonClickListenerPumping) {

		mOnImageButtonClickListenerPumping = onImageButtonClickListenerPumping;
	}

	/**
	 * Rebuilds the data through the subclass, then notifyDataSetChanged makes the list rebind its
	 * rows and headers.
	 */
	protected void updatePumpingDetailsList(List<Pumping> pumpingList) {
		initializeAdapter(pumpingList);

		notifyDataSetChanged();
	}

	/**
	 * Callback that receives the group and child positions of a row's image button.
	 */
	public interface OnImageButtonClickListenerPumping {

		public void onImageButtonClick(int groupPosition, int childPosition);

	}

}
