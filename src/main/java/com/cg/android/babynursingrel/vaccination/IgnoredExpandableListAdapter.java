/*
 * Shows a flat list of vaccinations, one row per item, with the age it is due at, the vaccine name
 * and the date it falls due. getView inflates a row only when no recycled view is given and caches
 * its text views in a VaccineGroupHolder tag. The due date comes from
 * Constants.getVaccinationDate, using the birthday of the baby selected in the BabyNursing
 * application object and the item's age type and value.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.Date;
import java.util.List;

public class IgnoredExpandableListAdapter extends BaseAdapter{

	/**
	 * The backing list is kept as passed to the constructor; getCount, getItem and getView all
	 * read it directly.
	 */
	private List<Vaccination> mList;
	private Context mCtx;
	
	public IgnoredExpandableListAdapter(Context context, List<Vaccination> mSolidList){
		mCtx = context;
		mList = mSolidList;
	}
	
	@Override
	public int getCount() {		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {		
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions, so an item's id changes if the list is reordered.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccineGroupHolder groupHolder = null;		
		Vaccination vaccination = (Vaccination) mList.get(position);
		if(convertView == null){
			groupHolder = new VaccineGroupHolder();			
			LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.vaccination_details_row, null);
			groupHolder.nameText = (TextView) convertView.findViewById(R.id.vaccination_name);
			groupHolder.doseText = (TextView) convertView.findViewById(R.id.vaccine_dose);
			groupHolder.statusText = (TextView) convertView.findViewById(R.id.status);
			groupHolder.dateText = (TextView) convertView.findViewById(R.id.date_time);	
			groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.vaccination_status);
			// The checkbox and the date field are hidden once, at inflation, and recycled rows
			// keep that state. The due date is shown in the status field instead.
			groupHolder.checkBox.setVisibility(View.GONE);
			groupHolder.dateText.setVisibility(View.GONE);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (VaccineGroupHolder) convertView.getTag();
		}
		
		// Stays empty for an age type other than 0, 1 or 2, so such a row with age value 3 reads
		// "3 ".
		String ageTypeStr = "";
		
		// age type 0 = days, 2 = months, 1 = weeks
		if(vaccination.getAgeType() == 0){
			ageTypeStr = "days";
		}else if(vaccination.getAgeType() == 2){
			ageTypeStr = "months";
		}else if(vaccination.getAgeType() == 1){
			ageTypeStr = "weeks";
		}
		
		Date vaccinationSchduledDate = Constants.getVaccinationDate(((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getBirthDay(),vaccination.getAgeType(), vaccination.getAgeValue());							
		
		// An age value of 0 reads "At Birth" whatever the age type. Otherwise, for example, value
		// 6 with type 1 gives "6 weeks".
		if(vaccination.getAgeValue() == 0){
			groupHolder.nameText.setText("At Birth");
		}else{
			groupHolder.nameText.setText(vaccination.getAgeValue()+" "+ageTypeStr);
		}
		groupHolder.doseText.setText(vaccination.getVaccine_name());
		groupHolder.statusText.setText(Constants.formatter.format(vaccinationSchduledDate));			
		
		return convertView;
	}

}
