/*
 * Backs an expandable list of bottle feedings in which each group holds a list of Bottle entries,
 * and an entry with id 0 is drawn as a blank separator row. A subclass fills bottleGroup,
 * bottleGroupList and bottleList in initializeAdapter, which both the constructor and
 * updateBottleDetailsList call. Every view and summary method then reaches an entry through a
 * group key from bottleGroupList into bottleGroup. An entry's volume is its start amount minus its
 * end amount, converted into the unit stored under the "volume" preference, where 0 shows oz.
 * Entries less than 30 minutes apart count as one feeding, and the "sumBottle" preference switches
 * the summary getters between per-group and overall figures.
 */
package com.cg.android.babynursingrel.bottle;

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
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public abstract class BottleExpandListAdapter extends BaseExpandableListAdapter {

	/**
	 * Callback for a row's image button, identified by group and child position; stored through
	 * setOnImageButtonClickListener.
	 */
	public interface OnImageButtonClickListener {
		public void onImageButtonClick(int groupPosition, int childPosition);
	}

	/**
	 * Maps each group key to its entries in display order; every lookup goes through a key taken
	 * from bottleGroupList, so both must hold the same keys.
	 */
	protected Map<String, List<Bottle>> bottleGroup;
	/**
	 * Flat list of entries that getTotalValues sums and getTotalFeeds counts.
	 */
	protected List<Bottle> bottleList;
	/**
	 * Group keys by position: group n is bottleGroup.get(bottleGroupList.get(n)).
	 */
	protected List<String> bottleGroupList;
	Context mCtx;
	protected OnImageButtonClickListener mOnImageButtonClickListener;
	/**
	 * The month-year pattern of groupDateFormatter is what getMeasurementGroup uses as its key, so
	 * all entries from one calendar month share a group.
	 */
	public static final SimpleDateFormat childFormatter = new SimpleDateFormat("hh:mm a");
	public static final SimpleDateFormat groupFormatter = new SimpleDateFormat("E, dd");
	public static final SimpleDateFormat groupDateFormatter = new SimpleDateFormat("MMM, yy");
	public static final SimpleDateFormat childDateFormatter = new SimpleDateFormat("EEE dd, HH:mm");

	/**
	 * getAverageValues in summary mode 1 divides finalTotalVal by finalFeedVal, so getTotalValues
	 * and getTotalFeeds must run before it for that result to be current.
	 */
	private double totalSummaryValue = 0, finalTotalVal, finalAvgVal,
			finalFeedVal;
	private SharedPreferences sharedPreferences;
	public SharedPreferences.Editor editor;
	/**
	 * Read once in the constructor from "sumBottle"; with a value other than 0 or 1, getTotalFeeds
	 * and getAverageValues return 0.0, while getTotalValues returns the undivided sum.
	 */
	private int bottleSummary;
	private LayoutInflater mInflater;

	/**
	 * Buckets entries by the month-year of their start time and keeps the input order both within
	 * each bucket and across buckets.
	 */
	public static Map<String, List<Bottle>> getMeasurementGroup(
			List<Bottle> bottleList) {
		Map<String, List<Bottle>> temp = new LinkedHashMap<String, List<Bottle>>();
		for (Bottle s : bottleList) {
			String key = groupDateFormatter.format(s.getStartTime());
			// The first entry of a month creates its list; later entries of that month are
			// appended, so three feedings in one month give one key with three entries.
			if (temp.containsKey(key)) {
				temp.get(key).add(s);
			} else {
				List<Bottle> tempIn = new ArrayList<Bottle>();
				tempIn.add(s);
				temp.put(key, tempIn);
			}
		}
		return temp;
	}

	/**
	 * Prepares the inflater and preferences before initializeAdapter, because that call comes last
	 * and the adapter's methods rely on both.
	 */
	public BottleExpandListAdapter(Context ctx, List<Bottle> list) {
		mCtx = ctx;
		mInflater = (LayoutInflater) mCtx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = sharedPreferences.edit();
		bottleSummary = sharedPreferences.getInt("sumBottle", 0);
		// This runs before the body of any subclass constructor, so subclass fields assigned there
		// are still unset when initializeAdapter runs.
		initializeAdapter(list);
	}

	/**
	 * Rebuilds the data and then tells the list to redraw; without notifyDataSetChanged the view
	 * keeps the old rows.
	 */
	protected void updateBottleDetailsList(List<Bottle> bottles) {
		initializeAdapter(bottles);
		this.notifyDataSetChanged();
	}

	protected abstract void initializeAdapter(List<Bottle> bottles);

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getBottle(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return this.getBottle(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The neighbours are fetched only to decide whether the connector lines above and below
		// this row are shown; they are null at either end of the group.
		Bottle b = this.getBottle(groupPosition, childPosition);
		Bottle prev = null;
		Bottle next = null;

		if (childPosition != 0) {
			prev = this.getBottle(groupPosition, childPosition - 1);
		} else {
			prev = null;
		}

		if (childPosition < this.getChildrenCount(groupPosition) - 1) {
			next = this.getBottle(groupPosition, childPosition + 1);
		} else {
			next = null;
		}

		BottleGroupHolder holder;
		// Holder pattern: a recycled row already carries its looked-up views in its tag, so
		// findViewById runs only once per inflated row.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.item_bottlelogdetails,
					null);
			holder = new BottleGroupHolder();
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.llItemlayoutNursingDetail);
			holder.connectTop = convertView.findViewById(R.id.vConnectTop);
			holder.connectBottom = convertView.findViewById(R.id.vConnectBottom);
			holder.time = (TextView) convertView.findViewById(R.id.tvItemTimeNursing);
			holder.type = (TextView) convertView
					.findViewById(R.id.tvItemTypeOfBreastFeeding);
			holder.amount = (TextView) convertView
					.findViewById(R.id.tvitemdurationofbottle);
			holder.unit = (TextView) convertView.findViewById(R.id.tvunit);
			holder.notes = (ImageButton) convertView.findViewById(R.id.ibNotes);
			// A focusable button inside a list row would take the touch focus away from the row
			// itself.
			holder.notes.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (BottleGroupHolder) convertView.getTag();
		}

		holder.time.setText(childFormatter.format(b.getStartTime()));
		if (b.getId() != 0) { // Check if this is a normal row or a
								// separator row
			holder.layout.setBackgroundColor(0xFFFFF5E0);
			// The top connector appears when the row above is a separator or ended more than 30
			// minutes before this start, e.g. an end at 10:00 and a start at 10:45 gives 45
			// minutes, so it is shown.
			if (prev != null && (prev.getId() == 0
					|| b.getStartTime().getTime() - prev.getEndTime().getTime() > 30 * 60 * 1000)) {
				holder.connectTop.setVisibility(View.VISIBLE);
			} else {
				holder.connectTop.setVisibility(View.GONE);
			}
			// Same rule mirrored downwards: it compares the next entry's start with this entry's
			// end.
			if (next != null && (next.getId() == 0
					|| next.getStartTime().getTime() - b.getEndTime().getTime() > 30 * 60 * 1000)) {
				holder.connectBottom.setVisibility(View.VISIBLE);
			} else {
				holder.connectBottom.setVisibility(View.GONE);
			}

			// Null and empty notes both clear the icon, so a recycled row never shows a stale one.
			if (b.getNotes() == null || b.getNotes().equals("")) {
				holder.notes.setImageDrawable(null);
			} else {
				holder.notes.setImageResource(R.drawable.ic_notes);
			}

			holder.notes.setOnClickListener(new ShowNotesClickListener(this,
					groupPosition, childPosition, b));
			String bottleType = Constants.getBottleTypeName(mCtx,b.getBottleType());
			holder.type.setText(bottleType);

			float durationLeft = 0f;
			float rightStart = 0f;
			String liquidToSend, liquidTo;

			// Unit 0 stores whole and fractional oz picker positions, and any other unit stores a
			// single ml position; either text goes through LiquidConvertor into the "volume"
			// display unit before parsing.
			if (b.getStartedAtUnit() == 0) {
				liquidToSend = Constants.OzValueFromPostion(
						b.getStartedAtValue(), false);
				liquidTo = Constants.OzValueFromPostion(
						b.getStartedAtValueDec(), true);

				durationLeft = Float.parseFloat(Constants.LiquidConvertor(
						b.getStartedAtUnit() + 80, liquidToSend,
						liquidTo,
						(sharedPreferences.getInt("volume", 0) + 80)));
			} else {
				liquidTo = Constants.MlValueFromPostion(b.getStartedAtValue());

				durationLeft = Float.parseFloat(Constants.LiquidConvertor(
						b.getStartedAtUnit() + 80, null, liquidTo,
						(sharedPreferences.getInt("volume", 0) + 80)));
			}

			// The amount left uses the same conversion as the starting amount, so the two can be
			// subtracted.
			if (b.getEndedAtUnit() == 0) {
				liquidToSend = Constants.OzValueFromPostion(
						b.getEndedAtValue(), false);
				liquidTo = Constants.OzValueFromPostion(b.getEndedAtValueDec(),
						true);
				rightStart = Float.parseFloat(Constants.LiquidConvertor(
						b.getEndedAtUnit() + 80, liquidToSend,
						liquidTo,
						(sharedPreferences.getInt("volume", 0) + 80)));
			} else {
				liquidTo = Constants.MlValueFromPostion(b.getEndedAtValue());

				rightStart = Float.parseFloat(Constants.LiquidConvertor(
						b.getEndedAtUnit() + 80, null, liquidTo,
						(sharedPreferences.getInt("volume", 0) + 80)));
			}

			// Volume drunk is the starting amount minus what was left, e.g. 6.0 in and 1.5 left
			// gives 4.5.
			double diff = (durationLeft - rightStart);

			// In oz mode one decimal is shown; in ml mode the cast truncates, so 127.8 shows as
			// 127.
			DecimalFormat df = new DecimalFormat("#0.0");
			if (sharedPreferences.getInt("volume", 0) == 0) {
				holder.amount.setText(String.valueOf(df.format(diff)));
			} else {
				holder.amount.setText(String.valueOf((int) diff));
			}
			if (sharedPreferences.getInt("volume", 0) == 0) {
				holder.unit.setText("oz");
			} else {
				holder.unit.setText("ml");
			}
			totalSummaryValue = totalSummaryValue + diff;
		} else { // separator row
			// Every field is reset because a recycled view may still show a normal row's values
			// and listener.
			holder.layout.setBackgroundColor(0xFFFFFFFF);

			holder.connectTop.setVisibility(View.GONE);
			holder.connectBottom.setVisibility(View.GONE);
			holder.notes.setImageDrawable(null);
			holder.notes.setOnClickListener(null);

			holder.type.setText("");
			holder.amount.setText("");
			holder.unit.setText("");
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Includes separator rows, since they are ordinary entries in the group's list.
		return bottleGroup.get(bottleGroupList.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return bottleGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return bottleGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are positions and child ids are Bottle ids, which together back hasStableIds
		// returning true.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// flag is 1 while the current entry continues the previous feeding within 30 minutes and 0
		// when it starts a new one.
		int flag = 0;
		double numOfBottles = 0.0;
		double totalOz = 0.0;
		BottleChildHolder holder;

		List<Bottle> bTempList = bottleGroup.get(bottleGroupList
				.get(groupPosition));
		if (convertView == null) {

			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.view_bottle_row, null);

			holder = new BottleChildHolder();
			holder.date = (TextView) convertView
					.findViewById(R.id.tvItemBottleWeekandDate);
			holder.avgLabel = (TextView) convertView
					.findViewById(R.id.tvNursingDetailAverage);
			holder.totalLabel = (TextView) convertView
					.findViewById(R.id.tvNursingDetailTotalTextDetails);
			holder.feeds = (TextView) convertView
					.findViewById(R.id.tvNursingDetailTotalfeeds);
			holder.avgValue = (TextView) convertView
					.findViewById(R.id.tvNursingDetailAverageValue);
			holder.totalValue = (TextView) convertView
					.findViewById(R.id.tvNursingDetailTotalValue);
			convertView.setTag(holder);

		} else {
			holder = (BottleChildHolder) convertView.getTag();
		}

		// Separator entries are skipped, so they add nothing to the total and take no part in the
		// count.
		for (int i = 0; i < bTempList.size(); i++) {
			if (bTempList.get(i).getId() != 0) {
				float durationLeft = 0, rightStart = 0;
				String liquidToSend = "", liquidTo = "";
				if (bTempList.get(i).getStartedAtUnit() == 0) {
					liquidToSend = Constants.OzValueFromPostion(bTempList
							.get(i).getStartedAtValue(), false);
					liquidTo = Constants.OzValueFromPostion(bTempList.get(i)
							.getStartedAtValueDec(), true);

					durationLeft = Float.parseFloat(Constants.LiquidConvertor(
							bTempList.get(i).getStartedAtUnit() + 80,
							liquidToSend,
							liquidTo,
							(sharedPreferences.getInt("volume", 0) + 80)));
				} else {
					liquidTo = Constants.MlValueFromPostion(bTempList.get(i)
							.getStartedAtValue());

					durationLeft = Float.parseFloat(Constants.LiquidConvertor(
							bTempList.get(i).getStartedAtUnit() + 80,
							null, liquidTo, (sharedPreferences.getInt("volume", 0) + 80)));
				}

				if (bTempList.get(i).getEndedAtUnit() == 0) {
					liquidToSend = Constants.OzValueFromPostion(bTempList
							.get(i).getEndedAtValue(), false);
					liquidTo = Constants.OzValueFromPostion(bTempList.get(i)
							.getEndedAtValueDec(), true);
					rightStart = Float.parseFloat(Constants.LiquidConvertor(
							bTempList.get(i).getEndedAtUnit() + 80,
							liquidToSend,
							liquidTo,
							(sharedPreferences.getInt("volume", 0) + 80)));
				} else {
					liquidTo = Constants.MlValueFromPostion(bTempList.get(i)
							.getEndedAtValue());

					rightStart = Float.parseFloat(Constants.LiquidConvertor(
							bTempList.get(i).getEndedAtUnit() + 80,
							null, liquidTo, (sharedPreferences.getInt("volume", 0) + 80)));
				}

				double diff = (durationLeft - rightStart);

				totalOz = totalOz + diff;

				// Only entries after index 0 can be counted, so an entry at index 0 adds volume
				// but never a feeding; entries at 9:00, 9:20 and 12:00 each ending soon after
				// starting give a count of 1 (for the 12:00 gap).
				if (i > 0) {
					if (bTempList.get(i - 1).getId() == 0) {
						flag = 0;
					} else {
						if ((bTempList.get(i).getStartTime().getTime() - bTempList
								.get(i - 1).getEndTime().getTime()) > 30 * 60 * 1000) {
							flag = 0;
						} else {
							flag = 1;
						}
					}
					if (flag == 0) {
						numOfBottles = numOfBottles + 1;
					}

				}
				// The label is reset for each normal entry, so the last one decides it: 0 days
				// before Constants.todaysDate shows today, 1 shows yesterday, otherwise the month
				// key.
				Days daysBetween = Days
						.daysBetween(
								LocalDate.fromDateFields(bTempList.get(i)
										.getStartTime()), Constants.todaysDate);
				if (daysBetween.getDays() == 0) {
					holder.date.setText(mCtx.getResources().getString(
							R.string.today));
				} else {
					if (daysBetween.getDays() == 1) {
						holder.date.setText(mCtx.getResources().getString(
								R.string.yesterday));
					} else {
						holder.date.setText(getGroup(groupPosition).toString());
					}
				}
			}
		}
		holder.feeds
				.setText(String.valueOf(Constants.intFormat.format(numOfBottles)));
		{
			if (sharedPreferences.getInt("volume", 0) == 0) {
				holder.avgLabel.setText("oz avg");
				holder.totalLabel.setText("oz total");
			} else {
				holder.avgLabel.setText("ml avg");
				holder.totalLabel.setText("ml total");
			}

		}
		holder.totalValue.setText(String.valueOf(Constants.singleDecimal.format(totalOz)));
		// The average is totalOz divided by numOfBottles, e.g. 12.0 over 3 feedings shows 4.0.
		holder.avgValue.setText(String.valueOf(Constants.singleDecimal.format(totalOz
				/ numOfBottles)));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Separator rows cannot be selected.
		return (this.getBottle(groupPosition, childPosition).getId() != 0);
	}

	private Bottle getBottle(int groupPosition, int childPosition) {
		return bottleGroup.get(bottleGroupList.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * Adds one for each normal entry that is first in its list or follows a normal entry within 30
	 * minutes, e.g. A, then B 10 minutes after A, then C two hours after B counts A and B for a
	 * total of 2.
	 */
	private int getNumOfGroupings() {
		int total = 0;
		boolean flag = false;
		List<Bottle> bTempList = null;
		for (int i = 0; i < getGroupCount(); i++) {
			bTempList = bottleGroup.get(bottleGroupList.get(i));
			for (int j = 0; j < bTempList.size(); j++) {
				if (bTempList.get(j).getId() != 0) {
					if (j > 0) {
						if (bTempList.get(j - 1).getId() == 0) {
							flag = true;
						} else {
							if ((bTempList.get(j).getStartTime().getTime() - bTempList
									.get(j - 1).getEndTime().getTime()) > 30 * 60 * 1000) {
								flag = true;
							} else {
								flag = false;
							}
						}
						// counts only bottles that continue the previous one
						if (!flag) {
							total = total + 1;
						}

					} else {
						total = total + 1;
					}

				}
			}
		}
		return total;
	}

	/**
	 * In mode 0 the counted continuations are taken off the entry count and the rest is spread
	 * over the groups, e.g. 10 entries, 4 counted and 2 groups give 3.0; in mode 1 it is the plain
	 * entry count.
	 */
	public double getTotalFeeds() {
		finalFeedVal = 0.0;
		int numOfGroups = getNumOfGroupings();

		if (bottleGroup.size() > 0) {
			if (bottleSummary == 0) {
				finalFeedVal = (double) (bottleList.size() - numOfGroups) / bottleGroup.size();
			} else if (bottleSummary == 1) {
				finalFeedVal = bottleList.size();
			}

		}

		// In mode 0 the divisor is always above zero; any other mode leaves finalFeedVal at 0.0.
		if (Double.isNaN(finalFeedVal)) {
			finalFeedVal = 0.0;
		}

		return finalFeedVal;
	}

	/**
	 * In mode 0 this is the mean over groups of each group's mean entry volume; in mode 1 it
	 * reuses finalTotalVal and finalFeedVal as already stored.
	 */
	public double getAverageValues() {
		finalAvgVal = 0.0;
		double total, durationLeft, rightStart, diff, totalLtrOz = 0.0;
		String liquidToSend, liquidTo;
		List<Bottle> bTempList = null;

		int day = 1;
		if (bottleSummary == 0) {
			for (int i = 0; i < getGroupCount(); i++) {
				bTempList = bottleGroup.get(bottleGroupList.get(i));
				total = 0.0;
				// day counts only the normal entries of this group and becomes the divisor for the
				// group's mean.
				day = 0;
				for (int j = 0; j < bTempList.size(); j++) {
					if (bTempList.get(j).getId() != 0) {
						day++;

						{

							if (bTempList.get(j).getStartedAtUnit() == 0) {
								liquidToSend = Constants.OzValueFromPostion(
										bTempList.get(j).getStartedAtValue(),
										false);
								liquidTo = Constants.OzValueFromPostion(
										bTempList.get(j)
												.getStartedAtValueDec(), true);

								durationLeft = Float.parseFloat(Constants
										.LiquidConvertor(
												bTempList.get(j)
														.getStartedAtUnit()
														+ 80,
												liquidToSend,
												liquidTo,
												(sharedPreferences.getInt(
														"volume", 0) + 80)));
							} else {
								liquidTo = Constants.MlValueFromPostion(bTempList.get(j)
										.getStartedAtValue());

								durationLeft = Float.parseFloat(Constants.LiquidConvertor(
										bTempList.get(j).getStartedAtUnit() + 80,
										null, liquidTo,
										(sharedPreferences.getInt("volume", 0)
                                                + 80)));
							}

							if (bTempList.get(j).getEndedAtUnit() == 0) {
								liquidToSend = Constants.OzValueFromPostion(bTempList
										.get(j).getEndedAtValue(), false);
								liquidTo = Constants.OzValueFromPostion(bTempList.get(j)
										.getEndedAtValueDec(), true);
								rightStart = Float.parseFloat(
										Constants.LiquidConvertor(
												bTempList.get(j).getEndedAtUnit() + 80,
												liquidToSend,
												liquidTo,
												sharedPreferences.getInt("volume", 0) + 80));
							} else {
								liquidTo = Constants.MlValueFromPostion(bTempList.get(j)
										.getEndedAtValue());

								rightStart = Float.parseFloat(
										Constants.LiquidConvertor(
												bTempList.get(j).getEndedAtUnit() + 80,
												null, liquidTo,
												sharedPreferences.getInt("volume", 0) + 80));
							}

							diff = (durationLeft - rightStart);

							total = total + diff;
						}

					}
				}
				// A group without normal entries gives 0.0 / 0, which is NaN, and this carries
				// into the final value, so the guard below returns 0.0.
				totalLtrOz = totalLtrOz + (total / day);
			}
			finalAvgVal = totalLtrOz / getGroupCount();
		} else if (bottleSummary == 1) {
			finalAvgVal = finalTotalVal / finalFeedVal;
		}
		if (Double.isNaN(finalAvgVal)) {
			finalAvgVal = 0.0;
		}

		return finalAvgVal;
	}

	/**
	 * Sums start minus end volume over every entry in bottleList, converting each side the same
	 * way as getChildView does.
	 */
	public double getTotalValues() {
		finalTotalVal = 0.0;
		float durationLeft, rightStart;
		String liquidToSend, liquidTo;

		// Unlike the group-based methods, this loop does not check for id 0.
		for (Bottle b : bottleList) {

			{

				if (b.getStartedAtUnit() == 0) {
					liquidToSend = Constants.OzValueFromPostion(b.getStartedAtValue(),
							false);
					liquidTo = Constants.OzValueFromPostion(
							b.getStartedAtValueDec(), true);

					durationLeft = Float.parseFloat(Constants.LiquidConvertor(
							b.getStartedAtUnit() + 80,
                            liquidToSend,
                            liquidTo,
							(sharedPreferences.getInt("volume", 0) + 80)));

				} else {
					liquidTo = Constants.MlValueFromPostion(b.getStartedAtValue());
					durationLeft = Float.parseFloat(Constants.LiquidConvertor(
							b.getStartedAtUnit() + 80,
                            null,
                            liquidTo, (sharedPreferences.getInt("volume", 0) + 80)));

				}

				if (b.getEndedAtUnit() == 0) {
					liquidToSend = Constants.OzValueFromPostion(b.getEndedAtValue(),
							false);
					liquidTo = Constants.OzValueFromPostion(b.getEndedAtValueDec(), true);
					rightStart = Float.parseFloat(Constants.LiquidConvertor(
							b.getEndedAtUnit() + 80,
                            liquidToSend,
                            liquidTo, (sharedPreferences.getInt("volume", 0) + 80)));
				} else {
					liquidTo = Constants.MlValueFromPostion(b.getEndedAtValue());

					rightStart = Float.parseFloat(Constants.LiquidConvertor(
							b.getEndedAtUnit() + 80,
                            null, liquidTo,
                            sharedPreferences.getInt("volume", 0) + 80));
				}

				finalTotalVal = durationLeft - rightStart + finalTotalVal;
			}
		}
		// Mode 0 turns the sum into a per-group figure, e.g. 24.0 over 3 groups gives 8.0; with no
		// groups 0.0 / 0 is NaN and the guard below resets it.
		if (bottleSummary == 0) {
			finalTotalVal = finalTotalVal / this.getGroupCount();
		}

		if (Double.isNaN(finalTotalVal)) {
			finalTotalVal = 0.0;
		}

		return finalTotalVal;
	}

	/**
	 * Stores the listener in mOnImageButtonClickListener, replacing any earlier one.
	 */
	public void setOnImageButtonClickListener(
			OnImageButtonClickListener listener) {
		this.mOnImageButtonClickListener = listener;
	}

}
