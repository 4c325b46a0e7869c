package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Dialog preference holding a date, stored as the millisecond value of its start of day.
 */
public class DatePreference extends DialogPreference {

	private DatePicker picker;
	private long date = System.currentTimeMillis();

	public DatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new DatePicker(getContext());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			if (callChangeListener(cal.getTimeInMillis())) {
				date = cal.getTimeInMillis();
				persistLong(date);
			}
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (restorePersistedValue) {
			date = getPersistedLong(date);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.date = date;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		date = ((SavedState) state).date;
	}

	static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new DatePreferenceSavedStateCreator();

		long date;

		SavedState(Parcel source) {
			super(source);
			date = source.readLong();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeLong(date);
		}
	}
}
