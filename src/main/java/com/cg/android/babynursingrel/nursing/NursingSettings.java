/*
 * Nursing preference screen, loaded from R.xml.nursing_preferences, with an extra
 * volume-per-minute EditText beside it. The dataBy choice decides whether the rate label and field
 * are shown (position 0 hides them). The stored "volume" unit picks an ounce or millilitre label
 * and default. Choices are placed in the editor under "POSITION", "BREAST_SIDE" and "VOL_VAL" and
 * committed in onPause. onResume restores the field, the label and the visibility from those keys.
 */
package com.cg.android.babynursingrel.nursing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.CustomTextWatcher;

public class NursingSettings extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
        , Preference.OnPreferenceChangeListener {
    private static final String TAG = NursingSettings.class.getSimpleName();
    private SharedPreferences sharedPreferences;
    private TextView volumeTypeText;
    private EditText volumeValue;
    /**
     * Holds the rate text loaded in onResume.
     */
    private String value;
    /**
     * The unit read from "volume" in onResume; 0 selects ounces and any other value selects
     * millilitres.
     */
    private int volumeType;
    private SharedPreferences.Editor editor;
    private CgListPreference summaryType;
    private CgListPreference dataBy;
    private CgListPreference breastSide;
    private CgListPreference dateSelection;
    /**
     * Reused for both the dataBy and the breastSide choice, so it only holds the most recent one.
     */
    private int position;
    /**
     * These constants must equal the preference keys in the XML, since findPreference looks them
     * up and the results are cast to CgListPreference.
     */
    public static final String SUMMARY_NURSING = "sumNursing";
    public static final String EDIT_AMOUNT = "amount";
    public static final String DATA_BY = "data";
    public static final String DATE_SELECTION_NURSING = "dNursingSelection";
    public static final String BREAST_SIDE = "bSides";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_White);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Nursing Settings");
        setContentView(R.layout.nursing_settings_fragment);
        addPreferencesFromResource(R.xml.nursing_preferences);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NursingSettings.this);
        editor = sharedPreferences.edit();
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_normal));
        getSupportActionBar().setIcon(R.drawable.main_nursing);
        // At this point position still holds its default of 0, because onResume has not yet loaded
        // it.
        Log.e(TAG, String.valueOf(position));
        volumeTypeText = (TextView) findViewById(R.id.nur_vol_type_txt);
        volumeValue = (EditText) findViewById(R.id.nur_vol_value);
        summaryType=(CgListPreference)getPreferenceScreen().findPreference(SUMMARY_NURSING);
        dateSelection=(CgListPreference)getPreferenceScreen().findPreference(DATE_SELECTION_NURSING);
        dataBy= (CgListPreference) getPreferenceScreen().findPreference(DATA_BY);
        breastSide = (CgListPreference) getPreferenceScreen().findPreference(BREAST_SIDE);
        dataBy.setOnPreferenceChangeListener(this);
        breastSide.setOnPreferenceChangeListener(this);
        // Accepts decimal numbers such as 0.5; CustomTextWatcher receives the same field.
        volumeValue.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        volumeValue.addTextChangedListener(new CustomTextWatcher(volumeValue));


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The rate is saved only while the field is visible, so edits to a hidden field are
        // dropped. The commit also persists the pending POSITION and BREAST_SIDE writes, which
        // nothing commits earlier.
        if (volumeValue.getVisibility() == View.VISIBLE) {
            editor.putString("VOL_VAL", volumeValue.getText().toString());
        }
        editor.commit();
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == dataBy ) {
            // The new value must be an integer string, or Integer.valueOf throws. Visibility
            // changes immediately, and the label uses volumeType from the last onResume.
            position = Integer.valueOf(newValue.toString());
            editor.putInt("POSITION", position);
            if (position == 0) {
                volumeTypeText.setVisibility(View.GONE);
                volumeValue.setVisibility(View.GONE);
            } else {
                Log.e(TAG, (String.valueOf(newValue)) + (preference.getKey()));
                volumeTypeText.setVisibility(View.VISIBLE);
                volumeValue.setVisibility(View.VISIBLE);
                if (volumeType == 0) {
                    volumeTypeText.setText("Oz per minute:");
                } else {
                    volumeTypeText.setText("Ml per minute:");
                }
            }
        } else if (preference == breastSide) {
            // Only 0, 1 and 2 are stored; any other value leaves BREAST_SIDE unchanged.
            position = Integer.valueOf(newValue.toString());
            if (position == 0) {
                editor.putInt("BREAST_SIDE", 0);
            } else if (position == 1) {
                editor.putInt("BREAST_SIDE", 1);
                Log.e(TAG, (String.valueOf(newValue)) + (preference.getKey()));
                } else if (position == 2) {
                editor.putInt("BREAST_SIDE", 2);
            }

        }
        // Returning true lets the preference keep newValue under its own key as well.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, with "volume" at 0 and no saved rate, the label reads Oz and the field
        // shows "0.5"; any other unit gives Ml and "15". A saved VOL_VAL overrides either default
        // whatever the unit.
        volumeType = sharedPreferences.getInt("volume", 0);
        if (volumeType == 0) {
            volumeTypeText.setText("Oz per minute:");
            value = sharedPreferences.getString("VOL_VAL", "0.5");
        } else {
            volumeTypeText.setText("Ml per minute:");
            value = sharedPreferences.getString("VOL_VAL", "15");
        }
        volumeValue.setText(value);
        // Visibility is restored from the uncommitted-or-committed POSITION, matching the dataBy
        // rule.
        position = sharedPreferences.getInt("POSITION", 0);
        if (position == 0) {
            volumeTypeText.setVisibility(View.GONE);
            volumeValue.setVisibility(View.GONE);
        } else {
            volumeTypeText.setVisibility(View.VISIBLE);
            volumeValue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each handled key sets its preference summary to the stored string (empty if missing);
        // BREAST_SIDE changes are not reflected here.
        if (key.equals(DATE_SELECTION_NURSING)) {
//check which preference was changed and handle it
            dateSelection.setSummary(sharedPreferences.getString(DATE_SELECTION_NURSING, ""));
            onContentChanged();
        }else if (key.equals(SUMMARY_NURSING)) {
//check which preference was changed and handle it
            summaryType.setSummary(sharedPreferences.getString(SUMMARY_NURSING, ""));
            onContentChanged();
        }
        else if (key.equals(DATA_BY)) {
//check which preference was changed and handle it
            dataBy.setSummary(sharedPreferences.getString(DATA_BY, ""));
            onContentChanged();
        }
    }
}
