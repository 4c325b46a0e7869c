/*
 * Parcelable creator for DatePreference.SavedState: createFromParcel and newArray only delegate to
 * the typed helpers, which build a state from the parcel or an empty array of the given size.
 */
package com.cg.android.babynursingrel.preference;

import android.os.Parcel;
import android.os.Parcelable;

//Creator
class DatePreferenceSavedStateCreator implements Parcelable.Creator {
 
 public DatePreference.SavedState newSavedState(Parcel source) {
  return new DatePreference.SavedState(source);
 }
 
 public DatePreference.SavedState[] newSavedStateArray(int size) {
  return new DatePreference.SavedState[size];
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
