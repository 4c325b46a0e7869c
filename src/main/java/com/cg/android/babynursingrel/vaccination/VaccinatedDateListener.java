/*
 * Writes the date picked in a date-time dialog into the vaccinated-date field of
 * VaccinationAddnEdit, formatted with Constants.dateFormat and bounded below by the selected
 * baby's birthday.
 */
package com.cg.android.babynursingrel.vaccination;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

final class VaccinatedDateListener implements OnDateTimeSetListener {
    final VaccinationAddnEdit editActivity;

    VaccinatedDateListener(VaccinationAddnEdit vaccinationaddnedit) {
        super();
        editActivity = vaccinationaddnedit;
    }

    public void onDateTimeSet(Date date) {
        // The current time is captured up front but used only on the fallback path.
        Date date1 = Calendar.getInstance().getTime();
        // Dates before the baby's birthday fall back to today
        if(date.before(((BabyNursing)editActivity.getApplication()).getSelectedBabyInfo().getBirthDay()))
            editActivity.vaccinatedDate.setText(Constants.dateFormat.format(date1));
        else
            editActivity.vaccinatedDate.setText(Constants.dateFormat.format(Long.valueOf(date.getTime())));
    }
}
