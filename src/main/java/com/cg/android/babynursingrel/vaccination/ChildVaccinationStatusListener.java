/*
 * Saves a vaccination's done or not-done state when its checkbox in an expandable-list child row
 * is toggled, and mirrors that state into the adapter's per-group boolean arrays. Each listener
 * captures one Vaccination record plus its group and child positions. On each change it builds a
 * single update, filtered by the selected baby's id and the record id, that stamps the current
 * time as the vaccinated date and sets the vaccinated flag. If the database write throws
 * SQLException, the in-memory state and the checkbox are reverted and a toast is shown.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

final class ChildVaccinationStatusListener implements CompoundButton.OnCheckedChangeListener {
    final VaccinationExpandListAdapter adapter;
    int babyId;
    private final Vaccination vaccination;
    private final int groupPosition;
    private final int childPosition;

    ChildVaccinationStatusListener(VaccinationExpandListAdapter vaccinationexpandlistadapter, Vaccination entry, int i, int j) {
        super();
        adapter = vaccinationexpandlistadapter;
        vaccination = entry;
        groupPosition = i;
        childPosition = j;
        // The baby id is read once, when the row's listener is built, so later changes of the
        // selected baby do not reach this listener.
        babyId = ((BabyNursing)VaccinationExpandListAdapter.mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        try {
            Dao dao = Constants.getHelper(VaccinationExpandListAdapter.mCtx).getVaccinationDao();
            Vaccination vaccination1 = new Vaccination();
            Date date = Calendar.getInstance().getTime();
            UpdateBuilder updatebuilder = dao.updateBuilder();
            updatebuilder.where();
            updatebuilder.where().eq("babyInfo_id", babyId).and().eq("ID", vaccination.getId());
            // The date is overwritten with the current time on both check and uncheck.
            updatebuilder.updateColumnValue("VACCINATED_DATE", date);
            if(flag) {
                // The group's array must already be in mChildCheckStates with room for
                // childPosition, and only SQLException is caught below.
                boolean aflag[] = (boolean[])adapter.mChildCheckStates.get(groupPosition);
                aflag[childPosition] = flag;
                adapter.mChildCheckStates.put(groupPosition, aflag);
                updatebuilder.updateColumnValue("IS_VACCINATED", Boolean.valueOf(true));
            } else {
                boolean aflag1[] = (boolean[])adapter.mChildCheckStates.get(groupPosition);
                aflag1[childPosition] = flag;
                adapter.mChildCheckStates.put(groupPosition, aflag1);
                updatebuilder.updateColumnValue("IS_VACCINATED", Boolean.valueOf(false));
            }
            updatebuilder.update();
        } catch(SQLException sqlexception) {
            sqlexception.printStackTrace();
            boolean states[] = (boolean[])adapter.mChildCheckStates.get(groupPosition);
            // A group with no stored array skips the in-memory revert, but the checkbox is still
            // reset.
            if(states != null) {
                states[childPosition] = !flag;
            }
            // The listener is detached while the checkbox is reset, so the revert does not
            // re-enter onCheckedChanged and attempt another write.
            compoundbutton.setOnCheckedChangeListener(null);
            compoundbutton.setChecked(!flag);
            compoundbutton.setOnCheckedChangeListener(this);
            Toast.makeText(compoundbutton.getContext(), "Could not save vaccination status", Toast.LENGTH_SHORT).show();
        }
    }
}
