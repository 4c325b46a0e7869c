/*
 * Screen for creating or editing a baby profile: name, birthday, gender, blood group, photo, and
 * optional weight, length and head size recorded on the birth date. onCreate binds the views and
 * the fixed-list spinners, and onResume does the rest. onResume reads the unit preferences, loads
 * any birth-date measurements through dataOnTheirBdate, and builds the value spinners. When
 * editing, it converts stored values into the preferred unit; when adding, it restores draft
 * selections from preferences. The Save action validates the input and writes the baby and its
 * measurements through ORMLite DAOs. Picked photos are resolved to file paths by the static
 * getPath and getDataColumn helpers, then kept in babyImageURI and the "profileImagePathUrl"
 * preference.
 */
package com.cg.android.babynursingrel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.analytics.tracking.AnalyticsEventTracker;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.cg.android.babynursingrel.utils.DecodeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BabyInfoAdd
extends SherlockActivity
implements View.OnClickListener
{
	/**
	 * Editor on the default preferences, created once in onCreate and shared by every write here.
	 * Each write commits at once: the photo path in onActivityResult and the one-time dialog flag
	 * in showDialog.
	 */
	SharedPreferences.Editor editor;
    IcsSpinner bloodTypeValue;
    private ArrayAdapter<CharSequence> bloodTypeValueAdapter;
    /**
     * File path returned by getPath for the photo picked in this session, or null until a picker
     * result arrives. setImage turns it back into a Uri with Uri.parse. It wins over the baby's
     * stored photo both on screen and on save.
     */
    private String babyImageURI;
    TextView babyBirthday;
    private ImageViewTouch babyPhoto;
    /**
     * Source URI that request code 38 in onActivityResult resolves to a file path.
     */
    Uri imageUri;
    IcsSpinner genderValue;
    private ArrayAdapter<CharSequence> genderValueAdapter;
    IcsSpinner headSizeValue;
    private ArrayAdapter<String> headSizeValueAdapter;
    IcsSpinner headSizeValueDecimal;
    private ArrayAdapter<String> headSizeValueDecimalAdapter;
    private IcsSpinner lengthUnit;
    private ArrayAdapter<CharSequence> lengthUnitAdapter;
    IcsSpinner lengthValue;
    private ArrayAdapter<String> lengthValueAdapter;
    IcsSpinner lengthValueDecimal;
    private ArrayAdapter<String> lengthValueDecimalAdapter;
    private SharedPreferences sharedPreferences;
    private IcsSpinner weightUnit;
    private ArrayAdapter<CharSequence> weightUnitAdapter;
    IcsSpinner weightValue;
    private ArrayAdapter<String> weightValueAdapter;
    IcsSpinner weightValueDecimal;
    private ArrayAdapter<String> weightValueDecimalAdapter;
    private IcsSpinner headSizeUnit;
    private ArrayAdapter<CharSequence> headSizeUnitAdapter;
    private EditText babyName;
    
    /**
     * Baby being edited, taken from the application's current selection when EDIT_BABY_INFO is
     * set. On a fresh add it stays null until Save creates one.
     */
    private BabyInfo babyInfo;
    /**
     * Rows recorded on the baby's birth date, loaded by dataOnTheirBdate when editing. On save
     * each is updated if it was loaded, or otherwise filled and created fresh.
     */
    private WeightMeasurement weightMeasurement;
    private HeightMeasurement heightMeasurement;
    private HeadSizeMeasurement headSizeMeasurement;
    
    /**
     * Each flag turns true only when a matching birth-date row was found. It selects update over
     * create on save, and the converting edit layout in onResume.
     */
    private boolean heightExists = false;
    private boolean weightExists = false;
    private boolean headSizeExists = false;
    
    /**
     * Validates one measurement pair chosen by param: 1 is weight, 2 is length, 3 is head size,
     * and any other value passes. A pair fails only when its whole-number spinner holds a value
     * while its decimal spinner still shows "Select". Leaving both on "Select" passes, so a
     * measurement can be skipped. On failure a dialog is shown and false is returned.
     */
    private boolean checkIfEntryIsLegit(int param)
    {
        switch (param) {
        default: {
            return true;
        }
        // Example: whole "3" with decimal "Select" fails. Whole "Select" with any decimal passes,
        // and so does whole "3" with decimal "2".
        case 1: {
        	if(weightValue.getSelectedItem().toString().equals("Select") || !weightValueDecimal.getSelectedItem().toString().equals("Select"))
        		return true;
        	else
    		{
        		Constants.showDialog(this, "Baby Nursing", "Please select appropriate weight");
        		return false;
        	}
        }
        case 2: {
        	// Length is checked only while its decimal spinner is visible, so a unit whose decimal
        	// spinner onResume hid never fails here.
        	if(lengthValueDecimal.getVisibility() == View.VISIBLE)
        		if(!(lengthValue.getSelectedItem().toString().equals("Select") || !lengthValueDecimal.getSelectedItem().toString().equals("Select")))
            		{
                		Constants.showDialog(this, "Baby Nursing", "Please select appropriate height");
                		return false;
                	}
            return true;
        }
        case 3: {
        	if(headSizeValueDecimal.getVisibility() == View.VISIBLE)
        		if(!(headSizeValue.getSelectedItem().toString().equals("Select") || !headSizeValueDecimal.getSelectedItem().toString().equals("Select")))
            		{
                		Constants.showDialog(this, "Baby Nursing", "Please select appropriate headsize");
                		return false;
                	}
            return true;
        }
        }
    }
    
    /**
     * Reports whether external storage is mounted read-write. A read-only mount and every other
     * state each show their own long toast and yield false. The literal 1 passed to makeText is
     * Toast.LENGTH_LONG.
     */
    final Boolean checkStorage() {
        String externalStorageState = Environment.getExternalStorageState();
        if ("mounted".equals(externalStorageState)) {
            return Boolean.valueOf(true);
        }
        if ("mounted_ro".equals(externalStorageState)) {
            Toast.makeText(this, this.getResources().getString(R.string.media_not_rw), 1).show();
            return Boolean.valueOf(false);
        }
        Toast.makeText(this, this.getResources().getString(R.string.media_not_present), 1).show();
        return Boolean.valueOf(false);
    }
    
    /**
     * Loads the baby's weight, height and head-size rows whose record date equals the birth date.
     * The first match of each goes into its measurement field and sets its exists flag. The flags
     * are only ever set to true here, so a row found once stays found across later onResume calls.
     */
    private void dataOnTheirBdate()
    throws SQLException
    {
        // Assumes the intent carries extras; a missing bundle throws here. When editing, the baby
        // comes from the application's current selection.
        if(this.getIntent().getExtras().getBoolean("EDIT_BABY_INFO")) {
			babyInfo = ((BabyNursing) BabyInfoAdd.this
					.getApplication()).getSelectedBabyInfo();
		}
    	
    	// On a fresh add with no save yet, babyInfo is still null, so all three lookups are
    	// skipped and the flags stay false.
    	if(babyInfo != null) {
    		// weight measurement
            Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants.getHelper(this).getWeightMeasurementDao();
            QueryBuilder <WeightMeasurement, Integer> weightQueryBuilder = weightMeasurementDao.queryBuilder();
            // Only this baby's rows whose RECORD_DATE equals the birth date match, and only the first
            // match is used. A value of -1 on the baby means no measurement was saved, so no query is
            // run.
            weightQueryBuilder.where().eq("RECORD_DATE",babyInfo.getBirthDay()).and().eq("babyInfo_id",babyInfo.getId());
            if (babyInfo.getWeightValue() !=-1) {
            	List<WeightMeasurement> weightRecords = weightMeasurementDao.query(weightQueryBuilder.prepare());
                if (weightRecords.size()>0) {
                    this.weightMeasurement = weightRecords.get(0);
                    this.weightExists= true;
                }
            }
            // height measurement
            Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants.getHelper(this).getHeightMeasurementDao();
            QueryBuilder <HeightMeasurement, Integer> heightQueryBuilder = heightMeasurementDao.queryBuilder();
            heightQueryBuilder.where().eq("RECORD_DATE",babyInfo.getBirthDay()).and().eq("babyInfo_id",babyInfo.getId());
            if (babyInfo.getLengthValue() !=-1) {
            	List<HeightMeasurement> heightRecords = heightMeasurementDao.query(heightQueryBuilder.prepare());
                if (heightRecords.size()>0) {
                    this.heightMeasurement = heightRecords.get(0);
                    this.heightExists= true;
                }
            }
            // head size measurement
            Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = Constants.getHelper(this).getHeadSizeMeasurementDao();
            QueryBuilder <HeadSizeMeasurement, Integer> headSizeQueryBuilder = headSizeMeasurementDao.queryBuilder();
            headSizeQueryBuilder.where().eq("RECORD_DATE",babyInfo.getBirthDay()).and().eq("babyInfo_id",babyInfo.getId());
            if (babyInfo.getHeadSizeValue() !=-1) {
            	List<HeadSizeMeasurement> headSizeRecords = headSizeMeasurementDao.query(headSizeQueryBuilder.prepare());
                if (headSizeRecords.size()>0) {
                    this.headSizeMeasurement = headSizeRecords.get(0);
                    this.headSizeExists= true;
                }
            }
		}
    }
    
    /**
     * Re-runs the birth-date lookup, then fills the photo, name, birthday, gender and blood group
     * from babyInfo. A path picked in this session is shown before the stored photo; with neither,
     * the placeholder stays. It is called only from onResume's edit branches and dereferences
     * babyInfo, so it needs a baby to be loaded.
     */
    private void fetchBabyDetails() throws SQLException {
    	this.dataOnTheirBdate();
        if (babyImageURI != null) {
    		this.setImage(Uri.parse(babyImageURI));
    	} else if (babyInfo.getBabyPhotoURI() != null) {
			babyImageURI = babyInfo.getBabyPhotoURI();
			this.setImage(Uri.parse(babyImageURI));
		}
        babyName.setText(babyInfo.getBabyName());
		babyBirthday.setText(Constants.dateFormatter.format(babyInfo.getBirthDay()));
		genderValue.setSelection(babyInfo.getGender(), true);
		bloodTypeValue.setSelection(babyInfo.getBloodGroup(), true);
    }
    
    /**
     * Decodes the file at path, downsampled by a power of two toward size on its longer side. A
     * first pass with inJustDecodeBounds reads only the dimensions. A second pass decodes with the
     * computed inSampleSize. If the file cannot be opened or read, the exception is printed and
     * null is returned.
     */
    private Bitmap getBitmapImage(String path, int size) {
        Bitmap newBitmap = null;
        int scale = 1;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(path);
            newBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // With inJustDecodeBounds the decoder returns no pixels, so this recycle runs only if
            // a bitmap came back anyway.
            if (newBitmap != null) {
                newBitmap.recycle();
                newBitmap = null;
            }
            inputStream.close();
            if (options.outHeight > size || options.outWidth > size) {
                // scale is 2 raised to the rounded log2 of longer side divided by size. Example:
                // size 128 and a 1024x768 image give log(128/1024)/log(0.5) = 3, so scale 8 and a
                // 128x96 bitmap. Because of the rounding, a ratio near 1.4 gives scale 1, so the
                // result can exceed size.
                scale = (int)Math.pow(2.0, (int)Math.round(Math.log((double)size / (double)Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }
            Constants.showLog("BabyInfo", "Size : " + size + " Scale: " + scale);
            BitmapFactory.Options mOptions = new BitmapFactory.Options();
            mOptions.inSampleSize = scale;
            FileInputStream scaleInputStream = new FileInputStream(path);
            newBitmap = BitmapFactory.decodeStream(scaleInputStream, null, mOptions);
            scaleInputStream.close();
        }
        catch (FileNotFoundException file) {
            file.printStackTrace();
        } 
        catch (IOException io) {
            io.printStackTrace();
        }
        return newBitmap;
    }
    
    /**
     * Queries the URI's _data column under the given selection and returns the first row's value.
     * It returns null when the resolver gives no cursor or the cursor has no rows. The finally
     * block closes the cursor on every path, including when getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(Context context, Uri paramUri, String paramString, 
                String[] paramArrayOfString)
             {
               Cursor localCursor = null;
               String[] arrayOfString = { "_data" };
               try
               {
                 localCursor = context.getContentResolver().query(paramUri, arrayOfString, paramString, paramArrayOfString, null);
                 if (localCursor == null) {
                 
                	 return null;
                 
                 } if (localCursor.moveToFirst())
                 {
                   String str = localCursor.getString(localCursor.getColumnIndexOrThrow("_data"));
                   return str;
                 }
                 return null;
               }
               finally
               {
                 if (localCursor != null) {
                   localCursor.close();
                 }
               }
             }

         /**
          * Maps a picker URI to a file-system path. On API 19 and above, document URIs are handled
          * by provider: external storage, downloads and media. A document URI from any other
          * authority ends in null. Other URIs, and every URI below API 19, use the _data column
          * for the content scheme and the raw path for the file scheme; other schemes return null.
          */
         @SuppressLint("NewApi")
		public static String getPath(Context context, Uri paramUri)
           {
             final boolean i;
             if (Build.VERSION.SDK_INT >= 19)
               i= true;
             else
                 i= false; 
             if ((i) && (DocumentsContract.isDocumentUri(context, paramUri)))
             {
               if (isExternalStorageDocument(paramUri))
               {
                 // Document ids have the form volume:relative path. For example,
                 // primary:DCIM/a.jpg becomes the external storage directory plus /DCIM/a.jpg.
                 // Only the primary volume is resolved; any other volume returns null.
                 String[] arrayOfString2 = DocumentsContract.getDocumentId(paramUri).split(":");
                 String str3 = arrayOfString2[0];
                 if ("primary".equalsIgnoreCase(str3))
                 {
                   return Environment.getExternalStorageDirectory() + "/" + arrayOfString2[1];
                 }
                 return null;
               }
               if (isDownloadsDocument(paramUri))
               {
                 String str2 = DocumentsContract.getDocumentId(paramUri);
                 // The downloads document id is parsed as a number and appended to the public
                 // downloads URI. A non-numeric id returns null.
                 Uri localUri;
                 try {
                   localUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(str2).longValue());
                 } catch (NumberFormatException e) {
                   return null;
                 }
                 String str11 = getDataColumn(context, localUri, null, null);
                 return str11;
               }
               if (isMediaDocument(paramUri))
               {
                 // Media ids have the form type:row id. For example, image:42 queries the images
                 // table with the selection _id=42.
                 String[] arrayOfString1 = DocumentsContract.getDocumentId(paramUri).split(":");
                 String str1 = arrayOfString1[0];
                 Uri str10=null;
				if ("image".equals(str1))
				 {
                   str10 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                   }
                 
                 // When the type is image, the table chosen above is kept, since neither video nor
                 // audio matches.
                 if ("video".equals(str1))
                 {
                   str10 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                 }
                 else if ("audio".equals(str1))
                 {
                   str10 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                 }
                 String str9 = getDataColumn(context, str10, "_id=?", new String[] { arrayOfString1[1] });
                 return str9;
               }
             }
             else
             {
               if ("content".equalsIgnoreCase(paramUri.getScheme()))
               {
                 String str4 = getDataColumn(context, paramUri, null, null);
                 return str4;
               }
               if ("file".equalsIgnoreCase(paramUri.getScheme()))
               {
                 String str6 = paramUri.getPath();
                 return str6;
               }
             }
             return null;
           }

         /**
          * Instance variant that reads the DATA column of the first row for the URI. It requires
          * the resolver to return a cursor with at least one row; onActivityResult uses the static
          * overload instead.
          */
         private String getPath(Uri uri) {
             String[] projection = {MediaStore.Images.Media.DATA};
             Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
             cursor.moveToFirst();
             return cursor.getString(column_index);
         }
         
         /**
          * These three checks compare the URI authority with the providers behind downloads,
          * external storage and media documents. getPath uses them to choose how a document id is
          * decoded.
          */
         public static boolean isDownloadsDocument(Uri paramUri)
         {
           return "com.android.providers.downloads.documents".equals(paramUri.getAuthority());
         }

         public static boolean isExternalStorageDocument(Uri paramUri)
         {
           return "com.android.externalstorage.documents".equals(paramUri.getAuthority());
         }

         public static boolean isMediaDocument(Uri paramUri)
         {
           return "com.android.providers.media.documents".equals(paramUri.getAuthority());
         }

	/**
	 * Acts only on RESULT_OK, for two request codes. 37 resolves the URI returned in data, and 38
	 * resolves imageUri. Either way the path becomes babyImageURI, is committed to
	 * profileImagePathUrl and is displayed. Cancelled results and other codes leave everything
	 * unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        String selectedImagePath = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 37:  {
                	String pickedPath = getPath(BabyInfoAdd.this,data.getData());
                	// A URI that getPath cannot map to a file is ignored, so the previous photo
                	// stays.
                	if (pickedPath == null) {
                		break;
                	}
                	babyImageURI = pickedPath;
                    // When a baby is loaded for editing, it takes the new path at once. Save
                    // writes babyImageURI in any case.
                    if (babyInfo != null) {
                    	babyInfo.setBabyPhotoURI(babyImageURI);
                    }
                    // The path is also committed at once to "profileImagePathUrl".
                    editor.putString("profileImagePathUrl", babyImageURI);
                    editor.commit();
                    this.setImage(Uri.parse(babyImageURI));
                    break;
                }
                case 38:  {
                	selectedImagePath = getPath(BabyInfoAdd.this,imageUri);
                    babyImageURI = selectedImagePath;
                    editor.putString("profileImagePathUrl", babyImageURI);
                    editor.commit();
                    this.setImage(Uri.parse(babyImageURI));
                    break;
                }
            }
           
        }
    }
    
    /**
     * While FIRST_BABY_CREATION is true, Back is swallowed, so the first baby must be saved before
     * the screen can close. Without the extras or the flag, normal Back applies.
     */
    public void onBackPressed() {
        if (!(this.getIntent().getExtras() != null && this.getIntent().getExtras().getBoolean("FIRST_BABY_CREATION"))) {
            super.onBackPressed();
        }
    }
    
    /**
     * Only the birthday view is handled here. It opens the date dialog at the date currently
     * shown. Taps on the photo go through the single-tap listener set in onCreate. Unparseable
     * birthday text is only printed, and no dialog opens.
     */
    public void onClick(final View view) {
        if (this.babyBirthday == view) {
            try {
                Constants.showDateTimeDialog(this, this.babyBirthday, Constants.dateFormatter, Constants.dateFormatter.parse(this.babyBirthday.getText().toString()).getTime(), new BirthdayDateListener(this));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * The theme is set before super.onCreate so it applies when the layout is inflated. The view
     * bindings, fixed-list adapters and default birthday are set here. The value spinners wait for
     * onResume, because their lists depend on unit preferences read there.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        this.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.baby_info_add);
        Constants.setGoogleAnalytics(this, "BabyInfoAdd");
        this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.action_bar_background));
        this.getSupportActionBar().setIcon(R.drawable.ic_action_shapetype);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context)this);
        this.editor = sharedPreferences.edit();
        this.babyPhoto = (ImageViewTouch)this.findViewById(R.id.baby_photo);
        this.babyName = (EditText)this.findViewById(R.id.baby_name);
        this.babyBirthday = (TextView)this.findViewById(R.id.baby_birthday);
        this.genderValue = (IcsSpinner)this.findViewById(R.id.gender_value);
        this.bloodTypeValue = (IcsSpinner)this.findViewById(R.id.blood_type_value);
        this.weightUnit = (IcsSpinner)this.findViewById(R.id.weight_unit);
        this.weightValue = (IcsSpinner)this.findViewById(R.id.weight_value);
        this.weightValueDecimal = (IcsSpinner)this.findViewById(R.id.weight_decimal_value);
        this.lengthUnit = (IcsSpinner)this.findViewById(R.id.length_unit);
        this.lengthValue = (IcsSpinner)this.findViewById(R.id.length_value);
        this.lengthValueDecimal = (IcsSpinner)this.findViewById(R.id.length_decimal_value);
        this.headSizeUnit = (IcsSpinner)this.findViewById(R.id.headsize_unit);
        this.headSizeValue = (IcsSpinner)this.findViewById(R.id.headsize_value);
        this.headSizeValueDecimal = (IcsSpinner)this.findViewById(R.id.headsize_decimal_value);
        this.babyBirthday.setOnClickListener((View.OnClickListener)this);
        this.babyPhoto.setOnClickListener((View.OnClickListener)this);
        (this.genderValueAdapter = ArrayAdapter.createFromResource((Context)this, R.array.gender, R.layout.spinner_gallery)).setDropDownViewResource(R.layout.spinner_gallery_item);
		this.genderValue.setAdapter(this.genderValueAdapter);
        (this.bloodTypeValueAdapter = ArrayAdapter.createFromResource((Context)this, R.array.blood_tye, R.layout.spinner_gallery)).setDropDownViewResource(R.layout.spinner_gallery_item);
        this.bloodTypeValue.setAdapter(this.bloodTypeValueAdapter);
        // Blood group starts on the array's last entry. onResume may replace it with the stored or
        // saved choice.
        this.bloodTypeValue.setSelection(this.bloodTypeValueAdapter.getCount()-1,true);
        (this.weightUnitAdapter = ArrayAdapter.createFromResource((Context)this, R.array.weight_unit, R.layout.spinner_gallery)).setDropDownViewResource(R.layout.spinner_gallery_item);
        this.weightUnit.setAdapter(this.weightUnitAdapter);
        (this.lengthUnitAdapter = ArrayAdapter.createFromResource((Context)this, R.array.length_unit, R.layout.spinner_gallery)).setDropDownViewResource(R.layout.spinner_gallery_item);
        this.lengthUnit.setAdapter(this.lengthUnitAdapter);
        (this.headSizeUnitAdapter = ArrayAdapter.createFromResource((Context)this, R.array.headsize_unit, R.layout.spinner_gallery)).setDropDownViewResource(R.layout.spinner_gallery_item);
        this.headSizeUnit.setAdapter(this.headSizeUnitAdapter);
        final Calendar instance = Calendar.getInstance();
        // The default birthday is one month before today; for example, 15 March shows 15 February.
        instance.add(Calendar.MONTH, -1);
        this.babyBirthday.setText((CharSequence)Constants.dateFormatter.format(instance.getTime()));
            // Unit spinners stay hidden. onResume selects them from preferences, and Save reads
            // the units from preferences rather than from these views.
            this.headSizeUnit.setVisibility(View.GONE);
            this.weightUnit.setVisibility(View.GONE);
            this.lengthUnit.setVisibility(View.GONE);
        this.babyPhoto.setDisplayType(it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        this.babyPhoto.setImageResource(R.drawable.babychild);
        // Double-tap zoom and scrolling are off, so the photo acts like a button: a single tap
        // opens the photo-source dialog.
        this.babyPhoto.setDoubleTapEnabled(false);
        this.babyPhoto.setScrollEnabled(false);
        
        this.babyPhoto.setSingleTapListener(new PhotoSourceDialogOpener(this));    
        // Runs last, once the views and preferences it needs are ready.
        showDialog();
    }
    
    /**
     * Adds one Save action, shown in the bar if room allows (value 1). onOptionsItemSelected
     * recognises it by its title, so both must use lbl_save.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add((CharSequence)this.getResources().getString(R.string.lbl_save)).setIcon(R.drawable.ic_action_drawable_save).setShowAsAction(1);
        return true;
    }
    
    /**
     * Save handler. It collects the form, validates the name and the measurement pairs, and writes
     * the baby and its measurements. Then it closes or redirects according to the intent extras.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (String.valueOf(item.getTitle()).equals(this.getResources().getString(R.string.lbl_save))) {
            try {
                final String s = babyName.getText().toString();
                final Date parse = Constants.dateFormatter.parse(String.valueOf(this.babyBirthday.getText()));
                int gender = this.genderValue.getSelectedItemPosition();
                int blood = this.bloodTypeValue.getSelectedItemPosition();
            	int weightUnit = this.sharedPreferences.getInt("weight", 0);
            	// Positions are shifted down by one, so position 0 becomes -1, which the code
            	// below treats as not entered. For example, position 4 stores 3 and position 0
            	// stores -1. Units come from the same preference keys onResume applies to the
            	// hidden unit spinners.
            	int weightValue = this.weightValue.getSelectedItemPosition() - 1;
            	int weightvaluedecimal = this.weightValueDecimal.getSelectedItemPosition() - 1;
                int lengthUnit = this.sharedPreferences.getInt("height", 0);
                int lengthValue = this.lengthValue.getSelectedItemPosition() - 1;
                int lengthValueDecimal = this.lengthValueDecimal.getSelectedItemPosition() - 1;
                int headsizeUnit = this.sharedPreferences.getInt("headsize", 0);
                int headsizeValue = this.headSizeValue.getSelectedItemPosition() - 1;
                int headsizeValueDec = this.headSizeValueDecimal.getSelectedItemPosition() - 1;
                    // A blank or whitespace-only name stops the save with a toast. The three
                    // checks then run left to right and stop at the first failure, so at most one
                    // dialog appears.
                    if (s != null && !s.trim().equals("")) {
                        if (this.checkIfEntryIsLegit(1) && this.checkIfEntryIsLegit(2) && this.checkIfEntryIsLegit(3)) {
                        	if(this.babyInfo == null){
                        		babyInfo = new BabyInfo();
                        	}
                        	// For measurements that already exist, the raw positions are kept
                        	// without the -1 shift. This matches the lists onResume builds with
                        	// getUnitArray in its edit branches, rather than getUnitArrayBabyAdd.
                        	if (this.getIntent().getExtras() != null && (this.getIntent().getExtras().getBoolean("EDIT_BABY_INFO"))) {
                        		if (weightExists) {
                        			weightValue = this.weightValue.getSelectedItemPosition();
                        			weightvaluedecimal = this.weightValueDecimal.getSelectedItemPosition();
								}
                        		if (heightExists) {
                        			lengthValue = this.lengthValue.getSelectedItemPosition();
                        			lengthValueDecimal = this.lengthValueDecimal.getSelectedItemPosition();
								}
                        		if (headSizeExists) {
                        			headsizeValue = this.headSizeValue.getSelectedItemPosition();
                        			headsizeValueDec = this.headSizeValueDecimal.getSelectedItemPosition();
								}
							}
                        	
                        	babyInfo.setBabyName(s);
                            // A photo picked in this session wins. Otherwise the baby keeps its
                            // stored photo.
                            babyInfo.setBabyPhotoURI(babyImageURI != null ? babyImageURI : babyInfo.getBabyPhotoURI());
                            babyInfo.setBirthDay(parse);
                            babyInfo.setGender(gender);
                            babyInfo.setBloodGroup(blood);
                            babyInfo.setWeightUnit(weightUnit);
                            babyInfo.setWeightValue(weightValue);
                            babyInfo.setWeightValueDec(weightvaluedecimal);
                            babyInfo.setLengthUnit(lengthUnit);
                            babyInfo.setLengthValue(lengthValue);
                            babyInfo.setLengthValueDec(lengthValueDecimal);
                            babyInfo.setHeadSizeUnit(headsizeUnit);
                            babyInfo.setHeadSizeValue(headsizeValue);
                            babyInfo.setHeadSizeValueDec(headsizeValueDec);
                            
                            // After this there is always a measurement object, but it is filled
                            // only when its value is not -1. The create calls below test the same
                            // -1, so an unfilled new object is never written.
                            if (weightMeasurement == null) {
                            	weightMeasurement = new WeightMeasurement();
                            }
                            
                            if(weightValue !=-1){
                            	weightMeasurement.setBabyInfo(babyInfo);
                            	weightMeasurement.setRecordDate(parse);
                            	weightMeasurement.setWeightUnit(weightUnit);
                            	weightMeasurement.setWeightValue(weightValue);
                            	weightMeasurement.setWeightValueDec(weightvaluedecimal);
                            	weightMeasurement.setNotes("");
                            	weightMeasurement.setDoctorVisit(null);
                            }
                            	Dao<WeightMeasurement, Integer> weightMeasurementDao = Constants.getHelper(this).getWeightMeasurementDao();
                            
                            if (heightMeasurement == null) {
                            	heightMeasurement = new HeightMeasurement();
                            }
                            
                            if (lengthValue !=-1) {
                            	heightMeasurement.setBabyInfo(babyInfo);
                            	heightMeasurement.setRecordDate(parse);
                            	heightMeasurement.setHeightUnit(lengthUnit);
                            	heightMeasurement.setHeightValue(lengthValue);
                            	heightMeasurement.setHeightValueDec(lengthValueDecimal);
                            	heightMeasurement.setNotes("");
                            	heightMeasurement.setDoctorVisit(null);
                            	}
                            Dao<HeightMeasurement, Integer> heightMeasurementDao = Constants.getHelper(this).getHeightMeasurementDao();
                            
                            if (headSizeMeasurement == null) {
                            	headSizeMeasurement = new HeadSizeMeasurement();
                            }
                            if (headsizeValue !=-1) {
                            	headSizeMeasurement.setBabyInfo(babyInfo);
                            	headSizeMeasurement.setRecordDate(parse);
                            	headSizeMeasurement.setHeadSizeUnit(headsizeUnit);
                            	headSizeMeasurement.setHeadSizeValue(headsizeValue);
                            	headSizeMeasurement.setHeadSizeValueDec(headsizeValueDec);
                            	headSizeMeasurement.setNotes("");
                            	headSizeMeasurement.setDoctorVisit(null);
                            }
                            Dao<HeadSizeMeasurement, Integer> headSizeMeasurementDao = Constants.getHelper(this).getHeadSizeMeasurementDao(); 
                            Dao<BabyInfo, Integer> babyInfoDao = Constants.getHelper(this).getBabyInfoDao();
                        	// Edit mode updates the baby first. Each loaded measurement is then
                        	// updated, and each newly entered value with no existing row is
                        	// created.
                        	if (this.getIntent().getExtras() != null && (this.getIntent().getExtras().getBoolean("EDIT_BABY_INFO"))) {
								babyInfoDao.update(babyInfo);
								if (weightExists) {
								 weightMeasurementDao.update(weightMeasurement);
								}else{
								if (weightValue != -1){
								weightMeasurementDao.create(weightMeasurement);
								}
								}
								if (heightExists) {
								heightMeasurementDao.update(heightMeasurement);
								}else{
							    if (lengthValue != -1) {
								heightMeasurementDao.create(heightMeasurement);
								}
								}
								if (headSizeExists) {
								 headSizeMeasurementDao.update(headSizeMeasurement);
								}else{
								 if (headsizeValue != -1) {
								headSizeMeasurementDao.create(headSizeMeasurement);
								 }
								}
							}
							else {
								// A new baby sets result -1, i.e. RESULT_OK, for the caller. It is
								// created before its measurements, which point to it through
								// setBabyInfo.
								this.setResult(-1, new Intent());
								babyInfoDao.create(babyInfo);
								if (weightValue != -1){
									weightMeasurementDao.create(weightMeasurement);
								}
								if (lengthValue != -1) {
									heightMeasurementDao.create(heightMeasurement);
								}
								if (headsizeValue != -1) {
									headSizeMeasurementDao.create(headSizeMeasurement);
								}
							}
                        	// With FIRST_BABY_CREATION true, the screen closes and BabyDetailsList
                        	// starts. If the key is present but false, the screen stays open. With
                        	// no such key, it just closes.
                        	if (this.getIntent().hasExtra("FIRST_BABY_CREATION")) {
                        		if (this.getIntent().getExtras().getBoolean("FIRST_BABY_CREATION")) {
                        			this.finish();
                        			this.startActivity(new Intent((Context)this, (Class)BabyDetailsList.class));
                        		}
                        }
                        else {
                            this.finish();
                    }
                    }
                }
                else {
                    Toast.makeText((Context)this, R.string.baby_info_baby_name_empty, 0).show();
                }
            }
            catch (ParseException ex) {
                ex.printStackTrace();
            }
            catch (SQLException ex2) {
                ex2.printStackTrace();
            }
        }
        // The base handler runs for every item, including after a save.
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Rebuilds the form on every resume. It selects the units from preferences, reruns the
     * birth-date lookup, and fills the header fields. It then builds each measurement's value
     * spinners: converted from the stored record when editing and a row exists, or add-mode lists
     * with draft selections otherwise. Decimal spinners are hidden last for units without
     * decimals.
     */
    protected void onResume() {
	   super.onResume();
       weightUnit.setSelection(sharedPreferences.getInt("weight",0), true);
       lengthUnit.setSelection(sharedPreferences.getInt("height",0), true);
       headSizeUnit.setSelection(sharedPreferences.getInt("headsize",0), true);
       try {
    	   dataOnTheirBdate();
       	} catch (SQLException e) {
       		e.printStackTrace();
       	}
       
      // Requires intent extras; this flag picks between the loaded baby's fields and the new-baby
      // defaults.
      boolean editBaby = this.getIntent().getExtras().getBoolean("EDIT_BABY_INFO");
       if (editBaby){
    	   AnalyticsEventTracker.trackEvent("Edit Baby");
		   Constants.trackEvent(this, "Edit Baby");
    	   babyName.setText(babyInfo.getBabyName());
		   babyBirthday.setText(Constants.dateFormatter.format(babyInfo.getBirthDay()));
		   genderValue.setSelection(babyInfo.getGender(), true);
		   if (babyImageURI != null) {
			  setImage(Uri.parse(babyImageURI));
		   } else if (babyInfo.getBabyPhotoURI() != null) {
			  setImage(Uri.parse(babyInfo.getBabyPhotoURI()));
			}
		   bloodTypeValue.setSelection(babyInfo.getBloodGroup(), true);
		   this.getSupportActionBar().setTitle(babyInfo.getBabyName());
		}
    	else {
    		this.getSupportActionBar().setTitle(this.getResources().getText(R.string.lbl_first_baby_name));
    		// For a new baby, blood group and gender are restored from preferences, defaulting to
    		// the last blood group and the first gender.
    		bloodTypeValue.setSelection(sharedPreferences.getInt("babyBloodType", bloodTypeValueAdapter.getCount()-1), true);
    		genderValue.setSelection(sharedPreferences.getInt("babyGender", 0), true);
    	}
       
       if(weightExists && editBaby){
       	// Constants receives unit indexes offset by 50 for weight, 60 for length and 70 for head
       	// size. The same offsets apply to both the stored unit and the preferred unit in the
       	// conversions below.
       	weightValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("weight",0) + 50),false));
           weightValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
           weightValue.setAdapter(weightValueAdapter);
           weightValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("weight",0) + 50),true));
           weightValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
           weightValueDecimal.setAdapter(weightValueDecimalAdapter);
		try {
			// Refills the header fields from the loaded baby; each edit branch below runs this
			// again.
			fetchBabyDetails();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		weightUnit.setSelection(babyInfo.getWeightUnit(), true);
		double valueWhenconvert = Double.valueOf(Constants.WeightConvertor(babyInfo.getWeightUnit()+50, babyInfo.getWeightValue(), babyInfo.getWeightValueDec(), sharedPreferences.getInt("weight", 0)+50)); 
		// The converted weight is formatted and split at the point into whole and fraction text.
		// The code reads value[1], so the format must produce a fraction part.
		String[] value = Constants.floatFormat.format(valueWhenconvert).split("\\.");
		String valueOne = value[0];
		String valueTwo = value[1];
		int weightiunii= sharedPreferences.getInt("weight", 0);
		// The fraction maps to the decimal spinner differently per preferred unit. Unit 0 uses it
		// directly but caps it at 15, so 20 becomes 15. Units 1 and 3 divide it by ten, so 47
		// selects 4. Unit 2 uses it unchanged.
		if (weightiunii == 0) {
			weightValue.setSelection(Integer.valueOf(valueOne).intValue(), true);
			if (Integer.valueOf(valueTwo).intValue()>15) {
				valueTwo = "15";
			}
			weightValueDecimal.setSelection(Integer.valueOf(valueTwo).intValue(), true);
		}
		else if (weightiunii == 1) {
			int dec = Integer.valueOf(valueTwo).intValue()/10;
			weightValue.setSelection(Integer.valueOf(valueOne).intValue(), true);
			weightValueDecimal.setSelection(dec, true);
		}
		else if (weightiunii == 2){
			weightValue.setSelection(Integer.valueOf(valueOne).intValue(), true);
			weightValueDecimal.setSelection(Integer.valueOf(valueTwo).intValue(), true);
		}
		else if (weightiunii == 3){
			weightValue.setSelection(Integer.valueOf(valueOne).intValue(), true);
			weightValueDecimal.setSelection((Integer.valueOf(valueTwo).intValue()/10), true);
		}
		this.getSupportActionBar().setTitle(babyInfo.getBabyName());
		   this.getIntent().getExtras().remove("EDIT_BABY_INFO");
       }else{
       // Add mode, or no stored weight: lists match the preferred unit, and the draft positions
       // saved under babyWeightValue keys are restored.
       weightValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArrayBabyAdd(weightUnit.getSelectedItemPosition() + 50,false));
       weightValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
       weightValue.setAdapter(weightValueAdapter);
       weightValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArrayBabyAdd(weightUnit.getSelectedItemPosition() + 50,true));
       weightValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
       weightValueDecimal.setAdapter(weightValueDecimalAdapter);
	   weightValue.setSelection(sharedPreferences.getInt("babyWeightValue", 0),true);
	   weightValueDecimal.setSelection(sharedPreferences.getInt("babyWeightValueDecimal", 0),true);
       }
       if(heightExists && editBaby){
           lengthValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("height",0) + 60),false));
           lengthValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
           lengthValue.setAdapter(lengthValueAdapter);
			lengthValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("height",0) + 60), true));
			lengthValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
    		lengthValueDecimal.setAdapter(lengthValueDecimalAdapter);
    		try {
				fetchBabyDetails();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			lengthUnit.setSelection(babyInfo.getLengthUnit(), true);
    		// The stored length is converted from its saved unit to the preferred one. The result
    		// text is then read both as formatted parts and as a whole-plus-eighths split.
    		String valueAfterconvert = Constants.valueHeightConvertor(babyInfo.getLengthUnit()+60, babyInfo.getLengthValue(), Integer.valueOf(String.format("%02d",babyInfo.getLengthValueDec())), sharedPreferences.getInt("height", 0)+60);
    		int inchValue = Double.valueOf(valueAfterconvert).intValue();
    		// Fraction of the converted length in eighths. For example, 10.3 gives inchValue 10
    		// and 0.3/0.125 = 2.4, which truncates to eighth 2.
    		double nearestvalue = (Double.valueOf(valueAfterconvert) - inchValue)/0.125;
    		if (sharedPreferences.getInt("height", 0) == 0){
    			String heightiunii[] = Constants.floatFormat.format(Double.valueOf(valueAfterconvert)).split("\\.");
    			// Unit 0: a fraction above 11 carries into the next whole number with decimal 0.
    			// For example, fraction 12 on whole 5 selects 6 and 0; fraction 7 selects 5 and 7.
    			if (Integer.valueOf(heightiunii[1]).intValue()>11) {
					heightiunii[0]= String.valueOf(Integer.valueOf(heightiunii[0]).intValue() + 1);
					heightiunii[1]= "0";
					lengthValue.setSelection(Integer.valueOf(heightiunii[0]).intValue(), true);
					lengthValueDecimal.setSelection(Integer.valueOf(heightiunii[1]).intValue(), true);
				}else {
					lengthValue.setSelection(Integer.valueOf(heightiunii[0]).intValue(), true);
					lengthValueDecimal.setSelection(Integer.valueOf(heightiunii[1]).intValue(), true);
				}
    			
    		}else if (sharedPreferences.getInt("height", 0) == 1){
    			lengthValue.setSelection(inchValue, true);
    			// Unit 1 selects the whole inch and the truncated eighth, which stays between 0
    			// and 7.
    			if (Math.round(nearestvalue) == 8) 
    				nearestvalue = 7;
    			lengthValueDecimal.setSelection((int)nearestvalue, true); 
    			
    		}else if(sharedPreferences.getInt("height", 0) ==2){
    			// Unit 2 has no decimal spinner, so the value is rounded to the nearest whole;
    			// 52.6 selects 53.
    			lengthValue.setSelection((int) Math.round(Double.valueOf(valueAfterconvert)), true);
    		}
    		this.getSupportActionBar().setTitle(babyInfo.getBabyName());
    		this.getIntent().getExtras().remove("EDIT_BABY_INFO");
       }else{
       lengthValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArrayBabyAdd(lengthUnit.getSelectedItemPosition() + 60,false));
       lengthValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
       lengthValue.setAdapter(lengthValueAdapter);
       // Preferred length unit 0 uses the inch decimal list. Every other unit shares the head-size
       // decimal list.
       if (sharedPreferences.getInt("height", 0) == 0){
    	   lengthValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,this.getResources().getStringArray(R.array.length_decimal_inch_array));
       }else{
    	   lengthValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,this.getResources().getStringArray(R.array.headsize_decimal_array));
       }
	   lengthValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
	   lengthValueDecimal.setAdapter(lengthValueDecimalAdapter);
	   lengthValue.setSelection(sharedPreferences.getInt("babyHeightValue", 0),true);
	   lengthValueDecimal.setSelection(sharedPreferences.getInt("babyHeightValueDecimal", 0),true);
       }
       if(headSizeExists && editBaby){
           headSizeValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("headsize",0) + 70),false));
           headSizeValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
           headSizeValue.setAdapter(headSizeValueAdapter);
           headSizeValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArray((sharedPreferences.getInt("headsize",0) + 70),true));
           headSizeValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
           headSizeValueDecimal.setAdapter(headSizeValueDecimalAdapter);
           // These draft selections are overwritten below by the converted stored head size.
           headSizeValue.setSelection(sharedPreferences.getInt("babyHeadsizeValue", 0),true);
           headSizeValueDecimal.setSelection(sharedPreferences.getInt("babyHeadsizeValueDecimal", 0),true);
		   try {
				fetchBabyDetails();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		   headSizeUnit.setSelection(babyInfo.getHeadSizeUnit(), true);
           String value = Constants.valueHeightConvertor(babyInfo.getHeadSizeUnit()+70, babyInfo.getHeadSizeValue(), babyInfo.getHeadSizeValueDec(), sharedPreferences.getInt("headsize", 0)+70);
           // Head-size unit 0 selects the whole value plus eighths, as length unit 1 does. Any
           // other unit rounds to a whole number.
           if (sharedPreferences.getInt("headsize", 0) == 0) {
        	   int inchValue = Double.valueOf(value).intValue();
        	   double nearestvalue = (Double.valueOf(value) - inchValue)/0.125;
                headSizeValue.setSelection(inchValue, true);
                if (Math.round(nearestvalue) == 8) {
                	nearestvalue = 7;
				}
                headSizeValueDecimal.setSelection((int)nearestvalue, true);
			} else {
				headSizeValue.setSelection((int)Math.round(Double.valueOf(value)), true);
			}
		   this.getSupportActionBar().setTitle(babyInfo.getBabyName());
		   this.getIntent().getExtras().remove("EDIT_BABY_INFO");
	   }else{
       // Add mode, or no stored head size: lists follow the head-size unit spinner. Unlike weight
       // and length, no draft selection is restored.
       headSizeValueAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,Constants.getUnitArrayBabyAdd(headSizeUnit.getSelectedItemPosition() + 70,false));
       headSizeValueAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
       headSizeValue.setAdapter(headSizeValueAdapter);
       headSizeValueDecimalAdapter = new ArrayAdapter<String>((Context)this, R.layout.spinner_gallery,this.getResources().getStringArray(R.array.headsize_decimal_array));
       headSizeValueDecimalAdapter.setDropDownViewResource(R.layout.spinner_gallery_item);
       headSizeValueDecimal.setAdapter(headSizeValueDecimalAdapter);
	   }
       // Length unit 2 and head-size unit 1 have no decimal part, so those spinners are hidden.
       // Hiding them also exempts them from checkIfEntryIsLegit.
       if(sharedPreferences.getInt("height",0) == 2){
    	   lengthValueDecimal.setVisibility(View.GONE);
       }else{
    	   lengthValueDecimal.setVisibility(View.VISIBLE);
       }
       if(sharedPreferences.getInt("headsize",0) == 1){
    	   headSizeValueDecimal.setVisibility(View.GONE);
       }else{
    	   headSizeValueDecimal.setVisibility(View.VISIBLE);
       }
   }
    
    /**
     * Turns event tracking off, then opens an analytics session that onStop closes, so the two
     * calls are paired for each visible period.
     */
    protected void onStart() {
        super.onStart();
        AnalyticsEventTracker.setEnabled(false);
		AnalyticsEventTracker.startSession(BabyInfoAdd.this, "YOUR_ANALYTICS_API_KEY");
    }
    
    protected void onStop() {
        AnalyticsEventTracker.endSession(this);
        super.onStop();
    }

    int count=0;
    /**
     * Decodes the URI bounded to 128 by 128 and shows it. A failed decode keeps the current image
     * and shows a long toast.
     */
    public void setImage(Uri uri) {
        Bitmap bitmap = DecodeUtils.decode(this,uri, 128, 128);
        if (bitmap != null) {
            babyPhoto.setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Shows the first-time help dialog only while the flag is unset or true. The flag is committed
     * false right after showing, so later visits skip it. The dialog cannot be cancelled with Back
     * and closes through its OK button.
     */
    private void showDialog() {
        if (this.sharedPreferences.getBoolean("show_baby_info_dialog", true)) {
            final View inflate = LayoutInflater.from((Context)this).inflate(R.layout.content__first_baby_create_dialog, null);
            final AlertDialog create = new AlertDialog.Builder((Context)this).create();
            create.setView(inflate);
            create.setButton("OK", new BabyInfoEmptyClickListener(this));
            create.setCancelable(false);
            create.show();
            this.editor.putBoolean("show_baby_info_dialog", false);
            this.editor.commit();
        }
    }
}
