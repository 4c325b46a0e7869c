/*
 * Parcelable creator for TimePreference.SavedState: createFromParcel and newArray only delegate to
 * the typed helpers, which build a state from the parcel or an empty array of the given size.
 */
package com.cg.android.babynursingrel.preference;

import android.os.Parcel;
import android.os.Parcelable;

//Creator
class TimePreferenceSavedStateCreator implements Parcelable.Creator {
 
 public TimePreference.SavedState newSavedState(Parcel source) {
  return new TimePreference.SavedState(source);
 }
 
 public TimePreference.SavedState[] newSavedStateArray(int size) {
  return new TimePreference.SavedState[size];
 }

@Override
public Object createFromParcel(Parcel in) {
	return newSavedState(in);
}

@Override
public Object[] newArray(int size) {
	return newSavedStateArray(size);
}
 
}
