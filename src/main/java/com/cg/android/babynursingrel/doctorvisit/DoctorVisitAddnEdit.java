/*
 * Lets the user create or edit a doctor visit for the selected baby, with optional weight, length
 * and head-size readings and photo, video or audio attachments. onCreate builds the views and
 * empty attachment lists. onResume chooses new or edit mode, reloads the stored visit and its
 * measurements, and refills the spinners. onActivityResult adds chosen doctors and media to the
 * screen and to the in-memory lists. The "Done" item calls makeEntry, which validates and writes
 * the visit, its measurement rows and the queued attachments. The isFromView flag and the three
 * exists flags are shared state that decide what onResume restores and whether makeEntry creates
 * or updates rows.
 */
package com.cg.android.babynursingrel.doctorvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.analytics.tracking.AnalyticsEventTracker;
import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.DecodeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the date, doctor and attachment areas, and its own
 * selection listener for the visit-type spinner.
 */
public class DoctorVisitAddnEdit extends SherlockActivity implements
	View.OnClickListener,IcsAdapterView.OnItemSelectedListener{

	// INSTANCE VARIABLES
	TextView dateAndTime;
	/**
	 * Filled from Constants.getDoctorVisitTypeList in list order. A visit stores its type as the
	 * list size minus this spinner's position, not as the position itself.
	 */
	IcsSpinner doctorVisitTypeValue;
	ArrayAdapter<String> doctorVisitTypeValueAdapter;
	
	/**
	 * Stays hidden until the visit-type spinner selects the entry whose text is "Other". Its
	 * trimmed text is saved as a new visit type.
	 */
	private EditText visitTypeOther;
	
	private EditText note;
	private EditText visitNote;
	private EditText diagnosisNote;
	
	/**
	 * Supplies the unit indexes under the keys "weight", "height", "headsize" and "temperature".
	 * Spinner contents, decimal visibility and saved units all follow these values, not the
	 * disabled unit spinners.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	Intent returnIntent;
	/**
	 * The three unit spinners are disabled and hidden in onCreate. Only their selected position is
	 * read, when building the value lists for a new entry.
	 */
	private IcsSpinner weightUnit;
	private ArrayAdapter<CharSequence> weightUnitAdapter;

	private IcsSpinner heightUnit;
	private ArrayAdapter<CharSequence> heightUnitAdapter;

	private IcsSpinner headSizeUnit;
	private ArrayAdapter<CharSequence> headSizeUnitAdapter;

	/**
	 * The temperature lists are built once in onCreate from the temperature preference. Their
	 * positions are stored unchanged as the visit's temperature value and decimal.
	 */
	private ArrayAdapter<String> tempratureValueAdapter;
	private ArrayAdapter<String> tempratureValueDecimalAdapter;

	/**
	 * Each measure has a whole-number spinner and a decimal spinner. onResume replaces their
	 * adapters on every resume, so a selection only lasts until the next resume rebuilds them.
	 */
	private IcsSpinner weightValue;
	private ArrayAdapter<String> weightValueAdapter;
	private IcsSpinner weightValueDecimal;
	private ArrayAdapter<String> weightValueDecimalAdapter;

	private IcsSpinner heightValue;
	private ArrayAdapter<String> heightValueAdapter;
	private IcsSpinner heightValueDecimal;
	private ArrayAdapter<String> heightValueDecimalAdapter;


	private IcsSpinner headSizeValue;
	private ArrayAdapter<String> headSizeValueAdapter;

	private IcsSpinner headSizeValueDecimal;
	private ArrayAdapter<String> headSizeValueDecimalAdapter;

	private IcsSpinner tempValue;
	private IcsSpinner tempValueDecimal;
	
	/**
	 * Stays null for a new visit until makeEntry creates one. In edit mode onResume loads it by
	 * the id in the "doctorVisitDetails" extra.
	 */
	private DoctorVisit doctorVisit;
	/**
	 * Set by dataOnTheirBdate when the visit already has a linked measurement row. Otherwise
	 * makeEntry creates a fresh object, filled only when a value was chosen.
	 */
	private WeightMeasurement weightMeasurement;
	private HeightMeasurement heightMeasurement;
	private HeadSizeMeasurement headSizeMeasurement;

	/**
	 * True only when dataOnTheirBdate found a linked row. makeEntry then updates that row instead
	 * of creating one and stores raw spinner positions.
	 */
	private boolean heightExists = false;
	private boolean weightExists = false;
	private boolean headSizeExists = false;
	/**
	 * onActivityResult sets this to true, and the shown code never sets it back. Later resumes
	 * then skip restoring the stored fields and attachment rows, so the user's edits and the rows
	 * already on screen are kept.
	 */
	private boolean isFromView = false;


	/**
	 * Shown in place of the "select doctor" area once fillDoctorDetail has filled the name,
	 * specialty and phone.
	 */
	private LinearLayout afterDoctorNameAddLayout;

	private TextView doctorName;
	private TextView doctorSpecialty;
	private TextView doctorPhoneNo;

	private LinearLayout visitTypeAddPhotoNVideoLayout;
	private LinearLayout diagnosisAddPhotoNVideoLayout;

	/**
	 * Holds the target of a capture started elsewhere. Results 113, 114, 117 and 118 read the file
	 * from here rather than from the returned intent.
	 */
	Uri imageUri;
	LinearLayout customDoctor;
	/**
	 * Uses the same view id as customDoctor, so both fields refer to the same layout.
	 */
	private LinearLayout selectnameLayout;

	/**
	 * Instance variable to know another entry has selected in doctor visit type value is 'Other'
	 */
	private boolean otherVisitTypeSelected;

	/**
	 * List of all images and videos files added for Visit Type
	 */
	List<VisitTypeGalleryDB> visitTypeGalleryList;

	/**
	 * List of all images and videos files added for Diagnosis
	 */
	List<DiagnosisGalleryDB> diagnosisList;

	/**
	 * An instance of CustomNewDoctor
	 */
	CustomNewDoctor doctorDetail;

	/**
	 * Rejects a measure whose whole part is chosen while its decimal is still "Select". Code 1
	 * checks weight, 2 height, 3 head size, and any other code passes. Height and head size are
	 * checked only while their decimal spinner is visible, because it is hidden for whole-number
	 * units. Example: weight "3" with decimal "Select" returns false, and makeEntry shows "Please
	 * select appropriate weight".
	 */
	private boolean checkIfEntryIsLegit(int measureEntryUnit) {

		switch(measureEntryUnit) {
		case 1: if(!weightValue.getSelectedItem().toString().equals("Select") && weightValueDecimal.getSelectedItem().toString().equals("Select"))
				return false;
		break;
		case 2:
			if(heightValueDecimal.getVisibility() == View.VISIBLE && !heightValue.getSelectedItem().toString().equals("Select") && heightValueDecimal.getSelectedItem().toString().equals("Select"))
				return false;
			break;
		case 3: 
			if(headSizeValueDecimal.getVisibility() == View.VISIBLE && !headSizeValue.getSelectedItem().toString().equals("Select") && headSizeValueDecimal.getSelectedItem().toString().equals("Select"))
				return false;
			break;

		}
		return true;
	}


	/**
	 * Appends one row under the visit-type attachments: a label "type - formatted time" at weight
	 * 0.7 and a thumbnail at weight 0.3. For "Audio" the bitmap argument is ignored and the play
	 * drawable is shown. Tapping the thumbnail hands the type and uri to
	 * VisitAttachmentOpenListener.
	 */
	private void customViewtoAddPicturesVideos(Bitmap bitmap,String type,long millis,String uri) {
		LinearLayout doctorAddVisitLayout = (LinearLayout)findViewById(R.id.addVisitTypeLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setPadding(0, 5, 0, 5);
		linearLayout.setLayoutParams(params);

		TextView type_DateAndTime = new TextView(this);
		type_DateAndTime.setText(type + " - " +  DoctorVisitTypeExpandableListAdapter.childDateFormatter.format(millis));
		type_DateAndTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		type_DateAndTime.setPadding(0, 5, 0, 5);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,(float)0.7);
		ImageView imageView = new ImageView(this);
		if(type.equals("Audio"))
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.play));
		else
			imageView.setImageBitmap(bitmap);

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,(float)0.3);
		imageView.setOnClickListener(new VisitAttachmentOpenListener(this,type,uri));

		type_DateAndTime.setLayoutParams(params2);
		imageView.setLayoutParams(params3);

		linearLayout.addView(type_DateAndTime);
		linearLayout.addView(imageView);
		doctorAddVisitLayout.addView(linearLayout);

	}

	/**
	 * Builds the same row as customViewtoAddPicturesVideos, but adds it to the diagnosis
	 * attachment layout and opens it through VisitAttachmentViewListener.
	 */
	private void customViewtoAddPicturesVideosInDiagnosis(Bitmap bitmap,String type,long millis,String uri) {
		LinearLayout doctorAddVisitLayout = (LinearLayout)findViewById(R.id.addDiagnosisLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setPadding(0, 5, 0, 5);
		linearLayout.setLayoutParams(params);

		TextView type_DateAndTime = new TextView(this);
		type_DateAndTime.setText(type + " - " +  DoctorVisitTypeExpandableListAdapter.childDateFormatter.format(millis));
		type_DateAndTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		type_DateAndTime.setPadding(0, 5, 0, 5);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,(float)0.7);
		ImageView imageView = new ImageView(this);

		if(type.equals("Audio"))
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.play));
		else
			imageView.setImageBitmap(bitmap);


		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,(float)0.3);
		imageView.setOnClickListener(new VisitAttachmentViewListener(this,type,uri));

		type_DateAndTime.setLayoutParams(params2);
		imageView.setLayoutParams(params3);

		linearLayout.addView(type_DateAndTime);
		linearLayout.addView(imageView);
		doctorAddVisitLayout.addView(linearLayout);
	}

	/**
	 * For each measure that the visit recorded (value not -1), this loads the visit's own row
	 * (DOCTOR_VISIT) and sets its exists flag. In makeEntry, these flags switch saving from create to
	 * update and change how spinner positions are stored.
	 */
	private void dataOnTheirBdate() throws SQLException {
		// With no selected baby, no query runs, all exists flags stay false, and makeEntry creates
		// new measurement rows.
		if (((BabyNursing) getApplication()).getSelectedBabyInfo() != null) {
			Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants.getHelper(this).getWeightMeasurementDao();
			QueryBuilder<WeightMeasurement, Integer> weightMeasurementQb = weightMeasurementDao.queryBuilder();
			// Rows are sorted newest first by RECORD_DATE and matched to this visit. Only the
			// first match is kept when several exist.
			weightMeasurementQb.orderBy("RECORD_DATE", false);
			weightMeasurementQb.where().eq("DOCTOR_VISIT", doctorVisit);
			// A stored value of -1 means makeEntry recorded no weight, so no linked row is looked
			// up.
			if (doctorVisit.getWeightValue() != -1) {
				final PreparedQuery<WeightMeasurement> finalCursor = weightMeasurementQb.prepare();
				List<WeightMeasurement> weightCursor = weightMeasurementDao.query(finalCursor);
				if(weightCursor.size() > 0) {
					weightMeasurement = weightCursor.get(0);
					weightExists = true;
				}
			}

			Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants.getHelper(this).getHeightMeasurementDao();
			QueryBuilder<HeightMeasurement, Integer> heightMeasurementQb = heightMeasurementDao.queryBuilder();
			heightMeasurementQb.orderBy("RECORD_DATE", false);
			heightMeasurementQb.where().eq("DOCTOR_VISIT", doctorVisit);
			// Same lookup as for weight, keyed on the visit's length value.
			if (doctorVisit.getLengthValue() != -1) {

				final PreparedQuery<HeightMeasurement> finalCursor2 = heightMeasurementQb.prepare();
				List<HeightMeasurement> heightCursor = heightMeasurementDao.query(finalCursor2);
				if(heightCursor.size() > 0) {
					heightMeasurement = heightCursor.get(0);
					heightExists = true;
				}
			}

			Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = Constants.getHelper(this)
			.getHeadSizeMeasurementDao();
			QueryBuilder<HeadSizeMeasurement, Integer> headSizeMeasurementQb = headSizeMeasurementDao
			.queryBuilder();
			headSizeMeasurementQb.orderBy("RECORD_DATE", false);
			headSizeMeasurementQb.where().eq("DOCTOR_VISIT", doctorVisit);
			// Same lookup for head size. The local list name is reused from the height query, but
			// it holds head-size rows.
			if (doctorVisit.getHeadSizeValue() != -1) {
				final PreparedQuery<HeadSizeMeasurement> finalCursor3 = headSizeMeasurementQb.prepare();
				List<HeadSizeMeasurement> heightCursor = headSizeMeasurementDao.query(finalCursor3);
				if(heightCursor.size() > 0) {
					headSizeMeasurement = heightCursor.get(0);
					headSizeExists = true;
				}
			}
		}
	}


	/**
	 * Each media branch builds a gallery object (baby, current time, uri string, type), queues it
	 * in the matching list and shows a row. Nothing reaches the database until makeEntry. Both
	 * gallery objects are created on every call, but each branch uses at most one. A result that
	 * is not RESULT_OK does nothing except set isFromView.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		VisitTypeGalleryDB visitTypeGalleryDB = new VisitTypeGalleryDB();
		DiagnosisGalleryDB diagnosisGalleryDB = new DiagnosisGalleryDB();
		// Makes the onResume that follows this result skip restoring the stored fields and
		// attachment rows.
		isFromView = true;

		BabyInfo babyInfo = ((BabyNursing) getApplication()).getSelectedBabyInfo();

		if(requestCode==110)
		{
			if(resultCode==RESULT_OK)
			{

				// Falls back to doctor id 1 when the picker returns no "DOCTOR_NAME_ID" extra.
				int SELECTED_ID=data.getIntExtra("DOCTOR_NAME_ID",1);
				doctorDetail = Constants.getDoctorNameDetails(this, SELECTED_ID);
				fillDoctorDetail(doctorDetail);
			}
		}

		else if(113==requestCode)
		{
			if(resultCode==RESULT_OK)
			{
				// A camera photo is read from imageUri, not from the result intent.
				Uri imgUri=imageUri;
				/* VISIT TYPE PHOTO */

				visitTypeGalleryDB.setBabyInfo(babyInfo);
				visitTypeGalleryDB.setTime(System.currentTimeMillis());
				visitTypeGalleryDB.setUri(String.valueOf(imgUri));
				visitTypeGalleryDB.setUriType("Photo");
				visitTypeGalleryList.add(visitTypeGalleryDB);

				customViewtoAddPicturesVideos(setImage(imgUri),"Photo",System.currentTimeMillis(),String.valueOf(imgUri));				
			}
		}
		else if(requestCode == 114) {
			if(resultCode==RESULT_OK)
			{
				Uri uri=imageUri;

				/* VISIT TYPE VIDEO */
				String path=Constants.getPath(this, uri);
				Bitmap videoThumbnail=ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);

				
				customViewtoAddPicturesVideos(videoThumbnail,"Video",System.currentTimeMillis(),String.valueOf(uri));
				visitTypeGalleryDB.setBabyInfo(babyInfo);
				visitTypeGalleryDB.setTime(System.currentTimeMillis());
				visitTypeGalleryDB.setUri(String.valueOf(uri));
				visitTypeGalleryDB.setUriType("Video");
				visitTypeGalleryList.add(visitTypeGalleryDB);
			}
		}

		else if(requestCode == 115) {
			if(resultCode==RESULT_OK)
			{
				// A library pick comes back as the result intent's data uri.
				Uri imgUri = data.getData();

				/* VISIT TYPE PHOTO */

				visitTypeGalleryDB.setBabyInfo(babyInfo);
				visitTypeGalleryDB.setTime(System.currentTimeMillis());
				visitTypeGalleryDB.setUri(String.valueOf(imgUri));
				visitTypeGalleryDB.setUriType("Photo");
				visitTypeGalleryList.add(visitTypeGalleryDB);
				customViewtoAddPicturesVideos(setImage(imgUri),"Photo",System.currentTimeMillis(),String.valueOf(imgUri));

			}

		}

		else if(requestCode == 116) {
			if(resultCode==RESULT_OK)
			{
				Uri uri=data.getData();

				/* VISIT TYPE AUDIO */
				visitTypeGalleryDB.setBabyInfo(babyInfo);
				visitTypeGalleryDB.setTime(System.currentTimeMillis());
				visitTypeGalleryDB.setUri(String.valueOf(uri));
				visitTypeGalleryDB.setUriType("Audio");
				visitTypeGalleryList.add(visitTypeGalleryDB);

				// A thumbnail is built here too, but the row builder shows the play icon for
				// "Audio" and does not use it.
				String path=Constants.getPath(this, uri);
				Bitmap audioThumbnail=ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
				customViewtoAddPicturesVideos(audioThumbnail,"Audio",System.currentTimeMillis(),String.valueOf(uri));

			}

		}



		else if(117==requestCode)
		{
			if(resultCode==RESULT_OK)
			{
				// Diagnosis photo taken with the camera. It reads imageUri and goes to
				// diagnosisList and the diagnosis layout.
				Uri imgUri=imageUri;

				/* DIAGNOSIS PHOTO */

				diagnosisGalleryDB.setBabyInfo(babyInfo);
				diagnosisGalleryDB.setTime(System.currentTimeMillis());
				diagnosisGalleryDB.setUri(String.valueOf(imgUri));
				diagnosisGalleryDB.setUriType("Photo");
				diagnosisList.add(diagnosisGalleryDB);
				customViewtoAddPicturesVideosInDiagnosis(setImage(imgUri),"Photo",System.currentTimeMillis(),String.valueOf(imgUri));

			}
		}


		else if(requestCode == 118) {
			if(resultCode==RESULT_OK)
			{
				// Diagnosis video. The thumbnail path is resolved the same way as for visit-type
				// videos.
				Uri uri = imageUri;

				/* DIAGNOSIS VIDEO */
				String path = Constants.getPath(this, uri);
				Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
				customViewtoAddPicturesVideosInDiagnosis(videoThumbnail,"Video",System.currentTimeMillis(),String.valueOf(uri));

				diagnosisGalleryDB.setBabyInfo(babyInfo);
				diagnosisGalleryDB.setTime(System.currentTimeMillis());
				diagnosisGalleryDB.setUri(String.valueOf(uri));
				diagnosisGalleryDB.setUriType("Video");
				diagnosisList.add(diagnosisGalleryDB);
			}
		}


		else if(requestCode == 119) {
			if(resultCode==RESULT_OK)
			{
				// Diagnosis photo picked from the library, taken from the result intent's data
				// uri.
				Uri imgUri = data.getData();

				/* DIAGNOSIS PHOTO */

				diagnosisGalleryDB.setBabyInfo(babyInfo);
				diagnosisGalleryDB.setTime(System.currentTimeMillis());
				diagnosisGalleryDB.setUri(String.valueOf(imgUri));
				diagnosisGalleryDB.setUriType("Photo");
				diagnosisList.add(diagnosisGalleryDB);
				customViewtoAddPicturesVideosInDiagnosis(setImage(imgUri),"Photo",System.currentTimeMillis(),String.valueOf(imgUri));

			}

		}



		else if(requestCode == 120) {
			if(resultCode==RESULT_OK)
			{
				// Diagnosis audio. The play icon replaces the thumbnail built below.
				Uri uri=data.getData();
				/* DIAGNOSIS AUDIO */

				diagnosisGalleryDB.setBabyInfo(babyInfo);
				diagnosisGalleryDB.setTime(System.currentTimeMillis());
				diagnosisGalleryDB.setUri(String.valueOf(uri));
				diagnosisGalleryDB.setUriType("Audio");
				diagnosisList.add(diagnosisGalleryDB);

				String path=Constants.getPath(this, uri);
				Bitmap audioThumbnail=ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
				customViewtoAddPicturesVideosInDiagnosis(audioThumbnail,"Audio",System.currentTimeMillis(),String.valueOf(uri));
				
			}

		}
		else if(requestCode==1234){
			// This result only marks the screen as returning from another activity.
			isFromView = true;
		}

	}

	@Override
	public void onClick(View clickedView) {
		// Dispatches by view id. Ids not listed here are ignored.
		switch(clickedView.getId()) {
		case R.id.dateAndTime: 
			// The current label text is parsed back into milliseconds to seed the dialog. If the
			// text cannot be parsed, no dialog opens and the stack trace is only printed.
			try {
				Constants.showDateTimeDialog(this, dateAndTime, Constants.dateFormatter, Constants.dateFormatter
					.parse(dateAndTime.getText().toString()).getTime(),new DoctorVisitDateTimeListener(this));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.custom_doctor:
			// Result code 110 brings the chosen doctor id back through onActivityResult.
			startActivityForResult(new Intent(DoctorVisitAddnEdit.this, CustomDoctorList.class), 110);
			break;

		case R.id.afterCustomDoctorAdd:
			Intent intentForCustomDoctorList=new Intent(this, CustomDoctorList.class);
			// Passes the current doctor's id so the list can preselect it. With no doctor yet, the
			// extra is left out.
			if(doctorDetail != null)
				intentForCustomDoctorList.putExtra("DOCTOR_NAME_SELECTION", doctorDetail.getId());
			startActivityForResult(intentForCustomDoctorList,110);
			break;
		// Opens the three-option dialog for visit-type attachments.
		case R.id.visitTypeAddPhotoNVedio:
			selectOptionForVisitNote(this);
			break;

		// Opens the same options for diagnosis attachments.
		case R.id.diagnosisAddPhotoNVedio:
			selectOptionForDiagnosis(this);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the Sherlock action bar exists when
		// getSupportActionBar is called.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setBackgroundDrawable(
			getResources().getDrawable(R.drawable.header_background));
		setContentView(R.layout.doctor_add_visit);
		getSupportActionBar().setTitle(
			getResources().getString(R.string.doctor_visit));
		getSupportActionBar().setIcon(R.drawable.ic_launcher);

		sharedPreferences = PreferenceManager
		.getDefaultSharedPreferences(this);
		editor = sharedPreferences.edit();
		// Created here, but not read anywhere in this file.
		returnIntent = new Intent();

		dateAndTime = (TextView) findViewById(R.id.dateAndTime);
		customDoctor = (LinearLayout) findViewById(R.id.custom_doctor);
		customDoctor.setOnClickListener(this);

		doctorVisitTypeValue = (IcsSpinner) findViewById(R.id.doctorVisitTypeValue);
		doctorVisitTypeValueAdapter = new ArrayAdapter<String>(
			DoctorVisitAddnEdit.this, R.layout.custom_text_layout);
		doctorVisitTypeValueAdapter
		.setDropDownViewResource(R.layout.custom_spinner);

		// The adapter order matches the list order, which the size-minus-position encoding of the
		// visit type depends on.
		List<VisitTypeDB> visitTypeDB = Constants.getDoctorVisitTypeList(DoctorVisitAddnEdit.this);
		for (int i = 0; i < visitTypeDB.size(); i++) {
			doctorVisitTypeValueAdapter.add(visitTypeDB.get(i).getVisitType());
		}

		doctorVisitTypeValue.setAdapter(doctorVisitTypeValueAdapter);
		doctorVisitTypeValue.setOnItemSelectedListener(this);

		visitTypeOther = (EditText) findViewById(R.id.visitTypeOther);

		visitTypeAddPhotoNVideoLayout = (LinearLayout) findViewById(R.id.visitTypeAddPhotoNVedio);
		diagnosisAddPhotoNVideoLayout = (LinearLayout) findViewById(R.id.diagnosisAddPhotoNVedio);
		// Same view as customDoctor, so setting the listener twice leaves this activity as its
		// single handler.
		selectnameLayout = (LinearLayout) findViewById(R.id.custom_doctor);
		afterDoctorNameAddLayout = (LinearLayout) findViewById(R.id.afterCustomDoctorAdd);

		visitTypeAddPhotoNVideoLayout.setOnClickListener(this);
		diagnosisAddPhotoNVideoLayout.setOnClickListener(this);
		selectnameLayout.setOnClickListener(this);
		afterDoctorNameAddLayout.setOnClickListener(this);


		weightUnit = (IcsSpinner) findViewById(R.id.unitWeight);
		weightValue = (IcsSpinner) findViewById(R.id.weightValue);
		weightValueDecimal = (IcsSpinner) findViewById(R.id.weightValueDecimal);

		heightUnit = (IcsSpinner) findViewById(R.id.lengthUnit);
		heightValue = (IcsSpinner) findViewById(R.id.heightValue);
		heightValueDecimal = (IcsSpinner) findViewById(R.id.heightValueDecimal);

		headSizeUnit = (IcsSpinner) findViewById(R.id.headSizeUnit);
		headSizeValue = (IcsSpinner) findViewById(R.id.headSizeValue);
		headSizeValueDecimal = (IcsSpinner) findViewById(R.id.headSizeValueDecimal);


		doctorName = (TextView) findViewById(R.id.doctorName_textView);
		doctorSpecialty = (TextView) findViewById(R.id.doctorSpecialty_textView);
		doctorPhoneNo = (TextView) findViewById(R.id.doctorNoPhone_textView);
		visitNote = (EditText) findViewById(R.id.visitNotesEditText);
		diagnosisNote = (EditText) findViewById(R.id.diagnosisEditText);
		note = (EditText) findViewById(R.id.notes);

		// A new visit defaults to the current date and time. In edit mode onResume overwrites this
		// with the stored date.
		Calendar instance = Calendar.getInstance();
		dateAndTime.setText(Constants.dateFormatter.format(instance.getTime()));

		// Units are fixed by the preferences. The spinners stay disabled and gone and only carry a
		// selected position.
		weightUnit.setEnabled(false);
		heightUnit.setEnabled(false);
		headSizeUnit.setEnabled(false);
		weightUnit.setVisibility(View.GONE);
		heightUnit.setVisibility(View.GONE);
		headSizeUnit.setVisibility(View.GONE);


		tempValue = (IcsSpinner) findViewById(R.id.tempValue);
		tempValueDecimal = (IcsSpinner) findViewById(R.id.tempValueDecimal);

		weightUnitAdapter = ArrayAdapter.createFromResource(this,
			R.array.doctor_weight_unit_array, R.layout.custom_text_layout);
		weightUnitAdapter.setDropDownViewResource(R.layout.custom_spinner);
		weightUnit.setAdapter(weightUnitAdapter);

		heightUnitAdapter = ArrayAdapter.createFromResource(this,
			R.array.doctor_height_unit_array, R.layout.custom_text_layout);
		heightUnitAdapter.setDropDownViewResource(R.layout.custom_spinner);
		heightUnit.setAdapter(heightUnitAdapter);

		headSizeUnitAdapter = ArrayAdapter.createFromResource(this,
			R.array.headsize_unit_array, R.layout.custom_text_layout);
		headSizeUnitAdapter.setDropDownViewResource(R.layout.custom_spinner);
		headSizeUnit.setAdapter(headSizeUnitAdapter);

		// The temperature preference index plus 90 is the code passed to Constants.getUnitArray.
		// Weight, height and head size use 50, 60 and 70 in the same way. The boolean picks the
		// whole-number list (false) or the decimal list (true).
		tempratureValueAdapter = new ArrayAdapter<String>(
			DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
			Constants.getUnitArray(
				sharedPreferences.getInt("temperature", 0) + 90, false));
		tempratureValueAdapter.setDropDownViewResource(R.layout.custom_spinner);
		tempValue.setAdapter(tempratureValueAdapter);

		tempratureValueDecimalAdapter = new ArrayAdapter<String>(
			DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
			Constants.getUnitArray(
				sharedPreferences.getInt("temperature", 0) + 90, true));
		tempratureValueDecimalAdapter
		.setDropDownViewResource(R.layout.custom_spinner);
		tempValueDecimal.setAdapter(tempratureValueDecimalAdapter);


		weightUnit.setSelection(sharedPreferences.getInt("weight", 0), true);
		heightUnit.setSelection(sharedPreferences.getInt("height", 0), true);
		headSizeUnit.setSelection(sharedPreferences.getInt("headsize", 0), true);

		// Height unit index 2 and head-size unit index 1 have no decimal spinner. onResume repeats
		// this check after it replaces the adapters.
		if (sharedPreferences.getInt("height", 0) == 2) {
			heightValueDecimal.setVisibility(View.GONE);
		} else {
			heightValueDecimal.setVisibility(View.VISIBLE);
		}

		if (sharedPreferences.getInt("headsize", 0) == 1) {
			headSizeValueDecimal.setVisibility(View.GONE);
		} else {
			headSizeValueDecimal.setVisibility(View.VISIBLE);
		}

		// When both weight spinners report position 0, the decimal moves to index 1. The same is
		// done for height and head size below.
		if (weightValue.getSelectedItemPosition() == 0
			&& weightValueDecimal.getSelectedItemPosition() == 0) {
			weightValueDecimal.setSelection(1, true);
		}

		if (heightValue.getSelectedItemPosition() == 0
			&& heightValueDecimal.getSelectedItemPosition() == 0) {
			heightValueDecimal.setSelection(1, true);
		}

		if (headSizeValue.getSelectedItemPosition() == 0
			&& headSizeValueDecimal.getSelectedItemPosition() == 0) {
			headSizeValueDecimal.setSelection(1, true);
		}
		// Hidden until onItemSelected sees "Other".
		visitTypeOther.setVisibility(View.GONE);
		dateAndTime.setOnClickListener(this);

		/*
		 * Gallery List initialization for visit Type/Diagnosis attachments
		 */
		diagnosisList = new ArrayList<DiagnosisGalleryDB>();
		visitTypeGalleryList = new ArrayList<VisitTypeGalleryDB>();


	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// The only menu item. onOptionsItemSelected looks for it by its title "Done".
		com.actionbarsherlock.view.MenuItem item1=menu.add("Done");
		item1.setIcon(R.drawable.menuitem_done_icon);
		item1.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int pos,
		long id) {

		// Only the visit-type spinner is handled. Choosing "Other" shows and focuses the free-text
		// field and sets the flag that makeEntry checks. Any other choice hides the field and
		// clears the flag.
		if (parent == doctorVisitTypeValue) {
			if (!doctorVisitTypeValueAdapter.getItem(pos).equals("Other")) {
				visitTypeOther.setVisibility(View.GONE);
				otherVisitTypeSelected = false;
			} else {
				visitTypeOther.setVisibility(View.VISIBLE);
				visitTypeOther.requestFocus();
				otherVisitTypeSelected = true;
			}
		}
	}

	@Override
	public void onNothingSelected(IcsAdapterView<?> arg0) {
	}


	@Override
	public boolean onOptionsItemSelected(
		com.actionbarsherlock.view.MenuItem item) {
		if (String.valueOf(item.getTitle()) == "Done") {
			// The save path runs here, and the item is still passed to the superclass afterwards.
			makeEntry();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resets the hidden unit spinners to the preference indexes. The new-entry branches below
		// read their positions to build the value lists.
		weightUnit.setSelection(sharedPreferences.getInt("weight", 0), true);
		heightUnit.setSelection(sharedPreferences.getInt("height", 0), true);
		headSizeUnit.setSelection(
			sharedPreferences.getInt("headsize", 0), true);

		boolean isNewEntry;
		// A true Constants.isDoctorSelected forces new-entry mode once and is then cleared.
		// Otherwise the intent must carry extras, and "doctorVisitEventType" set to true means a
		// new visit.
		if (Constants.isDoctorSelected) {
			isNewEntry = true;
			Constants.isDoctorSelected = false;
		} else {
			isNewEntry = getIntent().getExtras().getBoolean(
				"doctorVisitEventType");
		}

		
		List<VisitTypeDB> visitTypeDB = Constants.getDoctorVisitTypeList(DoctorVisitAddnEdit.this);
		if (!isNewEntry) {
			getSupportActionBar().setTitle("Dr. Visit Details");

			AnalyticsEventTracker.logEvent("Dr. Visit Details");
			try {
				// Reads the stored visit by the id passed in "doctorVisitDetails". The visit is
				// reloaded on every resume in edit mode, even when isFromView blocks the field
				// restore.
				int id = getIntent().getExtras().getInt("doctorVisitDetails");
				Dao<DoctorVisit, Integer> doctorVisitDao = Constants
				.getHelper(this).getDoctorVisitDao();
				doctorVisit = doctorVisitDao.queryForId(id);
				// Stored values fill the form only on the first resume. After an activity result,
				// the form keeps what the user has entered.
				if (!isFromView) {
				dateAndTime.setText(Constants.dateFormatter.format(doctorVisit
					.getVisitDate()));
				doctorDetail=Constants.getDoctorNameDetails(this, doctorVisit.getDoctorName());
				fillDoctorDetail(doctorDetail);
				// Reverses makeEntry's encoding, type = size - position. Example: with 5 types, a
				// stored 5 selects position 0 and a stored 1 selects position 4.
				doctorVisitTypeValue.setSelection(visitTypeDB.size() - doctorVisit.getVisitType(), true);
				visitNote.setText(doctorVisit.getVisitNotes());
				diagnosisNote.setText(doctorVisit.getDiagnosis());
				note.setText(doctorVisit.getNotes());
				// Temperature positions were saved unshifted, so they are selected as they are.
				tempValue.setSelection(doctorVisit.getTempValue());
				tempValueDecimal.setSelection(doctorVisit.getTempValueDec());
				}

				try {
					// Refreshes the exists flags and measurement objects on every edit-mode
					// resume. The branches below and makeEntry both depend on them.
					dataOnTheirBdate();
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else {
			getSupportActionBar().setTitle("New Doctor Visit");
		}

		// Only an edited visit with a linked weight row is shown converted. The stored value is
		// converted from the visit's own unit to the preferred unit, formatted with floatFormat,
		// and split at '.'. The split needs a '.' in the formatted text, or index 1 would not
		// exist.
		if (weightExists && !isNewEntry) {

			weightValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("weight", 0) + 50, false));
			weightValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			weightValue.setAdapter(weightValueAdapter);

			weightValueDecimalAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("weight", 0) + 50, true));
			weightValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			weightValueDecimal.setAdapter(weightValueDecimalAdapter);

			weightUnit.setSelection(doctorVisit.getWeightUnit(), true);
			double weightValueD = Double.valueOf(Constants.WeightConvertor(
				(doctorVisit.getWeightUnit() + 50),
				doctorVisit.getWeightValue(),
				doctorVisit.getWeightValueDec(),
				sharedPreferences.getInt("weight", 0) + 50));

			String weightValuestr = Constants.floatFormat.format(weightValueD);
			String[] weightValuestrSplit = weightValuestr.split("\\.");
			String weightValueInt = weightValuestrSplit[0];
			String weightValueDec = weightValuestrSplit[1];
			int selectedUnit = sharedPreferences.getInt("weight", 0);

			// The decimal text is mapped to a decimal position per unit. Unit 0 caps it at 15,
			// units 1 and 3 divide it by 10, and unit 2 uses it as is. Example for unit 1: "3.45"
			// selects whole 3 and decimal 4. For unit 0, "7.20" selects decimal 15.
			if (selectedUnit == 0) {
				// The whole part is used directly as the position. makeEntry stores raw positions
				// for existing rows, without subtracting 1, so the two stay in step.
				weightValue.setSelection(Integer.valueOf(weightValueInt), true);
				if (Integer.valueOf(weightValueDec) > 15) {
					weightValueDec = "15";
				}
				weightValueDecimal.setSelection(
					Integer.valueOf(weightValueDec), true);
			} else if (selectedUnit == 1) {
				int weightValue1 = Integer.valueOf(weightValueDec);
				weightValue1 = weightValue1 / 10;
				weightValue.setSelection(Integer.valueOf(weightValueInt), true);
				weightValueDecimal.setSelection(
					Integer.valueOf(weightValue1), true);
			} else if (selectedUnit == 2) {
				weightValue.setSelection(Integer.valueOf(weightValueInt), true);
				weightValueDecimal.setSelection(
					Integer.valueOf(weightValueDec), true);
			} else if (selectedUnit == 3) {
				weightValue.setSelection(Integer.valueOf(weightValueInt), true);
				weightValueDecimal.setSelection(
					Integer.valueOf(weightValueDec) / 10, true);

			}
		} else {

			// New entries, and visits without a weight row, get lists from getUnitArrayBabyAdd.
			// The code is the unit spinner position plus 50, and that position was set from the
			// preference just above.
			weightValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArrayBabyAdd((weightUnit
					.getSelectedItemPosition() + 50), false));
			weightValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			weightValue.setAdapter(weightValueAdapter);

			weightValueDecimalAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArrayBabyAdd((weightUnit
					.getSelectedItemPosition() + 50), true));
			weightValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			weightValueDecimal.setAdapter(weightValueDecimalAdapter);
		}

		if(heightExists && !isNewEntry) {
			heightValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("height", 0) + 60, false));
			heightValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			heightValue.setAdapter(heightValueAdapter);

			heightValueDecimalAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("height", 0) + 60, true));
			heightValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			heightValueDecimal.setAdapter(heightValueDecimalAdapter);

			heightUnit.setSelection(doctorVisit.getLengthUnit(), true);

			// Converts the stored length from its own unit to the preferred one. The whole part
			// and the fraction in eighths are split out for unit 1. Example: 12.375 gives whole 12
			// and 0.375 / 0.125 = 3.
			double heightValueD = Double.valueOf(Constants
				.valueHeightConvertor((doctorVisit.getLengthUnit() + 60),
					doctorVisit.getLengthValue(), Integer
					.valueOf((String.format("%02d", Integer
						.valueOf(doctorVisit.getLengthValueDec())))), sharedPreferences
					.getInt("height", 0) + 60).toString());
			int heightValueInt = (Double.valueOf(heightValueD)).intValue();
			double heightValueDecDivide = (Double.valueOf(heightValueD) - heightValueInt) / 0.125;

			// Unit 0 takes the decimal from the formatted text. A decimal above 11 carries into
			// the whole part, so "20.12" selects 21 and decimal 0.
			if (sharedPreferences.getInt("height", 0) == 0)
			{
				String heightValuestr = Constants.floatFormat.format(heightValueD);
				String[] heightValuestrSplit = heightValuestr.split("\\.");

				if(Integer.valueOf(heightValuestrSplit[1]) > 11){
					heightValuestrSplit[0] = String.valueOf(Integer.valueOf(heightValuestrSplit[0])+1);
					heightValuestrSplit[1] = "0";
					heightValue.setSelection(Integer.valueOf(heightValuestrSplit[0]), true);
					heightValueDecimal.setSelection(Integer.valueOf(heightValuestrSplit[1]), true);
				} else {
					heightValue.setSelection(Integer.valueOf(heightValuestrSplit[0]), true);
					heightValueDecimal.setSelection(Integer.valueOf(heightValuestrSplit[1]), true);
				}
				

			} else if (sharedPreferences.getInt("height", 0) == 1) {
				heightValue.setSelection(heightValueInt, true);
				// An eighths value that rounds to 8 is clamped to 7, the last step. Otherwise the
				// fraction is truncated by the int cast, so 2.9 selects step 2.
				if (Math.round(heightValueDecDivide) == 8) {
					heightValueDecDivide = 7;
				}
				heightValueDecimal.setSelection((int) heightValueDecDivide, true);

			} else if (sharedPreferences.getInt("height", 0) == 2) {
				// Unit 2 has no decimal spinner, so the converted value is rounded to a whole
				// number.
				heightValue.setSelection(
					(int) Math.round(Double.valueOf(heightValueD)), true);
			}
		} else {

			heightValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArrayBabyAdd((heightUnit
					.getSelectedItemPosition() + 60), false));
			heightValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			heightValue.setAdapter(heightValueAdapter);

			// For new entries, unit 0 uses the height_centi_steps decimals and every other unit
			// uses height_point_steps.
			if (sharedPreferences.getInt("height", 0) == 0) {
				heightValueDecimalAdapter = new ArrayAdapter<String>(
					DoctorVisitAddnEdit.this,
					R.layout.custom_text_layout, getResources()
					.getStringArray(R.array.height_centi_steps));
			} else {
				heightValueDecimalAdapter = new ArrayAdapter<String>(
					DoctorVisitAddnEdit.this,
					R.layout.custom_text_layout,
					getResources().getStringArray(
						R.array.height_point_steps));
			}
			heightValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			heightValueDecimal.setAdapter(heightValueDecimalAdapter);

		}

		if(headSizeExists && !isNewEntry) {
			headSizeValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("headsize", 0) + 70, false));
			headSizeValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			headSizeValue.setAdapter(headSizeValueAdapter);

			headSizeValueDecimalAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArray(
					sharedPreferences.getInt("headsize", 0) + 70, true));

			headSizeValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			headSizeValueDecimal.setAdapter(headSizeValueDecimalAdapter);

			headSizeUnit.setSelection(doctorVisit.getHeadSizeUnit(), true);

			double headSizeValueD = Double.valueOf(Constants
				.valueHeightConvertor((doctorVisit.getHeadSizeUnit() + 70),
					doctorVisit.getHeadSizeValue(),
					doctorVisit.getHeadSizeValueDec(),
					sharedPreferences.getInt("headsize", 0) + 70)
				.toString());

			// Head-size unit 0 uses the same eighths split and clamp to 7 as height unit 1. Every
			// other unit rounds to a whole number, and that decimal spinner is hidden.
			if (sharedPreferences.getInt("headsize", 0) == 0) {
				int headSizeValueInt = (Double.valueOf(headSizeValueD)).intValue();
				double headSizeValueDecDivide = (Double
					.valueOf(headSizeValueD) - headSizeValueInt) / 0.125;
				headSizeValue.setSelection(headSizeValueInt, true);
				if (Math.round(headSizeValueDecDivide) == 8) {
					headSizeValueDecDivide = 7;
				}
				headSizeValueDecimal.setSelection(
					(int) headSizeValueDecDivide, true);
			} else {
				headSizeValue.setSelection(
					(int) Math.round(Double.valueOf(headSizeValueD)), true);
			}
		} else {

			headSizeValueAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				Constants.getUnitArrayBabyAdd((headSizeUnit
					.getSelectedItemPosition() + 70), false));
			headSizeValueAdapter
			.setDropDownViewResource(R.layout.custom_spinner);

			headSizeValue.setAdapter(headSizeValueAdapter);

			// A new head size always uses the height_point_steps decimal list, whatever the unit.
			headSizeValueDecimalAdapter = new ArrayAdapter<String>(
				DoctorVisitAddnEdit.this, R.layout.custom_text_layout,
				getResources().getStringArray(R.array.height_point_steps));
			headSizeValueDecimalAdapter
			.setDropDownViewResource(R.layout.custom_spinner);
			headSizeValueDecimal.setAdapter(headSizeValueDecimalAdapter);

		}


		// Stored attachments are drawn only on the first edit-mode resume. They are added to the
		// screen but not to diagnosisList or visitTypeGalleryList, so makeEntry does not insert
		// them again.
		if(!isNewEntry&&!isFromView){
			try {
				
				RuntimeExceptionDao<DiagnosisGalleryDB,String> diagnosisgalleryDB=Constants.getHelper(this).getDiagnosisGalleryDBDao();
				QueryBuilder<DiagnosisGalleryDB, String> queryBuilderForDiagnosis = diagnosisgalleryDB.queryBuilder();
				
				Where<DiagnosisGalleryDB, String> whereClause = queryBuilderForDiagnosis.where();
				// An in() with a single value matches the rows linked to this visit's id.
				whereClause.in("DOCTOR_VISIT_ID",doctorVisit.getId());
				PreparedQuery<DiagnosisGalleryDB> preparedQuery = queryBuilderForDiagnosis.prepare();
				List<DiagnosisGalleryDB> galleryDiagnosisList = diagnosisgalleryDB.query(preparedQuery);
				
				// Rows whose type is not "Audio", "Photo" or "Video" are skipped. Audio rows pass
				// a decoded bitmap that the row builder replaces with the play icon.
				for(int i=0;i<galleryDiagnosisList.size();i++){
					if(galleryDiagnosisList.get(i).getUriType().equals("Audio")){
						customViewtoAddPicturesVideosInDiagnosis(setImage(Uri.parse(galleryDiagnosisList.get(i).getUri())), galleryDiagnosisList.get(i).getUriType(), galleryDiagnosisList.get(i).getTime(), galleryDiagnosisList.get(i).getUri());
					}else if(galleryDiagnosisList.get(i).getUriType().equals("Photo")){
						customViewtoAddPicturesVideosInDiagnosis(setImage(Uri.parse(galleryDiagnosisList.get(i).getUri())), galleryDiagnosisList.get(i).getUriType(), galleryDiagnosisList.get(i).getTime(), galleryDiagnosisList.get(i).getUri());
					}else if(galleryDiagnosisList.get(i).getUriType().equals("Video")){
						String path = Constants.getPath(this, Uri.parse(galleryDiagnosisList.get(i).getUri()));
						Bitmap videoThumbnail=ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
						customViewtoAddPicturesVideosInDiagnosis(videoThumbnail, galleryDiagnosisList.get(i).getUriType(), galleryDiagnosisList.get(i).getTime(),galleryDiagnosisList.get(i).getUri());
					}
				}
				
				
				// Same reload as above for the visit-type attachments, drawn into the visit-type
				// layout.
				RuntimeExceptionDao<VisitTypeGalleryDB,String> visitGalleryDB=Constants.getHelper(this).getVisitNotesGalleryDBDao();
				QueryBuilder<VisitTypeGalleryDB, String> queryBuilderForVisitGallery = visitGalleryDB.queryBuilder();
				
				Where<VisitTypeGalleryDB, String> visitTypeWhereClause = queryBuilderForVisitGallery.where();
				visitTypeWhereClause.in("DOCTOR_VISIT_ID",doctorVisit.getId());
				PreparedQuery<VisitTypeGalleryDB> preparedQueryForVisit = queryBuilderForVisitGallery.prepare();
				List<VisitTypeGalleryDB> galleryVisitTypeList = visitGalleryDB.query(preparedQueryForVisit);
				
				for(int i=0;i<galleryVisitTypeList.size();i++){
					if(galleryVisitTypeList.get(i).getUriType().equals("Audio")){
						customViewtoAddPicturesVideos(setImage(Uri.parse(galleryVisitTypeList.get(i).getUri())), galleryVisitTypeList.get(i).getUriType(), galleryVisitTypeList.get(i).getTime(), galleryVisitTypeList.get(i).getUri());
					}else if(galleryVisitTypeList.get(i).getUriType().equals("Photo")){
						customViewtoAddPicturesVideos(setImage(Uri.parse(galleryVisitTypeList.get(i).getUri())), galleryVisitTypeList.get(i).getUriType(), galleryVisitTypeList.get(i).getTime(), galleryVisitTypeList.get(i).getUri());
					}else if(galleryVisitTypeList.get(i).getUriType().equals("Video")){
						String path = Constants.getPath(this, Uri.parse(galleryVisitTypeList.get(i).getUri()));
						Bitmap videoThumbnail=ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MICRO_KIND);
						customViewtoAddPicturesVideos(videoThumbnail, galleryVisitTypeList.get(i).getUriType(), galleryVisitTypeList.get(i).getTime(),galleryVisitTypeList.get(i).getUri());
					}
				}
				
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}


		// Applied again because the adapters were just replaced and the unit preferences may have
		// changed while another screen was open.
		if (sharedPreferences.getInt("height", 0) == 2) {
			heightValueDecimal.setVisibility(View.GONE);
		} else {
			heightValueDecimal.setVisibility(View.VISIBLE);
		}

		if (sharedPreferences.getInt("headsize", 0) == 1) {
			headSizeValueDecimal.setVisibility(View.GONE);
		} else {
			headSizeValueDecimal.setVisibility(View.VISIBLE);
		}
	}




	/**
	 * Decodes the image at the uri through DecodeUtils, bounded to 128 by 128, for use as a row
	 * thumbnail.
	 */
	public Bitmap setImage(Uri image_URI){      
		Bitmap bitmapPhoto = DecodeUtils.decode(this, image_URI, 128, 128);	        
		return bitmapPhoto; 
	}


	/**
	 * Fill doctor details in view
	 * @param customNewDoctor 
	 * @param-> CustomNewDoctor type object
	 */
	private void fillDoctorDetail(CustomNewDoctor customNewDoctor){
		// The argument must not be null. The placeholder is hidden and the detail layout shown
		// with the doctor's name, specialty and phone.
		selectnameLayout.setVisibility(View.GONE);
		afterDoctorNameAddLayout.setVisibility(View.VISIBLE);
		doctorName.setText(customNewDoctor.getName());
		doctorSpecialty.setText(customNewDoctor.getSpecialty());
		doctorPhoneNo.setText(customNewDoctor.getPhone_no());
	}
		
	/**
	 * Saves Diagnosis optional attachments such as Photo or Video or Audio
	 * @param <br> diagnosis_gallery_db_list
	 */
	private void insertDiagnosisGallery(List<DiagnosisGalleryDB> diagnosis_gallery_db_list){
		// Inserts the whole list through the DAO's callBatchTasks with DiagnosisGalleryInsertTask.
		// Any exception is only printed, so makeEntry still goes on to finish the screen.
		try {

			final RuntimeExceptionDao<DiagnosisGalleryDB, String> diagnosisGalleryDb=Constants.getHelper(this).getDiagnosisGalleryDBDao();
			diagnosisGalleryDb.callBatchTasks(new DiagnosisGalleryInsertTask(this, diagnosis_gallery_db_list, diagnosisGalleryDb));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves Visit Type optional attachments such as Photo or Video or Audio
	 */
	private void insertVisitTypeGallery(List<VisitTypeGalleryDB> visit_type_list){
		// Same batch insert for the visit-type list through VisitTypeGalleryInsertTask. Exceptions
		// are printed and not passed on.
		try {

			final RuntimeExceptionDao<VisitTypeGalleryDB, String> visitTypeGalleryDB=Constants.getHelper(this).getVisitNotesGalleryDBDao();
			visitTypeGalleryDB.callBatchTasks(new VisitTypeGalleryInsertTask(this, visit_type_list, visitTypeGalleryDB));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Shows dialogue for diagnosis note to select from Take Photo,Choose from library ,Audio Note<br>
	 *	@param <br> with contect for current activity
	 */
	private void selectOptionForDiagnosis(Context with) {

		final CharSequence[] options;
		// The choice is handled by DiagnosisOptionListener. It receives this activity and the
		// given context, which are the same object at the call sites here.
		options = new CharSequence[]{"Take Photo", "Choose from Library", "Audio Note"};
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setItems(options, new DiagnosisOptionListener(this, with));
		builder.create().show();
	}

	/**
	 * Shows dialogue for visit type note to select from Take Photo,Choose from library ,Audio Note<br>
	 *	@param <br> with contect for current activity
	 */
	private void selectOptionForVisitNote(Context with){

		final CharSequence[] options;
		// Same three options, handled by VisitNoteOptionListener for the visit-type attachments.
		options = new CharSequence[]{"Take Photo", "Choose from Library", "Audio Note"};

		final AlertDialog.Builder builder=new AlertDialog.Builder(this);

		builder.setItems(options, new VisitNoteOptionListener(this, with));
		builder.create().show();
	}
	

	/**
	 * Adds a new entry in database table if everything is filled and correct
	 */
	private void makeEntry(){
		// A parse or SQL exception is printed and skips finish(), so the screen stays open.
		// Validation failures show a dialog and save nothing.
		try {

			Dao<DoctorVisit, Integer> doctorVisitDao = Constants.getHelper(
				DoctorVisitAddnEdit.this).getDoctorVisitDao();
			QueryBuilder<DoctorVisit, Integer> doctorVisitQb = doctorVisitDao
			.queryBuilder();
			BabyInfo babyInfo = ((BabyNursing) getApplication())
			.getSelectedBabyInfo();
			String visitNoteString = visitNote.getText().toString().trim();
			String diagnosisNoteString = diagnosisNote.getText().toString()
			.trim();
			String noteString = note.getText().toString().trim();
			// The visit date is whatever the date label shows, parsed with the same formatter that
			// wrote it.
			Date date = Constants.dateFormatter.parse(String
				.valueOf(dateAndTime.getText()));
			int tempValueUnit = sharedPreferences.getInt("temperature", 0);
			int tempValueFloat = tempValue.getSelectedItemPosition();
			int tempValueDecFloat = tempValueDecimal
			.getSelectedItemPosition();
			int weightUnitValue = sharedPreferences.getInt("weight", 0);
			// Subtracting 1 turns position 0 into -1. The code uses -1 to mean no value, both for
			// skipping measurement rows here and for skipping lookups in dataOnTheirBdate.
			int weightValueFloat = weightValue.getSelectedItemPosition() - 1;
			int weightValueDecFloat = weightValueDecimal.getSelectedItemPosition() - 1;
			int lengthUnitValue = sharedPreferences.getInt("height", 0);
			int lengthValueFloat = heightValue.getSelectedItemPosition() - 1;
			int lengthValueDecFloat = heightValueDecimal.getSelectedItemPosition() - 1;
			int headSizeUnitValue = sharedPreferences.getInt("headsize", 0);
			int headSizeValueFloat = headSizeValue.getSelectedItemPosition() - 1;
			int headSizeValueDecFloat = headSizeValueDecimal.getSelectedItemPosition() - 1;

			// Checks run in the order weight, height, head size. Only the first failure is
			// reported.
			if (!checkIfEntryIsLegit(1)) {
				Constants.showDialog(this, "Baby Nursing", "Please select appropriate weight");
			} else if (!checkIfEntryIsLegit(2)) {
				Constants.showDialog(this, "Baby Nursing", "Please select appropriate height");
			} else if (!checkIfEntryIsLegit(3)) {
				Constants.showDialog(this, "Baby Nursing", "Please select appropriate headsize");
			} else {
				if (doctorVisit == null)
					doctorVisit = new DoctorVisit();
				// In edit mode, a measure with an existing row keeps its raw positions, because
				// onResume filled those spinners with value = position. A measure without a row
				// keeps the -1 shift.
				if (getIntent().getExtras() != null
					&& !getIntent().getExtras().getBoolean(
						"doctorVisitEventType")) {
					if (weightExists) {
						weightValueFloat = weightValue
						.getSelectedItemPosition();
						weightValueDecFloat = weightValueDecimal
						.getSelectedItemPosition();
					}

					if (heightExists) {
						lengthValueFloat = heightValue
						.getSelectedItemPosition();
						lengthValueDecFloat = heightValueDecimal
						.getSelectedItemPosition();
					}

					if (headSizeExists) {
						headSizeValueFloat = headSizeValue
						.getSelectedItemPosition();
						headSizeValueDecFloat = headSizeValueDecimal
						.getSelectedItemPosition();
					}
				}
				
				
				String customVisitType = visitTypeOther.getText().toString().trim();
				// A custom type typed under "Other" is added to the visit type table before the
				// list is reread below.
				if (otherVisitTypeSelected && customVisitType.length()>0)
				{
					RuntimeExceptionDao<VisitTypeDB, String> xDB= Constants.getHelper(this).getVisitTypeDBDao();
					long time= Calendar.getInstance().getTimeInMillis();
					xDB.create(new VisitTypeDB(customVisitType, time));
				}
				
				// Read again after any insert above, so its size includes a new custom type.
				List<VisitTypeDB> visitTypeDB = Constants.getDoctorVisitTypeList(DoctorVisitAddnEdit.this);
				int doctorVisitValue;
				// A new custom type is stored as the new list size, which the size-minus-position
				// decode maps to position 0. Otherwise, with 5 types and position 2 selected, the
				// stored value is 3.
				if(otherVisitTypeSelected && customVisitType.length() != 0){
					doctorVisitValue = visitTypeDB.size();
				}else{
					doctorVisitValue = visitTypeDB.size() - doctorVisitTypeValue.getSelectedItemPosition();
				}
				
				// Nothing is saved without a chosen doctor. Only the doctor's id is stored on the
				// visit.
				if (doctorDetail != null) {
					
					int doctorId = doctorDetail.getId();
					// Saves unless "Other" is selected with empty text.
					if (!customVisitType.isEmpty() || !otherVisitTypeSelected) {
						doctorVisit.setVisitDate(date);
						doctorVisit.setNotes(noteString);
						doctorVisit.setBabyInfo(babyInfo);
						doctorVisit.setVisitNotes(visitNoteString);
						doctorVisit.setDiagnosis(diagnosisNoteString);
						doctorVisit.setDoctorName(doctorId);
						doctorVisit.setVisitType(doctorVisitValue);
						doctorVisit.setWeightUnit(weightUnitValue);
						doctorVisit.setWeightValue(weightValueFloat);
						doctorVisit.setWeightValueDec(weightValueDecFloat);
						doctorVisit.setLengthUnit(lengthUnitValue);
						doctorVisit.setLengthValue(lengthValueFloat);
						doctorVisit.setLengthValueDec(lengthValueDecFloat);
						doctorVisit.setHeadSizeUnit(headSizeUnitValue);
						doctorVisit.setHeadSizeValue(headSizeValueFloat);
						doctorVisit.setHeadSizeValueDec(headSizeValueDecFloat);
						doctorVisit.setTempUnit(tempValueUnit);
						doctorVisit.setTempValue(tempValueFloat);
						doctorVisit.setTempValueDec(tempValueDecFloat);

						// weight
						if (weightMeasurement == null)
							weightMeasurement = new WeightMeasurement();
						if (weightValueFloat != -1) {
							weightMeasurement.setBabyInfo(babyInfo);
							weightMeasurement.setRecordDate(date);
							weightMeasurement.setWeightUnit(weightUnitValue);
							weightMeasurement.setWeightValue(weightValueFloat);
							weightMeasurement.setWeightValueDec(weightValueDecFloat);
							weightMeasurement.setNotes("");

							weightMeasurement.setDoctorVisit(doctorVisit);
						}
						Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants
						.getHelper(this).getWeightMeasurementDao();

						// height
						if (heightMeasurement == null)
							heightMeasurement = new HeightMeasurement();
						if (lengthValueFloat != -1) {
							heightMeasurement.setBabyInfo(babyInfo);
							heightMeasurement.setRecordDate(date);
							heightMeasurement.setHeightUnit(lengthUnitValue);
							heightMeasurement.setHeightValue(lengthValueFloat);
							heightMeasurement.setHeightValueDec(lengthValueDecFloat);
							heightMeasurement.setNotes("");

							heightMeasurement.setDoctorVisit(doctorVisit);
						}
						Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants
						.getHelper(this).getHeightMeasurementDao();

						// head size
						if (headSizeMeasurement == null)
							headSizeMeasurement = new HeadSizeMeasurement();
						if (headSizeValueFloat != -1) {
							headSizeMeasurement.setBabyInfo(babyInfo);
							headSizeMeasurement.setRecordDate(date);
							headSizeMeasurement.setHeadSizeUnit(headSizeUnitValue);
							headSizeMeasurement.setHeadSizeValue(headSizeValueFloat);
							headSizeMeasurement.setHeadSizeValueDec(headSizeValueDecFloat);
							headSizeMeasurement.setNotes("");

							headSizeMeasurement.setDoctorVisit(doctorVisit);
						}
						Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = Constants
						.getHelper(this).getHeadSizeMeasurementDao();

						// Same edit-mode test as above. The visit is updated, an existing
						// measurement row is updated, and a row is created only for a newly
						// recorded measure.
						if (getIntent().getExtras() != null
							&& !getIntent().getExtras().getBoolean(
								"doctorVisitEventType")) {
							doctorVisitDao.update(doctorVisit);
											
							if (weightExists) {
								weightMeasurementDao.update(weightMeasurement);
							} else if (weightValueFloat != -1) {
								weightMeasurementDao.create(weightMeasurement);
							}

							if (heightExists) {
								heightMeasurementDao.update(heightMeasurement);
							} else if (lengthValueFloat != -1) {
								heightMeasurementDao.create(heightMeasurement);
							}

							if (headSizeExists) {
								headSizeMeasurementDao.update(headSizeMeasurement);
							} else if (headSizeValueFloat != -1) {
								headSizeMeasurementDao.create(headSizeMeasurement);
							}
						} else {
							// New visit: RESULT_OK is set for the caller, the visit is created,
							// and each measurement row is created only when its value is not -1.
							setResult(RESULT_OK, new Intent());
							doctorVisitDao.create(doctorVisit);

							if (weightValueFloat != -1)
								weightMeasurementDao.create(weightMeasurement);


							if (lengthValueFloat != -1)
								heightMeasurementDao.create(heightMeasurement);


							if (headSizeValueFloat != -1)
								headSizeMeasurementDao.create(headSizeMeasurement);
						}

						// The attachment rows are linked to the visit saved above, whether this
						// save created a new row or updated an existing one.
						doctorVisitQb.orderBy("TIME", false);
						// The attachments are linked to this visit's id after it was saved above.
						DoctorVisit mDoctorVisit = doctorVisit;

						// Diagnosis Gallery
						for(int j=0;j<diagnosisList.size();j++){
							// Each queued attachment is linked to the saved visit by its id before
							// the batch insert.
							diagnosisList.get(j).setModuleID(mDoctorVisit.getId());
							diagnosisList.set(j, diagnosisList.get(j));
						}
						if(diagnosisList.size()>0)
							insertDiagnosisGallery(diagnosisList);


						// Visit Type Gallery
						for(int j=0;j<visitTypeGalleryList.size();j++){
							visitTypeGalleryList.get(j).setModuleID(mDoctorVisit.getId());
							visitTypeGalleryList.set(j, visitTypeGalleryList.get(j));
						}
						if(visitTypeGalleryList.size()>0)
							insertVisitTypeGallery(visitTypeGalleryList);

						// Only when the reminder preference is on does DoctorVisitExportMethod set
						// a reminder after the save.
						if (sharedPreferences.getBoolean("reminder_doctorvisit_state", false)) {
							DoctorVisitExportMethod.setReminder(this);
						}

						// The screen closes only on this successful path. An exception thrown
						// earlier in the try skips this call.
						finish();
					}else{
						// "Other" was chosen but no text was entered, so nothing is saved.
						Constants.showDialog(this, "Doctor Visit", "Enter a visit type");
					}




				} else {
					Constants.showDialog(this, "Doctor Visit", "Select a doctor");
				}
			}


		} catch (ParseException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


}
