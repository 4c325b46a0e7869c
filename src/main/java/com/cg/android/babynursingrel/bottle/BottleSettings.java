/*
 * Preference screen for bottle filters and summary choices. onCreate inflates the XML preferences
 * and adds one checkbox per bottle type from Constants.getBottleTypeList. It then enables or
 * disables those checkboxes according to the "allTypes" box. onPreferenceChange records a checked
 * type as a flag keyed by its index in that list, and onSharedPreferenceChanged copies the chosen
 * values into the list preferences' summaries.
 */
package com.cg.android.babynursingrel.bottle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.preference.CgListPreference;
import com.cg.android.babynursingrel.utils.Constants;

import java.util.List;

@SuppressWarnings("deprecation")

public class BottleSettings extends SherlockPreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    public static final String SUMMARY_BOTTLE = "sumBottle";
    public static final String DATE_SELECTION_BOTTLE = "dBottleSelection";
    /**
     * Used as the loop counter in onPreferenceChange; after a call it equals the number of bottle
     * types.
     */
    private int positionOfCheckedItem = 0;

    CheckBoxPreference chckBox,allBottles;
    PreferenceCategory targetCategory;
    int count;
    private CgListPreference summaryType,dateSelection;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String TAG = BottleSettings.class.getSimpleName();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(2131296349);
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Bottle Settings");
        addPreferencesFromResource(R.xml.bottle_preference);
        getSupportActionBar()
                .setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.background_green));
        getSupportActionBar().setIcon(2130837742);

        getSupportActionBar()
                .setBackgroundDrawable(
                        getResources().getDrawable(
                                R.drawable.background_green));

        getSupportActionBar().setIcon(2130837742);
        // summaryType holds the preference keyed DATE_SELECTION_BOTTLE and dateSelection the one
        // keyed SUMMARY_BOTTLE. onSharedPreferenceChanged updates each of them under the same key.
        summaryType = (CgListPreference) getPreferenceScreen().findPreference(DATE_SELECTION_BOTTLE);
        dateSelection= (CgListPreference) getPreferenceScreen().findPreference(SUMMARY_BOTTLE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();



        List<BottleTypeDB> listBottleType = Constants.getBottleTypeList(this);
        allBottles = (CheckBoxPreference) getPreferenceScreen().findPreference("allTypes");


        targetCategory = (PreferenceCategory) findPreference("bottletypefilter");
        // Each type's name serves as both key and title, so two types with the same name would
        // share one stored value.
        for (int i=0; i < listBottleType.size(); i++) {
            chckBox = new CheckBoxPreference(this);
            chckBox.setKey(listBottleType.get(i).getBottle_type());
            chckBox.setTitle(listBottleType.get(i).getBottle_type());
            chckBox.setOnPreferenceChangeListener(this);
            if(sharedPreferences.getBoolean("BOTTLE_SETTINGS_POSITION_" + i, false)) {
                chckBox.setEnabled(true);
            }
            targetCategory.addPreference(chckBox);
        }

        count = targetCategory.getPreferenceCount();

        // Index 0 is skipped in both loops, leaving the category's first preference as it is. With
        // "allTypes" checked every later box is disabled and cleared; otherwise each one is
        // enabled.
        if(allBottles.isChecked()){
            for (int i = 1; i < count; i++) {
                chckBox = (CheckBoxPreference) targetCategory.getPreference(i);
                chckBox.setEnabled(false);
                chckBox.setChecked(false);
            }
        }
        else{
            for (int i = 1; i < count; i++) {
                chckBox = (CheckBoxPreference) targetCategory.getPreference(i);
                chckBox.setEnabled(true);
            }
        }
    }

    /**
     * Matches the changed key against the type names. When the box becomes checked, it stores
     * BOTTLE_SETTINGS_POSITION_ plus that index as true; unchecking writes nothing. Returning true
     * lets the preference save the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference,
                                      Object newValue) {
        List<BottleTypeDB> listBottleType = Constants.getBottleTypeList(this);

        for(positionOfCheckedItem = 0; positionOfCheckedItem < listBottleType.size(); positionOfCheckedItem++) {

            if (listBottleType.get(positionOfCheckedItem).getBottle_type().equals(preference.getKey())) {
                if((Boolean) newValue){
                    editor.putBoolean("BOTTLE_SETTINGS_POSITION_" + positionOfCheckedItem, true);
                    editor.commit();
                }
                Constants.showLog(TAG, "pos:" + positionOfCheckedItem +
                        " preference is:" + preference + " new:" + newValue);

            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The all-types listener is attached again on every resume, replacing the previous one.
        allBottles.setOnPreferenceChangeListener(new AllBottlesPreferenceChangeListener(BottleSettings.this));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {

        // A missing value shows an empty summary, and onContentChanged refreshes the screen after
        // the summary changes.
        if(arg1.equals(DATE_SELECTION_BOTTLE)){
            summaryType.setSummary(arg0.getString(DATE_SELECTION_BOTTLE, ""));
            this.onContentChanged();
        }
        else if(arg1.equals(SUMMARY_BOTTLE)) {
            dateSelection.setSummary(arg0.getString(SUMMARY_BOTTLE, ""));
            this.onContentChanged();
        }

    }

}
