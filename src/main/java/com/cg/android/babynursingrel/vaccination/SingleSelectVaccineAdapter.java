/*
 * Lists vaccine names, each with a checkbox, allowing at most one to be checked. isCheckedList
 * holds the selection and starts with only selectedPostion true. SingleSelectClickListener
 * rewrites the list on clicks, and getView applies it to each row. CheckStateListener copies every
 * checkbox change into checkedStates by position.
 */
package com.cg.android.babynursingrel.vaccination;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;

import java.util.ArrayList;
import java.util.List;

class SingleSelectVaccineAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {
	Context context;
	String[] items;
	boolean[] checkedFlags;
	/**
	 * Overwritten by every getView call, so it refers only to the most recently bound row.
	 */
	SelectRowHolder currentHolder;
    public SparseBooleanArray checkedStates;
    public List<Boolean> isCheckedList = new ArrayList<Boolean>();

	public SingleSelectVaccineAdapter(Context context, int resource, String[] vaccines, int selectedPostion) {
		super(context, resource, vaccines);
		this.context = context;
		items = vaccines;
        checkedStates = new SparseBooleanArray(items.length);
        checkedFlags = new boolean[items.length];;
		for (int i = 0; i < items.length; i++) {
			boolean checked;
			if(selectedPostion == i)
				checked = true;
			else
				checked = false;
			// A selectedPostion outside 0 to length-1, such as -1, starts with nothing checked.
			isCheckedList.add(i, checked);
		}
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and keep their holder as the tag. Recycled views reuse the
        // holder, so all per-position state is reapplied below.
        if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.vaccine_name, null);
			currentHolder = new SelectRowHolder(this);
            currentHolder.label = (TextView) convertView.findViewById(R.id.vaccine_name);
            currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.radioChooseOne);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (SelectRowHolder) convertView.getTag();
        }
        currentHolder.label.setText(items[position].toString());
        currentHolder.checkBox.setChecked(checkedFlags[position]);

		// The position tag is what CheckStateListener reads as an Integer to key its state.
		currentHolder.checkBox.setTag(Integer.valueOf(position));
		currentHolder.checkBox.setOnCheckedChangeListener(new CheckStateListener(this));

		currentHolder.checkBox.setOnClickListener(new SingleSelectClickListener(SingleSelectVaccineAdapter.this, position));
		// Applied last, so isCheckedList decides the checkbox shown, overriding the earlier
		// checkedFlags value.
		currentHolder.checkBox.setChecked(isCheckedList.get(position));

		return convertView;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
