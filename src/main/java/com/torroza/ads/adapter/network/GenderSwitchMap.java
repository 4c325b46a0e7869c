/*
 * Fills a table indexed by Gender ordinal with 1, 2 and 3 for Male, Female and Other; other slots
 * stay 0.
 */
package com.torroza.ads.adapter.network;

import com.torroza.ads.Gender;

// Maps Gender ordinals to switch case labels.
class GenderSwitchMap{
    static final int[] switchMap = new int[Gender.values().length];

    static {
        // Each catch lets the class load even if that constant is absent from Gender at runtime,
        // leaving its slot 0.
        try {
            switchMap[Gender.Male.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[Gender.Female.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[Gender.Other.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
