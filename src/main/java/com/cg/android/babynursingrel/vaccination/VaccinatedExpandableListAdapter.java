/*
 * Groups vaccinations by their formatted vaccinated date and shows them in an expandable list: one
 * header row per date key, and one child row per vaccination with its age label, name, vaccinated
 * date and a checkbox. initializeAdapter builds the key-to-list map and a parallel list of keys,
 * and every group and child lookup goes through that key list by position, so the two must be
 * rebuilt together. resetData and updateVaccinatedDetailsList rebuild the grouping and call
 * notifyDataSetChanged. resetData also extends the per-position checked flags that getChildView
 * applies to each checkbox.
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
import com.cg.android.babynursingrel.solids.SolidsExpandListAdapter.OnImageButtonClickListener;
import com.cg.android.babynursingrel.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VaccinatedExpandableListAdapter extends BaseExpandableListAdapter {
	protected List<String> vaccinGroupList;
	protected Map<String, List<Vaccination>> vaccinGroup;
	protected List<Vaccination> mVaccinOnlyList;
	protected OnImageButtonClickListener mOnImageButtonClickListener;	
	/**
	 * Checked flag per child position, filled with true by the constructor and read by
	 * childPosition in getChildView. It only ever grows.
	 */
	ArrayList<Boolean> isCheckedList = new ArrayList<Boolean>();
	Context mCtx;
	private LayoutInflater mInflater;
	private int numberOfEntries;
	private static final String TAG = VaccinatedExpandableListAdapter.class.getSimpleName();
	
	public VaccinatedExpandableListAdapter(Context context,List<Vaccination> mVaccinationList){
		mCtx = context;
		mVaccinOnlyList = mVaccinationList;
		isCheckedList.clear();
		for(int i=0;i<mVaccinOnlyList.size();i++){
			isCheckedList.add(i, true);
		}
		initializeAdapter(mVaccinationList);		
	}
	
	
	/**
	 * Static helper that groups by day text in "MMM dd, yyyy" form. The LinkedHashMap keeps keys
	 * in first-seen order, so two items vaccinated on the same day land in one list under that
	 * day's key.
	 */
	public static Map<String, List<Vaccination>> getMeasurementGroup(List<Vaccination> vaccinationList){
		Map<String, List<Vaccination>> mVaccinationDetailsList = new LinkedHashMap<String, List<Vaccination>>();
		
		SimpleDateFormat dt = new SimpleDateFormat("MMM dd, yyyy");
		  for(Vaccination vaccination : vaccinationList){
	    	String date = dt.format(vaccination.getVaccinatedDate());
	    	if(!mVaccinationDetailsList.containsKey(date)){
	    		List<Vaccination> vaccinationDetailsList = new ArrayList<Vaccination>();
	    		vaccinationDetailsList.add(vaccination);
	    		mVaccinationDetailsList.put(date, vaccinationDetailsList);  		
	    	}else{    			    		
	    		mVaccinationDetailsList.get(date).add(vaccination);    			
	    	}		      	
	    }
		  
		  return mVaccinationDetailsList;
	}
	
	/**
	 * Maps the group position to its key through vaccinGroupList, then looks the key up in the
	 * map. Positions outside the built lists throw.
	 */
	private Vaccination getVaccination(int groupPosition, int childPosition) {

		List<Vaccination> vaccinationList = vaccinGroup
				.get(vaccinGroupList.get(groupPosition));
		return vaccinationList.get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.getVaccination(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		Vaccination vaccination = (Vaccination) this.getVaccination(
				groupPosition, childPosition);
		// hasStableIds returning true relies on this being the stored vaccination id rather than a
		// position.
		return vaccination.getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			final boolean isLastChild, View convertView, ViewGroup parent) {

		// the vaccination shown in this row
		final Vaccination vaccination = (Vaccination) this.getVaccination(groupPosition, childPosition);
		VaccineChildHolder childHolder = null;
		
		// A new row is inflated only when there is none to recycle. The "Vaccinated: " title and
		// the hidden date field are set once here and carry over when the row is reused.
		if(convertView == null){
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.vaccination_details_row, null);
			childHolder = new VaccineChildHolder();
			childHolder.nameText = (TextView) convertView.findViewById(R.id.vaccination_name);
			childHolder.doseText = (TextView) convertView.findViewById(R.id.vaccine_dose);
			childHolder.dateText = (TextView) convertView.findViewById(R.id.date_time);
			childHolder.statusText = (TextView) convertView.findViewById(R.id.status);
			childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.vaccination_status);
			childHolder.dateText.setVisibility(View.GONE);
			TextView status = (TextView)convertView.findViewById(R.id.status_title);
			status.setText("Vaccinated: ");
			convertView.setTag(childHolder);
		}else{
			childHolder = (VaccineChildHolder) convertView.getTag();					
		}
		
		String ageTypeStr = "";
		
		// age type 0 = days, 2 = months, 1 = weeks
		if(vaccination.getAgeType() == 0){
			ageTypeStr = "days";
		}else if(vaccination.getAgeType() == 2){
			ageTypeStr = "months";
		}else if(vaccination.getAgeType() == 1){
			ageTypeStr = "weeks";
		}
		
		Constants.getVaccinationDate(((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getBirthDay(),vaccination.getAgeType(), vaccination.getAgeValue());							
		
		if(vaccination.getAgeValue() == 0){
			childHolder.nameText.setText("At Birth");
		}else{
			childHolder.nameText.setText(vaccination.getAgeValue()+" "+ageTypeStr);
		}
		childHolder.doseText.setText(vaccination.getVaccine_name());
		childHolder.statusText.setText(Constants.formatter.format(vaccination.getVaccinatedDate()));	
		// The listener is replaced before setChecked, so any change that setChecked makes is
		// reported to the listener bound to this row's vaccination, not to one left on a recycled
		// row.
		childHolder.checkBox.setOnCheckedChangeListener(new VaccinationStatusListener(this,vaccination,childPosition));
		childHolder.checkBox.setChecked(isCheckedList.get(childPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Vaccination> VaccinationList = vaccinGroup
				.get(vaccinGroupList.get(groupPosition));
		
		return VaccinationList.size();
	}
	
	/**
	 * Total vaccination count across all groups, or 0 when no group was built.
	 */
	public int getEntries(){
		int size = mVaccinOnlyList.size();
		return vaccinGroup.size()<=0?0:size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return vaccinGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return vaccinGroup.keySet().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the hash of the key text, so the same date text gives the same id across
		// rebuilds.
		return vaccinGroupList.get(groupPosition).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// vaccinations of this group
		List<Vaccination> unitGroup = vaccinGroup.get(vaccinGroupList.get(groupPosition));
		numberOfEntries = 0;
		View mView = convertView;
		DateTextHolder holder;
		if(mView ==null){
			holder = new DateTextHolder();
			mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mView = mInflater.inflate(R.layout.mydatelistview, null);
			holder.title = (TextView) mView.findViewById(R.id.title);
			holder.subtitle = (TextView) mView.findViewById(R.id.subtitle);
			mView.setTag(holder);
		}else{
			holder = (DateTextHolder) mView.getTag();
		}
		holder.title.setText(this.getGroup(groupPosition).toString());
		// The subtitle is blanked on every call so a recycled header shows no leftover text.
		holder.subtitle.setText("");
		return mView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	protected void initializeAdapter(List<Vaccination> mVaccinationList){		
		mVaccinOnlyList = mVaccinationList;
		
		// A fresh map on each call drops the earlier grouping. Keys come from
		// Constants.groupMonthFormat, and their order follows the input list.
		vaccinGroup = new LinkedHashMap<String, List<Vaccination>>();
		
      	SimpleDateFormat dt = Constants.groupMonthFormat;
		for(Vaccination vaccination : mVaccinationList){
			    	
    		String date = dt.format(vaccination.getVaccinatedDate());    		
    		
    		if(!vaccinGroup.containsKey(date)){
    			List<Vaccination> storeHistoryList = new ArrayList<Vaccination>();
    			storeHistoryList.add(vaccination);
    			vaccinGroup.put(date, storeHistoryList);    			
    		}else{
    			vaccinGroup.get(date).add(vaccination);
    		}  		
    		// Rebuilt after each item, so after the loop it holds every key in map order. With an
    		// empty input it is not reassigned and keeps its earlier value.
    		vaccinGroupList = new ArrayList<String>(vaccinGroup.keySet());
		}
		
		
	}

	public void resetData(List<Vaccination> mVaccinationList){
		mVaccinOnlyList = mVaccinationList;
		// Pads the flags with true up to the new size. Existing flags, and any beyond the new
		// size, are left as they are.
		while(isCheckedList.size() < mVaccinOnlyList.size()){
			isCheckedList.add(true);
		}
		initializeAdapter(mVaccinOnlyList);
		notifyDataSetChanged();
	}

	public void updateVaccinatedDetailsList(List<Vaccination> vaccinationList){
		// Unlike resetData, this leaves the checked flags untouched; it only regroups and
		// refreshes.
		initializeAdapter(vaccinationList);
		notifyDataSetChanged();
	}
}
