/*
 * Saves a vaccination's done state from a checkbox in VaccinatedExpandableListAdapter and records
 * it in the adapter's isCheckedList at the row's position. Each toggle issues one update against
 * the vaccination table, limited to the selected baby's id and this record's id. The update sets
 * the vaccinated flag and stamps the current time as the vaccinated date.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.CompoundButton;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

final class VaccinationStatusListener implements CompoundButton.OnCheckedChangeListener {
    final VaccinatedExpandableListAdapter adapter;
    int babyId;
    private final Vaccination vaccination;
    private final int position;

    VaccinationStatusListener(VaccinatedExpandableListAdapter elvadapter, Vaccination entry, int childPosition) {
        super();
        adapter = elvadapter;
        vaccination = entry;
        position = childPosition;
        // The baby id is fixed when the row's listener is created.
        babyId = ((BabyNursing)elvadapter.mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        try {
            Dao dao = Constants.getHelper(adapter.mCtx).getVaccinationDao();
            Vaccination vaccination1 = new Vaccination();
            Date date = Calendar.getInstance().getTime();
            UpdateBuilder updatebuilder = dao.updateBuilder();
            updatebuilder.where();
            updatebuilder.where().eq("babyInfo_id", babyId).and().eq("ID", vaccination.getId());
            // Unchecking also overwrites the vaccinated date with the current time.
            updatebuilder.updateColumnValue("VACCINATED_DATE", date);
            if(flag) {
                adapter.isCheckedList.set(position, Boolean.valueOf(true));
                updatebuilder.updateColumnValue("IS_VACCINATED", Boolean.valueOf(true));
            } else {
                adapter.isCheckedList.set(position, Boolean.valueOf(false));
                updatebuilder.updateColumnValue("IS_VACCINATED", Boolean.valueOf(false));
            }
            // isCheckedList has already been set at this point, and a SQLException from the write
            // is only logged, leaving that value in place.
            updatebuilder.update();
        } catch(SQLException sqlexception) {
            sqlexception.printStackTrace();
        }
    }
}
