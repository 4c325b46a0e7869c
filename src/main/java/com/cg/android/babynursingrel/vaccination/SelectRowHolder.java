/*
 * Caches one row's label and checkbox for SingleSelectVaccineAdapter, which stores it as the row
 * view's tag and reuses it on recycling.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.CheckBox;
import android.widget.TextView;

class SelectRowHolder {

	TextView label;

	CheckBox checkBox;
	final SingleSelectVaccineAdapter adapter;

	 SelectRowHolder(SingleSelectVaccineAdapter singleselectvaccineadapter) {
        super();
        adapter = singleselectvaccineadapter;
    }

}
