/*
 * Caches the name, dose, date and status TextViews and the checkbox of one group row.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.CheckBox;
import android.widget.TextView;

final class VaccineGroupHolder {

	TextView nameText;

	TextView doseText;

	TextView dateText;
    
    TextView statusText;

	CheckBox checkBox;
}
