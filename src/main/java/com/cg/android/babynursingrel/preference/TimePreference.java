package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Dialog preference holding a time of day, stored as minutes after midnight.
 */
public class TimePreference extends DialogPreference {

	private TimePicker picker;
	private int minutes;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setCurrentHour(minutes / 60);
		picker.setCurrentMinute(minutes % 60);
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			int value = picker.getCurrentHour() * 60 + picker.getCurrentMinute();
			if (callChangeListener(value)) {
				minutes = value;
				persistInt(minutes);
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			minutes = getPersistedInt(minutes);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.minutes = minutes;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		minutes = ((SavedState) state).minutes;
	}

	static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new TimePreferenceSavedStateCreator();

		int minutes;

		SavedState(Parcel source) {
			super(source);
			minutes = source.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(minutes);
		}
	}
}
