package com.cg.android.babynursingrel;

/**
 * The kind of value an element of a saved preferences XML file holds.
 */
enum PreferenceItemType {
	NONE, INT, BOOLEAN, STRING, LONG
}
