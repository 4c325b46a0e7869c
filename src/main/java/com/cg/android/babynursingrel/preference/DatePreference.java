package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Dialog preference whose saved instance state DatePreferenceSavedStateCreator restores. Nothing
 * in the app declares one yet, so it holds only what that creator calls.
 */
public class DatePreference extends DialogPreference {

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new DatePreferenceSavedStateCreator();

		SavedState(Parcel source) {
			super(source);
		}
	}
}
