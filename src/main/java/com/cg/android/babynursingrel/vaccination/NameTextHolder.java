/*
 * Caches one list row's title and subtitle TextViews.
 */
package com.cg.android.babynursingrel.vaccination;

import android.widget.TextView;

class NameTextHolder {
	
	TextView title;
    TextView subtitle;
    
}
