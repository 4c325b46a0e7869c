/*
 * Background thread that holds the splash screen for its configured time, then, when no nursing
 * records exist, seeds the lookup tables once, and finally hands control back to the UI thread. It
 * polls and clears fields shared with the activity, which the activity's onStop also changes.
 */
package com.cg.android.babynursingrel;

import com.cg.android.babynursingrel.utils.Constants;

class SplashDelayThread extends Thread {

    final SplashScreen splashScreen;

    SplashDelayThread(SplashScreen splashScreen1) {
        splashScreen = splashScreen1;
    }

    @Override
    public void run() {
        int waited = 0;
        try {
            // Polls every 100 ms; with the default _splashTime of 1000 the loop ends after about
            // ten sleeps, or sooner once _active is cleared.
            while (splashScreen._active && (waited < splashScreen._splashTime)) {
                sleep(100);
                // Time is counted only while active, so a cleared flag freezes the count.
                if (splashScreen._active) {
                    waited += 100;
                }
                // Once the activity has stopped and more than 8 seconds have been counted, the
                // wait ends.
                if (splashScreen.isWSdone && waited > 8 * 1000) {
                    splashScreen._active = false;
                }
            }
        } catch (InterruptedException e) {
            // do nothing
        } finally {
            // The finally block runs even after an interrupt, so seeding and the hand-off happen
            // either way.
            if (Constants.getNursingCountList(splashScreen).size() <= 0) {
                // The preference flag keeps seed data from being written again on a later launch
                // that still has no records.
                if (splashScreen.sharedPreferences.getBoolean("add_frist_time", true)) {
                    Constants.setNursingPositionDB(splashScreen);
                    Constants.setBottleTypeInDB(splashScreen);
                    Constants.setDiaperBrandNameDB(splashScreen);
                    Constants.setDiaperSizeDB(splashScreen);
                    Constants.setSolidsMealTypeDB(splashScreen);
                    Constants.setVisitTypeDB(splashScreen);
                    splashScreen.editor.putBoolean("add_frist_time", false);
                }

                splashScreen.editor.commit();
            }
            splashScreen.runOnUiThread(new SplashCompletionRunnable(this));
        }
    }
}
