package com.torroza.ads.core;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;

/**
 * Appends warnings (level 2) and errors (level 3) to the TorrozaSDKLog file in the external
 * storage root, when that file exists; the same file switches logging on (LogFileChecker).
 */
class LogReporter {

    static void report(int level, String msg) {
        try {
            File logFile = new File(Environment.getExternalStorageDirectory(), "TorrozaSDKLog");
            if (logFile.exists()) {
                FileWriter writer = new FileWriter(logFile, true);
                try {
                    writer.write((level == 3 ? "E " : "W ") + msg + "\n");
                } finally {
                    writer.close();
                }
            }
        } catch (Exception e) {
        }
    }
}
