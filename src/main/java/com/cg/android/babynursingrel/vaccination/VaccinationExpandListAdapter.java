/*
 * Groups a baby's vaccinations for an expandable list. initializeAdapter computes each item's due
 * date from the selected baby's birthday. It files the item under "Missed" when that date is past,
 * or under an age bracket otherwise. The groups live in a LinkedHashMap plus a parallel key list
 * that maps group positions to keys, and the group and child callbacks read both. Child rows show
 * age, vaccine name, a Missed/Upcoming label and the formatted due date. Checkbox states are kept
 * per group position and cleared when the data is regrouped.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VaccinationExpandListAdapter extends BaseExpandableListAdapter {

	
	private static final String TAG = VaccinationExpandListAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;
	/**
	 * Last list given to the adapter; getEntries counts it, but resetData can replace it without
	 * regrouping.
	 */
	protected List<Vaccination> mList;
	/**
	 * Keys of vaccinationGroup in insertion order; group position n means the nth key, so this
	 * list is rebuilt every time the map is.
	 */
	protected List<String> vaccinationGroupList;
	protected Map<String, List<Vaccination>> vaccinationGroup;
	/**
	 * Static, so every adapter instance shares the context of the most recently constructed one.
	 */
	static Context mCtx;
	boolean[] checkBoxState;
	/**
	 * Due-date format: abbreviated month name, two-digit day, four-digit year.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

	public VaccinationExpandListAdapter(Context ctx, List<Vaccination> list) {
		super();

		// The context is stored before initializeAdapter runs because grouping reads the birthday
		// through mCtx.
		mCtx = ctx;
		this.mList = list;
		initializeAdapter(mList);
		mChildCheckStates = new HashMap<Integer, boolean[]>();

	}

	/**
	 * Groups the list under a key built from the current date minus one month; the key does not
	 * depend on the item, so one call puts all items in a single group, and an empty list gives an
	 * empty map.
	 */
	public static Map<String, List<Vaccination>> getMeasurementGroup(
			List<Vaccination> list) {
		Map<String, List<Vaccination>> vaccinationGroup = new LinkedHashMap<String, List<Vaccination>>();
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
		for (Vaccination vaccinationDetails : list) {

			Calendar cal = Calendar.getInstance();
			// take current date
			cal.add(Calendar.MONTH, -1);
			String month = formatter.format(cal.getTime());

			if (!vaccinationGroup.containsKey(month)) {
				List<Vaccination> woDetailsList = new ArrayList<Vaccination>();
				woDetailsList.add(vaccinationDetails);
				vaccinationGroup.put(month, woDetailsList);
			} else {
				vaccinationGroup.get(month).add(vaccinationDetails);
			}
		}

		return vaccinationGroup;
	}

	protected void initializeAdapter(List<Vaccination> vaccinationDetailsList) {

		this.mList = vaccinationDetailsList;
		// A LinkedHashMap keeps the groups in the order in which their first item appears in the
		// list.
		vaccinationGroup = new LinkedHashMap<String, List<Vaccination>>();

		Date myDate = ((BabyNursing) mCtx.getApplicationContext())
				.getSelectedBabyInfo().getBirthDay();

		for (Vaccination vaccinationDetails : vaccinationDetailsList) {

			// Vaccinations whose date has already passed go into the missed group.
			Date vaccinationDate = Constants
					.getVaccinationDate(myDate, vaccinationDetails
							.getAgeType(), vaccinationDetails
							.getAgeValue());
			String key = "";
			// Past due dates go to "Missed" whatever their age type; only future ones reach the
			// bracket choice below.
			if (vaccinationDate.before(Calendar.getInstance().getTime())) {
				key = "Missed";
			} else {
				
				// ageInDays holds the age value only when the type is months; for days or weeks it
				// stays 0 and the item is filed as "Upcoming". Example: months with value 15 fails
				// the 24 and 18 tests and passes 12, so the key is "12 - 18 months"; weeks with
				// value 30 gives "Upcoming".
				int ageInDays=0;
				// age type 2 means months
				if (vaccinationDetails
						.getAgeType() == 2)
					ageInDays = vaccinationDetails.getAgeValue();

				if (ageInDays >= 24)
					key = "24+ months";
				else if (ageInDays >= 18)
					key = "18 - 24 months";
				else if (ageInDays >= 12)
					key = "12 - 18 months";
				else if (ageInDays >= 6)
					key = "6 - 12 months";
				else 
					key = "Upcoming";

			}
			
			if (!vaccinationGroup.containsKey(key)) {
					List<Vaccination> vlList = new ArrayList<Vaccination>();
					vlList.add(vaccinationDetails);
					vaccinationGroup.put(key, vlList);
				} else {
					vaccinationGroup.get(key).add(vaccinationDetails);
				}

		}
		// Snapshot of the keys so groups can be found by index; it must match the map, or lookups
		// by position return the wrong group.
		vaccinationGroupList = new ArrayList<String>(vaccinationGroup.keySet());
	}

	// ---------------------------child methods----------------

	HashMap<Integer, boolean[]> mChildCheckStates;

	/**
	 * Resolves a position pair through the key list into the map; a position out of range throws
	 * from List.get.
	 */
	private Vaccination getVaccination(int groupPosition, int childPosition) {
		return vaccinationGroup.get(vaccinationGroupList.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getVaccination(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the entity id as the child id, which the stable-ids promise in hasStableIds relies
		// on.
		return getVaccination(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		VaccineItemHolder mVaccineholder;
		final Vaccination vaccinationDetails = (Vaccination) getVaccination(
				groupPosition, childPosition);
		// Rows are inflated only when no recycled view is given; the holder saved as the tag
		// spares repeated findViewById calls.
		if (convertView == null) {
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.child_vaccination_layout,
					null);

			mVaccineholder = new VaccineItemHolder();
			mVaccineholder.nameText = (TextView) convertView
					.findViewById(R.id.vaccine_name);
			mVaccineholder.doseText = (TextView) convertView
					.findViewById(R.id.vaccine_description);
			mVaccineholder.dateText = (TextView) convertView
					.findViewById(R.id.date);
			mVaccineholder.statusText = (TextView) convertView
					.findViewById(R.id.vaccinResultText);
			mVaccineholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			convertView.setTag(mVaccineholder);
		} else
			mVaccineholder = (VaccineItemHolder) convertView.getTag();

		// age type: 0 for days, 1 for weeks, 2 for months
		String ageType = "";
		// Maps the age type to a unit word; any other type leaves the unit empty.
		if(vaccinationDetails.getAgeType() == 0)
			ageType = "days";
		else if(vaccinationDetails.getAgeType() == 2)
			ageType = "months";
		else if(vaccinationDetails.getAgeType() == 1)
			ageType = "weeks";
			
		Date myDate = ((BabyNursing) mCtx.getApplicationContext())
				.getSelectedBabyInfo().getBirthDay();
		Date vaccinationDate = Constants.getVaccinationDate(
				myDate, vaccinationDetails.getAgeType(),
				vaccinationDetails.getAgeValue());
		Calendar cal = Calendar.getInstance();
		
		// nameText shows the age: value 6 with type 2 gives "6 months", and value 0 gives "At
		// Birth" for any type. doseText gets the vaccine name, dateText the Missed/Upcoming label
		// and statusText the formatted due date.
		if(vaccinationDetails.getAgeValue()==0)
			mVaccineholder.nameText
			.setText("At Birth");
		else mVaccineholder.nameText
		.setText(vaccinationDetails.getAgeValue()+" "+ageType);

		mVaccineholder.doseText.setText(
				vaccinationDetails.getVaccine_name());

		if (vaccinationDate.before(cal.getTime()))
			mVaccineholder.dateText.setText("Missed");

		else
			mVaccineholder.dateText.setText("Upcoming");

		mVaccineholder.statusText.setText(formatter
				.format(vaccinationDate));

		// Drops the listener left over from the row this view showed before, so restoring the
		// check state below does not fire it for the wrong item.
		mVaccineholder.checkBox.setOnCheckedChangeListener(null);

		// Restore the stored check state of this child, or start a new
		// unchecked state array for the group.

		if (mChildCheckStates.containsKey(groupPosition)) {
			boolean getChecked[] = mChildCheckStates.get(groupPosition);
			mVaccineholder.checkBox.setChecked(getChecked[childPosition]);
		} else {
			// A group's state array is sized from its child count the first time any of its rows
			// is drawn, and all its entries start unchecked.
			boolean getChecked[] = new boolean[getChildrenCount(groupPosition)];
			mChildCheckStates.put(groupPosition, getChecked);

			mVaccineholder.checkBox.setChecked(false);
		}

		// The new listener gets the adapter, the item and both positions, so the checkbox is tied
		// to this row only.
		mVaccineholder.checkBox
				.setOnCheckedChangeListener(new ChildVaccinationStatusListener(
						this,vaccinationDetails,
						groupPosition, childPosition));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return vaccinationGroup.get(vaccinationGroupList.get(groupPosition))
				.size();
	}

	/* Returns the number of entries, or 0 when there are no groups */
	public int getEntries() {
		// Returns the list size, or 0 when no groups were built.
		int count = mList.size();

		if (vaccinationGroup.size() <= 0)
			count = 0;

		return count;
	}

	// -------------------------group methods---------------

	@Override
	public Object getGroup(int groupPosition) {
		return vaccinationGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Same count as the size of vaccinationGroupList, since both come from one key set.
		return vaccinationGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupId) {
		// Group ids are the positions themselves.
		return groupId;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		NameTextHolder nameTextHolder;

		List<Vaccination> list = vaccinationGroup.get(vaccinationGroupList
				.get(groupPosition));

		if (convertView == null) {

			nameTextHolder = new NameTextHolder();
			mInflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.wo_list_header_layout, null);

			nameTextHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			nameTextHolder.subtitle = (TextView) convertView
					.findViewById(R.id.sub_title);

			convertView.setTag(nameTextHolder);
		} else {
			nameTextHolder = (NameTextHolder) convertView.getTag();
		}

		// A group whose key is empty is titled "Missed"; other groups show their key as it is.
		if (getGroup(groupPosition).toString().equals("")) {
			nameTextHolder.title.setText("Missed");
		} else
			nameTextHolder.title.setText(getGroup(groupPosition).toString());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Swaps the stored list and redraws but does not regroup, so the groups shown stay those from
	 * the last initializeAdapter call.
	 */
	public void resetData(List<Vaccination> details) {
		this.mList = details;
		notifyDataSetChanged();

	}

	/* Rebuilds the groups from the given list. */
	public void updateVaccinDetailsList(List<Vaccination> details) {

		initializeAdapter(details);
		// Check states are keyed by position, so they are dropped after regrouping, when a
		// position may point at different items.
		mChildCheckStates.clear();
		notifyDataSetChanged();
	}

}
