/*
 * Receives the date and time picked for a visit and writes it, formatted by
 * Constants.dateFormatter, into the editor's dateAndTime field after checking it against the
 * selected baby's birthday from the application object.
 */
package com.cg.android.babynursingrel.doctorvisit;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.OnDateTimeSetListener;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>Date selection and time selection listener for doctor visits</p>
 */

class DoctorVisitDateTimeListener implements OnDateTimeSetListener {

    final DoctorVisitAddnEdit editor;

    DoctorVisitDateTimeListener(DoctorVisitAddnEdit doctorVisitAddnEdit) {
        this.editor = doctorVisitAddnEdit;
    }

    public void onDateTimeSet(Date newTime) {
        // A time before the baby's birthday falls back to now
        Date now = Calendar.getInstance().getTime();
        Date birthDay = ((BabyNursing) editor.getApplication()).getSelectedBabyInfo().getBirthDay();

        // before is strict, so a time equal to the birthday is kept as picked.
        if (newTime.before(birthDay))
            editor.dateAndTime.setText(Constants.dateFormatter.format(now));

        else
            editor.dateAndTime.setText(Constants.dateFormatter.format(newTime.getTime()));

    }
}
