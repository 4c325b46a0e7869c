/*
 * A preference row that shows a title and a spinner of string entries, and stores the selected
 * position as an int under the preference key. The constructor reads the android title, key,
 * defaultValue and entries attributes, and on first use seeds the stored index from the default
 * value. onBindView fills the spinner from the same entries and selects the stored index. Each
 * selection writes the new index back and notifies the change listener.
 */
package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsAdapterView.OnItemSelectedListener;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.cg.android.babynursingrel.R;

import java.lang.reflect.Array;

public class CgListPreference extends Preference implements OnItemSelectedListener {

    private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";
    String mTitle;
    String mKey;
    String mDefault;
    int mListId;
    String[] mValues;
    Context mContext;
    /**
     * Static, so every instance shares it; each constructor reassigns it to the default shared
     * preferences of its own context.
     */
    private static SharedPreferences sharedPreferences;
            
    public CgListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTitle = attrs.getAttributeValue(NAMESPACE, "title");
        mKey = attrs.getAttributeValue(NAMESPACE, "key");
        mDefault = attrs.getAttributeValue(NAMESPACE, "defaultValue");
        mListId = (int) attrs.getAttributeResourceValue(NAMESPACE, "entries", 0);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mValues = mContext.getResources().getStringArray(mListId);        
        if (!sharedPreferences.contains(mKey)) {            
            sharedPreferences.edit().putInt(mKey, getArrayIndex(mValues, mDefault)).commit();
        }
    }
    
    /**
     * Linear search that returns the first matching position, or 0 when nothing matches, so a
     * missing or null default selects the first entry; for example, default "b" in {"a","b"} gives
     * 1.
     */
    public int getArrayIndex(String[] array, String value) {
        int length = Array.getLength(array); 
        for (int i=0; i<length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }
    
    @Override
    protected void onBindView(View view) {        
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(mTitle);
        
        IcsSpinner spinner = (IcsSpinner) view.findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, mListId, R.layout.spinner_item_layout);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        spinner.setSelection(sharedPreferences.getInt(mKey, 0), true);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent); 
    }

    @Override
    public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {        
        // The position is committed before the listener is called, so the listener sees the stored
        // value already updated.
        sharedPreferences.edit().putInt(mKey, position).commit();
        callChangeListener(position);
    }

    /**
     * Nothing is written here, so the stored index keeps its last value.
     */
    @Override
    public void onNothingSelected(IcsAdapterView<?> adapter) {        
    }    
        
}
