/*
 * Dialog button listener that closes the list screen: a click on its button calls finish on the
 * stored activity.
 */
package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class BabyDetailsExitListener implements DialogInterface.OnClickListener {

    final BabyDetailsList list;

    BabyDetailsExitListener(BabyDetailsList babyDetailsList) {
        list= babyDetailsList;
    }

    // click listener on the alert box
    @Override
    public void onClick(DialogInterface dialog, int id) {
        list.finish();
    }
}
