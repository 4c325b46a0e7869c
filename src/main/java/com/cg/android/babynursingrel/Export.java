/*
 * Builds a report of the selected baby's records and hands the resulting file to a send chooser.
 * The activity shows one checkbox per record type, an all box, and an all-dates toggle with
 * from/to pickers. Tapping the send action validates the choices, then exportHTML or exportCSV
 * (picked by the exportPreferenceKey preference) creates a timestamped file in the BabyNursing
 * folder on external storage and appends one section per ticked type. Section methods load rows
 * through ORMLite list helpers keyed by the baby id held by the application object, group them
 * with the per-type export or adapter classes, and format them with resource strings and unit
 * preferences. The allDate box and the from/to dates are shared state read by every date-filtered
 * helper, so the checks in onOptionsItemSelected must pass before any section is built.
 */
package com.cg.android.babynursingrel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cg.android.babynursingrel.bathtime.BathTimeExportMethod;
import com.cg.android.babynursingrel.bottle.BottleExportMethods;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.database.Diary;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.diaper.DiaperExportMethods;
import com.cg.android.babynursingrel.diary.DiaryOnlyAdapter;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitExportMethod;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitTypeExpandableListAdapter;
import com.cg.android.babynursingrel.measurements.HeadSizeMeasurementAdapter;
import com.cg.android.babynursingrel.measurements.HeightMeasurementAdapter;
import com.cg.android.babynursingrel.measurements.WeightMeasurementAdapter;
import com.cg.android.babynursingrel.nursing.NursingExportMethods;
import com.cg.android.babynursingrel.preference.CgDateTimePreference;
import com.cg.android.babynursingrel.pumping.PumpingExportMethods;
import com.cg.android.babynursingrel.sleeping.SleepingExportMethods;
import com.cg.android.babynursingrel.solids.SolidsExportMethods;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Preference screen that doubles as the export form: its checkbox states decide which sections go
 * into the file, and its menu action starts the export. Section builders come in HTML and CSV
 * pairs that share the same list helpers and amount helpers, so a change to a query or a unit
 * conversion shows up in both formats.
 */
@SuppressWarnings("deprecation")
public class Export extends SherlockPreferenceActivity {
	/**
	 * Debug TAG
	 */
	@SuppressWarnings("unused")
	private final static String TAG = Export.class.getSimpleName();
	/**
	 * Written by each CSV section method just before it builds its header line, so it only ever
	 * holds the range of the section being built; the HTML sections and the weight CSV section
	 * call getDateRange instead.
	 */
	private String dateRange;
	/**
	 * Pattern "#0.0" always prints one integer digit and exactly one decimal, e.g. 0.46 becomes
	 * "0.5" and 12 becomes "12.0"; used for bottle and pumping amounts and for the percentage
	 * changes.
	 */
	final DecimalFormat df_single = new DecimalFormat("#0.0");
	/**
	 * Default shared preferences, read for the export format ("exportPreferenceKey") and for the
	 * display units "volume", "weight", "height" and "headsize", each falling back to 0 when
	 * unset.
	 */
	public SharedPreferences sharedPreferences;
	/**
	 * Folder created under the external storage root; every export writes a new file there and
	 * leaves earlier exports in place.
	 */
	private static final String BABYNURSING_FOLDER = "BabyNursing";

