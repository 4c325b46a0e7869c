package com.cg.android.babynursingrel.bottle;

import android.widget.TextView;

/**
 * Holds references to one group row's views (the adapter's getGroupView uses it).
 */
class BottleChildHolder {
    TextView date;
    TextView avgLabel;
    TextView totalLabel;
    TextView feeds;
    TextView avgValue;
    TextView totalValue;
}
