package com.torroza.ads.core;

import android.os.Environment;

import java.io.File;

/**
 * Utility class to check the log file existence
 * 
 */
final class LogFileChecker extends Thread {

    /**
     * Check log file in the SD card. If the file exists, logging is enabled.
     */
    @Override
    public void run() {
        // Logging is only ever switched on here, when a file named TorrozaSDKLog exists in the
        // external storage root. If it is absent, the flags are left untouched.
        File logFile = new File(Environment.getExternalStorageDirectory(), "TorrozaSDKLog");
        if (logFile.exists()) {
            SdkLogger.debugEnabled = false;
            SdkLogger.verboseEnabled = true;
        }
    }
}