	/**
	 * Twelve-hour clock with AM/PM marker, e.g. a record at 14:05 prints as "02:05 PM"; it holds
	 * no date, so rows rely on their group header for the day.
	 */
	private static final DateFormat MEASUREMENT_DATE_FORMATTER = new SimpleDateFormat("hh:mm a");
	/**
	 * Type checkboxes looked up from export_data_prefs in onCreate; their keys there must match
	 * the strings passed to findPreference or the casts and later isChecked calls fail.
	 */
	CheckBoxPreference all,nursing,pumping,bottle,diaper,sleeping,solids,weight,height,headsize,diary,bathtime;
	CheckBoxPreference allDateRange,vaccination,drVisit;
	/**
	 * Custom date pickers; they are disabled while allDate is ticked and feed fromDate/toDate
	 * through the listeners attached in onResume.
	 */
	CgDateTimePreference from,to;
	/**
	 * The dates stay null until a date preference listener fills them in. Every query helper drops
	 * its date filter when the allDate box is ticked or either one is null.
	 */
	Date fromDate,toDate;

	
	/**
	 * Ends the activity on back, so the form is rebuilt from scratch next time and allDate is
	 * ticked again by onCreate.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the action bar and preference views are
		// created with the forced overflow style.
		setTheme(R.style.Theme_Sherlock_ForceOverflow);
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getResources().getString(R.string.export_screen_title));
		// Loads the preference hierarchy; it must run before any findPreference call below, which
		// would otherwise return null.
		addPreferencesFromResource(R.xml.export_data_prefs);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.screens_actionbar_bg));
		getSupportActionBar().setIcon(R.drawable.ic_app_icon);
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Each key is looked up on the screen and cast to the concrete preference class; a key
		// that names a different preference type makes the cast throw ClassCastException.
		all = (CheckBoxPreference) getPreferenceScreen().findPreference("allChkBox");
		nursing = (CheckBoxPreference) getPreferenceScreen().findPreference("nursingChkBox");
		pumping = (CheckBoxPreference) getPreferenceScreen().findPreference("pumpingChkBox");
		bottle = (CheckBoxPreference) getPreferenceScreen().findPreference("bottleChkBox");
		diaper = (CheckBoxPreference) getPreferenceScreen().findPreference("diaperChkBox");
		sleeping = (CheckBoxPreference) getPreferenceScreen().findPreference("sleepingChkBox");
		solids = (CheckBoxPreference) getPreferenceScreen().findPreference("solidsChkBox");
		weight = (CheckBoxPreference) getPreferenceScreen().findPreference("weightChkBox");
		height = (CheckBoxPreference) getPreferenceScreen().findPreference("heightChkBox");
		headsize = (CheckBoxPreference) getPreferenceScreen().findPreference("headsizeChkBox");
		diary = (CheckBoxPreference) getPreferenceScreen().findPreference("diaryChkBox");
		bathtime = (CheckBoxPreference) getPreferenceScreen().findPreference("bathtimeChkBox");
		vaccination = (CheckBoxPreference) getPreferenceScreen().findPreference("vaccinationChkBox");
		drVisit = (CheckBoxPreference) getPreferenceScreen().findPreference("drVisitChkBox");
		
		allDateRange = (CheckBoxPreference) getPreferenceScreen().findPreference("allDate");
		from = (CgDateTimePreference) getPreferenceScreen().findPreference("fromExport");
		to = (CgDateTimePreference) getPreferenceScreen().findPreference("toExport");
		
		// Forces the all-dates mode on every launch, whatever was persisted, so exports start
		// unfiltered and the from/to pickers start disabled.
		allDateRange.setChecked(true);
		if(allDateRange.isChecked()){
			from.setEnabled(false);
			to.setEnabled(false);
		}

		
		// The all box keeps its persisted state; when it is ticked the individual boxes are
		// cleared and locked so the export does not also print their sections, and otherwise they
		// are all made editable.
		if(all.isChecked()){
			nursing.setChecked(false);
			pumping.setChecked(false);
			bottle.setChecked(false);
			diaper.setChecked(false);
			sleeping.setChecked(false);
			solids.setChecked(false);
			weight.setChecked(false);
			height.setChecked(false);
			headsize.setChecked(false);
			diary.setChecked(false);
			bathtime.setChecked(false);
			vaccination.setChecked(false);
			drVisit.setChecked(false);
			
			nursing.setEnabled(false);
			pumping.setEnabled(false);
			bottle.setEnabled(false);
			diaper.setEnabled(false);
			sleeping.setEnabled(false);
			solids.setEnabled(false);
			weight.setEnabled(false);
			height.setEnabled(false);
			headsize.setEnabled(false);
			diary.setEnabled(false);
			bathtime.setEnabled(false);
			vaccination.setEnabled(false);
			drVisit.setEnabled(false);
		}else{
			nursing.setEnabled(true);
			pumping.setEnabled(true);
			bottle.setEnabled(true);
			diaper.setEnabled(true);
			sleeping.setEnabled(true);
			solids.setEnabled(true);
			weight.setEnabled(true);
			height.setEnabled(true);
			headsize.setEnabled(true);
			diary.setEnabled(true);
			bathtime.setEnabled(true);
			vaccination.setEnabled(true);
			drVisit.setEnabled(true);
		}
	}
	
	/**
	 * Adds the single send item, shown in the action bar when there is room; onOptionsItemSelected
	 * recognises it by its title string, not by an item id.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(getResources().getString(R.string.action_bar_menu_send)).setIcon(R.drawable.ic_menu_export)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * Validates the form, runs one export, then lets the superclass handle the item; returns false
	 * without exporting when a check fails.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;

		String title = String.valueOf(item.getTitle());
		
		// The item is identified by comparing its title with the same string resource used in
		// onCreateOptionsMenu, so both must keep using that resource.
		if(title.equals(getResources().getString(R.string.action_bar_menu_send)))
		{
			// Fails only when every one of the fourteen boxes, all included, is unticked; a dialog
			// explains and the method returns false.
			if(!all.isChecked() && !nursing.isChecked() && !pumping.isChecked() && !bottle.isChecked() && !diaper.isChecked() && !sleeping.isChecked() && !solids.isChecked() && !weight.isChecked() && !height.isChecked() && !headsize.isChecked() && !diary.isChecked() && !bathtime.isChecked() && !vaccination.isChecked() && !drVisit.isChecked()){
				Constants.showDialog(Export.this, "Baby Nursing", "Please select at least one entry type");
				return res;
			}else if(!allDateRange.isChecked() && (fromDate == null || toDate == null)){
				// With allDate unticked both listener-filled dates must be present; this guarantee
				// is what lets getDateRange and the CSV headers format fromDate and toDate without
				// a null check.
				Constants.showDialog(Export.this, "Baby Nursing", "Please select both From and To dates.");
				return res;
			}
			else{
				// A stored value of 0 (or no stored value) selects HTML; any other integer selects
				// CSV.
				if(sharedPreferences.getInt("exportPreferenceKey", 0) == 0){
					exportHTML();		
				}else{
					exportCSV();
				}
			}

		}

		// Reached after a successful export and for any other menu item; the return value comes
		// from the superclass.
		res = super.onOptionsItemSelected(item);

		return res;
	}
	
	/**
	 * Writes every selected CSV section into one new file, then offers it through an ACTION_SEND
	 * chooser. IOException, SQLException and ParseException from any section end the export with
	 * an error toast and no chooser.
	 */
	private void exportCSV() {
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String formattedDate = df.format(c);
		// Pattern "kkmmss" uses hours 1 to 24, so a file made at 14:30:05 ends in "_143005" and
		// one made just after midnight shows hour 24.
		df = new SimpleDateFormat("kkmmss");
		String formattedTime = df.format(c);
		// Name is "bn_" plus the yyyyMMdd date and the kkmmss time; two exports within the same
		// second get the same name, and createNewFile then leaves the existing file to be
		// overwritten by FileOutputStream.
		String filename = "bn_" + formattedDate + "_"+ formattedTime + ".csv";
		try {
			// mkdirs returns false when the folder already exists, which is ignored; a real
			// failure surfaces as an IOException when the stream opens.
			File ddir = new File(Environment.getExternalStorageDirectory() ,BABYNURSING_FOLDER);
			ddir.mkdirs();
			File file = new File(ddir, filename);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			PrintWriter myOutWriter = new PrintWriter(fOut);
						
			try {
			// Section order is fixed here and repeated in exportHTML: nursing, pumping, bottle,
			// diaper, sleeping, solids, diary, weight, height, head size, bath time, vaccination,
			// doctor visit.
			if(all.isChecked()){
				myOutWriter.print(exportNursingCSV());
				myOutWriter.print(exportPumpingCSV());
				myOutWriter.print(exportBottleCSV());
				myOutWriter.print(exportDiaperCSV());
				myOutWriter.print(exportSleepingCSV());
				myOutWriter.print(exportSolidsCSV());
				myOutWriter.print(exportDiaryCSV());
				myOutWriter.print(exportWeightCSV());
				myOutWriter.print(exportHeightCSV());
				myOutWriter.print(exportHeadSizeCSV());
				myOutWriter.print(exportBathTimeCSV());
				myOutWriter.print(exportVaccinationCSV());
				myOutWriter.print(exportDrVisitCSV());
			}
			// Individual boxes are checked after the all block and in the same order; each ticked
			// one appends its own section.
			if(nursing.isChecked()){
				myOutWriter.print(exportNursingCSV());
			}
			if(pumping.isChecked()){
				myOutWriter.print(exportPumpingCSV());
			}
			if(bottle.isChecked()){
				myOutWriter.print(exportBottleCSV());
			}
			if(diaper.isChecked()){
				myOutWriter.print(exportDiaperCSV());
			}
			if(sleeping.isChecked()){
				myOutWriter.print(exportSleepingCSV());
			}
			if(solids.isChecked()){
				myOutWriter.print(exportSolidsCSV());
			}
			if(diary.isChecked()){
				myOutWriter.print(exportDiaryCSV());
			}
			if(weight.isChecked()){
				myOutWriter.print(exportWeightCSV());
			}
			if(height.isChecked()){
				myOutWriter.print(exportHeightCSV());
			}
			if(headsize.isChecked()){
				myOutWriter.print(exportHeadSizeCSV());
			}
			if(bathtime.isChecked()){
				myOutWriter.print(exportBathTimeCSV());
			}
			if(vaccination.isChecked()){
				myOutWriter.print(exportVaccinationCSV());
			}
			if(drVisit.isChecked()){
				myOutWriter.print(exportDrVisitCSV());
			}
			myOutWriter.flush();
			myOutWriter.close();
			fOut.close();
			} finally {
				myOutWriter.close();
			}
			
			// Show a toast message for the same.
			Toast.makeText(this, R.string.export_data_csv_created, Toast.LENGTH_LONG).show();
			
			// Creating email intent and sending the csv file as attachment
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The CSV file goes out with type application/csv and the file Uri as EXTRA_STREAM;
			// the recipient and body extras are empty strings.
			emailIntent.setType("application/csv");
			emailIntent.putExtra(Intent.EXTRA_EMAIL  , "");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Baby Nursing Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT    , "");
			// It attaches the csv file
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
			// The chooser lets the user pick any app that accepts ACTION_SEND with this type, not
			// only mail clients.
			startActivity(Intent.createChooser(emailIntent, "Send Mail"));
		} catch (IOException e) {
			// Each of the three caught exception types gets the same toast and stack trace; no
			// partial file is removed.
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (SQLException e) {
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (ParseException e) {
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}

	/**
	 * Listeners are reattached on every resume; each receives this activity so it can update the
	 * date fields and the related preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		allDateRange.setOnPreferenceChangeListener(new ExportDateRangeToggleListener(this));
		from.setOnPreferenceChangeListener(new ExportFromDateListener(this));
		to.setOnPreferenceChangeListener(new ExportToDateListener(this));
		all.setOnPreferenceChangeListener(new ExportAllCategoriesListener(this));
	}
	
	/**
	 * Same flow as exportCSV but every section method takes the Resources object and returns HTML
	 * fragments built from format strings.
	 */
	private void exportHTML() {
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		String formattedDate = df.format(c);
		df = new SimpleDateFormat("kkmmss");
		String formattedTime = df.format(c);
		String filename = "bn_" + formattedDate + "_"+ formattedTime + ".html";
				
		try {
			File ddir = new File(Environment.getExternalStorageDirectory() ,BABYNURSING_FOLDER);
			ddir.mkdirs();
			File file = new File(ddir, filename);
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			PrintWriter myOutWriter = new PrintWriter(fOut);
			// Fetched once and handed to every section builder, which uses it for header, row and
			// footer format strings.
			Resources resources = getResources();
			try {
			
			if(all.isChecked()){
				myOutWriter.print(exportNursingHTML(resources));
				myOutWriter.print(exportPumpingHTML(resources));
				myOutWriter.print(exportBottleHTML(resources));
				myOutWriter.print(exportDiaperHTML(resources));
				myOutWriter.print(exportSleepingHTML(resources));
				myOutWriter.print(exportSolidsHTML(resources));
				myOutWriter.print(exportDiaryHTML(resources));
				myOutWriter.print(exportWeightHTML(resources));
				myOutWriter.print(exportHeightHTML(resources));
				myOutWriter.print(exportHeadSizeHTML(resources));
				myOutWriter.print(exportBathTimeHTML(resources));
				myOutWriter.print(exportVaccinationHTML(resources));
				myOutWriter.print(exportDrVisitHTML(resources));
			}
			if(nursing.isChecked()){
				myOutWriter.print(exportNursingHTML(resources));
			}
			if(pumping.isChecked()){
				myOutWriter.print(exportPumpingHTML(resources));
			}
			if(bottle.isChecked()){
				myOutWriter.print(exportBottleHTML(resources));
			}
			if(diaper.isChecked()){
				myOutWriter.print(exportDiaperHTML(resources));
			}
			if(sleeping.isChecked()){
				myOutWriter.print(exportSleepingHTML(resources));
			}
			if(solids.isChecked()){
				myOutWriter.print(exportSolidsHTML(resources));
			}
			if(diary.isChecked()){
				myOutWriter.print(exportDiaryHTML(resources));
			}
			if(weight.isChecked()){
				myOutWriter.print(exportWeightHTML(resources));
			}
			if(height.isChecked()){
				myOutWriter.print(exportHeightHTML(resources));
			}
			if(headsize.isChecked()){
				myOutWriter.print(exportHeadSizeHTML(resources));
			}
			if(bathtime.isChecked()){
				myOutWriter.print(exportBathTimeHTML(resources));
			}
			if(vaccination.isChecked()){
				myOutWriter.print(exportVaccinationHTML(resources));
			}
			if(drVisit.isChecked()){
				myOutWriter.print(exportDrVisitHTML(resources));
			}
			myOutWriter.flush();
			myOutWriter.close();
			fOut.close();
			} finally {
				myOutWriter.close();
			}
			
			Toast.makeText(this, R.string.export_data_html_created, Toast.LENGTH_LONG).show();
			
			// creating email intent and sending the attachment
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			// The HTML report is attached with type text/plain; only the MIME type differs from
			// the CSV intent.
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL  , "");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Baby Nursing Report");
			emailIntent.putExtra(Intent.EXTRA_TEXT    , "");
			// attaches the html file
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(emailIntent, "Send Mail"));
		} catch (IOException e) {
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (SQLException e) {
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} catch (ParseException e) {
			Toast.makeText(this, R.string.export_data_error_exporting, Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Diaper
	 */
	private String exportDiaperHTML(Resources resources) throws SQLException {
		// Builds the diaper section: a header with the three per-day averages, then per group a
		// header with wet, BM and total counts, one row per diaper, and a group footer.
		StringBuilder sb = new StringBuilder();

		// Get the measurements grouped by date
		final Map<String, List<Diaper>> listMap = DiaperExportMethods.getMeasurementGroup(getDiaperList());
		// The entry set is used both for the header statistics and for the loop, so both read the
		// same grouping.
		Set<Entry<String, List<Diaper>>> entries = listMap.entrySet();
				// The header is written even when no diapers match, giving the HTML report an
				// empty section instead of leaving it out.
				sb.append(resources
						.getString(R.string.export_diaper_report_header,
								getDateRange(),
								DiaperExportMethods.getWetDiapersPerDay(entries),
								DiaperExportMethods.getBMDiapersPerDay(entries),
								DiaperExportMethods.getTotalDiapersPerDay(entries)));

				if (listMap.size() > 0) {
					for (final Entry<String, List<Diaper>> entry : entries) {
						List<Diaper> diapers = entry.getValue();
						sb.append(resources.getString(R.string.export_diaper_report_date_header_html, entry.getKey(),
								DiaperExportMethods.getWetDiapers(diapers),DiaperExportMethods.getBMDiapers(diapers),
								DiaperExportMethods.getTotalDiapers(diapers)));
						for (Diaper diaper : diapers) {
							sb.append(resources.getString(R.string.export_diaper_report_details,
									MEASUREMENT_DATE_FORMATTER.format(diaper.getRecordDate()),
									getDiaperValue(diaper), diaper.getNotes()));
						}

						// Footer closes each group; the extra footer after the loop closes the
						// section itself, so a section with no groups still gets one footer.
						sb.append(resources.getString(R.string.export_diaper_report_date_footer));
					}
				}
				sb.append(resources.getString(R.string.export_diaper_report_date_footer));

		return sb.toString();
	}
	
	/**
	 * CSV diaper section; returns an empty string when no diapers match, so nothing, not even a
	 * header, is written for that type.
	 */
	private String exportDiaperCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		Map<String, List<Diaper>> listMap = DiaperExportMethods.getMeasurementGroup(getDiaperList());
		if (listMap.size() > 0) {
			// Text after the header is " all date ranges" or "<from> to <to>", formatted with
			// Constants.dateFormat.
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_diaper_report_header_csv)+dateRange);
			sb.append("\n\n");

			Set<Entry<String, List<Diaper>>> entries = listMap.entrySet();
			 	  
	 	    // Averages come from DiaperExportMethods over all groups and are printed before the
	 	    // per-day blocks.
	 	    sb.append("Average W Diapers per day: "+DiaperExportMethods.getWetDiapersPerDay(entries)+"\n");
	 	    sb.append("Average BM Diapers per day: "+ DiaperExportMethods.getBMDiapersPerDay(entries)+"\n");
	 	   sb.append("Average total Diapers per day: "+DiaperExportMethods.getTotalDiapersPerDay(entries)+"\n\n");
			

			for (Entry<String, List<Diaper>> entry : entries) {
				List<Diaper> diapers = entry.getValue();
				// Group keys become a whole CSV line, so their commas are stripped to keep the
				// label in one field.
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
				for (Diaper diaper : diapers) {
					// Each row is time, diaper type name from getDiaperValue, then notes as the
					// last field.
					sb.append(MEASUREMENT_DATE_FORMATTER.format(diaper.getRecordDate()) + ",");
					sb.append(getDiaperValue(diaper) + ",");
					sb.append(diaper.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Doctor Visits
	 */
	private String exportDrVisitCSV() throws SQLException {
		// CSV doctor-visit section; each row holds date, doctor, visit type, an empty field,
		// weight, length, head size, visit notes, diagnosis and notes. Returns an empty string
		// when no visits match.
		StringBuffer sb = new StringBuffer();

		// Groups through DoctorVisitExportMethod.getDrVisitGroup, while the HTML section groups
		// through DoctorVisitTypeExpandableListAdapter.getDoctorVisitGroup.
		final Map<String, List<DoctorVisit>> listMap = DoctorVisitExportMethod.getDrVisitGroup(getDoctorVisitList());
		if (listMap.size() > 0) {
			
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_doctor_visit_report_header_csv)+dateRange);
			sb.append("\n\n");

			for (Entry<String, List<DoctorVisit>> entry : listMap.entrySet()) {
				List<DoctorVisit> doctorVisits = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_doctor_visit_report_details_header_csv) + "\n");
				for (DoctorVisit doctorVisit : doctorVisits) {
					sb.append(Constants.dateFormatterDoctorVisit.format(doctorVisit.getVisitDate()) + ",");
					// Doctor and visit type are stored as ids and looked up through Constants for
					// their display names.
					sb.append(Constants.getDoctorNameDetails(this, doctorVisit.getDoctorName()).getName() + ",");
					sb.append(Constants.getDoctorVisitTypeName(this, doctorVisit.getVisitType()) + ",");
					// A bare comma leaves an empty field between the visit type and the weight.
					sb.append(",");

					double weightValue; 
					String convertedWeightValue = "";
					String weightValueDec = null;
					 // Source and target unit codes are both the stored weight unit plus the same
					 // offset of 50, so the value keeps the unit it was recorded in.
					 weightValue = Double.valueOf(Constants.WeightConvertor((doctorVisit.getWeightUnit()+50), doctorVisit.getWeightValue(), doctorVisit.getWeightValueDec(), (doctorVisit.getWeightUnit()+50)));
					convertedWeightValue = Constants.singleDecimal.format(weightValue);

					// Unit 0 splits the formatted number at the dot into two labelled parts, e.g.
					// "7.5" becomes "7 lbs 5 oz"; units 1, 2 and 3 append lbs, kg or oz to the
					// whole number.
					if(doctorVisit.getWeightUnit() == 0){
						String str[] = convertedWeightValue.split("\\.");
						String pounds = str[0]+" lbs";
						
						String ounces = str[1]+" oz";
						
						String weightVal = pounds +" "+ounces;
						
						
						weightValueDec = weightVal;
					}else if(doctorVisit.getWeightUnit() == 1){
						String weightVal = convertedWeightValue +" lbs";
						weightValueDec = weightVal;
					}else if(doctorVisit.getWeightUnit() == 2){
						String weightVal = convertedWeightValue +" kg";
						weightValueDec = weightVal;
					}else if( doctorVisit.getWeightUnit() == 3){
						String weightVal = convertedWeightValue +" oz";
						weightValueDec = weightVal;
					}
					sb.append(weightValueDec +",");
					
					// Length is built from the stored whole and decimal parts without conversion:
					// unit 0 gives "2 ft. 4 in", unit 1 "2.4 in", unit 2 "2.4 cm"; each variant
					// supplies its own trailing comma.
					if(doctorVisit.getLengthUnit() == 0){
						String length_value = doctorVisit.getLengthValue()+ " ft. "
								+ doctorVisit.getLengthValueDec()
								+ " in,";
						sb.append(length_value);
					}else if(doctorVisit.getLengthUnit() == 1){
						String length_value = doctorVisit.getLengthValue()+"."
								+ doctorVisit.getLengthValueDec()
								+" in,";
						sb.append(length_value);
					}else if(doctorVisit.getLengthUnit() == 2){
						String length_value = doctorVisit.getLengthValue()+"."+doctorVisit.getLengthValueDec()+" cm,";
						sb.append(length_value);
					}
					// Head size is converted with the same offset (70) on both unit codes, so it
					// also stays in its recorded unit.
					String convertedValue = Constants.valueHeightConvertor((((doctorVisit.getHeadSizeUnit()))+70), (
							doctorVisit.getHeadSizeValue()), (doctorVisit.getHeadSizeValueDec()), (doctorVisit.getHeadSizeUnit()+70));
					
					String position = null;
					if(doctorVisit.getHeadSizeUnit() == 0){
						// Unit 0 takes the whole part and turns the fraction into eighths: 14.5
						// gives x = 14, dec = 0.5, afterDec = 4, so entry 4 of
						// headsize_pickerbox_array is shown.
						int x = Double.valueOf(convertedValue).intValue();
						double dec = Double.valueOf(convertedValue) - x;
						double afterDec = 	(dec / 0.125);
						// The array entry is used only when the rounded-up index lies inside the
						// array; otherwise position keeps its null value.
						if(afterDec >= 0 && Math.ceil(afterDec) < getResources().getStringArray(R.array.headsize_pickerbox_array).length){
							position = getResources().getStringArray(R.array.headsize_pickerbox_array)[(int)Math.ceil(afterDec)];
							position = x +"' "+position+"''"+",";
						}
						
					}else if (doctorVisit.getHeadSizeUnit() == 1) {
						// Unit 1 rounds centimetres up, e.g. 35.2 becomes "36.0 cm" because
						// String.valueOf prints the double with one decimal.
						convertedValue =String.valueOf(Math.ceil(Double.valueOf(convertedValue)));
						position = convertedValue+" cm"+",";
					}
					// Position carries its own trailing comma, so the notes fields follow
					// directly.
					sb.append(position);
					
					sb.append(doctorVisit.getVisitNotes()+",");
					sb.append(doctorVisit.getDiagnosis()+",");
					sb.append(doctorVisit.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * HTML doctor-visit section; fills one detail format string per visit, using empty strings for
	 * any measurement that was not recorded.
	 */
	private String exportDrVisitHTML(Resources resources) throws SQLException {
		StringBuilder sb = new StringBuilder();
		// The section header is written before the query, so the section appears even when no
		// visits match.
		sb.append(resources.getString(R.string.export_doctor_visit_report_header, getDateRange()));

		final Map<String, List<DoctorVisit>> listMap = DoctorVisitTypeExpandableListAdapter
				.getDoctorVisitGroup(getDoctorVisitList());
		if (listMap.size() > 0) {
			for (Entry<String, List<DoctorVisit>> entry : listMap.entrySet()) {
				List<DoctorVisit> doctorVisits = entry.getValue();
				sb.append(resources.getString(R.string.export_doctor_visit_report_date_header_html, entry.getKey()));
				for (DoctorVisit doctorVisit : doctorVisits) {
					double weightValue; 
					String convertedWeightValue = "";
					String weightValueDec = "";
	
					 weightValue = Double.valueOf(Constants.WeightConvertor((doctorVisit.getWeightUnit()+50), doctorVisit.getWeightValue(), doctorVisit.getWeightValueDec(), (doctorVisit.getWeightUnit()+50)));
					convertedWeightValue = Constants.singleDecimal.format(weightValue);
					
					if(doctorVisit.getWeightUnit() == 0){
						// A whole or decimal part equal to -1 marks an unrecorded weight; the
						// weight text then stays empty instead of showing a converted value.
						if(doctorVisit.getWeightValue() != -1 && doctorVisit.getWeightValueDec() != -1){
							String str[] = convertedWeightValue.split("\\.");
							
							String pounds = str[0]+" lbs";
							
							String ounces = str[1]+" oz";
							String weightVal = pounds +" "+ounces;
							weightValueDec = weightVal;
						}
					}else if(doctorVisit.getWeightUnit() ==1){
						if(doctorVisit.getWeightValue() != -1 && doctorVisit.getWeightValueDec() != -1){
							String weightVal = convertedWeightValue +" lbs";
							weightValueDec = weightVal;
						}
					}else if(doctorVisit.getWeightUnit() == 2){
						if(doctorVisit.getWeightValue() != -1 && doctorVisit.getWeightValueDec() != -1){
							String weightVal = convertedWeightValue +" kg";
							weightValueDec = weightVal;
						}
					}else if(doctorVisit.getWeightUnit() == 3){
						if(doctorVisit.getWeightValue() != -1 && doctorVisit.getWeightValueDec() != -1){	
							String weightVal = convertedWeightValue +" oz";
							weightValueDec = weightVal;
						}
					}
					
					// Length follows the same three unit formats as the CSV section but is left
					// empty when either part is -1.
					String length_value = "";
					if(doctorVisit.getLengthUnit() == 0){
						if(doctorVisit.getLengthValue() != -1 && doctorVisit.getLengthValueDec() != -1){
							length_value = doctorVisit.getLengthValue()+ " ft. "
									+ doctorVisit.getLengthValueDec()
									+ " in,";
						}
					}else if(doctorVisit.getLengthUnit() == 1){
						if(doctorVisit.getLengthValue() != -1 && doctorVisit.getLengthValueDec() != -1){
							length_value = doctorVisit.getLengthValue()+"."
									+ doctorVisit.getLengthValueDec()
									+" in,";
						}
					}else if(doctorVisit.getLengthUnit() == 2){
						if(doctorVisit.getLengthValue() != -1 && doctorVisit.getLengthValueDec() != -1){
							length_value = doctorVisit.getLengthValue()+"."+doctorVisit.getLengthValueDec()+" cm,";
						}
					}
					
					// Head size uses the eighths lookup for unit 0 and rounded-up centimetres for
					// unit 1, again skipped when either part is -1.
					String headsize_value = "";
					String convertedValue = Constants.valueHeightConvertor((((doctorVisit.getHeadSizeUnit()))+70), (
							doctorVisit.getHeadSizeValue()), (doctorVisit.getHeadSizeValueDec()), (doctorVisit.getHeadSizeUnit()+70));
					
					String position = null;

					if(doctorVisit.getHeadSizeUnit() == 0){
						if(doctorVisit.getHeadSizeValue() != -1 && doctorVisit.getHeadSizeValueDec() != -1){
							
						int x = Double.valueOf(convertedValue).intValue();
						double dec = Double.valueOf(convertedValue) - x;
						double afterDec = 	(dec / 0.125);
						position = getResources().getStringArray(R.array.headsize_pickerbox_array)[(int)Math.ceil(afterDec)];
							headsize_value = x +"' "+position+"''";
						}
					}else if (doctorVisit.getHeadSizeUnit() == 1) {
						if(doctorVisit.getHeadSizeValue() != -1 && doctorVisit.getHeadSizeValueDec() != -1){
							convertedValue =String.valueOf(Math.ceil(Double.valueOf(convertedValue)));
							position = convertedValue+" cm";
							headsize_value = position;
						}
					}
					
					// the temperature column is always exported empty
					String temperature_value = "";
					
					if(doctorVisit.getTempUnit() == 0){
						if(doctorVisit.getHeadSizeValue() != -1){
							doctorVisit.getHeadSizeValueDec();
						}
					}else{
						doctorVisit.getTempUnit();
					}
					// Argument order here must match the placeholders of
					// export_doctor_visit_report_details: date, doctor, visit type, temperature,
					// weight, length, head size, visit notes, diagnosis, notes.
					sb.append(resources.getString(R.string.export_doctor_visit_report_details,
							Constants.dateFormatterDoctorVisit.format(doctorVisit.getVisitDate()), 
							Constants.getDoctorNameDetails(this, doctorVisit.getDoctorName()).getName(), 
							Constants.getDoctorVisitTypeName(this, doctorVisit.getVisitType()),
							temperature_value, 
							weightValueDec,	
							length_value, 
							headsize_value, 
							doctorVisit.getVisitNotes(),
							doctorVisit.getDiagnosis(),
							doctorVisit.getNotes()));
				}
				sb.append(resources.getString(R.string.export_doctor_visit_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_doctor_visit_report_date_footer));
		return sb.toString();
	}

	/**
	 * Bathtime
	 */
	private String exportBathTimeHTML(Resources resources) throws SQLException {
		// HTML bath section: header with bath count, average and total statistics, then per group
		// a header with count, average and total, and one row per bath with start, end, duration
		// and product names.
		StringBuilder sb = new StringBuilder();
		// Get the measurements grouped by date
		final Map<String, List<BathTime>> listMap = BathTimeExportMethod.getMeasurementGroup(getBathTimeList());
		Set<Entry<String, List<BathTime>>> entries = listMap.entrySet();
	
		
				// Statistics come from BathTimeExportMethod over the grouped entries, and the
				// header is written even when no baths match.
				sb.append(resources
						.getString(R.string.export_bath_time_report_header,
								getDateRange(),
								BathTimeExportMethod.getBathTimeAvgPerDay(entries),
								BathTimeExportMethod.getBathTimeAverageHoursPerDay( entries),
								BathTimeExportMethod.getBathTimeTotalHoursPerDay( entries)));


				if (listMap.size() > 0) {

					for (final Entry<String, List<BathTime>> entry : entries) {
						List<BathTime> bathTime = entry.getValue();
						sb.append(resources.getString(R.string.export_bath_time_report_date_header_html, entry.getKey(),
								bathTime.size(), BathTimeExportMethod.getBathTimeAvgHours(bathTime),
								BathTimeExportMethod.getBathTimeTotalHours(bathTime)));
						for (BathTime whichBathTime : bathTime) {
							// Every product name defaults to an empty string so a bath without
							// that product still fills all placeholders.
							String tubTypeName = "";
							String soapTypeName = "";
							String shampooTypeName = "";
							String conditionerTypeName = "";
							String toysTypeName = "";
							String lotionTypeName = "";
							
							// Each product is stored as a related object; only its id is read and
							// Constants resolves the display name.
							if(whichBathTime.getTubType() != null){
								tubTypeName = Constants.getTubeTypeName(this, whichBathTime.getTubType().getId()).getTub_type();
							}
							if(whichBathTime.getSoapType() != null){
								soapTypeName = Constants.getSoapTypeName(this, whichBathTime.getSoapType().getId()).getSoap_type();
							}
							if(whichBathTime.getShampooType() != null){
								shampooTypeName = Constants.getShampooTypeName(this, whichBathTime.getShampooType().getId()).getShampoo_type();
							}
							if(whichBathTime.getConditionerType() != null){
								conditionerTypeName = Constants.getConditionerTypeName(this, whichBathTime.getConditionerType().getId()).getConditioner_type();
							}
							if(whichBathTime.getToysType() != null){
								toysTypeName = Constants.getToysTypeName(this, whichBathTime.getToysType().getId()).getToy_type();
							}
							if(whichBathTime.getLotionType() != null){
								lotionTypeName = Constants.getLotionTypeName(this, whichBathTime.getLotionType().getId()).getLotion_type();
							}
							
							// Start and end use the twelve-hour formatter; duration comes from
							// BathTimeExportMethod.getBathTimeDuration.
							sb.append(resources.getString(R.string.export_bath_time_report_details,
									MEASUREMENT_DATE_FORMATTER.format(whichBathTime.getStartTime()),
									MEASUREMENT_DATE_FORMATTER.format(whichBathTime.getEndTime()),
									BathTimeExportMethod.getBathTimeDuration(whichBathTime),tubTypeName,
									soapTypeName,shampooTypeName,conditionerTypeName,toysTypeName,
									lotionTypeName,whichBathTime.getNotes()));
						}

						sb.append(resources.getString(R.string.export_bath_time_report_date_footer));
					}
				}
				sb.append(resources.getString(R.string.export_bath_time_report_date_footer));

		return sb.toString();
	}
	
	/**
	 * CSV bath section; empty string when no baths match, otherwise header, three average lines,
	 * then per-group blocks.
	 */
	private String exportBathTimeCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		final Map<String, List<BathTime>> listMap = BathTimeExportMethod.getMeasurementGroup(getBathTimeList());
		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_bath_time_report_header_csv)+dateRange);
			sb.append("\n\n");
			Set<Entry<String, List<BathTime>>> entries = listMap.entrySet();
	 	    sb.append("Average bath per day: "+BathTimeExportMethod.getBathTimeAvgPerDay(entries)+"\n");
	 	   sb.append("Average minutes per total minutes per day: "+BathTimeExportMethod.getBathTimeAverageHoursPerDay( entries)+"\n");
	 	   sb.append("Average total minutes per day: "+ BathTimeExportMethod.getBathTimeTotalHoursPerDay( entries)+"\n\n");
			for (Entry<String, List<BathTime>> entry : entries) {
				List<BathTime> bathTimes = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_bath_time_report_details_header_csv) + "\n");
				for (BathTime bathTime : bathTimes) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(bathTime.getStartTime()) + ",");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(bathTime.getEndTime()) + ",");
					sb.append(BathTimeExportMethod.getBathTimeDuration(bathTime) + ",");
					// Each product field and its comma are written only when that product is set,
					// so a row has one field per product actually recorded before the notes.
					if(bathTime.getTubType() != null){
						sb.append(Constants.getTubeTypeName(this, bathTime.getTubType().getId()).getTub_type() + ",");
					}
					if(bathTime.getSoapType() != null){
						sb.append(Constants.getSoapTypeName(this, bathTime.getSoapType().getId()).getSoap_type() + ",");
					}
					if(bathTime.getShampooType() != null){
						sb.append(Constants.getShampooTypeName(this, bathTime.getShampooType().getId()).getShampoo_type() + ",");
					}
					if(bathTime.getConditionerType() != null){
						sb.append(Constants.getConditionerTypeName(this, bathTime.getConditionerType().getId()).getConditioner_type() + ",");
					}
					if(bathTime.getToysType() != null){
						sb.append(Constants.getToysTypeName(this, bathTime.getToysType().getId()).getToy_type() + ",");
					}
					if(bathTime.getLotionType() != null){
						sb.append(Constants.getLotionTypeName(this, bathTime.getLotionType().getId()).getLotion_type() + ",");
					}
					sb.append(bathTime.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	
	/**
	 * Headsize
	 */
	private String exportHeadSizeHTML(Resources resources) throws SQLException {
		// HTML head-size section: header, then per group one row per measurement with time,
		// formatted size with percentage change, and notes.
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.export_headsize_report_header, getDateRange()));

		// The full query result is kept because getHeadSizeValue looks up each measurement's
		// neighbour in it to compute the change.
		final List<HeadSizeMeasurement> headsizeMeasuements = getHeadSizeMeasurementList();
		final Map<String, List<HeadSizeMeasurement>> listMap = HeadSizeMeasurementAdapter
				.getMeasurementGroup(headsizeMeasuements);
		if (listMap.size() > 0) {
			for (Entry<String, List<HeadSizeMeasurement>> entry : listMap.entrySet()) {
				List<HeadSizeMeasurement> headsize = entry.getValue();
				sb.append(resources.getString(R.string.export_headsize_report_date_header_html, entry.getKey()));
				for (HeadSizeMeasurement headsizeMeasurement : headsize) {
					sb.append(resources.getString(R.string.export_headsize_report_details,
							MEASUREMENT_DATE_FORMATTER.format(headsizeMeasurement.getRecordDate()),
							getHeadSizeValue(headsizeMeasurement, headsizeMeasuements),
							headsizeMeasurement.getNotes()));
				}
				sb.append(resources.getString(R.string.export_headsize_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_headsize_report_date_footer));

		return sb.toString();
	}
	/**
	 * CSV head-size section; empty string when nothing matches, and rows show the stored whole and
	 * decimal parts without conversion.
	 */
	private String exportHeadSizeCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();
		final Map<String, List<HeadSizeMeasurement>> listMap = HeadSizeMeasurementAdapter
				.getMeasurementGroup(getHeadSizeMeasurementList());
		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}

			sb.append(getResources().getString(R.string.export_headsize_report_header_csv)+dateRange);
			sb.append("\n\n");

			for (Entry<String, List<HeadSizeMeasurement>> entry : listMap.entrySet()) {
				List<HeadSizeMeasurement> headsize = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
				for (HeadSizeMeasurement headsizeMeasurement : headsize) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(headsizeMeasurement.getRecordDate()) + ",");
					
					// Unit 0 prints "whole.dec in," and unit 1 "whole.dec cm,"; any other unit
					// writes no size field.
					if(headsizeMeasurement.getHeadSizeUnit() == 0){
						String length_value = headsizeMeasurement.getHeadSizeValue()+"."
								+ headsizeMeasurement.getHeadSizeValueDec()
								+" in,";
						sb.append(length_value);
					}else if( headsizeMeasurement.getHeadSizeUnit() == 1){
						String length_value = headsizeMeasurement.getHeadSizeValue()+"."
								+ headsizeMeasurement.getHeadSizeValueDec()
								+" cm,";
						sb.append(length_value);
					}
					
					sb.append(headsizeMeasurement.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}
	/**
	 * Height
	 */
	private String exportHeightHTML(Resources resources) throws SQLException {
		// HTML height section; rows use getHeightValue, which converts to the preferred height
		// unit and appends the change from the next-older measurement.
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.export_height_report_header, getDateRange()));
		final List<HeightMeasurement> heightMeasurements = getHeightMeasurementList();
		final Map<String, List<HeightMeasurement>> listMap = HeightMeasurementAdapter
				.getMeasurementGroup(heightMeasurements);
		if (listMap.size() > 0) {
			for (Entry<String, List<HeightMeasurement>> entry : listMap.entrySet()) {
				List<HeightMeasurement> heights = entry.getValue();
				sb.append(resources.getString(R.string.export_height_report_date_header_html, entry.getKey()));
				for (HeightMeasurement height : heights) {
					sb.append(resources.getString(R.string.export_height_report_details,
							MEASUREMENT_DATE_FORMATTER.format(height.getRecordDate()),
							getHeightValue(height, heightMeasurements), height.getNotes()));
				}

				sb.append(resources.getString(R.string.export_height_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_height_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV height section; empty string when nothing matches, and heights are written from stored
	 * parts in their recorded unit.
	 */
	private String exportHeightCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();
		final Map<String, List<HeightMeasurement>> listMap = HeightMeasurementAdapter
				.getMeasurementGroup(getHeightMeasurementList());
		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_height_report_header_csv)+dateRange);
			sb.append("\n\n");

			for (Entry<String, List<HeightMeasurement>> entry : listMap.entrySet()) {
				List<HeightMeasurement> heights = entry.getValue();
				sb.append(entry.getKey().replace(",", "") + "\n");
				sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
				for (HeightMeasurement height : heights) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(height.getRecordDate()) + ",");
					
					// Unit 0 gives "2 ft. 4 in,", unit 1 "2.4 in,", unit 2 "2.4 cm,"; other units
					// write nothing before the notes.
					if(height.getHeightUnit() == 0){
						String length_value = height.getHeightValue()+ " ft. "
								+ height.getHeightValueDec()
								+ " in,";
						sb.append(length_value);
					}else if(height.getHeightUnit() == 1){
						String length_value = height.getHeightValue()+"."
								+ height.getHeightValueDec()
								+" in,";
						sb.append(length_value);
					}else if(height.getHeightUnit() == 2){
						String length_value = height.getHeightValue()+"."+height.getHeightValueDec()+" cm,";
						sb.append(length_value);
					}
					
					
					sb.append(height.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Nursing
	 */
	private String exportNursingHTML(Resources resources) throws SQLException {
		// HTML nursing section: header with feedings per day, average minutes and total, then per
		// group the count, average and total, then one row per feeding with times, duration and
		// breast side.
		StringBuilder sb = new StringBuilder();

		// Groups with NursingExportMethods.getNursingExportGroup, while the CSV section groups
		// with getMeasurementGroup.
		final Map<String, List<Nursing>> listMap = NursingExportMethods.getNursingExportGroup(getNursingList());
		Set<Entry<String, List<Nursing>>> entries = listMap.entrySet();
		sb.append(resources
				.getString(R.string.export_nursing_report_header,
						getDateRange(),
						NursingExportMethods.getNursingFeedingAvgPerDay(entries),
						NursingExportMethods.getNusringAverageAmountPerDay(entries),
						NursingExportMethods.getNursingTotalPerDay(entries)));

		if (listMap.size() > 0) {
			for (Entry<String, List<Nursing>> entry : entries) {
				List<Nursing> nursings = entry.getValue();
				sb.append(resources.getString(R.string.export_nursing_report_date_header_html, entry.getKey(),
						nursings.size(), NursingExportMethods.getNursingAvg( nursings),
						NursingExportMethods.getNursingTotal( nursings)));
				for (Nursing nursing : nursings) {
					sb.append(resources.getString(R.string.export_nursing_report_details,
							MEASUREMENT_DATE_FORMATTER.format(nursing.getStartTime()),
							MEASUREMENT_DATE_FORMATTER.format(nursing.getEndTime()),
							NursingExportMethods.getNursingDuration(nursing),
							NursingExportMethods.getNursingBreastSide(nursing),
							nursing.getNotes()));
				}

				sb.append(resources.getString(R.string.export_nursing_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_nursing_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV nursing section; empty string when nothing matches. The per-group header line also
	 * carries the count, average and total as extra fields.
	 */
	private String exportNursingCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		final Map<String, List<Nursing>> listMap = NursingExportMethods.getMeasurementGroup(getNursingList());

		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_nursing_report_header_csv)+" "+dateRange);
			sb.append("\n\n");


			final Set<Entry<String, List<Nursing>>> entries = listMap.entrySet();
			// The three overall averages reuse the same NursingExportMethods calls as the HTML
			// header.
			sb.append("Average feedings per day: "+NursingExportMethods.getNursingFeedingAvgPerDay(entries)+"\n");
			sb.append("Average minutes per feeding per day: "+NursingExportMethods.getNusringAverageAmountPerDay(entries)+"\n");
			sb.append("Average total minutes per day: "+NursingExportMethods.getNursingTotalPerDay(entries)+"\n\n");

			for (Entry<String, List<Nursing>> entry : entries) {
				final List<Nursing> nursings = entry.getValue();
				String header = entry.getKey().replace(",", "");
				// Group label, count, average and total share one line, separated by commas,
				// before the column header line.
				sb.append(header + ",");
				sb.append(getResources().getString(R.string.export_nursing_report_details_avg_count) + " "+ nursings.size()+ ",");
				sb.append(getResources().getString(R.string.export_nursing_report_details_avg) + " "+NursingExportMethods.getNursingAvg( nursings)+ ",");
				sb.append(getResources().getString(R.string.export_nursing_report_details_avg_total) + " "+NursingExportMethods.getNursingTotal( nursings) + "\n");
				sb.append(getResources().getString(R.string.export_nursing_report_details_header_csv) + "\n");
				for (Nursing nursing : nursings) {
					// Times here use Constants.timeFormat, unlike the other CSV sections, which
					// use the twelve-hour formatter.
					sb.append(Constants.timeFormat.format(nursing.getStartTime()) + ",");
					sb.append(Constants.timeFormat.format(nursing.getEndTime()) + ",");
					sb.append(NursingExportMethods.getNursingDuration(nursing)+ ",");
					sb.append(NursingExportMethods.getNursingBreastSide(nursing)+ ",");
					sb.append(nursing.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Pumping
	 */
	private String exportPumpingHTML(Resources resources) throws SQLException {
		// HTML pumping section: header with sessions per day, average amount per session and total
		// per day, then per group the count, average and total, then one row per session.
		StringBuilder sb = new StringBuilder();
		final List<Pumping> pumpings = getPumpingList();
		final Map<String, List<Pumping>> listMap = PumpingExportMethods.getMeasurementGroup(pumpings);
		Set<Entry<String, List<Pumping>>> entries = listMap.entrySet();

		// Amount statistics go through this class's own helpers because they depend on the
		// "volume" preference for conversion.
		sb.append(resources.getString(R.string.export_pumping_report_header, getDateRange(), PumpingExportMethods.getPumpingAvgPerDay(entries),getPumpingUnitAmountPerDay( entries),getPumpingTotalPerDay( entries)));

		// Emptiness is tested on the raw list rather than the grouping; the header and closing
		// footer are written in either case.
		if (pumpings.size() > 0) {

			for (final Entry<String, List<Pumping>> entry : entries) {
				List<Pumping> pumpingItems = entry.getValue();
				sb.append(resources.getString(R.string.export_pumping_report_date_header_html, entry.getKey(),
						pumpingItems.size(), getPumpingContentHeaderAvgAmount( pumpingItems),
						getPumpingContentHeaderTotalAmount( pumpingItems)));
				for (Pumping pumping : pumpingItems) {
					sb.append(resources.getString(R.string.export_pumping_report_details,
							MEASUREMENT_DATE_FORMATTER.format(pumping.getStartTime()),
							MEASUREMENT_DATE_FORMATTER.format(pumping.getEndTime()),
							PumpingExportMethods.getPumpingDuration(pumping),
							getPumpingAmount(pumping),
							pumping.getNotes()));
				}

				sb.append(resources.getString(R.string.export_pumping_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_pumping_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV pumping section; empty string when nothing matches. Each row is start, end, duration,
	 * combined amount with its unit, and notes.
	 */
	private String exportPumpingCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		final Map<String, List<Pumping>> listMap = PumpingExportMethods.getMeasurementGroup(getPumpingList());

		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_pumping_report_header_csv)+dateRange);
			sb.append("\n\n");

			Set<Entry<String, List<Pumping>>> entries = listMap.entrySet();

	 	    sb.append("Average pumping per day: "+PumpingExportMethods.getPumpingAvgPerDay(entries)+"\n");
	 	    // Per-session and per-day amounts are converted to the unit chosen by the "volume"
	 	    // preference.
	 	    sb.append("Average oz per pumping per day: "+getPumpingUnitAmountPerDay(entries)+"\n");
	 	   sb.append("Average total oz per day: "+getPumpingTotalPerDay(entries)+"\n\n");

			for (Entry<String, List<Pumping>> entry : entries) {
				final List<Pumping> pumpings = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_nursing_report_details_header_csv) + "\n");
				for (Pumping pumping : pumpings) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(pumping.getStartTime()) + ",");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(pumping.getEndTime()) + ",");
					sb.append(PumpingExportMethods.getPumpingDuration(pumping) + ",");
					sb.append(getPumpingAmount(pumping) + ",");
					sb.append(pumping.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Bottle
	 */
	private String exportBottleHTML(Resources resources) throws SQLException {
		// HTML bottle section: header with bottles per day, average amount and total per day, then
		// per group the count, average and total, then one row per bottle.
		StringBuilder sb = new StringBuilder();

		final Map<String, List<Bottle>> listMap = BottleExportMethods.getMeasurementGroup(getBottleList());
		Set<Entry<String, List<Bottle>>> entries = listMap.entrySet();

		// The per-day averages come from BottleExportMethods, while the amount averages come from
		// the helpers below, which convert each bottle to the preferred volume unit.
		sb.append(resources.getString(R.string.export_bottle_report_header, getDateRange(), BottleExportMethods.getAverageBottlesPerDay(entries), getAverageAmountBottlePerDay(entries),getTotalAmountPerDay(entries)));

		if (listMap.size() > 0) {

			for (Entry<String, List<Bottle>> entry : entries) {
				List<Bottle> bottles = entry.getValue();
				sb.append(resources.getString(R.string.export_bottle_report_date_header_html, entry.getKey(), bottles.size(), getAvgBottleFed(bottles), getTotalBottleFed(bottles)));

				for (Bottle bottle : bottles) {
					sb.append(resources.getString(R.string.export_sleeping_report_details,
							MEASUREMENT_DATE_FORMATTER.format(bottle.getStartTime()),
							MEASUREMENT_DATE_FORMATTER.format(bottle.getEndTime()),
							BottleExportMethods.getBottleDuration(bottle),
							getBottleDescription(bottle),
							bottle.getNotes()));
				}

				sb.append(resources.getString(R.string.export_sleeping_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_sleeping_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV bottle section; empty string when nothing matches. Each row is start, end, duration,
	 * type with amount, and notes.
	 */
	private String exportBottleCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		final Map<String, List<Bottle>> listMap = BottleExportMethods.getMeasurementGroup(getBottleList());

		if (listMap.size() > 0) {
			
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_bottle_report_header_csv)+dateRange);
			sb.append("\n\n");
			Set<Entry<String, List<Bottle>>> entries = listMap.entrySet();

	 	   sb.append("Average bottles per day: "+BottleExportMethods.getAverageBottlesPerDay(entries)+"\n");
	 	   sb.append("Average oz per bottle per day: "+getAverageAmountBottlePerDay(entries)+"\n");
	 	   sb.append("Average total oz per day: "+getTotalAmountPerDay(entries)+"\n\n");
			for (Entry<String, List<Bottle>> entry : entries) {
				List<Bottle> bottles = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_nursing_report_details_header_csv) + "\n");
				for (Bottle bottle : bottles) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(bottle.getStartTime()) + ",");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(bottle.getEndTime()) + ",");
					sb.append(BottleExportMethods.getBottleDuration(bottle) + ",");
					// getBottleDescription joins the bottle type name with the amount consumed in
					// the preferred unit.
					sb.append(getBottleDescription(bottle)+ ",");
					sb.append(bottle.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Diary
	 */
	private String exportDiaryHTML(Resources resources) throws SQLException, ParseException {
		// This pattern must match the group keys produced by DiaryOnlyAdapter, because each key is
		// parsed back into a Date below.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
		StringBuilder sb = new StringBuilder();

		sb.append(resources.getString(R.string.export_diary_report_header, getDateRange()));

		final List<BabyInfo> babyInfos = getBabyInfoList();
		// Expects at least one BabyInfo row for the selected baby; get(0) throws
		// IndexOutOfBoundsException on an empty result.
		final BabyInfo babyInfo = babyInfos.get(0);

		final List<Diary> diaryItems = getDiaryList();
		// With diary rows present the birth entry is merged into the groups; without any, only a
		// birth-day group is written.
		if (diaryItems.size() > 0) {
			final Map<String, List<Diary>> listMap = DiaryOnlyAdapter.getMeasurementGroup(diaryItems);
			boolean birthShown = false;
			for (Entry<String, List<Diary>> entry : listMap.entrySet()) {
				List<Diary> diaries = entry.getValue();
				String formattedDate = entry.getKey();
				// A key that does not fit "MMM dd, yyyy" throws ParseException, which exportHTML
				// catches and reports as an export error.
				Date formattedDateLogic = sdf.parse(formattedDate);
				// Date.equals compares exact milliseconds and the parsed key is midnight, so this
				// matches only when the stored birthday has no time of day.
				boolean isDateEqual = babyInfo.getBirthDay().equals(formattedDateLogic);
				String formatDateString = formattedDate.replace(",", "");
				// When a group falls on the birthday, the "was born!" line is placed first inside
				// that group, ahead of its diary rows.
				if (isDateEqual) {
					sb.append(resources.getString(R.string.export_diary_report_date_header_html, formatDateString));

					sb.append(resources.getString(R.string.export_diary_report_details,
							MEASUREMENT_DATE_FORMATTER.format(babyInfos.get(0).getBirthDay()),
							babyInfos.get(0).getBabyName() + " was born!", ""));
					for (Diary diary : diaries) {
						sb.append(resources.getString(R.string.export_diary_report_details,
								MEASUREMENT_DATE_FORMATTER.format(diary.getRecordDate()), diary.getDetails(), diary
										.getNotes()));
					}
					sb.append(resources.getString(R.string.export_diary_report_date_footer));

				} else {
					// For other groups, a separate birth-day group is written once, before the
					// first of them, and birthShown keeps it from repeating.
					if (!birthShown) {
					sb.append(resources.getString(R.string.export_diary_report_date_header_html,
							sdf.format(babyInfos.get(0).getBirthDay())));
					sb.append(resources.getString(R.string.export_diary_report_details,
							MEASUREMENT_DATE_FORMATTER.format(babyInfos.get(0).getBirthDay()),
							babyInfos.get(0).getBabyName() + " was born!", ""));

					sb.append(resources.getString(R.string.export_diary_report_date_footer));

					birthShown = true;
					}
					sb.append(resources.getString(R.string.export_diary_report_date_header_html, formatDateString));
					for (Diary diary : diaries) {
						sb.append(resources.getString(R.string.export_diary_report_details,
								MEASUREMENT_DATE_FORMATTER.format(diary.getRecordDate()), diary.getDetails(), diary
										.getNotes()));
					}

					sb.append(resources.getString(R.string.export_diary_report_date_footer));
				}
			}
		} else {

			// With no diary rows, the section is the header plus a single group for the birthday
			// containing only the birth line.
			sb.append(resources.getString(R.string.export_diary_report_date_header_html,
					sdf.format(babyInfos.get(0).getBirthDay())));
			sb.append(resources.getString(R.string.export_diary_report_details,
					MEASUREMENT_DATE_FORMATTER.format(babyInfo.getBirthDay()), babyInfos.get(0).getBabyName()
							+ " was born!", ""));

			sb.append(resources.getString(R.string.export_diary_report_date_footer));
		}

		return sb.toString();

	}

	/**
	 * CSV diary section. Unlike the other CSV sections, it always writes its header and a birth
	 * entry, even when no diary rows match.
	 */
	private String exportDiaryCSV() throws SQLException, ParseException {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

		final List<BabyInfo> babyInfos = getBabyInfoList();
		BabyInfo babyInfo = babyInfos.get(0);

		final List<Diary> diaryList = getDiaryList();
		
		// The date range is built before checking for rows, because the header is written
		// unconditionally.
		if(allDateRange.isChecked()){
			dateRange = " all date ranges";
		}
		else{
			dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
		}
		sb.append(getResources().getString(R.string.export_diary_report_header_csv)+dateRange);
		sb.append("\n\n");

		if (diaryList.size() > 0) {
			final Map<String, List<Diary>> listMap = DiaryOnlyAdapter.getMeasurementGroup(diaryList);
			boolean birthShown = false;
			for (Entry<String, List<Diary>> entry : listMap.entrySet()) {
				List<Diary> diaries = entry.getValue();
				String formattedDate = entry.getKey();
				Date formattedDateLogic = sdf.parse(formattedDate);
				boolean isDateEqual = babyInfo.getBirthDay().equals(formattedDateLogic);
				String formatDateString = formattedDate.replace(",", "");
				if (isDateEqual) {
					// A group on the birthday gets the label "- 1 Entry", the birth line first,
					// then its diary rows.
					sb.append(formatDateString + "- 1 Entry" + "\n");
					sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(babyInfos.get(0).getBirthDay()) + ",");
					sb.append(babyInfos.get(0).getBabyName() + " was born!" + " ,");
					sb.append("\n");
					for (Diary diary : diaries) {
						sb.append(MEASUREMENT_DATE_FORMATTER.format(diary.getRecordDate()) + ",");
						sb.append(diary.getDetails() + ",");
						sb.append(diary.getNotes());
						sb.append("\n");
					}
					sb.append("\n");

				} else {
					if (!birthShown) {
					birthShown = true;
					// The synthetic birth-day group is written once, before the first group that
					// is not on the birthday; its label has commas removed like the other keys.
					sb.append(sdf.format(babyInfos.get(0).getBirthDay()).replace(",", "") + "- 1 Entry" + "\n");
					sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(babyInfos.get(0).getBirthDay()) + ",");
					sb.append(babyInfos.get(0).getBabyName() + " was born!" + " ,");
					sb.append("\n");
					}
					// Ordinary groups are labelled with their entry count, e.g. "Mar 3 2021 - 2
					// Entries" for two rows.
					sb.append(formatDateString + " - " + diaries.size() + " Entries" + "\n");
					sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
					for (Diary diary : diaries) {
						sb.append(MEASUREMENT_DATE_FORMATTER.format(diary.getRecordDate()) + ",");
						sb.append(diary.getDetails() + ",");
						sb.append(diary.getNotes());
						sb.append("\n");
					}
					sb.append("\n");
				}

			}
		} else {
			// With no diary rows, only the birth group is written, under the formatted birthday.
			sb.append(sdf.format(babyInfos.get(0).getBirthDay()) + "- 1 Entry" + "\n");
			sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
			sb.append(MEASUREMENT_DATE_FORMATTER.format(babyInfos.get(0).getBirthDay()) + ",");
			sb.append(babyInfos.get(0).getBabyName() + " was born!" + " ,");
			sb.append("\n");

		}

		// A trailing blank line separates this section from the next one in the file.
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Sleeping
	 */
	private String exportSleepingHTML(Resources resources) throws SQLException {
		// HTML sleeping section: header with sleeps per day, average hours and total hours, then
		// per group the count, average and total, then one row per sleep.
		StringBuilder sb = new StringBuilder();

		// Get the measurements grouped by date
		final Map<String, List<Sleeping>> listMap = SleepingExportMethods.getMeasurementGroup(getSleepingList());
		Set<Entry<String, List<Sleeping>>> entries = listMap.entrySet();
		sb.append(resources
				.getString(R.string.export_sleeping_report_header,
						getDateRange(),
						SleepingExportMethods.getSleepingAvgPerDay(entries),
						SleepingExportMethods.getSleepingAverageHoursPerDay(entries),
						SleepingExportMethods.getSleepingTotalHoursPerDay( entries)));

		if (listMap.size() > 0) {

			for (final Entry<String, List<Sleeping>> entry : entries) {
				List<Sleeping> sleeps = entry.getValue();
				sb.append(resources.getString(R.string.export_sleeping_report_date_header_html, entry.getKey(),
						sleeps.size(), SleepingExportMethods.getSleepingAvgHours(sleeps),
						SleepingExportMethods.getSleepingTotalHours( sleeps)));

				for (Sleeping sleeping : sleeps) {
					sb.append(resources.getString(R.string.export_sleeping_report_details,
							MEASUREMENT_DATE_FORMATTER.format(sleeping.getStartTime()),
							MEASUREMENT_DATE_FORMATTER.format(sleeping.getEndTime()),
							SleepingExportMethods.getSleepingDuration(sleeping),
							SleepingExportMethods.getSleepingDescription(sleeping),
							sleeping.getNotes()));
				}

				sb.append(resources.getString(R.string.export_sleeping_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_sleeping_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV sleeping section; empty string when nothing matches. Rows list start, end, duration,
	 * description and notes.
	 */
	private String exportSleepingCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();

		// Get the measurements grouped by date
		final Map<String, List<Sleeping>> listMap = SleepingExportMethods.getMeasurementGroup(getSleepingList());
		if (listMap.size() > 0) {
			
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_sleeping_report_header_csv)+dateRange);
			sb.append("\n\n");

			Set<Entry<String, List<Sleeping>>> entries = listMap.entrySet();
	 	    sb.append("Average Sleeps per day: "+SleepingExportMethods.getSleepingAvgPerDay(entries)+"\n");
	 	   sb.append("Average hours per total hours per day: "+SleepingExportMethods.getSleepingAverageHoursPerDay(entries)+"\n");
	 	   sb.append("Average total hours per day: "+ SleepingExportMethods.getSleepingTotalHoursPerDay(entries)+"\n\n");
			for (Entry<String, List<Sleeping>> entry : entries) {
				List<Sleeping> sleeps = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_nursing_report_details_header_csv) + "\n");
				for (Sleeping sleeping : sleeps) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(sleeping.getStartTime()) + ",");
					sb.append(MEASUREMENT_DATE_FORMATTER.format(sleeping.getEndTime()) + ",");
					sb.append(SleepingExportMethods.getSleepingDuration(sleeping) + ",");
					sb.append(SleepingExportMethods.getSleepingDescription(sleeping) + ",");
					sb.append(sleeping.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Solids
	 */
	private String exportSolidsHTML(Resources resources) throws SQLException {
		// HTML solids section: header, then per group one row per meal with time, "meal type -
		// food" and notes.
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.export_solids_report_header, getDateRange()));

		final Map<String, List<Solids>> listMap = SolidsExportMethods.getMeasurementGroup(getSolidsList());
		if (listMap.size() > 0) {
			for (Entry<String, List<Solids>> entry : listMap.entrySet()) {
				List<Solids> solidsList = entry.getValue();
				sb
						.append(resources.getString(R.string.export_solids_report_date_header_html, entry
								.getKey()));
				for (Solids solids : solidsList) {
					sb.append(resources.getString(R.string.export_solids_report_details,
							MEASUREMENT_DATE_FORMATTER.format(solids.getRecordDate()), getSolidsValue(solids), solids
									.getNotes()));
				}

				sb.append(resources.getString(R.string.export_solids_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_solids_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV solids section; empty string when nothing matches.
	 */
	private String exportSolidsCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();
		// Get the measurements grouped by date
		final Map<String, List<Solids>> listMap = SolidsExportMethods.getMeasurementGroup(getSolidsList());
		if (listMap.size() > 0) {
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_solids_report_header_csv)+dateRange);
			sb.append("\n\n");

			for (Entry<String, List<Solids>> entry : listMap.entrySet()) {
				List<Solids> solidsList = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
				for (Solids solids : solidsList) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(solids.getRecordDate()) + ",");
					// The meal text is followed by " ," so a space ends that field before the
					// notes.
					sb.append(getSolidsValue(solids) + " ,");
					sb.append(solids.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Weight
	 */
	private String exportWeightHTML(Resources resources) throws SQLException {
		// HTML weight section: header, then per group one row per measurement with time, converted
		// weight with percentage change, and notes.
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.export_weight_report_header, getDateRange()));

		final List<WeightMeasurement> weightMeasuements = getWeightMeasurementList();
		// The section has content only when the query returned rows; grouping is done inline on
		// the same list that getWeightValue searches.
		if (weightMeasuements.size() > 0) {
			for (Entry<String, List<WeightMeasurement>> entry : WeightMeasurementAdapter
					.getMeasurementGroup(weightMeasuements).entrySet()) {
				List<WeightMeasurement> weights = entry.getValue();
				sb.append(resources.getString(R.string.export_weight_report_date_header_html, entry.getKey()));
				for (WeightMeasurement weightMeasurement : weights) {
					sb.append(resources.getString(R.string.export_weight_report_details,
							MEASUREMENT_DATE_FORMATTER.format(weightMeasurement.getRecordDate()),
							getWeightValue(weightMeasurement, weightMeasuements), weightMeasurement.getNotes()));
				}

				sb.append(resources.getString(R.string.export_weight_report_date_footer));
			}
		}
		sb.append(resources.getString(R.string.export_weight_report_date_footer));

		return sb.toString();

	}

	/**
	 * CSV weight section; empty string when nothing matches. Values go through getWeightValue, so
	 * they include the preferred unit and the percentage change.
	 */
	private String exportWeightCSV() throws SQLException {
		StringBuffer sb = new StringBuffer();
		final List<WeightMeasurement> weightMeasuements = getWeightMeasurementList();

		final Map<String, List<WeightMeasurement>> listMap = WeightMeasurementAdapter
				.getMeasurementGroup(weightMeasuements);
		if (listMap.size() > 0) {
			// Uses getDateRange directly and leaves the dateRange field untouched.
			sb.append(getResources().getString(R.string.export_weight_report_header_csv)+getDateRange());
			sb.append("\n\n");


			for (Entry<String, List<WeightMeasurement>> entry : listMap.entrySet()) {
				List<WeightMeasurement> weights = entry.getValue();
				String header = entry.getKey().replace(",", "");
				sb.append(header + "\n");
				sb.append(getResources().getString(R.string.export_weight_report_details_header_csv) + "\n");
				for (WeightMeasurement weightMeasurement : weights) {
					sb.append(MEASUREMENT_DATE_FORMATTER.format(weightMeasurement.getRecordDate()) + ",");
					sb.append(getWeightValue(weightMeasurement, weightMeasuements) + ",");
					sb.append(weightMeasurement.getNotes());
					sb.append("\n");
				}
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * CSV vaccination section; loads every vaccination for the baby, groups it by age bucket, and
	 * writes one row per vaccine with a status field. It always ends the returned text with two
	 * blank lines.
	 */
	private String exportVaccinationCSV() {
		StringBuffer sb = new StringBuffer();
		Resources resources = getResources();
		// The vaccination query has no date filter, so the from/to range changes only the header
		// text of this section.
		final List<Vaccination> items = getVaccinationList(this);
		final Map<String, List<Vaccination>> listMap = getVaccinationGroup(items);
		// The birthday comes from the application's selected BabyInfo, not from getBabyInfoList.
		Date babyBirthday =((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBirthDay();
		if (listMap.size() > 0) {
			//only for CSV export
			if(allDateRange.isChecked()){
				dateRange = " all date ranges";
			}
			else{
				dateRange = Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat.format(toDate);
			}
			sb.append(getResources().getString(R.string.export_vaccination_report_header_csv)+dateRange);
			sb.append("\n\n");
				for (Entry<String, List<Vaccination>> entry : listMap.entrySet()) {
					List<Vaccination> vaccinations = entry.getValue();
					sb.append(entry.getKey() + "\n");
					sb.append("Date Vaccinated,Recommended Date,Name,Description" + "\n");
					for (Vaccination vaccination : vaccinations) {
						// Recommended date is derived by Constants.getVaccinationDate from the
						// birthday and the vaccine's age type and value.
						Date recomendedDate = Constants.getVaccinationDate(babyBirthday, vaccination.getAgeType(), vaccination.getAgeValue());
						Date today = Calendar.getInstance().getTime();
						// Status field: the vaccinated date when given, else "ignored", else
						// "missed" when the recommended date has passed, else empty.
						if(vaccination.isVaccinated()){
							sb.append(Constants.dateFormat.format(vaccination.getVaccinatedDate()) + 
									"," + Constants.formatter.format(recomendedDate) + "," + vaccination.getVaccine_name() + 
									"," + vaccination.getVaccine_description() + "\n");
						}else{
							if(vaccination.isIgnored()){
								sb.append("ignored,"+Constants.formatter.format(recomendedDate) + ","
										+vaccination.getVaccine_name()+","+vaccination.getVaccine_description()+"\n");
							}else{
								// Uses the time of this call, so an export made the day after a
								// recommended date shows "missed" for an unvaccinated, unignored
								// vaccine.
								if(today.after(recomendedDate)){
									sb.append("missed,"+Constants.formatter.format(recomendedDate) + "," 
								+vaccination.getVaccine_name()+","+vaccination.getVaccine_description()+"\n");
								}else{
									sb.append(","+Constants.formatter.format(recomendedDate) + "," 
											+vaccination.getVaccine_name()+","+vaccination.getVaccine_description()+"\n");
								}
							}
						}
					}
					sb.append("\n");
				}
			}

		return sb.append("\n\n").toString();
	}
	
	/**
	 * HTML vaccination section with the same grouping and status rules as the CSV one, filling
	 * export_vaccination_report_details with status, recommended date, name and description.
	 */
	private String exportVaccinationHTML(Resources resources) {
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.export_vaccination_report_header, getDateRange()));
		final List<Vaccination> items = getVaccinationList(this);
		final Map<String, List<Vaccination>> listMap = getVaccinationGroup(items);
		Date babyBirthday =((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBirthDay();
		if (listMap.size() > 0) {
				for (Entry<String, List<Vaccination>> entry : listMap.entrySet()) {
					List<Vaccination> vaccinations = entry.getValue();
					sb.append(resources.getString(R.string.export_vaccination_report_date_header_html, entry.getKey()));
					for (Vaccination vaccination : vaccinations) {
						Date recomendedDate = Constants.getVaccinationDate(babyBirthday, vaccination.getAgeType(), vaccination.getAgeValue());
						Date today = Calendar.getInstance().getTime();
						if(vaccination.isVaccinated()){
							sb.append(resources.getString(R.string.export_vaccination_report_details, 
									Constants.dateFormat.format(vaccination.getVaccinatedDate()), 
									Constants.formatter.format(recomendedDate), 
									vaccination.getVaccine_name(), 
									vaccination.getVaccine_description()));
						}else{
							if(vaccination.isIgnored()){
								sb.append(resources.getString(R.string.export_vaccination_report_details, 
										"ignored", 
										Constants.formatter.format(recomendedDate), 
										vaccination.getVaccine_name(), 
										vaccination.getVaccine_description()));
							}else{
								if(today.after(recomendedDate)){
									sb.append(resources.getString(R.string.export_vaccination_report_details, 
											"missed", 
											Constants.formatter.format(recomendedDate), 
											vaccination.getVaccine_name(), 
											vaccination.getVaccine_description()));
								}else{
									sb.append(resources.getString(R.string.export_vaccination_report_details, 
											"", 
											Constants.formatter.format(recomendedDate), 
											vaccination.getVaccine_name(), 
											vaccination.getVaccine_description()));
								}
							}
						}
					}
					sb.append(resources.getString(R.string.export_solids_report_date_footer));
				}
			}
			sb.append(resources.getString(R.string.export_solids_report_date_footer));
		return sb.toString();
	}

	/**
	 * Loads the BabyInfo rows whose ID equals the id of the baby selected in the application
	 * object; the diary sections read the first one for the birthday and name.
	 */
	private List<BabyInfo> getBabyInfoList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<BabyInfo, Integer> babyInfoDao = Constants.getHelper(this).getBabyInfoDao();
		final QueryBuilder<BabyInfo, Integer> queryBuilder = babyInfoDao.queryBuilder();
		Where<BabyInfo, Integer> where = queryBuilder.where();
		where.in("ID", babyId);

		PreparedQuery<BabyInfo> preparedQuery = queryBuilder.prepare();

		List<BabyInfo> babyInfos = babyInfoDao.query(preparedQuery);
		return babyInfos;
	}

	/**
	 * Returns bath records for the selected baby, filtered on START_TIME when a date range is
	 * active; no ordering is requested, so grouping sees the database's default order.
	 */
	private List<BathTime> getBathTimeList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<BathTime, Integer> bathTimeDao = Constants.getHelper(this).getBathTimeDao();
		final QueryBuilder<BathTime, Integer> queryBuilder = bathTimeDao.queryBuilder();
		Where<BathTime, Integer> where = queryBuilder.where();

		// ORMLite's no-argument and() joins the previous clause with the next one, so the query
		// reads START_TIME BETWEEN from AND to AND babyInfo_id IN (id). SQL BETWEEN includes both
		// ends. With allDate ticked or either date null, only the baby filter applies.
		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("START_TIME", fromDate, toDate);
			where.and();
		}

		where.in("babyInfo_id", babyId);

		PreparedQuery<BathTime> preparedQuery = queryBuilder.prepare();

		List<BathTime> bathTimes = bathTimeDao.query(preparedQuery);
		return bathTimes;
	}

	/**
	 * Same query shape as getBathTimeList for bottles, filtered on START_TIME.
	 */
	private List<Bottle> getBottleList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Bottle, Integer> bottleDao = Constants.getHelper(this).getBottleDao();
		final QueryBuilder<Bottle, Integer> queryBuilder = bottleDao.queryBuilder();
		Where<Bottle, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("START_TIME", fromDate, toDate);
			where.and();
		}
		where.in("babyInfo_id", babyId);

		PreparedQuery<Bottle> preparedQuery = queryBuilder.prepare();

		List<Bottle> bottles = bottleDao.query(preparedQuery);
		return bottles;
	}

	/**
	 * Returns "<type name> <amount> oz" when "volume" is 0, using one decimal, otherwise "<type
	 * name> <amount> ml".
	 */
	private String getBottleDescription(Bottle bottle) {
		double bottleValues = getConvertedBottleAmount( bottle);

		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf(Constants.getBottleTypeName(this, bottle.getBottleType()) + " "
					+ String.valueOf(df_single.format(bottleValues)) +" oz");
		}else{
			// The ml amount is cast to int, which drops the fraction, e.g. 119.7 shows as "119
			// ml".
			return String.valueOf(Constants.getBottleTypeName(this, bottle.getBottleType()) + " "
					+ String.valueOf((int)bottleValues) +" ml");
		}
	}

	/**
	 * Diaper query for the selected baby; the date filter applies to RECORD_DATE.
	 */
	private List<Diaper> getDiaperList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Diaper, Integer> diaperDao = Constants.getHelper(this).getDiaperDao();
		final QueryBuilder<Diaper, Integer> queryBuilder = diaperDao.queryBuilder();
		Where<Diaper, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}

		where.in("babyInfo_id", babyId);

		PreparedQuery<Diaper> preparedQuery = queryBuilder.prepare();

		List<Diaper> diapers = diaperDao.query(preparedQuery);
		return diapers;
	}
	/**
	 * Diary query for the selected baby, filtered on RECORD_DATE when a range is active.
	 */
	private List<Diary> getDiaryList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Diary, Integer> diaryDao = Constants.getHelper(this).getDiaryDao();
		final QueryBuilder<Diary, Integer> queryBuilder = diaryDao.queryBuilder();
		Where<Diary, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}

		where.in("babyInfo_id", babyId);

		// Orders newest first by date, with ties broken by the highest ID first.
		queryBuilder.orderBy("RECORD_DATE", false);
		queryBuilder.orderBy("ID", false);
		PreparedQuery<Diary> preparedQuery = queryBuilder.prepare();

		List<Diary> diaries = diaryDao.query(preparedQuery);
		return diaries;
	}
	
	/**
	 * Doctor-visit query for the selected baby; the date filter applies to the TIME column.
	 */
	private List<DoctorVisit> getDoctorVisitList() throws SQLException {
		
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<DoctorVisit, Integer> doctorVisitDao = Constants.getHelper(this).getDoctorVisitDao();
		final QueryBuilder<DoctorVisit, Integer> queryBuilder = doctorVisitDao.queryBuilder();
		Where<DoctorVisit, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("TIME", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		PreparedQuery<DoctorVisit> preparedQuery = queryBuilder.prepare();

		List<DoctorVisit> doctorVisits = doctorVisitDao.query(preparedQuery);
		return doctorVisits;
	}


	/**
	 * Head-size query ordered newest first; getHeadSizeValue relies on this order, treating the
	 * next list element as the earlier measurement.
	 */
	private List<HeadSizeMeasurement> getHeadSizeMeasurementList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<HeadSizeMeasurement, Integer> headsizeMeasurementDao = Constants.getHelper(this).getHeadSizeMeasurementDao();
		final QueryBuilder<HeadSizeMeasurement, Integer> queryBuilder = headsizeMeasurementDao.queryBuilder();
		Where<HeadSizeMeasurement, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		
		queryBuilder.orderBy("RECORD_DATE", false);
		queryBuilder.orderBy("ID", false);
		PreparedQuery<HeadSizeMeasurement> preparedQuery = queryBuilder.prepare();

		List<HeadSizeMeasurement> headsizeMeasurements = headsizeMeasurementDao.query(preparedQuery);
		return headsizeMeasurements;
	}

	/**
	 * Height query ordered newest first by RECORD_DATE then ID, which is the order getHeightValue
	 * uses to find the previous measurement.
	 */
	private List<HeightMeasurement> getHeightMeasurementList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants.getHelper(this).getHeightMeasurementDao();
		final QueryBuilder<HeightMeasurement, Integer> queryBuilder = heightMeasurementDao.queryBuilder();
		Where<HeightMeasurement, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		queryBuilder.orderBy("RECORD_DATE", false);
		queryBuilder.orderBy("ID", false);
		PreparedQuery<HeightMeasurement> preparedQuery = queryBuilder.prepare();

		List<HeightMeasurement> heightMeasurements = heightMeasurementDao.query(preparedQuery);
		return heightMeasurements;
	}

	/**
	 * Nursing query for the selected baby, filtered on START_TIME when a range is active.
	 */
	private List<Nursing> getNursingList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Nursing, Integer> nursingDao = Constants.getHelper(this).getNursingDao();
		final QueryBuilder<Nursing, Integer> queryBuilder = nursingDao.queryBuilder();
		Where<Nursing, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("START_TIME", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		PreparedQuery<Nursing> preparedQuery = queryBuilder.prepare();

		List<Nursing> nursings = nursingDao.query(preparedQuery);
		return nursings;
	}
	
	/**
	 * Splits vaccinations into labelled groups, keeping labels in the order they are first met
	 * after sorting, because LinkedHashMap preserves insertion order.
	 */
	private Map<String, List<Vaccination>> getVaccinationGroup(List<Vaccination> vaccinations) {
		Map<String, List<Vaccination>> map = new LinkedHashMap<String, List<Vaccination>>();
		String age = "";
		String sectionHeader = "";
		Date birthDate = ((BabyNursing) getApplicationContext()).getSelectedBabyInfo().getBirthDay();
		
		// Sorts the caller's list in place using Vaccination's natural ordering, so the caller
		// sees the sorted order as well.
		Collections.sort(vaccinations);
		for (Vaccination vaccination : vaccinations) {
			Date recomendedDate = Constants.getVaccinationDate(birthDate, vaccination.getAgeType(), vaccination.getAgeValue());
			Date today = Calendar.getInstance().getTime();
			
			// A recommended date of today or later gets an age bucket; an earlier one goes to
			// "Missed", whether or not it was given or ignored.
			if(!recomendedDate.before(today)){					
				// Only vaccines with age type 2 use their age value for bucketing; all others
				// count as age 0 and land in "Upcoming".
				if(vaccination.getAgeType()== 2){
					age = String.valueOf(vaccination.getAgeValue());
				}else{
					age = "0";
				}
				
				// Thresholds are checked from the top: 30 gives "24+ months", 24 gives "18 - 24
				// months", 12 gives "12 - 18 months", 6 gives "6 - 12 months", 5 gives "Upcoming".
				if(Integer.valueOf(age) > 24){
					sectionHeader = "24+ months";
				}else if(Integer.valueOf(age) >= 18){
					sectionHeader = "18 - 24 months";
				}else if (Integer.valueOf(age) >= 12) {
					sectionHeader = "12 - 18 months";
				}else if(Integer.valueOf(age) >= 6){
					sectionHeader = "6 - 12 months";
				}else{
					sectionHeader = "Upcoming";
				}
			}else{
				sectionHeader = "Missed";
			}
			
			// The first vaccine for a label creates its list; later ones append to it.
			if (!map.containsKey(sectionHeader)) {
				List<Vaccination> list = new ArrayList<Vaccination>();
				list.add(vaccination);
				map.put(sectionHeader, list);
			} else {
				map.get(sectionHeader).add(vaccination);
			}
		}
		return map;
	}
	
	/**
	 * Loads all vaccinations for the baby of the given context's application, with no date filter;
	 * on SQLException it prints the trace and returns null.
	 */
	private List<Vaccination> getVaccinationList(Context baby) {
		Dao<Vaccination, Integer> vaccinationDao;
		
		int babyId = ((BabyNursing) baby.getApplicationContext()).getSelectedBabyInfo().getId();
		List<Vaccination> vaccinationList = null;
		try {
			vaccinationDao = Constants.getHelper(baby).getVaccinationDao();

			final QueryBuilder<Vaccination, Integer> queryBuilder = vaccinationDao.queryBuilder();
			
			Where<Vaccination, Integer> where = queryBuilder.where();
			where.in("babyInfo_id", babyId);
			PreparedQuery<Vaccination> preparedQuery = queryBuilder.prepare();
			vaccinationList = vaccinationDao.
					query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return vaccinationList;
	}
	
	/**
	 * Pumping query for the selected baby, filtered on START_TIME.
	 */
	private List<Pumping> getPumpingList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Pumping, Integer> pumpingDao = Constants.getHelper(this).getPumpingDao();
		final QueryBuilder<Pumping, Integer> queryBuilder = pumpingDao.queryBuilder();
		Where<Pumping, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("START_TIME", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		PreparedQuery<Pumping> preparedQuery = queryBuilder.prepare();

		List<Pumping> pumpings = pumpingDao.query(preparedQuery);
		return pumpings;
	}
	
	/**
	 * Sleeping query for the selected baby, filtered on START_TIME.
	 */
	private List<Sleeping> getSleepingList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Sleeping, Integer> sleepingDao = Constants.getHelper(this).getSleepingDao();
		final QueryBuilder<Sleeping, Integer> queryBuilder = sleepingDao.queryBuilder();
		Where<Sleeping, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("START_TIME", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		PreparedQuery<Sleeping> preparedQuery = queryBuilder.prepare();

		List<Sleeping> sleepings = sleepingDao.query(preparedQuery);
		return sleepings;
	}
	
	/**
	 * Solids query for the selected baby, filtered on RECORD_DATE.
	 */
	private List<Solids> getSolidsList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<Solids, Integer> solidsDao = Constants.getHelper(this).getSolidsDao();
		final QueryBuilder<Solids, Integer> queryBuilder = solidsDao.queryBuilder();
		Where<Solids, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		PreparedQuery<Solids> preparedQuery = queryBuilder.prepare();

		List<Solids> solids = solidsDao.query(preparedQuery);
		return solids;
	}
	
	/**
	 * Weight query ordered newest first; getWeightValue compares each entry with the element after
	 * it, the next-older one.
	 */
	private List<WeightMeasurement> getWeightMeasurementList() throws SQLException {
		int babyId = ((BabyNursing) getApplication()).getSelectedBabyInfo().getId();
		final Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants.getHelper(this).getWeightMeasurementDao();
		final QueryBuilder<WeightMeasurement, Integer> queryBuilder = weightMeasurementDao.queryBuilder();
		
		Where<WeightMeasurement, Integer> where = queryBuilder.where();

		if (!allDateRange.isChecked() && (fromDate != null) && (toDate != null)) {
			where.between("RECORD_DATE", fromDate, toDate);
			where.and();
		}
		
		where.in("babyInfo_id", babyId);
		queryBuilder.orderBy("RECORD_DATE", false);
		queryBuilder.orderBy("ID", false);
		PreparedQuery<WeightMeasurement> preparedQuery = queryBuilder.prepare();

		List<WeightMeasurement> weightMeasurements = weightMeasurementDao.query(preparedQuery);
		return weightMeasurements;
	}
	
	/**
	 * Averages the per-day average bottle amount: days holding 4 and 2 oz (mean 3) and 5 oz (mean
	 * 5) give (3 + 5) / 2 = 4.0.
	 */
	private String getAverageAmountBottlePerDay(Set<Entry<String, List<Bottle>>> entries) {
		 double average_amount;
		 double total_average = 0;
		 for (Entry<String, List<Bottle>> entry : entries) {
			 List<Bottle> bottle = entry.getValue();
			 double bottleValue = 0;
			 
			 for (Bottle whichBottle : bottle) {
				 bottleValue = bottleValue + getConvertedBottleAmount(whichBottle);
			 }
			 // A day's mean uses that day's bottle count, so every day weighs the same in the
			 // final average, however many bottles it has.
			 average_amount = bottleValue/bottle.size();
			 total_average = total_average + average_amount;
			
		}
		 double finalValue = total_average/entries.size();
		 // With no days, 0/0 yields NaN, which is replaced by 0.0 before formatting.
		 if(Double.isNaN(finalValue)){
			 finalValue = 0.0;
		 }
		
		return String.valueOf(Constants.singleDecimal.format(finalValue));
	}
	
	
	
	/**
	 * Sums the converted amounts of one group and labels the total by the "volume" preference.
	 */
	private String getTotalBottleFed(List<Bottle> bottles) {
		double total_bottle_fed = 0;
		for (Bottle bottle : bottles) {
			total_bottle_fed = total_bottle_fed + getConvertedBottleAmount(bottle);
		}
		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf(Constants.singleDecimal.format(total_bottle_fed)+" oz");
		}else			
			return String.valueOf(Constants.singleDecimal.format(total_bottle_fed)+" ml");
	}

	/**
	 * Mean amount for one group: the converted total divided by the number of bottles, labelled oz
	 * or ml.
	 */
	private String getAvgBottleFed( List<Bottle> bottles) {
		double total_bottle_fed = 0;
		for (Bottle bottle : bottles) {
			total_bottle_fed = total_bottle_fed + getConvertedBottleAmount(bottle);
		}
		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf((Constants.singleDecimal.format(total_bottle_fed / bottles.size()) +" oz"));
		}else
			return String.valueOf((Constants.singleDecimal.format(total_bottle_fed / bottles.size())) +" ml");
	}
	
	/**
	 * Total of all bottle amounts divided by the number of days: 4 + 2 + 5 over 2 days gives 5.5.
	 */
	private String getTotalAmountPerDay(Set<Entry<String, List<Bottle>>> entries) {
		double total_amount;
		double bottleValue = 0;
		for (Entry<String, List<Bottle>> entry : entries) {
			List<Bottle> bottle = entry.getValue();
			
			for (Bottle whichBottle : bottle) {
				bottleValue = bottleValue + getConvertedBottleAmount(whichBottle);
			}
			
			 
		}
		total_amount = bottleValue / entries.size();
		if(Double.isNaN(total_amount)){
			total_amount = 0.0;
		}
		// The result is returned with String.valueOf rather than a formatter, so 11 / 3 prints as
		// 3.6666666666666665.
		return String.valueOf(total_amount);
	}
	
	/**
	 * Amount consumed from one bottle: the converted start level minus the converted end level,
	 * both in the unit of the "volume" preference.
	 */
	private double getConvertedBottleAmount(Bottle whichBottle) {

		double values_start_at = 0;
		double values_end_at = 0;
		// Unit 0 stores a whole and a fractional position, each mapped by OzValueFromPostion; the
		// other unit keeps only the decimal position, mapped by MlValueFromPostion with a null
		// whole part.
		if(whichBottle.getStartedAtUnit() == 0){
			String startedAtValue =Constants.OzValueFromPostion(whichBottle.getStartedAtValue(), false);
			String startedAtValueDec =Constants.OzValueFromPostion(whichBottle.getStartedAtValueDec(), true);
			String started_at_value_converted = Constants.LiquidConvertor(whichBottle.getStartedAtUnit()+80, startedAtValue, startedAtValueDec, (sharedPreferences.getInt("volume", 0)+80));
			values_start_at = Float.parseFloat(started_at_value_converted);
		}else{
			String startedAtValue =Constants.MlValueFromPostion(whichBottle.getStartedAtValueDec());
			String started_at_value_converted = Constants.LiquidConvertor(whichBottle.getStartedAtUnit()+80, null, startedAtValue, (sharedPreferences.getInt("volume", 0)+80));
			values_start_at = Float.parseFloat(started_at_value_converted);
		}
		
		if(whichBottle.getEndedAtUnit() == 0){
			String endedAtValue =Constants.OzValueFromPostion(whichBottle.getEndedAtValue(), false);
			String endedAtValueDec =Constants.OzValueFromPostion(whichBottle.getEndedAtValueDec(), true);
			String ended_at_value_converted = Constants.LiquidConvertor(whichBottle.getEndedAtUnit()+80, endedAtValue, endedAtValueDec, (sharedPreferences.getInt("volume", 0)+80));
			values_end_at = Float.parseFloat(ended_at_value_converted);
		}else{
			String endedAtValue =Constants.MlValueFromPostion(whichBottle.getEndedAtValueDec());
			String ended_at_value_converted = Constants.LiquidConvertor(whichBottle.getEndedAtUnit()+80, null, endedAtValue, (sharedPreferences.getInt("volume", 0)+80));
			values_end_at = Float.parseFloat(ended_at_value_converted);
		}
		// A bottle that starts at 4.0 and ends at 1.5 yields 2.5 in the preferred unit.
		double bottleAmount =  values_start_at-values_end_at; 
		String _amount = Constants.singleDecimal.format(bottleAmount);
		
		return  bottleAmount;
	}
	
	/**
	 * Header suffix for the HTML sections; the leading space in " all date ranges" lets it follow
	 * the header text directly.
	 */
	private String getDateRange() {
		
		return allDateRange.isChecked() ? " all date ranges"
				: (Constants.dateFormat.format(fromDate) + " to " + Constants.dateFormat
						.format(toDate));
	}

	/**
	 * Combined left and right amount, one decimal, labelled oz for "volume" 0 and ml otherwise.
	 */
	private String getPumpingAmount(Pumping whichPumping) {
		double pumpingValues = getPumpingConvertedValues(whichPumping);

		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf(String.valueOf(df_single.format(pumpingValues))+" oz");
		}else{
			return String.valueOf(String.valueOf(df_single.format(pumpingValues))+" ml");
		}
		
	}

	/**
	 * Converts each breast's amount to the preferred unit the same way getConvertedBottleAmount
	 * does, then adds them: 1.5 left and 2.0 right give 3.5.
	 */
	private double getPumpingConvertedValues(Pumping whichPumping) {
		double values_left_breast = 0.0f;
		double values_right_breast = 0.0f;
		if(whichPumping.getLeftBreastUnit() == 0){
			String leftBreastAmount =Constants.OzValueFromPostion(whichPumping.getLeftBreastValue(), false);
			String leftBreastAmountDec =Constants.OzValueFromPostion(whichPumping.getLeftBreastValueDec(), true);
			String left_breast_amount_converted = Constants.LiquidConvertor(whichPumping.getLeftBreastUnit()+80, leftBreastAmount, leftBreastAmountDec, (sharedPreferences.getInt("volume", 0)+80));
			values_left_breast = Float.parseFloat(left_breast_amount_converted);
		}else{
			String leftBreastAmount =Constants.MlValueFromPostion(whichPumping.getLeftBreastValueDec());
			String left_breast_amount_converted = Constants.LiquidConvertor(whichPumping.getLeftBreastUnit()+80, null, leftBreastAmount, (sharedPreferences.getInt("volume", 0)+80));
			values_left_breast = Float.parseFloat(left_breast_amount_converted);
		}
		
		if(whichPumping.getRightBreastUnit() == 0){
			String leftBreastAmount =Constants.OzValueFromPostion(whichPumping.getRightBreastValue(), false);
			String leftBreastAmountDec =Constants.OzValueFromPostion(whichPumping.getRightBreastValueDec(), true);
			String left_breast_amount_converted = Constants.LiquidConvertor(whichPumping.getRightBreastUnit()+80, leftBreastAmount, leftBreastAmountDec, (sharedPreferences.getInt("volume", 0)+80));
			values_right_breast = Float.parseFloat(left_breast_amount_converted);
		}else{
			String leftBreastAmount =Constants.MlValueFromPostion(whichPumping.getRightBreastValueDec());
			String left_breast_amount_converted = Constants.LiquidConvertor(whichPumping.getRightBreastUnit()+80, null, leftBreastAmount, (sharedPreferences.getInt("volume", 0)+80));
			values_right_breast = Float.parseFloat(left_breast_amount_converted);
		}
		
		double pumpings =values_left_breast+values_right_breast;
		return pumpings;
	}
	
	/**
	 * Mean combined amount per session within one group, labelled by the volume unit.
	 */
	private String getPumpingContentHeaderAvgAmount(List<Pumping> pumpings) {
		double total = 0;
		for (Pumping whichPumping : pumpings) {
			total = total + getPumpingConvertedValues(whichPumping);
		}

		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf(Constants.singleDecimal.format(total / pumpings.size())+" oz");
		}else{
			return String.valueOf(Constants.singleDecimal.format(total / pumpings.size())+" ml");
		}

		
	}

	/**
	 * Total combined amount for one group, labelled by the volume unit.
	 */
	private String getPumpingContentHeaderTotalAmount(List<Pumping> pumpings) {
		double total = 0;
		for (Pumping whichPumping : pumpings) {
			total = total + getPumpingConvertedValues(whichPumping);
		}

		if(sharedPreferences.getInt("volume", 0) == 0){
			return String.valueOf(Constants.singleDecimal.format(total)+" oz");
		}else{
			return String.valueOf(Constants.singleDecimal.format(total)+" ml");
		}
	}
	
	/**
	 * All pumped amounts divided by the number of days, e.g. 3.5 + 2.5 + 4.0 over 2 days gives
	 * 5.0; NaN from zero days becomes 0.0.
	 */
	private String getPumpingTotalPerDay(Set<Entry<String, List<Pumping>>> entries) {
		double total_amount;
		double pumpingValue = 0.0f;
		 
		for (Entry<String, List<Pumping>> entry : entries) {
			List<Pumping> pumping = entry.getValue();
			
			for (Pumping whichPumping : pumping) {
				 pumpingValue = pumpingValue + getPumpingConvertedValues(whichPumping);
			}
			
			 
		}
		total_amount = pumpingValue / entries.size();  
		
		if(Double.isNaN(total_amount)){
			total_amount = 0.0;
		}
		return String.valueOf(Constants.singleDecimal.format(total_amount));
	}
	
	/**
	 * Average of per-day mean amounts per session, following the same two-step averaging as
	 * getAverageAmountBottlePerDay.
	 */
	private String getPumpingUnitAmountPerDay(Set<Entry<String, List<Pumping>>> entries) {
		 double average_amount;
		 double total_average = 0.0f;
		 for (Entry<String, List<Pumping>> entry : entries) {
			 List<Pumping> pumping = entry.getValue();
			 double pumpingValue = 0.0f;
			 
			 for (Pumping whichPumping : pumping) {
				 pumpingValue = pumpingValue + getPumpingConvertedValues(whichPumping);
			}
			 average_amount = pumpingValue/pumping.size();
			 total_average = total_average + average_amount;
		}
		 double finalValue = total_average/entries.size();
		 if(Double.isNaN(finalValue)){
			 finalValue = 0.0;
		 }
		
		return String.valueOf(Constants.singleDecimal.format(finalValue));
	}
	
	/**
	 * Joins the meal type name from Constants with the free-text food, e.g. "Lunch - carrots".
	 */
	private String getSolidsValue(Solids solids) {
		return Constants.getSolidMealTypeName(this,solids.getMealType()) + " - " + solids.getFood();
	}

	/**
	 * Formats one weight in the unit set by the "weight" preference and appends the percentage
	 * change from the next list element, which the descending query order makes the previous
	 * measurement.
	 */
	private String getWeightValue(WeightMeasurement weightMeasurement, List<WeightMeasurement> measurements) {
		
		// The source code is the stored unit plus 50 and the target code is the preferred unit
		// plus 50.
		double value = Double.valueOf(Constants.WeightConvertor((weightMeasurement.getWeightUnit()+50), weightMeasurement.getWeightValue(),
			weightMeasurement.getWeightValueDec(), (sharedPreferences.getInt("weight", 0)+50)));
		
		String convertedValue = Constants.singleDecimal.format(value);
		
		String position = null;
		// Preference 0 splits the formatted number at the dot into two labelled parts; 1, 2 and 3
		// append lbs, kg or oz to the whole number.
		if(sharedPreferences.getInt("weight", 0) == 0){
			String str[] = convertedValue.split("\\.");
		
			String pounds = str[0]+" lbs";
		
			String ounces = str[1]+" oz";
			position = pounds +" "+ounces;
		}else if(sharedPreferences.getInt("weight", 0) ==1){
			position = convertedValue +" lbs";
		}else if(sharedPreferences.getInt("weight", 0) == 2){
			position = convertedValue +" kg";
		}else if(sharedPreferences.getInt("weight", 0) == 3){
			position = convertedValue +" oz";
		}
		
		// Looks up the entry in the caller's list, so the element passed in must come from that
		// same list.
		int index = measurements.indexOf(weightMeasurement);
		String calculatedValue =""; 
		// The change is computed only when a later element exists, so the oldest measurement, and
		// a list of one, get no percentage.
		if(1 < measurements.size() && measurements.size()-1 > index){
			double currentValue = Constants.valueWeightConvertor((weightMeasurement.getWeightUnit()+50), weightMeasurement.getWeightValue(), 
					weightMeasurement.getWeightValueDec(), (sharedPreferences.getInt("weight", 0)+50));

			WeightMeasurement tmpValue = measurements.get(index+1);

			double previousValue = Constants.valueWeightConvertor((tmpValue.getWeightUnit()+50), tmpValue.getWeightValue(), 
					tmpValue.getWeightValueDec(), (sharedPreferences.getInt("weight", 0)+50));
			
			// Relative change in percent: 8.0 against 7.5 gives 6.666..., formatted by df_single
			// as " 6.7%".
			double calculatedPercentage =  ((currentValue - previousValue)/previousValue) * 100;
			calculatedValue = " "+df_single.format(calculatedPercentage) +"%";
		}
		return position+ calculatedValue;
	}
	
	/**
	 * Formats one height in the unit set by the "height" preference and appends the change from
	 * the next-older measurement.
	 */
	private String getHeightValue(HeightMeasurement heightMeasurement, List<HeightMeasurement> measurements) {
	
		String convertedValue = Constants.valueHeightConvertor((heightMeasurement.getHeightUnit()+60), heightMeasurement.getHeightValue(),
				heightMeasurement.getHeightValueDec(), (sharedPreferences.getInt("height", 0)+60));

		// Splits the converted value into a whole part and eighths: "30.5" gives x = 30 and index
		// 4 into headsize_pickerbox_array.
		int x = Double.valueOf(convertedValue).intValue();
		double dec = Double.valueOf(convertedValue) - x;
		double afterDec = (dec / 0.125);
		String position = getResources().getStringArray(R.array.headsize_pickerbox_array)[(int) Math.ceil(afterDec)];

		String new_position = null;
		// Preference 0 prints "30 ft <eighth> in", 1 prints "30' <eighth>''", and 2 rounds up to
		// whole centimetres.
		if (sharedPreferences.getInt("height", 0) == 0) {
			new_position = x + " ft " + position + " in";
		} else if (sharedPreferences.getInt("height", 0) == 1) {
			new_position = x + "' " + position + "''";
		} else if (sharedPreferences.getInt("height", 0) == 2) {
			convertedValue = String.valueOf(Math.ceil(Double.valueOf(convertedValue)));
			new_position = convertedValue + " cm";
		}

		int index = measurements.indexOf(heightMeasurement);
		String calculatedValue = "";
		// As with weight, only entries with a later element in the list get a percentage.
		if (1 < measurements.size() && measurements.size() - 1 > index) {
			// Both heights are converted to the same fixed target code 62, so the percentage does
			// not depend on the display preference.
			double currentValue = Double.valueOf(Constants.valueHeightConvertor(
					(heightMeasurement.getHeightUnit() + 60), 
					heightMeasurement.getHeightValue(), 
					heightMeasurement.getHeightValueDec(),62));
			
			HeightMeasurement tmpValue = measurements.get(index + 1);

			double previousValue = Double.valueOf(Constants.valueHeightConvertor(
					(tmpValue.getHeightUnit() + 60),
					tmpValue.getHeightValue(),
					tmpValue.getHeightValueDec(),62));

			double calculatedPercentage = ((currentValue - previousValue) / previousValue) * 100;
			calculatedValue = " " + df_single.format(calculatedPercentage) + "%";
		}

		return new_position + calculatedValue;
	
		
	}
	
	/**
	 * Formats one head size in the unit set by the "headsize" preference and appends the change
	 * from the next-older measurement.
	 */
	private String getHeadSizeValue(HeadSizeMeasurement headSizeMeasurement, List<HeadSizeMeasurement> measurements) {
		String convertedValue = Constants.valueHeightConvertor((headSizeMeasurement.getHeadSizeUnit()+70), headSizeMeasurement.getHeadSizeValue(),
				headSizeMeasurement.getHeadSizeValueDec(), (sharedPreferences.getInt("headsize", 0)+70));
		
      String position = null;
		
		int x = 0;
		String  new_position= null;
		// Preference 0 shows feet and an eighth entry from headsize_pickerbox_array; preference 1
		// shows centimetres rounded up, e.g. 35.2 becomes "36.0 cm".
		if(sharedPreferences.getInt("headsize", 0) == 0){
			x = Double.valueOf(convertedValue).intValue();
			double dec;
			double afterDec;
			dec = Double.valueOf(convertedValue) - x;
			afterDec = 	(dec / 0.125);
			position = getResources().getStringArray(R.array.headsize_pickerbox_array)[(int)Math.ceil(afterDec)];

			new_position = x + "' " + position + "''";
		}else if (sharedPreferences.getInt("headsize", 0) == 1) {
			convertedValue =String.valueOf(Math.ceil(Double.valueOf(convertedValue)));
			position = convertedValue+" cm";
			new_position = position;
		}
		
		// The percentage uses the next list element, the earlier measurement given the descending
		// query order, and both values go to the same fixed target code.
		int index = measurements.indexOf(headSizeMeasurement);
		String calculatedValue =""; 
		if(1 < measurements.size() && measurements.size()-1 > index){
			double currentValue = Double.valueOf(Constants.valueHeightConvertor(((headSizeMeasurement.getHeadSizeUnit()+1)+60), (headSizeMeasurement.getHeadSizeValue()+1), 
					headSizeMeasurement.getHeadSizeValueDec(), 62));
			
			HeadSizeMeasurement tmpValue = measurements.get(index+1);

			double previousValue = Double.valueOf(Constants.valueHeightConvertor(((tmpValue.getHeadSizeUnit()+1)+60), (tmpValue.getHeadSizeValue()+1), 
					tmpValue.getHeadSizeValueDec(), 62));
			
			double calculatedPercentage =  ((currentValue - previousValue)/previousValue) * 100;
			calculatedValue = " "+df_single.format(calculatedPercentage) +"%";
		}
		
		return new_position +calculatedValue;
	}

	/**
	 * Uses the stored diaper type as an index into the diaper_type string array, so stored values
	 * must stay within that array's size.
	 */
	private String getDiaperValue(Diaper diaper) {
		return getResources().getStringArray(R.array.diaper_type)[diaper.getDiaperType()];
	}

}
