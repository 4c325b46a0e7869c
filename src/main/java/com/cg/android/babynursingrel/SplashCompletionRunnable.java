package com.cg.android.babynursingrel;

import android.content.ContentResolver;
import android.content.Intent;

/**
 * Runs on the UI thread once the splash delay is over. When the app was opened on a mailed backup
 * (a VIEW intent with a type and a content URI, the case SplashScreen.getMimeType copies), the
 * restore dialog is shown; otherwise the app goes on to its first screen.
 */
class SplashCompletionRunnable implements Runnable {

    final SplashDelayThread splashDelayThread;

    SplashCompletionRunnable(SplashDelayThread splashDelayThread) {
        this.splashDelayThread = splashDelayThread;
    }

    @Override
    public void run() {
        SplashScreen splashScreen = splashDelayThread.splashScreen;
        Intent intent = splashScreen.getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getType() != null
                && ContentResolver.SCHEME_CONTENT.equals(intent.getScheme())) {
            splashScreen.showRestoreDialog(splashScreen);
        } else {
            splashScreen.redirectTOActivity();
        }
    }
}
