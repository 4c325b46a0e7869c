package com.cg.android.babynursingrel;

/**
 * Plain holder pairing a preference item type with a title and a message.
 */
class SelectionHolder {
    PreferenceItemType entry;
    String title;
    String message;
}
