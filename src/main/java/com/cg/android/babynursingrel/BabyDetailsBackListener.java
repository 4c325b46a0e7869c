package com.cg.android.babynursingrel;

import android.content.DialogInterface;

class BabyDetailsBackListener implements DialogInterface.OnClickListener {

    final BabyDetailsList list;

    BabyDetailsBackListener(BabyDetailsList babyDetailsList) {
        list= babyDetailsList;
    }

    // click listener on the alert box
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
