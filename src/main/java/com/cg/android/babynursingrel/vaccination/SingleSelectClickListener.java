/*
 * Keeps at most one row selected when a row's checkbox is clicked. Checking clears every entry of
 * isCheckedList and then marks this position, while unchecking clears only this position. Both
 * paths call notifyDataSetChanged so that getView redraws every checkbox from the list.
 */
package com.cg.android.babynursingrel.vaccination;

import android.view.View;
import android.widget.CheckBox;

final class SingleSelectClickListener implements View.OnClickListener {
    final SingleSelectVaccineAdapter adapter;
    private final int position;

    SingleSelectClickListener(SingleSelectVaccineAdapter singleselectvaccineadapter, int i) {
        super();
        adapter = singleselectvaccineadapter;
        position = i;
    }

    public void onClick(View view) {
        CheckBox checkbox = (CheckBox)view;
        if(checkbox.isChecked()) {
            // Example: with three rows and row 0 selected, clicking row 2 leaves false, false,
            // true.
            for(int j = 0; j < adapter.isCheckedList.size(); j++) {
                adapter.isCheckedList.set(j, Boolean.valueOf(false));
            }

            adapter.isCheckedList.set(position, Boolean.valueOf(true));
            adapter.notifyDataSetChanged();
        } else {
            adapter.isCheckedList.set(position, Boolean.valueOf(false));
            adapter.notifyDataSetChanged();
        }
    }
}
