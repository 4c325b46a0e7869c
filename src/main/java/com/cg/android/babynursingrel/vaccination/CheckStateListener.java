/*
 * Records each checkbox's checked state in the adapter's SparseBooleanArray. The key is the
 * Integer position that the adapter stores as the checkbox tag.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.CompoundButton;

final class CheckStateListener implements CompoundButton.OnCheckedChangeListener {
    final SingleSelectVaccineAdapter adapter;

    CheckStateListener(SingleSelectVaccineAdapter singleselectvaccineadapter) {
        super();
        adapter = singleselectvaccineadapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The tag must already be an Integer, or this cast fails.
        adapter.checkedStates.put(((Integer)compoundbutton.getTag()).intValue(), flag);
    }
}
