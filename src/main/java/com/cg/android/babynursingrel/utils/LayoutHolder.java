/*
 * Groups seven LinearLayout references in package-visible fields with no logic; each stays null
 * until a caller assigns it.
 */
package com.cg.android.babynursingrel.utils;

import android.widget.LinearLayout;

class LayoutHolder {

	LinearLayout headerLayout;
   	LinearLayout footerLayout;
    LinearLayout contentLayout;
    
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    LinearLayout leftLayout;
    LinearLayout rightLayout;     
}
