package com.cg.android.babynursingrel.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a decimal number field: text typed starting with the decimal point gets a leading 0,
 * so ".5" becomes "0.5".
 */
public class CustomTextWatcher implements TextWatcher {

	private final EditText editText;

	public CustomTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0 && s.charAt(0) == '.') {
			s.insert(0, "0");
			editText.setSelection(s.length());
		}
	}
}
