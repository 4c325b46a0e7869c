/*
 * Builds the rows of a fixed summary list for the baby currently selected in the BabyNursing
 * application object. Each row position is its own view type: diary, measurements, nursing,
 * pumping, bottle, diaper, sleeping, solids, bath time, vaccination and doctor visit. getView
 * inflates the matching template once and hands it to an update method. That method reads the
 * newest records through the ORMLite DAOs from Constants.getHelper and shows either the last entry
 * or a daily or weekly summary from the module's export helper. It also sets reminder and
 * stopwatch visibility from SharedPreferences. The diary row is built by pingEveryDb, which
 * gathers the newest record of every module, and the first entry of the sorted result decides what
 * the diary row shows.
 */
package com.cg.android.babynursingrel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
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
import com.cg.android.babynursingrel.diary.AllModulesSorter;
import com.cg.android.babynursingrel.doctorvisit.DoctorVisitExportMethod;
import com.cg.android.babynursingrel.nursing.NursingExportMethods;
import com.cg.android.babynursingrel.pumping.PumpingExportMethods;
import com.cg.android.babynursingrel.sleeping.SleepingExportMethods;
import com.cg.android.babynursingrel.solids.SolidsExportMethods;
import com.cg.android.babynursingrel.vaccination.VaccinationDetails;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Only the count of the supplied list matters. Row content is read from the database when a row
 * view is first inflated, not from the list entries, and getItem and getItemId return
 * placeholders.
 */
public class BabyInfoDetailsAdapter extends BaseAdapter {
	
	/**
	 * Shared formatter for full dates: abbreviated weekday, abbreviated month, two-digit day,
	 * 12-hour time and AM/PM marker. Every branch below uses it for records older than yesterday
	 * and for the "was born!" line.
	 */
	public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd, hh:mm a");
	/**
	 * The "#0" pattern prints no fraction digits. DecimalFormat's default HALF_EVEN rounding turns
	 * 3.6 into "4" and 2.5 into "2".
	 */
	public static final DecimalFormat df_format = new DecimalFormat("#0");
	/**
	 * Log tag, used by the bottle branch of the diary row.
	 */
	private static final String TAG = BabyInfoDetailsAdapter.class.getSimpleName();
	
	/**
	 * Context used for resources, the layout inflater, the database helper and the application
	 * object. The constructor casts its application context to BabyNursing.
	 */
	private Context mCtx;
	/**
	 * Only its size is read, through getCount.
	 */
	private ArrayList<String> mList;
	/**
	 * Assigned in getView each time a new row view is inflated.
	 */
	private LayoutInflater mInflater;
	/**
	 * Stored by the constructor and passed to updateDiaryView, whose parameter of the same name
	 * hides this field.
	 */
	private int mId;
	/**
	 * Returned by getViewTypeCount. Because getItemViewType returns the position itself, this must
	 * cover positions 0 to 10, which are exactly the cases of the switch in getView.
	 */
	private static final int TYPE_MAX_COUNT = 11;
	/**
	 * Default shared preferences. They supply unit settings, reminder settings, last-entry
	 * timestamps and stopwatch flags for every row.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Baby id captured once in the constructor. The summary queries and the timer preference keys
	 * use this field, while each update method also re-reads the id into a local for its
	 * latest-entry query.
	 */
	private int currentBabyId;
	/**
	 * Snapshots of the "volume" and "type" preferences taken at construction. A preference change
	 * only shows up in these fields once a new adapter is built, although several branches read
	 * "volume" directly from sharedPreferences instead.
	 */
	private int volumeTypeSetting,summaryTypeSetting;
	/**
	 * Newest-record-per-module list, replaced on each updateDiaryView call by the result of
	 * pingEveryDb. Only its first element drives the diary row.
	 */
	private List<Object> latestEntryList;

	/**
	 * Needs the application context to be a BabyNursing whose selected baby is set; otherwise the
	 * cast or the getId call fails here. In the update methods, "type" 0 selects the last-entry
	 * layout, 1 a daily summary and 2 a weekly summary. A "volume" of 0 labels amounts in ounces
	 * and any other value in millilitres.
	 */
	public BabyInfoDetailsAdapter(Context ctx,ArrayList<String> list,int id){
		this.mId=id;
		this.mCtx=ctx;
		this.mList=list;
		latestEntryList = new ArrayList<Object>();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
		currentBabyId = ((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
		volumeTypeSetting=sharedPreferences.getInt("volume", 0);
		summaryTypeSetting=sharedPreferences.getInt("type", 0);
	}
	
	/**
	 * One row per element of the supplied list. Positions beyond 10 would produce view types
	 * outside the declared count.
	 */
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Rows carry no item objects, so list click handlers receive null here.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * The position doubles as the view type, so each position always gets the same template and
	 * ListView only ever recycles a row view into its own position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * Must stay above the largest position, because getItemViewType returns the position itself.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * A row view is created and filled with database content only when ListView has none to
	 * recycle. A recycled view is returned as it was when first filled, so its content reflects
	 * the data at that moment.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Type 0 is the diary, 1 measurements, 2 nursing, 3 pumping, 4 bottle, 5 diaper, 6
		// sleeping, 7 solids, 8 bath time, 9 vaccination and 10 doctor visit.
		int type=getItemViewType(position);
		if (convertView == null) {
			// The inflater is fetched from the context's system services for each new row view.
			mInflater = (LayoutInflater)mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh holder becomes the row's tag after the switch; none of its fields are
			// assigned in this method.
			ViewHolder holder = new ViewHolder();
			switch(type){
			case 0:
				// Inflated without a parent; the diary update then queries every module to pick
				// the single newest entry.
				convertView = mInflater.inflate(R.layout.template_diary, null);
				updateDiaryView(convertView,mId);
				break;
			case 1:
				convertView = mInflater.inflate(R.layout.template_measurements, null);
				updateMeasurementView(convertView);
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.template_nursing, null);
				updateNursingView(convertView);
				break;
			case 3:
				LayoutHolder layout3 = new LayoutHolder();
				// In the pumping template, the section with id header_layout is hidden before the
				// pumping data is filled in.
				convertView = mInflater.inflate(R.layout.template_pumping, null);
				layout3.headerLayout = (LinearLayout)convertView.findViewById(R.id.header_layout);
				layout3.headerLayout.setVisibility(View.GONE);
				updatePumpingView(convertView);
				break;
			case 4:
				LayoutHolder layout4 = new LayoutHolder();
				// The bottle template's content_layout section is hidden before the bottle data is
				// filled in.
				convertView = mInflater.inflate(R.layout.template_bottle, null);
				layout4.contentLayout = (LinearLayout)convertView.findViewById(R.id.content_layout);
				layout4.contentLayout.setVisibility(View.GONE);
				updateBottleView(convertView);
				break;
			case 5:
				LayoutHolder layout5 = new LayoutHolder();
				// The diaper template's footer_layout section is hidden before filling.
				convertView = mInflater.inflate(R.layout.template_diaper, null);
				layout5.footerLayout = (LinearLayout)convertView.findViewById(R.id.footer_layout);
				layout5.footerLayout.setVisibility(View.GONE);
				updateDiaperView(convertView);
				break;
			case 6:
				LayoutHolder layout6 = new LayoutHolder();
				// The sleeping template's left_layout section is hidden before filling.
				convertView = mInflater.inflate(R.layout.template_sleeping, null);
				layout6.leftLayout = (LinearLayout)convertView.findViewById(R.id.left_layout);
				layout6.leftLayout.setVisibility(View.GONE);
				updateSleepingView(convertView);
				break;
			case 7:
				LayoutHolder layout7 = new LayoutHolder();
				// The solids template's layout_right section is hidden before filling.
				convertView = mInflater.inflate(R.layout.template_solids, null);
				layout7.rightLayout = (LinearLayout)convertView.findViewById(R.id.layout_right);
				layout7.rightLayout.setVisibility(View.GONE);
				updateSolidsView(convertView);
				break;
			case 8:
				LayoutHolder layout8 = new LayoutHolder();
				// The bath time template's top_layout section is hidden before filling.
				convertView = mInflater.inflate(R.layout.template_bath_time, null);
				layout8.topLayout = (LinearLayout)convertView.findViewById(R.id.top_layout);
				layout8.topLayout.setVisibility(View.GONE);
				updateBathTimeView(convertView);
				break;
			case 9:
				LayoutHolder layout9 = new LayoutHolder();
				// The vaccination template's bottom_layout section is hidden before filling.
				convertView = mInflater.inflate(R.layout.template_vaccination, null);
				layout9.bottomLayout = (LinearLayout)convertView.findViewById(R.id.bottom_layout);
				layout9.bottomLayout.setVisibility(View.GONE);
				updateVaccination(convertView);
				break;
			case 10:
				// The doctor visit template is filled without hiding any section first.
				convertView = mInflater.inflate(R.layout.template_doctor_visit, null);
				LayoutHolder layout10 = new LayoutHolder();
				updateDoctorVisit(convertView);
				break;
			}

			// Every newly built row gets a holder tag, so the getTag cast in the recycle branch
			// always finds a ViewHolder.
			convertView.setTag(holder);

		} 
		else {
			// The recycled row is returned without any further update call.
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		return convertView;

	}

	/**
	 * Shows the next upcoming and the most recent past doctor visit, both obtained from Constants,
	 * and the doctor-visit reminder time. When both lookups return null, only the first of two
	 * numeric-id views is visible. Otherwise the second view shows the two visit lines, and a
	 * missing side gets a fallback message.
	 */
	private void updateDoctorVisit(View convertView) {
		DoctorVisit futureDoctorVisit=Constants.getAfterDoctorVisit(mCtx);
		DoctorVisit pastDoctorVisit=Constants.getBeforeDoctorVisit(mCtx);
		
			// With no visit on either side, the first numeric-id view is shown, the second is
			// hidden and the reminder section is not touched.
			if(futureDoctorVisit==null && pastDoctorVisit==null){
			convertView.findViewById(2131493217).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493218).setVisibility(View.GONE);
			}
			else{
				TreeSet<Date> dateList = new TreeSet<Date>();
				if(futureDoctorVisit !=null || pastDoctorVisit != null){
					convertView.findViewById(2131493217).setVisibility(View.GONE);
					convertView.findViewById(2131493218).setVisibility(View.VISIBLE);
					TextView futureTextView=(TextView)convertView.findViewById(R.id.future_measurement);
					TextView pastTextView=(TextView)convertView.findViewById(R.id.past_measurement);
					
					
					TextView noFutureDoctorVisit=(TextView)convertView.findViewById(R.id.no_future_measurement);
					TextView noPastDoctorVisit=(TextView)convertView.findViewById(R.id.no_past_measurement);
					// A present visit is formatted with Constants.dateFormatterDoctorVisit. When
					// it is missing, its companion label is blanked and the date field carries the
					// "No upcoming doctor visits." message instead.
					if(futureDoctorVisit!=null){
						futureTextView.setText(Constants.dateFormatterDoctorVisit.format(futureDoctorVisit.getVisitDate()));
					}else{
						noFutureDoctorVisit.setText("");
						futureTextView.setText("No upcoming doctor visits.");
					}
					
					
					// Mirrors the upcoming-visit case for the most recent past visit.
					if(pastDoctorVisit!=null){
						pastTextView.setText(Constants.dateFormatterDoctorVisit.format(pastDoctorVisit.getVisitDate()));
					}else{
						noPastDoctorVisit.setText("");
						pastTextView.setText("No past doctor visits.");
					
					}
				}
				//Reminder visibility
				if(sharedPreferences.getLong("doctorvisit_LastEntry", 0)!=0){
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// The reminder block only runs once a non-zero "doctorvisit_LastEntry"
					// timestamp is stored. The next reminder is computed by
					// DoctorVisitExportMethod from the stored unit (default "mins"), value
					// (default "10") and that timestamp; the defaults apply only when a key is
					// missing.
					long reminderTime =DoctorVisitExportMethod.getNextReminderTimeForDoctorVisit(sharedPreferences.getString("doctorvisit_reminder_unit", "mins"), sharedPreferences.getString("doctorvisit_reminder_value", "10"), sharedPreferences.getLong("doctorvisit_LastEntry", 0));			
					// The reminder view is shown only when the doctor-visit checkbox preference is
					// true and the computed time has not passed yet. The comparison is strict, so
					// a reminder due at exactly the current millisecond is still shown.
					if(sharedPreferences.getBoolean(Constants.doctorVisitReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493221).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493221).setVisibility(View.VISIBLE);
							// The reminder text uses Constants.dateFormatterReminderView on the
							// computed millisecond time.
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493221).setVisibility(View.GONE);
					}
				}
		}
	}

	/**
	 * Eight optional layout references. getView stores a new instance as the tag of each freshly
	 * inflated row.
	 */
	private class ViewHolder {
		LinearLayout topLayout,bottomLayout,leftLayout,rightLayout,headerLayout,footerLayout,center,contentLayout;
	}


	/**
	 * Collects at most one record per module for the selected baby and returns them in the reverse
	 * of AllModulesSorter's order. The modules are the newest diary, weight, height, head-size,
	 * nursing, pumping, bottle, diaper, sleeping, solids and bath-time record, the newest
	 * vaccination marked done and not ignored, and the visit from Constants.getBeforeDoctorVisit.
	 * Modules with no rows are simply absent, so the list may be empty. Any SQLException from
	 * these queries propagates to the caller.
	 */
	private List<Object> pingEveryDb() throws SQLException{
		List<Object> modulesList=new ArrayList<Object>();
		// Re-reads the selected baby rather than using the constructor's field, so the queries
		// follow the application's current selection.
		int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();

		//diary
		QueryBuilder<Diary, Integer> queryBuilder =Constants.getHelper(mCtx).getDiaryDao().queryBuilder();
		// Every per-module query has the same shape: filter on the babyInfo_id column, order
		// descending, and take the first row with queryForFirst, which yields null when the baby
		// has no rows in that table.
		queryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		// Passing false to orderBy sorts descending, so the first row has the latest RECORD_DATE.
		queryBuilder.orderBy("RECORD_DATE", false);
		Diary diaryObj=queryBuilder.queryForFirst();
		//measurements
		QueryBuilder<WeightMeasurement, Integer> weightBuilder =Constants.getHelper(mCtx).getWeightMeasurementDao().queryBuilder();
		// Weight, height and head size are three separate tables, each queried for its own newest
		// row.
		weightBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		weightBuilder.orderBy("RECORD_DATE", false);
		QueryBuilder<HeightMeasurement, Integer> heightBuilder =Constants.getHelper(mCtx).getHeightMeasurementDao().queryBuilder();
		heightBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		heightBuilder.orderBy("RECORD_DATE", false);
		QueryBuilder<HeadSizeMeasurement, Integer> headSizeBuilder =Constants.getHelper(mCtx).getHeadSizeMeasurementDao().queryBuilder();
		headSizeBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		headSizeBuilder.orderBy("RECORD_DATE", false);
		WeightMeasurement weightObj=weightBuilder.queryForFirst();
		HeightMeasurement heightObj=heightBuilder.queryForFirst();
		HeadSizeMeasurement headViewObj=headSizeBuilder.queryForFirst();
		//Nursing
		QueryBuilder<Nursing, Integer> nursingQueryBuilder = Constants.getHelper(mCtx).getNursingDao().queryBuilder();
		nursingQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		// Nursing, pumping, bottle, sleeping and bath time are ordered by START_TIME; diary,
		// measurements, diaper and solids by RECORD_DATE.
		nursingQueryBuilder.orderBy("START_TIME", false);
		Nursing nursingObj=nursingQueryBuilder.queryForFirst();
		//Pumping
		QueryBuilder<Pumping, Integer> pumpingQueryBuilder = Constants.getHelper(mCtx).getPumpingDao().queryBuilder();
		pumpingQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		pumpingQueryBuilder.orderBy("START_TIME", false);
		Pumping pumpingObj=pumpingQueryBuilder.queryForFirst();
		//Bottle
		QueryBuilder<Bottle, Integer> bottleQueryBuilder = Constants.getHelper(mCtx).getBottleDao().queryBuilder();
		bottleQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		bottleQueryBuilder.orderBy("START_TIME", false);
		Bottle bottleObj=bottleQueryBuilder.queryForFirst();
		//Diaper
		QueryBuilder<Diaper, Integer> diaperQueryBuilder = Constants.getHelper(mCtx).getDiaperDao().queryBuilder();
		diaperQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		diaperQueryBuilder.orderBy("RECORD_DATE", false);
		Diaper diaperObj=diaperQueryBuilder.queryForFirst();
		//Sleeping
		QueryBuilder<Sleeping, Integer> sleepingQueryBuilder = Constants.getHelper(mCtx).getSleepingDao().queryBuilder();
		sleepingQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		sleepingQueryBuilder.orderBy("START_TIME", false);
		Sleeping sleepingObj=sleepingQueryBuilder.queryForFirst();
		//Solids
		QueryBuilder<Solids, Integer> solidsQueryBuilder = Constants.getHelper(mCtx).getSolidsDao().queryBuilder();
		solidsQueryBuilder
		.where()
		.eq("babyInfo_id", currentBabyId);
		solidsQueryBuilder.orderBy("RECORD_DATE", false);
		Solids solidsObj=solidsQueryBuilder.queryForFirst();
		//BathTime
		BathTime bathTimeObj = null;
		// The bath-time query runs only when the helper reports the "bathtime" table as present;
		// otherwise bathTimeObj stays null and bath time is left out of the list.
		if(Constants.getHelper(mCtx).isTableExists("bathtime"))
		{
			QueryBuilder<BathTime, Integer> bathTimeQueryBuilder = Constants.getHelper(mCtx).getBathTimeDao().queryBuilder();
			bathTimeQueryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			bathTimeQueryBuilder.orderBy("START_TIME", false);
			bathTimeObj = bathTimeQueryBuilder.queryForFirst();
		}
		//Vaccination
		QueryBuilder<Vaccination, Integer> vaccinationQueryBuilder = Constants.getHelper(mCtx).getVaccinationDao().queryBuilder();
		// Only vaccinations with IS_VACCINATED true and IS_IGNORED false count, and the newest by
		// VACCINATED_DATE is taken.
		vaccinationQueryBuilder.where().eq("babyInfo_id",currentBabyId).and().eq("IS_VACCINATED",true).and().eq("IS_IGNORED", false);
		vaccinationQueryBuilder.orderBy("VACCINATED_DATE", false);
		Vaccination vaccinationObj = vaccinationQueryBuilder.queryForFirst();
		
		//latest doctor visit
		DoctorVisit doctorVisitObj=Constants.getBeforeDoctorVisit(mCtx);
		
		// Null results are skipped, so every element is a real record. The insertion order matters
		// only for entries AllModulesSorter rates as equal: Collections.sort is stable and keeps
		// them in insertion order, and the reverse below then flips them. Of two equal entries,
		// the one added later ends up first.
		if (weightObj != null) {
			modulesList.add(weightObj);
		} 
		if (diaryObj != null) {
			modulesList.add(diaryObj);
		}
		if (bottleObj != null) {
			modulesList.add(bottleObj);
		} 
		if (solidsObj != null) {
			modulesList.add(solidsObj);
		}
		if (sleepingObj != null) {
			modulesList.add(sleepingObj);
		}if (diaperObj != null) {
			modulesList.add(diaperObj);
		}if (pumpingObj != null) {
			modulesList.add(pumpingObj);
		} if (nursingObj != null) {
			modulesList.add(nursingObj);
		} if (headViewObj != null) {
			modulesList.add(headViewObj);
		} if (heightObj != null) {
			modulesList.add(heightObj);
		} 
		if (bathTimeObj != null) {
			modulesList.add(bathTimeObj);
		} 
		if (vaccinationObj != null) {
			modulesList.add(vaccinationObj);
		}
		if (doctorVisitObj != null) {
			modulesList.add(doctorVisitObj);
		} 
	
		// Sort in descending order
		Collections.sort(modulesList, new AllModulesSorter());
		// After this reversal, element 0 is what updateDiaryView displays.
		Collections.reverse(modulesList);

		return modulesList;
	}

	/**
	 * Fills the diary row from the first entry of pingEveryDb: a date line and a one-line body
	 * whose wording depends on the record's class. With no records at all it shows the baby's name
	 * with "was born!" and the birthday. A SQLException is printed, and the texts keep whatever
	 * was set before it was thrown.
	 */
	private void updateDiaryView(View convertView,int mId) {
		try {
			// The field is replaced on each call, so it always holds the latest query result.
			latestEntryList=pingEveryDb();
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			// Loaded by id for the birthday and name used by the birth messages.
			BabyInfo babyInfo=Constants.getHelper(mCtx).getBabyInfoDao().queryForId(currentBabyId);
			// The date text view is looked up by a numeric id, the body text view by
			// R.id.summary_body.
			TextView dateTxt=(TextView)convertView.findViewById(2131493177);
			TextView bodyTxt=(TextView)convertView.findViewById(R.id.summary_body);

			// Only element 0 is used; the rest of the list is not read here.
			if (latestEntryList.size() > 0) {
				//for multiple modules from here
				Object modObj=latestEntryList.get(0);
				if(modObj instanceof WeightMeasurement){
					WeightMeasurement weight=(WeightMeasurement)modObj;
					// Date.equals compares exact milliseconds, so only a weight recorded at
					// precisely the stored birthday instant counts as the birth entry. That early
					// return also skips the reminder section at the end of this branch chain.
					if (weight.getRecordDate().equals(babyInfo.getBirthDay())) {
						bodyTxt.setText(babyInfo.getBabyName()+" was born!");
						dateTxt.setText(dateFormatter.format(babyInfo.getBirthDay()));
						return;
					} else {
						dateTxt.setText(dateFormatter.format(weight.getRecordDate()));

						String strWeight=null;
						// The stored unit and the preferred "weight" unit are each shifted by 50
						// before being passed to Constants.WeightConvertor. The returned string is
						// parsed as a double and formatted with Constants.floatFormat.
						double valueKG= Double.valueOf(Constants.WeightConvertor(weight.getWeightUnit()+50,weight.getWeightValue(),weight.getWeightValueDec(),sharedPreferences.getInt("weight", 0)+50));
						String strValue=Constants.floatFormat.format(valueKG);

						// With setting 0, the formatted string is split at the dot and the two
						// parts are shown as pounds and ounces, so a value formatted as "7.08"
						// reads "Weight: 7 lbs, 08 oz". This needs a dot in the formatted text,
						// otherwise str[1] does not exist.
						if(sharedPreferences.getInt("weight", 0)==0){
							String str[]=strValue.split("\\.");
							strWeight="Weight: "+str[0]+" lbs"+ ", "+str[1]+" oz";
						}
						else if(sharedPreferences.getInt("weight", 0)==1){
							// Settings 1, 2 and 3 show the formatted number with lbs, kg and ozs.
							// Any other setting leaves strWeight null.
							strWeight="Weight: "+strValue+" lbs";
						}
						else if(sharedPreferences.getInt("weight", 0)==2){
							strWeight="Weight: "+strValue+" kg";
						}
						else if(sharedPreferences.getInt("weight", 0)==3){
							strWeight="Weight: "+strValue+" ozs";
						}
						bodyTxt.setText(strWeight);
					}
				}else if(modObj instanceof HeightMeasurement){
					HeightMeasurement height=(HeightMeasurement)modObj;
					if (height.getRecordDate().equals(babyInfo.getBirthDay())) {
						bodyTxt.setText(babyInfo.getBabyName()+" was born!");
						dateTxt.setText(dateFormatter.format(babyInfo.getBirthDay()));
						return;
					} else {
						dateTxt.setText(dateFormatter.format(height.getRecordDate()));
						String[] parts;
						Integer feet;
						double reminder;
						int fractionNum=0;
						// The height units are shifted by 60 for Constants.valueHeightConvertor.
						// feet is the whole part of the result, and reminder counts the rest in
						// eighths: 5.3 gives 0.3 / 0.125 = 2.4.
						String valueHeight=Constants.valueHeightConvertor(height.getHeightUnit()+60,height.getHeightValue(),height.getHeightValueDec(),sharedPreferences.getInt("height", 0)+60);
						feet = Double.valueOf(valueHeight).intValue();
						reminder=(Double.valueOf(valueHeight)-feet)/0.125;
						// Rounding the eighths up turns 2.4 into 3. A value of 8, reached when the
						// fraction is above 0.875, is pulled back to 7 so the fraction array index
						// never exceeds 7.
						fractionNum=(int)Math.ceil(reminder);
						if(fractionNum == 8)
							fractionNum = 7;
						// Setting 0 splits the floatFormat text into feet and inches. An inch part
						// above 11 is carried into the next foot, so "5.12" is shown as "Height: 6
						// ft 0 in".
						if(sharedPreferences.getInt("height", 0)==0){
							parts =Constants.floatFormat.format(Double.valueOf(valueHeight)).split("\\.");
							if(Integer.valueOf(parts[1])>11){
								parts[0]=String.valueOf(Integer.valueOf(parts[0])+1);
								parts[1]="0";
							}
							bodyTxt.setText("Height: "+parts[0]+" ft "+parts[1] +" in");
						}
						else if(sharedPreferences.getInt("height", 0)==1){
							// Setting 1 shows the whole part followed by the eighth-fraction label
							// from arrays_feet_fraction_type at index fractionNum.
							bodyTxt.setText("Height: "+feet+"''"+ mCtx.getResources().getStringArray(R.array.arrays_feet_fraction_type)[fractionNum]);
						}
						else if(sharedPreferences.getInt("height", 0)==2){
							// Setting 2 shows whole centimetres, rounded half up: 52.6 gives 53.
							bodyTxt.setText("Height: "+Math.round(Double.valueOf(valueHeight))+" cm");
						}
					}
				}else if(modObj instanceof HeadSizeMeasurement){
					HeadSizeMeasurement ht=(HeadSizeMeasurement)modObj;
					if (ht.getRecordDate().equals(babyInfo.getBirthDay())) {
						bodyTxt.setText(babyInfo.getBabyName()+" was born!");
						dateTxt.setText(dateFormatter.format(babyInfo.getBirthDay()));
						return;
					} else {
						dateTxt.setText(dateFormatter.format(ht.getRecordDate()));
						// Head size units are shifted by 70 for the same converter. Setting 0
						// rounds the eighths to the nearest index rather than up, so a fraction of
						// 0.3 gives 2.4 and index 2. Setting 1 shows centimetres through
						// floatFormat.
						String valueHeadSize=Constants.valueHeightConvertor(ht.getHeadSizeUnit()+70,ht.getHeadSizeValue(),ht.getHeadSizeValueDec(),sharedPreferences.getInt("headsize", 0)+70);			
						if(sharedPreferences.getInt("headsize", 0)==0){
							Integer intPart =Double.valueOf(valueHeadSize).intValue();
							double fractionPart = (Double.valueOf(valueHeadSize)-intPart)/0.125;
							bodyTxt.setText("Headsize: "+intPart+"' "+ mCtx.getResources().getStringArray(R.array.arrays_feet_fraction_type)[(int)Math.round(fractionPart)] +"''");
						}
						else if(sharedPreferences.getInt("headsize", 0)==1){
							bodyTxt.setText("Headsize: "+Constants.floatFormat.format(Double.valueOf(valueHeadSize))+" cm");
						}
					}
				}else if(modObj instanceof Diary){
					// Diary entries show their record date and free-text details unchanged.
					Diary diary=(Diary)modObj;
					dateTxt.setText(dateFormatter.format(diary.getRecordDate()));
					bodyTxt.setText(diary.getDetails());
				}else if(modObj instanceof Nursing){
					Nursing nursing=(Nursing)modObj;
					try{
						Interval interval1 = new Interval(nursing.getStartTime().getTime(),
								nursing.getEndTime().getTime());
						Period stopWatchPeriod = interval1.toPeriod(PeriodType.time());
					}catch(IllegalArgumentException ex){

					}
					// The date line depends on whole calendar days between the start date and
					// Constants.todaysDate. Zero days gives the today label with the time, one
					// gives the yesterday label with the time, and more gives the full date. A
					// start after todaysDate gives a negative count and leaves the date text
					// untouched.
					LocalDate adjustedStartDate = LocalDate
							.fromDateFields(nursing.getStartTime());

					int days = Days.daysBetween(adjustedStartDate, Constants.todaysDate).getDays();
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(nursing.getStartTime().getTime()));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(nursing.getStartTime().getTime()));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(nursing.getStartTime()));
					}

					// Joda counts only whole minutes, so a 90-second feed gives 1 and the singular
					// "minute" wording. A stored breast value of exactly "L" means left and every
					// other value means right; equals is called on the stored string, so it must
					// not be null.
					Minutes minutes = Minutes.minutesBetween(new DateTime(nursing.getStartTime().getTime()), new DateTime(nursing.getEndTime().getTime()));
					if(nursing.getBreast().equals("L")){
						if(minutes.getMinutes() == 1)
							bodyTxt.setText("Left Breast: "+minutes.getMinutes()+" minute");	
						else
							bodyTxt.setText("Left Breast: "+minutes.getMinutes()+" minutes");						
					}else {
						if(minutes.getMinutes() == 1)
							bodyTxt.setText("Right Breast: "+minutes.getMinutes()+" minute");
						else
							bodyTxt.setText("Right Breast: "+minutes.getMinutes()+" minutes");	
					}

				}else if(modObj instanceof Pumping){
					Pumping pump=(Pumping)modObj;
					// Pumping uses the same day-difference rule but shows only the today or
					// yesterday label, without the time.
					LocalDate adjustedStartDate = LocalDate.fromDateFields(pump.getStartTime());
					int days = Days.daysBetween(adjustedStartDate, Constants.todaysDate).getDays();
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(pump.getStartTime()));
					}
					Minutes minutes = Minutes.minutesBetween(new DateTime(pump.getStartTime().getTime()), new DateTime(pump.getEndTime().getTime()));
					float leftBreast;
					// A stored unit of 0 keeps whole and decimal positions, which
					// Constants.OzValueFromPostion turns into strings. Any other unit has a single
					// position read by MlValueFromPostion, and LiquidConvertor gets null for the
					// whole part. Both paths shift the stored unit and the preferred "volume" by
					// 80 and parse the returned string as a float.
					if(pump.getLeftBreastUnit()==0){
						String strValue=Constants.OzValueFromPostion(pump.getLeftBreastValue(),false);
						String strValueDec=Constants.OzValueFromPostion(pump.getLeftBreastValueDec(),true);
						leftBreast=Float.parseFloat(Constants.LiquidConvertor(pump.getLeftBreastUnit()+80,strValue,strValueDec,sharedPreferences.getInt("volume", 0)+80));
					}
					else{
						String strValue=Constants.MlValueFromPostion(pump.getLeftBreastValue());
						leftBreast=Float.parseFloat(Constants.LiquidConvertor(pump.getLeftBreastUnit()+80,null,strValue,sharedPreferences.getInt("volume", 0)+80));
					}
					float rightBreast;
					if(pump.getRightBreastUnit()==0){
						String strValue=Constants.OzValueFromPostion(pump.getRightBreastValue(),false);
						String strValueDec=Constants.OzValueFromPostion(pump.getRightBreastValueDec(),true);
						rightBreast=Float.parseFloat(Constants.LiquidConvertor(pump.getRightBreastUnit()+80,strValue,strValueDec,sharedPreferences.getInt("volume", 0)+80));
					}
					else{
						String strValue=Constants.MlValueFromPostion(pump.getRightBreastValue());
						rightBreast=Float.parseFloat(Constants.LiquidConvertor(pump.getRightBreastUnit()+80,null,strValue,sharedPreferences.getInt("volume", 0)+80));
					}
					// Both breasts are summed after conversion to the same preferred unit. The
					// label comes from the live "volume" preference: 0 gives ozs, anything else
					// ml, followed by the whole minutes pumped.
					double totalValue=leftBreast+rightBreast;
					if(sharedPreferences.getInt("volume", 0)==0){
						bodyTxt.setText("Pumped: "+Constants.singleDecimal.format(totalValue)+" ozs"+ " / "+minutes.getMinutes()+" mins");
					}else{
						bodyTxt.setText("Pumped: "+Constants.singleDecimal.format(totalValue)+" ml" + " / "+minutes.getMinutes()+" mins");	
					}
				}else if(modObj instanceof Bottle){
					// Bottle amounts are converted the same way as pumping amounts, and the amount
					// fed is the start amount minus the end amount.
					Bottle bt=(Bottle)modObj;
					LocalDate adjustedStartDate = LocalDate.fromDateFields(bt.getStartTime());
					int days = Days.daysBetween(adjustedStartDate, Constants.todaysDate).getDays();
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(bt.getStartTime()));
					}
					float StartedAmount;
					if(bt.getStartedAtUnit()==0){
						String strStartedValue=Constants.OzValueFromPostion(bt.getStartedAtValue(),false);
						String strStartedValueDec=Constants.OzValueFromPostion(bt.getStartedAtValueDec(),true);
						StartedAmount=Float.parseFloat(Constants.LiquidConvertor(bt.getStartedAtUnit()+80,strStartedValue,strStartedValueDec,sharedPreferences.getInt("volume", 0)+80)); 
					}
					else{
						String strStartedValue=Constants.MlValueFromPostion(bt.getStartedAtValue());
						StartedAmount=Float.parseFloat(Constants.LiquidConvertor(bt.getStartedAtUnit()+80,null,strStartedValue,sharedPreferences.getInt("volume", 0)+80));
					}
					float EndedAmount;
					if(bt.getEndedAtUnit()==0){
						String strEndedValue=Constants.OzValueFromPostion(bt.getEndedAtValue(),false);
						String strEndedValueDec=Constants.OzValueFromPostion(bt.getEndedAtValueDec(),true);
						EndedAmount=Float.parseFloat(Constants.LiquidConvertor(bt.getEndedAtUnit()+80,strEndedValue,strEndedValueDec,sharedPreferences.getInt("volume", 0)+80));
					}
					else{
						String strEndedValue=Constants.MlValueFromPostion(bt.getEndedAtValue());
						EndedAmount=Float.parseFloat(Constants.LiquidConvertor(bt.getEndedAtUnit()+80,null,strEndedValue,sharedPreferences.getInt("volume", 0)+80));
					}
					double totalValue=StartedAmount-EndedAmount;

					// Ounces are shown with one decimal under HALF_EVEN rounding, so 4.26 shows
					// "4.3". Millilitres are cast to int, which truncates, so 119.9 shows 119.
					DecimalFormat fDecial = new DecimalFormat("#0.0");
					Constants.showLog(TAG, "Bottle Type" + bt.getBottleType());
					// The bottle type code is turned into a display name by
					// Constants.getBottleTypeName and placed before the amount.
					String bottleType = Constants.getBottleTypeName(mCtx, bt.getBottleType());
					if(sharedPreferences.getInt("volume", 0)==0){
						bodyTxt.setText(bottleType +" : "+String.valueOf(fDecial.format(totalValue))+" ozs");
					}else{
						bodyTxt.setText(bottleType +" : "+String.valueOf((int)totalValue)+" ml");
					}
				}else if(modObj instanceof Diaper){
					// Diaper entries use the record date. The diaper type is an index into
					// diaper_type_array, and a non-empty description is appended after " - ";
					// getDescription must not return null for the length check.
					Diaper diapr=(Diaper)modObj;
					LocalDate adjDate =  LocalDate
							.fromDateFields(diapr.getRecordDate());
					int days = Days.daysBetween(adjDate, Constants.todaysDate).getDays();
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(diapr.getRecordDate()));
					}
					String[] diaperTypeArray=mCtx.getResources().getStringArray(R.array.diaper_type_array);
					if(diapr.getDescription().length()>0){
						bodyTxt.setText(diaperTypeArray[diapr.getDiaperType()]+" - "+diapr.getDescription());
					}
					else{
						bodyTxt.setText(diaperTypeArray[diapr.getDiaperType()]);
					}

				}else if(modObj instanceof Sleeping){
					// Sleep length is the Interval's time-only period, so hours are not folded
					// into days: 26 hours 5 minutes reads "26 hrs 5 mins". An end earlier than the
					// start makes Joda throw IllegalArgumentException, which is printed, and both
					// texts then keep their layout values.
					Sleeping sleeping=(Sleeping)modObj;
					try{
						Interval interval = new Interval(sleeping.getStartTime().getTime(),
								sleeping.getEndTime().getTime());
						Period stopWatchPeriod = interval.toPeriod(PeriodType.time());

						LocalDate adj =  LocalDate
								.fromDateFields(sleeping.getStartTime());
						int days = Days.daysBetween(adj, Constants.todaysDate).getDays();
						if (days == 0) {
							dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
						} else if (days == 1) {
							dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
						} else if (days > 1) {
							dateTxt.setText(dateFormatter.format(sleeping.getStartTime()));
						}
						bodyTxt.setText(stopWatchPeriod.getHours()+" hrs "+stopWatchPeriod.getMinutes()+" mins");
					}catch(IllegalArgumentException e){
						e.printStackTrace();
					}
				}else if(modObj instanceof Solids){
					// Solids show today or yesterday with the time, then the meal type name and
					// the food text.
					Solids solid=(Solids)modObj;
					LocalDate adj =  LocalDate.fromDateFields(solid.getRecordDate());
					int days = Days.daysBetween(adj, Constants.todaysDate).getDays();
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(solid.getRecordDate().getTime()));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(solid.getRecordDate().getTime()));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(solid.getRecordDate()));
					}
					bodyTxt.setText(Constants.getSolidMealTypeName(mCtx, solid.getMealType()) +" - "+solid.getFood());
				}else if(modObj instanceof BathTime)
				{
					// Bath time shows only the minutes field of the time-only period between start
					// and end.
					BathTime bathTime=(BathTime)modObj;
					Interval interval2 = new Interval(bathTime.getStartTime().getTime(),
							bathTime.getEndTime().getTime());
					Period stopWatchPeriod = interval2.toPeriod(PeriodType.time());
					LocalDate adjustedStartDate = LocalDate
							.fromDateFields(bathTime.getStartTime());

					int days = Days.daysBetween(adjustedStartDate,
							Constants.todaysDate).getDays();
					
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(bathTime.getStartTime()));
					}
					bodyTxt.setText("Bath: "+String.valueOf(stopWatchPeriod.getMinutes()) + " minutes");
				}else if(modObj instanceof Vaccination)
				{
					// Vaccination uses the vaccinated date for the day rule and names the vaccine
					// in the body.
					Vaccination vaccinationObj = (Vaccination) modObj;
					LocalDate adjustedStartDate = LocalDate
							.fromDateFields(vaccinationObj.getVaccinatedDate());

					int days = Days.daysBetween(adjustedStartDate,
							Constants.todaysDate).getDays();
					
					if (days == 0) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt));
					} else if (days == 1) {
						dateTxt.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt));
					} else if (days > 1) {
						dateTxt.setText(dateFormatter.format(vaccinationObj.getVaccinatedDate()));
					}
					bodyTxt.setText("Vaccinated: "+vaccinationObj.getVaccine_name());
				}else if(modObj instanceof DoctorVisit){
					// A doctor visit is shown relative to now in the largest non-zero unit. A
					// visit 3 days and 5 hours ago has 0 months and 3 days, so it reads "3 days
					// ago"; under an hour it falls through to minutes.
					DoctorVisit doctorVisit=(DoctorVisit)modObj;
					Days days = Days.daysBetween(new DateTime(doctorVisit.getVisitDate()),new DateTime(Calendar.getInstance().getTime()));
					Hours hours=Hours.hoursBetween(new DateTime(doctorVisit.getVisitDate()),new DateTime(Calendar.getInstance().getTime()));
					Months month=Months.monthsBetween(new DateTime(doctorVisit.getVisitDate()),new DateTime(Calendar.getInstance().getTime()));
					Minutes minutes=Minutes.minutesBetween(new DateTime(doctorVisit.getVisitDate()),new DateTime(Calendar.getInstance().getTime()));
					int d= days.getDays();
					int m=month.getMonths();
					int h=hours.getHours();
					int min=minutes.getMinutes();
					
					
					
					// For a visit later than now every count is zero or negative. Once hours go
					// negative no branch matches and the date text keeps its layout value.
					if(m>=1){
						dateTxt.setText(m+" months ago");
					}else if(d>=1){
						dateTxt.setText(d+" days ago");
					}else if(h>=1){
						dateTxt.setText(h+" hours ago");
					}else if(h==0){
						dateTxt.setText(min+" minutes ago");
					}
					// The body names the visit type through Constants.getDoctorVisitTypeName.
					bodyTxt.setText("Dr. Visits: "+Constants.getDoctorVisitTypeName(mCtx, doctorVisit.getVisitType()));
				
				}
				//till here for multiple modules
				TextView reminderTextView = (TextView) convertView.findViewById(R.id.reminder_txt);
				// The diary reminder is computed from the stored unit, value and "diaryLastEntry"
				// timestamp plus a from/to window. The window defaults come from
				// Constants.getDefaultReminderTime when the keys are missing. This section is
				// reached only when the list is not empty and no birth entry returned early.
				long currentTime = Calendar.getInstance().getTimeInMillis();
				long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("reminder_unit", "mins"), sharedPreferences.getString("reminder_value", "10"), sharedPreferences.getLong("diaryLastEntry", 0),sharedPreferences.getString("diaryReminderFrom",  Constants.getDefaultReminderTime(8, 0)), sharedPreferences.getString("diaryReminderTo", Constants.getDefaultReminderTime(8, 1)));
				// The reminder view is visible only when the diary checkbox preference is on and
				// the computed time has not yet passed. Otherwise it is hidden.
				if(sharedPreferences.getBoolean(Constants.diaryReminderCheckbox, false)){
					if(currentTime > reminderTime)
						convertView.findViewById(2131493178).setVisibility(View.GONE);
					else {
						convertView.findViewById(2131493178).setVisibility(View.VISIBLE);
						reminderTextView.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
					}
				} else
					convertView.findViewById(2131493178).setVisibility(View.GONE);


			} else {
				// An empty module list means no records exist for this baby yet, so the row falls
				// back to the birth message.
				bodyTxt.setText(babyInfo.getBabyName()+" was born!");
				dateTxt.setText(dateFormatter.format(babyInfo.getBirthDay()));
			}
		} catch (SQLException e) {
			// Printing the trace is the only handling; the row is still returned by getView.
			e.printStackTrace();
		}

	}

	/**
	 * Shows the newest weight, height and head size, each in its own row, in the units chosen by
	 * the "weight", "height" and "headsize" preferences, plus the newest of their record dates and
	 * the measurement reminder. With no data, a SQLException, or all three rows hidden, only the
	 * first of two numeric-id views is shown.
	 */
	private void updateMeasurementView(View convertView) {
		Resources mResources = mCtx.getResources();
		// Eighth-fraction labels are loaded once and used by both the height and the head-size
		// rows.
		String[] feet_fraction_type_array = mResources.getStringArray(R.array.arrays_feet_fraction_type);
		try {
			// Re-read on each call so the queries follow the application's current selection.
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();

			//measurements
			QueryBuilder<WeightMeasurement, Integer> weightBuilder =Constants.getHelper(mCtx).getWeightMeasurementDao().queryBuilder();
			weightBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			weightBuilder.orderBy("RECORD_DATE", false);
			QueryBuilder<HeightMeasurement, Integer> heightBuilder =Constants.getHelper(mCtx).getHeightMeasurementDao().queryBuilder();
			heightBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			heightBuilder.orderBy("RECORD_DATE", false);
			QueryBuilder<HeadSizeMeasurement, Integer> headSizeBuilder =Constants.getHelper(mCtx).getHeadSizeMeasurementDao().queryBuilder();
			headSizeBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			headSizeBuilder.orderBy("RECORD_DATE", false);
			// queryForFirst yields null for a table with no rows for this baby, and each null
			// hides its row below.
			WeightMeasurement weightObj=weightBuilder.queryForFirst();
			HeightMeasurement heightObj=heightBuilder.queryForFirst();
			HeadSizeMeasurement headViewObj=headSizeBuilder.queryForFirst();



			// All three empty shows only the first numeric-id view, and nothing else in the row is
			// touched.
			if (weightObj == null && heightObj == null && headViewObj == null) {
				convertView.findViewById(2131493315).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493316).setVisibility(View.GONE);
			} else {
				// At least one measurement exists in this branch, so the set is never empty and
				// last() (the latest date, with duplicates collapsed) always has a value.
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (weightObj!= null) {
					dateList.add(weightObj.getRecordDate());
					convertView.findViewById(R.id.rowWeight).setVisibility(View.VISIBLE);
					TextView weightText = (TextView) convertView
							.findViewById(R.id.weight);
					// Same conversion as the diary row, with both units shifted by 50.
					double valueKG= Double.valueOf(Constants.WeightConvertor(weightObj.getWeightUnit()+50,weightObj.getWeightValue(),weightObj.getWeightValueDec(),sharedPreferences.getInt("weight", 0)+50));
					String strValue=Constants.floatFormat.format(valueKG);
					String str=null;
					// With setting 0, leading zeros are stripped from the ounce part, so a value
					// formatted as "7.08" reads "7 lbs, 8 oz".
					if(sharedPreferences.getInt("weight", 0)==0){
						String str1[]=strValue.split("\\.");
						str=str1[0]+" lbs"+ ", ";
						str=str+(str1[1]+" oz").replaceFirst("^0*", "");
					}
					else if(sharedPreferences.getInt("weight", 0)==1){
						str=strValue+" lbs";
					}
					else if(sharedPreferences.getInt("weight", 0)==2){
						str=strValue+" kg";
					}
					else if(sharedPreferences.getInt("weight", 0)==3){
						str=strValue+" ozs";
					}
					weightText.setText(str);
				} else {
					convertView.findViewById(R.id.rowWeight).setVisibility(View.GONE);
				}

				if (heightObj != null) {
					dateList.add(heightObj.getRecordDate());
					convertView.findViewById(R.id.rowHeight).setVisibility(View.VISIBLE);
					TextView heightText = (TextView) convertView
							.findViewById(R.id.height);
					// Height units are shifted by 60. ft is the whole part and intPart counts the
					// remaining fraction in eighths.
					String valueHeight=Constants.valueHeightConvertor(heightObj.getHeightUnit()+60,heightObj.getHeightValue(),heightObj.getHeightValueDec(),sharedPreferences.getInt("height", 0)+60);
					Integer ft =Double.valueOf(valueHeight).intValue();
					double intPart = (Double.valueOf(valueHeight)-ft)/0.125;

					String str = null;
					if(sharedPreferences.getInt("height", 0)==0){
						// Setting 0 splits the converter's own string, not the floatFormat text,
						// and keeps the first two characters after the dot. The string needs at
						// least two digits there, as in "5.10", which shows 5 ft and 10 in.
						String strValue[]=valueHeight.split("\\.");
						str=strValue[0] +" ft "+ " " +strValue[1].substring(0,2)+" "+" in";
					}
					else if(sharedPreferences.getInt("height", 0)==1){
						String strtemp = null;
						// Setting 1 rounds the eighths up: a fraction of 0.3 gives 2.4 and label
						// index 3.
						strtemp = feet_fraction_type_array[(int)Math.ceil(intPart)];
						str=ft+"'"+" "+strtemp+" "+"";
					}
					else if(sharedPreferences.getInt("height", 0)==2){
						// Setting 2 shows whole centimetres rounded half up.
						str=Math.round(Double.valueOf(valueHeight))+" "+" cm";
					}
					heightText.setText(str);
				} else {
					convertView.findViewById(R.id.rowHeight).setVisibility(View.GONE);
				}

				if (headViewObj != null) {
					dateList.add(headViewObj.getRecordDate());
					convertView.findViewById(R.id.rowHeadCircumference).setVisibility(View.VISIBLE);
					TextView heightText = (TextView) convertView
							.findViewById(R.id.head_size);
					// Head-size units are shifted by 70. A converted value of exactly zero hides
					// the row instead of showing it.
					String valueHeadSize=Constants.valueHeightConvertor(headViewObj.getHeadSizeUnit()+70,headViewObj.getHeadSizeValue(),headViewObj.getHeadSizeValueDec(),sharedPreferences.getInt("headsize", 0)+70);
					String strHeadString = null;
					if(Double.valueOf(valueHeadSize)!=0){
						if(sharedPreferences.getInt("headsize", 0)==0){
							Integer intPart =Double.valueOf(valueHeadSize).intValue();
							double fractionPart = (Double.valueOf(valueHeadSize)-intPart)/0.125;
							String fraction;
							// The eighth-fraction label is added only when the stored decimal
							// position is above zero, with the index rounded to the nearest
							// eighth; otherwise only the whole part is shown.
							if(headViewObj.getHeadSizeValueDec() > 0)
								fraction = feet_fraction_type_array[(int)Math.round(fractionPart)];
							else
								fraction = "";
							strHeadString=intPart+"''"+" "+fraction+" " +"";
						}
						else if(sharedPreferences.getInt("headsize", 0)==1){
							// Setting 1 formats centimetres through floatFormat.
							strHeadString=Constants.floatFormat.format(Double.valueOf(valueHeadSize))+""+" "+" cm";
						}
						heightText.setText(strHeadString);
					}else{
						convertView.findViewById(R.id.rowHeadCircumference).setVisibility(View.GONE);
					}

				} else {
					convertView.findViewById(R.id.rowHeadCircumference).setVisibility(View.GONE);
				}

				((TextView) convertView.findViewById(R.id.record_date)).setText(dateFormatter.format(dateList.last()));

				//Reminder visibility
				TextView reminderTextView = (TextView) convertView.findViewById(R.id.reminder_txt);
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// The measurement reminder uses the same rule as the other rows, but with the
				// measurement_ keys and their own default window.
				long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("measurement_reminder_unit", "mins"), sharedPreferences.getString("measurement_reminder_value", "10"), sharedPreferences.getLong("measurement_LastEntry", 0),sharedPreferences.getString("measurement_ReminderFrom",  Constants.getDefaultReminderTime(7, 0)), sharedPreferences.getString("measurement_ReminderTo", Constants.getDefaultReminderTime(7, 1)));
				// Visible only with the checkbox on and the reminder time still ahead of the
				// current time.
				if(sharedPreferences.getBoolean(Constants.measurementsReminderCheckbox, false)){
					if(currentTime > reminderTime)
						convertView.findViewById(2131493318).setVisibility(View.GONE);
					else{
						convertView.findViewById(2131493318).setVisibility(View.VISIBLE);
						reminderTextView.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
					}
				}else {
					convertView.findViewById(2131493318).setVisibility(View.GONE);
				}
				// The content view is shown before the row check below, which may switch back.
				convertView.findViewById(2131493315).setVisibility(View.GONE);
				convertView.findViewById(2131493316).setVisibility(View.VISIBLE);	
				
				// If every row ended up hidden, the row falls back to the first numeric-id view.
				// This happens when the only measurement is a head size that converts to zero.
				if(convertView.findViewById(R.id.rowHeadCircumference).getVisibility() == View.GONE &&
						convertView.findViewById(R.id.rowWeight).getVisibility() == View.GONE &&
						convertView.findViewById(R.id.rowHeight).getVisibility() == View.GONE )
				{
					convertView.findViewById(2131493315).setVisibility(View.VISIBLE);
					convertView.findViewById(2131493316).setVisibility(View.GONE);	
				}
			}
		} catch (SQLException e) {
			// A failed query shows the first numeric-id view and hides the content view.
			convertView.findViewById(2131493315).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493316).setVisibility(View.GONE);
		}
	}


	/**
	 * Shows the newest nursing session when the summary type is 0. Otherwise it shows a daily or
	 * weekly summary: feeds, average and total from NursingExportMethods over all of this baby's
	 * sessions. The reminder and stopwatch are set in both cases.
	 */
	private void updateNursingView(View convertView) {
		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Nursing, Integer> queryBuilder = Constants.getHelper(mCtx).getNursingDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("START_TIME", false);
			// Newest by START_TIME, or null when the baby has no nursing rows, in which case only
			// the first of three numeric-id views stays visible.
			Nursing nursing=queryBuilder.queryForFirst();
			if (nursing == null) {
				convertView.findViewById(2131493329).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493330).setVisibility(View.GONE);
				convertView.findViewById(2131493334).setVisibility(View.GONE);
			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (nursing != null) {
					dateList.add(nursing.getStartTime());
					// A summary type of 0 selects the last-entry view; 1 and 2 both use the
					// summary view and differ only in its title.
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493329).setVisibility(View.GONE);
						convertView.findViewById(2131493334).setVisibility(View.GONE);
						convertView.findViewById(2131493330).setVisibility(View.VISIBLE);

						TextView breastText=(TextView)convertView.findViewById(2131493333);
						TextView timeText=(TextView)convertView.findViewById(2131493331);

						Interval interval = new Interval(nursing.getStartTime().getTime(),
								nursing.getEndTime().getTime());
						Period stopWatchPeriod = interval.toPeriod(PeriodType.time());
						LocalDate adjustedStartDate = LocalDate
								.fromDateFields(nursing.getStartTime());

						int days = Days.daysBetween(adjustedStartDate,
								Constants.todaysDate).getDays();

						// Same day rule as the diary row, with the time added for today and
						// yesterday. For older entries, dateList.last() is just this session's
						// start time.
						if (days == 0) {
							timeText.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(nursing.getStartTime().getTime()));
						} else if (days == 1) {
							timeText.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(nursing.getStartTime().getTime()));
						} else if (days > 1) {
							timeText.setText(dateFormatter.format(dateList.last()));
						} 

						// Whole minutes between start and end, with singular wording only for
						// exactly 1. Any breast value other than "L" is labelled right.
						Minutes minutes = Minutes.minutesBetween(new DateTime(nursing.getStartTime().getTime()), new DateTime(nursing.getEndTime().getTime()));
						if(nursing.getBreast().equals("L")){
							if(minutes.getMinutes() == 1)
								breastText.setText("Left Breast: "+minutes.getMinutes()+" minute");	
							else
								breastText.setText("Left Breast: "+minutes.getMinutes()+" minutes");						
						}else {
							if(minutes.getMinutes() == 1)
								breastText.setText("Right Breast: "+minutes.getMinutes()+" minute");
							else
								breastText.setText("Right Breast: "+minutes.getMinutes()+" minutes");	
						}
					}
					else {
						convertView.findViewById(2131493329).setVisibility(View.GONE);
						convertView.findViewById(2131493330).setVisibility(View.GONE);
						convertView.findViewById(2131493334).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131493335);
						TextView priBreastTxt = (TextView)convertView.findViewById(2131493339);
						TextView secBreastTxt = (TextView)convertView.findViewById(2131493340);
						TextView thirdBreastTxt = (TextView)convertView.findViewById(2131493341);
						TextView priBreastFeedTxt = (TextView)convertView.findViewById(2131493336);
						TextView secBreastFeedTxt = (TextView)convertView.findViewById(2131493337);
						TextView thirdBreastFeedTxt = (TextView)convertView.findViewById(2131493338);

						// The average and total labels follow the constructor's volume snapshot,
						// not a fresh preference read.
						if(volumeTypeSetting==0){
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_oz));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_oz));
						}else{
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_ml));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_ml));
						}
						List<Nursing> nursingList = null;
						try {
							Dao<Nursing, Integer> nursingDao = Constants.getHelper(mCtx)
									.getNursingDao();
							QueryBuilder<Nursing, Integer> queryBuilder1 = nursingDao.queryBuilder();
							// The filter uses the constructor's baby id, and in() with one value
							// behaves like eq. The list is fetched newest first with ID as the
							// tie-breaker and then reversed, so it reaches the export helpers
							// oldest first.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("START_TIME", false);
							queryBuilder1.orderBy("ID", false);
							nursingList = nursingDao.query(queryBuilder1.prepare());
							Collections.reverse(nursingList);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						// NursingExportMethods groups the sessions into a map whose entry set,
						// together with the full list and the summary type, feeds the three
						// figures. Each is shown with Constants.singleDecimal.
						Set<Map.Entry<String,List<Nursing>>> set = NursingExportMethods.getNursingExportGroup(nursingList).entrySet();
						priBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(NursingExportMethods.getNursingFeeds(nursingList, set, summaryTypeSetting))));
						secBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(NursingExportMethods.getNursingAvg(nursingList, set, summaryTypeSetting))));
						thirdBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(NursingExportMethods.getNursingTotal(nursingList, set, summaryTypeSetting))));
						// Only types 1 and 2 set a title.
						if(summaryTypeSetting==1){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}
					//Reminder visibility
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// The nursing reminder comes from the nursing_ keys, the "nursing_LastEntry"
					// timestamp and a window defaulting through getDefaultReminderTime.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("nursing_reminder_unit", "mins"), sharedPreferences.getString("nursing_reminder_value", "10"), sharedPreferences.getLong("nursing_LastEntry", 0),sharedPreferences.getString("nursing_ReminderFrom",  Constants.getDefaultReminderTime(17, 0)), sharedPreferences.getString("nursing_ReminderTo", Constants.getDefaultReminderTime(17, 1)));
					// Visible only with the checkbox on and the reminder time not yet passed.
					if(sharedPreferences.getBoolean(Constants.nursingReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493332).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493332).setVisibility(View.VISIBLE);
							((TextView)convertView.findViewById(R.id.reminder_txt)).setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493332).setVisibility(View.GONE);
					}

					// The computed reminder time is logged whether or not the reminder is shown.
					Constants.showLog("ReminderTime", Constants.dateFormatterReminderView.format(new Date(reminderTime)));
				}
			}
			// This runs even when the baby has no nursing rows. The flag key and the stopwatch key
			// both end with the constructor's baby id, so each baby has its own running timer.
			if(sharedPreferences.getBoolean("timer_on_nursing_"+this.currentBabyId,false))
			{
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.VISIBLE);
				// The stop_watch_layout view is cast to CgChronometer, so the template must
				// declare that view as one. The call passes the key "stopwatch_nursing_" plus the
				// id and 7200000 ms, which is two hours.
				CgChronometer chronometer = (CgChronometer) convertView.findViewById(R.id.stop_watch_layout);
				Constants.StartStopWatch(mCtx,
						"stopwatch_nursing_" + this.currentBabyId, chronometer,
						7200000L, null, null, null);
			}
			else
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.GONE);
		} catch (SQLException e) {
			// A failed latest-entry query shows the first numeric-id view and hides both content
			// views.
			convertView.findViewById(2131493329).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493330).setVisibility(View.GONE);
			convertView.findViewById(2131493334).setVisibility(View.GONE);
		}

	}
	
	
	/**
	 * Pumping row. It follows the nursing pattern: the newest session in last-entry mode, or
	 * feeds, average and total from PumpingExportMethods in summary mode, then the reminder and
	 * the pumping stopwatch.
	 */
	private void updatePumpingView(View convertView) {

		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Pumping, Integer> queryBuilder = Constants.getHelper(mCtx).getPumpingDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("START_TIME", false);
			Pumping pumping=queryBuilder.queryForFirst();
			// No pumping rows keeps only the first of three numeric-id views visible.
			if (pumping == null) {
				convertView.findViewById(2131493398).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493399).setVisibility(View.GONE);
				convertView.findViewById(2131493403).setVisibility(View.GONE);
			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (pumping != null) {
					dateList.add(pumping.getStartTime());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493398).setVisibility(View.GONE);
						convertView.findViewById(2131493403).setVisibility(View.GONE);
						convertView.findViewById(2131493399).setVisibility(View.VISIBLE);

						TextView timeText=(TextView)convertView.findViewById(2131493402);
						TextView dateText=(TextView)convertView.findViewById(2131493400);
						LocalDate adjustedStartDate = LocalDate.fromDateFields(pumping.getStartTime());

						// The day rule adds the start time for today and yesterday; older entries
						// show the full start date.
						int days = Days.daysBetween(adjustedStartDate,Constants.todaysDate).getDays();
						if (days == 0) {
							dateText.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(pumping.getStartTime().getTime()));
						} else if (days == 1) {
							dateText.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(pumping.getStartTime().getTime()));
						} else if (days > 1) {
							dateText.setText(dateFormatter.format(dateList.last()));
						}
						Minutes minutes = Minutes.minutesBetween(new DateTime(pumping.getStartTime().getTime()), new DateTime(pumping.getEndTime().getTime()));
						float leftBreast;
						// Each breast's stored positions are converted to the preferred volume
						// unit as in the diary row, and the two are added. The label reads the
						// live "volume" preference.
						if(pumping.getLeftBreastUnit()==0){
							String strValue=Constants.OzValueFromPostion(pumping.getLeftBreastValue(),false);
							String strValueDec=Constants.OzValueFromPostion(pumping.getLeftBreastValueDec(),true);
							leftBreast=Float.parseFloat(Constants.LiquidConvertor(pumping.getLeftBreastUnit()+80,strValue,strValueDec,sharedPreferences.getInt("volume", 0)+80));
						}
						else{
							String strValue=Constants.MlValueFromPostion(pumping.getLeftBreastValue());
							leftBreast=Float.parseFloat(Constants.LiquidConvertor(pumping.getLeftBreastUnit()+80,null,strValue,sharedPreferences.getInt("volume", 0)+80));
						}
						float rightBreast;
						if(pumping.getRightBreastUnit()==0){
							String strValue=Constants.OzValueFromPostion(pumping.getRightBreastValue(),false);
							String strValueDec=Constants.OzValueFromPostion(pumping.getRightBreastValueDec(),true);
							rightBreast=Float.parseFloat(Constants.LiquidConvertor(pumping.getRightBreastUnit()+80,strValue,strValueDec,sharedPreferences.getInt("volume", 0)+80));
						}
						else{
							String strValue=Constants.MlValueFromPostion(pumping.getRightBreastValue());
							rightBreast=Float.parseFloat(Constants.LiquidConvertor(pumping.getRightBreastUnit()+80,null,strValue,sharedPreferences.getInt("volume", 0)+80));
						}
						double totalValue=leftBreast+rightBreast;
						if(sharedPreferences.getInt("volume", 0)==0){
							timeText.setText("Pumped: "+Constants.singleDecimal.format(totalValue)+" ozs"+ " / "+minutes.getMinutes()+" mins");
						}else{
							timeText.setText("Pumped: "+Constants.singleDecimal.format(totalValue)+" ml" + " / "+minutes.getMinutes()+" mins");
						}
					}else
					{
						convertView.findViewById(2131493398).setVisibility(View.GONE);
						convertView.findViewById(2131493399).setVisibility(View.GONE);
						convertView.findViewById(2131493403).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131493404);
						TextView priBreastTxt = (TextView)convertView.findViewById(2131493408);
						TextView secBreastTxt = (TextView)convertView.findViewById(2131493409);
						TextView thirdBreastTxt = (TextView)convertView.findViewById(2131493410);
						TextView priBreastFeedTxt = (TextView)convertView.findViewById(2131493405);
						TextView secBreastFeedTxt = (TextView)convertView.findViewById(2131493406);
						TextView thirdBreastFeedTxt = (TextView)convertView.findViewById(2131493407);

						if(volumeTypeSetting==0){
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_oz));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_oz));
						}else{
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_ml));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_ml));
						}
						List<Pumping> pumpList = null;
						try {
							Dao<Pumping, Integer> pumpDao = Constants.getHelper(mCtx)
									.getPumpingDao();
							QueryBuilder<Pumping, Integer> queryBuilder1 = pumpDao.queryBuilder();
							// Summary rows are fetched for the constructor's baby id, newest first
							// by START_TIME then ID, and passed on in that order.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("START_TIME", false);
							queryBuilder1.orderBy("ID", false);
							pumpList = pumpDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						// The average and total helpers also take the context, while the feed
						// count needs only the list and the grouped entries.
						Set<Map.Entry<String,List<Pumping>>> set = PumpingExportMethods.getMeasurementGroup(pumpList).entrySet();
						priBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(PumpingExportMethods.getPumpsVal(pumpList, set, summaryTypeSetting))));
						secBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(PumpingExportMethods.getPumpsAvg(mCtx, pumpList, set, summaryTypeSetting))));
						thirdBreastTxt.setText(String.valueOf(Constants.singleDecimal.format(PumpingExportMethods.getPumpsTotal(mCtx, pumpList, set, summaryTypeSetting))));
						if(summaryTypeSetting==1){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}
					//Reminder visibility
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Pumping reminder from the pumping_ keys and their own default window.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("pumping_reminder_unit", "mins"), sharedPreferences.getString("pumping_reminder_value", "10"), sharedPreferences.getLong("pumping_LastEntry", 0),sharedPreferences.getString("pumping_ReminderFrom",  Constants.getDefaultReminderTime(15, 0)), sharedPreferences.getString("pumping_ReminderTo", Constants.getDefaultReminderTime(15, 1)));				
					if(sharedPreferences.getBoolean(Constants.pumpingReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493401).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493401).setVisibility(View.VISIBLE);
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493401).setVisibility(View.GONE);
					}
				}
			}
			// The timer flag key is "timer_on_pumping_" plus the id, while the stopwatch key is
			// "stopwatch_pumping" plus the id, with no underscore before the id. The timer gets
			// two hours in milliseconds.
			if(sharedPreferences.getBoolean("timer_on_pumping_"+this.currentBabyId,false))
			{
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.VISIBLE);
				CgChronometer chronometer = (CgChronometer) convertView.findViewById(R.id.stop_watch_layout);
				Constants.StartStopWatch(mCtx,
						"stopwatch_pumping" + this.currentBabyId,
						chronometer, 7200000L, null, null, null);
			}
			else
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.GONE);
		} catch (SQLException e) {
			// On a query failure only two of the three views are switched; the summary view keeps
			// its layout visibility.
			convertView.findViewById(2131493398).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493399).setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Bottle row. Last-entry mode shows the type and the amount fed; summary mode shows feeds,
	 * average and total from BottleExportMethods, then the bottle reminder. This row has no
	 * stopwatch.
	 */
	private void updateBottleView(View convertView) {

		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Bottle, Integer> queryBuilder = Constants.getHelper(mCtx).getBottleDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("START_TIME", false);
			Bottle bottle = queryBuilder.queryForFirst();
			// No bottle rows leaves only the first of three numeric-id views visible.
			if (bottle == null) {
				convertView.findViewById(2131493024).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493025).setVisibility(View.GONE);
				convertView.findViewById(2131493029).setVisibility(View.GONE);
			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (bottle != null) {
					dateList.add(bottle.getStartTime());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493024).setVisibility(View.GONE);
						convertView.findViewById(2131493029).setVisibility(View.GONE);
						convertView.findViewById(2131493025).setVisibility(View.VISIBLE);

						TextView qtyView=(TextView)convertView.findViewById(R.id.summary_last_qty);
						TextView timeView=(TextView)convertView.findViewById(2131493026);
						LocalDate adjustedStartDate = LocalDate.fromDateFields(bottle.getStartTime());

						int days = Days.daysBetween(adjustedStartDate,
								Constants.todaysDate).getDays();

						// Today and yesterday include the start time; older feeds show the full
						// start date.
						if (days == 0) {
							timeView.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(bottle.getStartTime().getTime()));
						} else if (days == 1) {
							timeView.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(bottle.getStartTime().getTime()));
						} else if (days > 1) {
							timeView.setText(dateFormatter.format(dateList.last()));
						}
						float StartedAmount;
						// Started and ended amounts are each converted from their own stored unit
						// to the preferred one, and their difference is the amount fed. Ounces use
						// one decimal, millilitres are truncated to int.
						if(bottle.getStartedAtUnit()==0){
							String strStartedValue=Constants.OzValueFromPostion(bottle.getStartedAtValue(),false);
							String strStartedValueDec=Constants.OzValueFromPostion(bottle.getStartedAtValueDec(),true);
							StartedAmount=Float.parseFloat(Constants.LiquidConvertor(bottle.getStartedAtUnit()+80,strStartedValue,strStartedValueDec,sharedPreferences.getInt("volume", 0)+80)); 
						}
						else{
							String strStartedValue=Constants.MlValueFromPostion(bottle.getStartedAtValue());
							StartedAmount=Float.parseFloat(Constants.LiquidConvertor(bottle.getStartedAtUnit()+80,null,strStartedValue,sharedPreferences.getInt("volume", 0)+80));
						}
						float EndedAmount;
						if(bottle.getEndedAtUnit()==0){
							String strEndedValue=Constants.OzValueFromPostion(bottle.getEndedAtValue(),false);
							String strEndedValueDec=Constants.OzValueFromPostion(bottle.getEndedAtValueDec(),true);
							EndedAmount=Float.parseFloat(Constants.LiquidConvertor(bottle.getEndedAtUnit()+80,strEndedValue,strEndedValueDec,sharedPreferences.getInt("volume", 0)+80));
						}
						else{
							String strEndedValue=Constants.MlValueFromPostion(bottle.getEndedAtValue());
							EndedAmount=Float.parseFloat(Constants.LiquidConvertor(bottle.getEndedAtUnit()+80,null,strEndedValue,sharedPreferences.getInt("volume", 0)+80));
						}
						double totalValue=StartedAmount-EndedAmount;

						DecimalFormat fDecial = new DecimalFormat("#0.0");
						String bottleType = Constants.getBottleTypeName(mCtx, bottle.getBottleType());
						if(sharedPreferences.getInt("volume", 0)==0){
							qtyView.setText(bottleType +" : "+String.valueOf(fDecial.format(totalValue))+" ozs");
						}else{
							qtyView.setText(bottleType +" : "+String.valueOf((int)totalValue)+" ml");
						}
					}else{
						convertView.findViewById(2131493024).setVisibility(View.GONE);
						convertView.findViewById(2131493025).setVisibility(View.GONE);
						convertView.findViewById(2131493029).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131493030);
						TextView pumpEntryTxt = (TextView)convertView.findViewById(2131493034);
						TextView avgPumpTxt = (TextView)convertView.findViewById(2131493035);
						TextView totalPumpTxt = (TextView)convertView.findViewById(2131493036);
						TextView priBreastFeedTxt = (TextView)convertView.findViewById(2131493031);
						TextView secBreastFeedTxt = (TextView)convertView.findViewById(2131493032);
						TextView thirdBreastFeedTxt = (TextView)convertView.findViewById(2131493033);

						// Average and total labels follow the constructor's volume snapshot.
						if(volumeTypeSetting==0){
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_oz));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_oz));
						}else{
							secBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_avg_ml));
							thirdBreastFeedTxt.setText(mCtx.getApplicationContext().getString(R.string.textview_txt_total_ml));
						}
						List<Bottle> bottleList = null;
						try {
							Dao<Bottle, Integer> bottleDao = Constants.getHelper(mCtx)
									.getBottleDao();
							QueryBuilder<Bottle, Integer> queryBuilder1 = bottleDao.queryBuilder();
							// All bottle feeds for the constructor's baby id, newest first by
							// START_TIME then ID.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("START_TIME", false);
							queryBuilder1.orderBy("ID", false);
							bottleList = bottleDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						// BottleExportMethods computes the three summary figures from the list and
						// its grouped entries.
						Set<Map.Entry<String,List<Bottle>>> set = BottleExportMethods.getMeasurementGroup(bottleList).entrySet();
						pumpEntryTxt.setText(String.valueOf(Constants.singleDecimal.format(BottleExportMethods.getBottleFeedValue(bottleList, set, summaryTypeSetting))));
						avgPumpTxt.setText(String.valueOf(Constants.singleDecimal.format(BottleExportMethods.getBottleAvgValue(mCtx, bottleList, set, summaryTypeSetting))));
						totalPumpTxt.setText(String.valueOf(Constants.singleDecimal.format(BottleExportMethods.getBottleTotalValue(mCtx, bottleList, set, summaryTypeSetting))));
						if(summaryTypeSetting==1){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}


					//Reminder visibility
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Bottle reminder from the bottle_ keys and their own default window.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("bottle_reminder_unit", "mins"), sharedPreferences.getString("bottle_reminder_value", "10"), sharedPreferences.getLong("bottle_LastEntry", 0),sharedPreferences.getString("bottle_ReminderFrom",  Constants.getDefaultReminderTime(19, 0)), sharedPreferences.getString("bottle_ReminderTo", Constants.getDefaultReminderTime(19, 1)));				
					if(sharedPreferences.getBoolean(Constants.bottleReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493027).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493027).setVisibility(View.VISIBLE);
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493027).setVisibility(View.GONE);
					}
				}
			}
		} catch (SQLException e) {
			// A query failure shows the first numeric-id view and hides the last-entry view.
			convertView.findViewById(2131493024).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493025).setVisibility(View.GONE);
		}

	}

	/**
	 * Diaper row. Last-entry mode shows the newest change with its type and description; summary
	 * mode shows wet, BM and total counts, per group for daily or raw for weekly. The reminder
	 * section runs whenever a diaper exists, whatever the summary type.
	 */
	private void updateDiaperView(View convertView) {

		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Diaper, Integer> queryBuilder = Constants.getHelper(mCtx).getDiaperDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("RECORD_DATE", false);
			Diaper diaper = queryBuilder.queryForFirst();
			// No diaper rows leaves only the first of three numeric-id views visible.
			if (diaper == null) {
				convertView.findViewById(2131493130).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493131).setVisibility(View.GONE);
				convertView.findViewById(2131493135).setVisibility(View.GONE);

			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if(diaper != null)
				{
					
					dateList.add(diaper.getRecordDate());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493131).setVisibility(View.VISIBLE);
						convertView.findViewById(2131493135).setVisibility(View.GONE);

						TextView desView=(TextView)convertView.findViewById(R.id.diaper_last_description);
						TextView lastChange=(TextView)convertView.findViewById(R.id.diaper_last_change);
						LocalDate adjustedStartDate = LocalDate.fromDateFields(diaper.getRecordDate());
						int days = Days.daysBetween(adjustedStartDate, Constants.todaysDate).getDays();
						// The day rule uses the record date, with the time for today and
						// yesterday.
						if (days == 0) {
							lastChange.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(diaper.getRecordDate()));
						} else if (days == 1) {
							lastChange.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)
									+ ", "+Constants.timeFormat.format(diaper.getRecordDate()));	
						} else if (days > 1) {
							lastChange.setText(dateFormatter.format(dateList.last()));
						}


						String[] diaperTypeArray=mCtx.getResources().getStringArray(R.array.diaper_type_array);
						// The description is appended only when non-empty, and the type index
						// selects from diaper_type_array.
						if(diaper.getDescription().length()>0){
							desView.setText("Diaper change: "+diaperTypeArray[diaper.getDiaperType()]+" - "+diaper.getDescription());
						}
						else{
							desView.setText("Diaper change: "+diaperTypeArray[diaper.getDiaperType()]);
						}
					}
					else
					{
						convertView.findViewById(2131493131).setVisibility(View.GONE);
						convertView.findViewById(2131493135).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131493136);
						TextView pumpEntryTxt = (TextView)convertView.findViewById(R.id.txtPrimaryCountOfDiaper);
						TextView avgPumpTxt = (TextView)convertView.findViewById(R.id.txtSecondaryCountOfDiaper);
						TextView totalPumpTxt = (TextView)convertView.findViewById(R.id.txtThirdCountOfDiaper);
						List<Diaper> diaperList = null;
						try {
							Dao<Diaper, Integer> diaperDao = Constants.getHelper(mCtx)
									.getDiaperDao();
							QueryBuilder<Diaper, Integer> queryBuilder1 = diaperDao.queryBuilder();
							// All diapers for the constructor's baby id, newest first by
							// RECORD_DATE then ID.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("RECORD_DATE", false);
							queryBuilder1.orderBy("ID", false);
							diaperList = diaperDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						Set<Map.Entry<String,List<Diaper>>> set = DiaperExportMethods.getMeasurementGroup(diaperList).entrySet();
						// The number of groups from DiaperExportMethods divides the daily figures:
						// 12 wet diapers over 4 groups shows 3.0. An empty group set makes this
						// 0.0, and the double division then yields Infinity or NaN rather than
						// throwing.
						final double numberOfSummary = set.size();
						if(summaryTypeSetting==1){
							double wetDiapersAveragePerDay = Double.valueOf(DiaperExportMethods.getWetDiapers(diaperList))/numberOfSummary;
							pumpEntryTxt.setText(String.valueOf(Constants.singleDecimal.format(wetDiapersAveragePerDay)));
							double bmDiapersAveragePerDay = Double.valueOf(DiaperExportMethods.getBMDiapers(diaperList))/numberOfSummary;
							avgPumpTxt.setText(String.valueOf(Constants.singleDecimal.format(bmDiapersAveragePerDay)));
							double totalDiapersAveragePerDay = Double.valueOf(DiaperExportMethods.getTotalDiapers(diaperList))/numberOfSummary;
							totalPumpTxt.setText(String.valueOf(Constants.singleDecimal.format(totalDiapersAveragePerDay)));
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							// The weekly type shows the helper counts directly, without dividing.
							pumpEntryTxt.setText(DiaperExportMethods.getWetDiapers(diaperList));
							avgPumpTxt.setText(DiaperExportMethods.getBMDiapers(diaperList));
							totalPumpTxt.setText(DiaperExportMethods.getTotalDiapers(diaperList));
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}
				}
				//Reminder visibility
				TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Diaper reminder from the diaper_ keys and their own default window.
				long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("diaper_reminder_unit", "mins"), sharedPreferences.getString("diaper_reminder_value", "10"), sharedPreferences.getLong("diaper_LastEntry", 0),sharedPreferences.getString("diaper_ReminderFrom",  Constants.getDefaultReminderTime(25, 0)), sharedPreferences.getString("diaper_ReminderTo", Constants.getDefaultReminderTime(25, 1)));				
				if(sharedPreferences.getBoolean(Constants.diaperReminderCheckbox, false)){
					if(currentTime > reminderTime)
						convertView.findViewById(2131493133).setVisibility(View.GONE);
					else{
						convertView.findViewById(2131493133).setVisibility(View.VISIBLE);
						text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
					}
				}else{
					convertView.findViewById(2131493133).setVisibility(View.GONE);
				}

			}
		} catch (SQLException e) {
			convertView.findViewById(2131493130).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493131).setVisibility(View.GONE);
		}

	}

	/**
	 * Sleeping row. Last-entry mode shows the newest sleep's start and length; summary mode shows
	 * three figures from SleepingExportMethods. Then the reminder and the sleep stopwatch are set.
	 */
	private void updateSleepingView(View convertView) {

		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Sleeping, Integer> queryBuilder = Constants.getHelper(mCtx).getSleepingDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("START_TIME", false);
			Sleeping sleeping=queryBuilder.queryForFirst();
			// No sleep rows leaves only the first of three numeric-id views visible.
			if (sleeping == null) {
				convertView.findViewById(2131493473).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493474).setVisibility(View.GONE);
				convertView.findViewById(2131493478).setVisibility(View.GONE);
			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (sleeping != null) {
					dateList.add(sleeping.getStartTime());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493478).setVisibility(View.GONE);
						convertView.findViewById(2131493474).setVisibility(View.VISIBLE);

						TextView durationView=(TextView)convertView.findViewById(2131493477);
						TextView timeView=(TextView)convertView.findViewById(2131493475);
						// The time-only period keeps hours beyond 24 in the hours field, so the
						// duration reads, for example, "26 hrs 5 mins".
						Interval interval = new Interval(sleeping.getStartTime().getTime(),sleeping.getEndTime().getTime());
						Period slotPeriod = interval.toPeriod(PeriodType.time());
						LocalDate adjustedStartDate = LocalDate.fromDateFields(sleeping.getStartTime());
						int days = Days.daysBetween(adjustedStartDate,Constants.todaysDate).getDays();

						if (days == 0) {
							timeView.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(sleeping.getStartTime().getTime()));

						} else if (days == 1) {
							timeView.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(sleeping.getStartTime().getTime()));
						} else if (days > 1) {
							timeView.setText(dateFormatter.format(dateList.last()));
						}
						durationView.setText(slotPeriod.getHours()+" hrs "+slotPeriod.getMinutes()+" mins");
					}
					else{
						convertView.findViewById(2131493474).setVisibility(View.GONE);
						convertView.findViewById(2131493478).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131493479);
						TextView pumpEntryTxt = (TextView)convertView.findViewById(R.id.txtPrimaryCountSleep);
						TextView avgPumpTxt = (TextView)convertView.findViewById(R.id.txtSecondaryCountSleep);
						TextView totalPumpTxt = (TextView)convertView.findViewById(R.id.txtThirdCountSleep);
						List<Sleeping> sleepList = null;
						try {
							Dao<Sleeping, Integer> sleepDao = Constants.getHelper(mCtx)
									.getSleepingDao();
							QueryBuilder<Sleeping, Integer> queryBuilder1 = sleepDao.queryBuilder();
							// All sleeps for the constructor's baby id, newest first by START_TIME
							// then ID.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("START_TIME", false);
							queryBuilder1.orderBy("ID", false);
							sleepList = sleepDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						Set<Map.Entry<String,List<Sleeping>>> set = SleepingExportMethods.getMeasurementGroup(sleepList).entrySet();
						pumpEntryTxt.setText(Constants.singleDecimal.format(SleepingExportMethods.getValuesForSleeps(sleepList, set, summaryTypeSetting)));
						avgPumpTxt.setText(Constants.singleDecimal.format(SleepingExportMethods.getValuesForAvg(sleepList, set, summaryTypeSetting)));
						totalPumpTxt.setText(Constants.singleDecimal.format(SleepingExportMethods.getValuesForTotal(sleepList, set, summaryTypeSetting)));
						if(summaryTypeSetting==1){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}


					//Reminder visibility
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Sleeping reminder from the sleeping_ keys and their own default window.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("sleeping_reminder_unit", "mins"), sharedPreferences.getString("sleeping_reminder_value", "10"), sharedPreferences.getLong("sleeping_LastEntry", 0),sharedPreferences.getString("sleeping_ReminderFrom",  Constants.getDefaultReminderTime(30, 0)), sharedPreferences.getString("sleeping_ReminderTo", Constants.getDefaultReminderTime(30, 1)));				
					if(sharedPreferences.getBoolean(Constants.sleepingReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493476).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493476).setVisibility(View.VISIBLE);
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493476).setVisibility(View.GONE);
					}
				}
			}
			// The sleep stopwatch gets 72000000 ms, which is twenty hours, under the key
			// "stopwatch_sleeping" plus the constructor's baby id.
			if(sharedPreferences.getBoolean("timer_on_sleeping_"+this.currentBabyId,false))
			{
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.VISIBLE);
				CgChronometer chronometer = (CgChronometer) convertView.findViewById(R.id.stop_watch_layout);
				Constants.StartStopWatch(mCtx,
						"stopwatch_sleeping" + this.currentBabyId,
						chronometer, 72000000L, null, null, null);
			}
			else
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.GONE);
		} catch (SQLException e) {
			// A query failure shows the first numeric-id view and hides the last-entry view.
			convertView.findViewById(2131493473).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493474).setVisibility(View.GONE);
		}
	}

	
	/**Here we are retrieving the latest Solids entry*/
	private void updateSolidsView(View convertView) {
		// Last-entry mode shows the food and a date line that ends with the meal type name.
		// Summary mode shows one meal count from SolidsExportMethods with an average or total
		// label, followed by the solids reminder.
		try
		{
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<Solids, Integer> queryBuilder = Constants.getHelper(mCtx).getSolidsDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("RECORD_DATE", false);
			Solids solids = queryBuilder.queryForFirst();
			// No solids rows leaves only the first of three numeric-id views visible.
			if (solids == null) {
				convertView.findViewById(2131493511).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493512).setVisibility(View.GONE);
				convertView.findViewById(2131493516).setVisibility(View.GONE);

			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (solids != null) {
					dateList.add(solids.getRecordDate());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131493516).setVisibility(View.GONE);
						convertView.findViewById(2131493512).setVisibility(View.VISIBLE);

						TextView solidsText=(TextView)convertView.findViewById(2131493515);
						TextView lastNotes=(TextView)convertView.findViewById(R.id.summary_last_notes);
						LocalDate adjustedStartDate = LocalDate.fromDateFields(solids.getRecordDate());
						int days = Days.daysBetween(adjustedStartDate,	Constants.todaysDate).getDays();

						// Today and yesterday include the time. Older meals show the full date
						// followed by ", " and " - " before the meal type.
						if (days == 0) {
							lastNotes.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(solids.getRecordDate().getTime())+" - "+Constants.getSolidMealTypeName(mCtx, solids.getMealType()));
						} else if (days == 1) {
							lastNotes.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(solids.getRecordDate().getTime())+" - "+Constants.getSolidMealTypeName(mCtx, solids.getMealType()));
						} else if (days > 1) {
							lastNotes.setText(dateFormatter.format(dateList.last()) +", "+" - "+Constants.getSolidMealTypeName(mCtx, solids.getMealType()));
						} 
						solidsText.setText(solids.getFood());	
					}
					else
					{
						convertView.findViewById(2131493512).setVisibility(View.GONE);
						convertView.findViewById(2131493516).setVisibility(View.VISIBLE);
						TextView titleSolids=(TextView)convertView.findViewById(2131493517);
						TextView solidsDate = (TextView)convertView.findViewById(R.id.txtStartDate);
						
						List<Solids> solidsList = null;
						try {
							Dao<Solids, Integer> solidsDao = Constants.getHelper(mCtx)
									.getSolidsDao();
							QueryBuilder<Solids, Integer> queryBuilder1 = solidsDao.queryBuilder();
							// All solids for the constructor's baby id, newest first by
							// RECORD_DATE then ID.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("RECORD_DATE", false);
							queryBuilder1.orderBy("ID", false);
							solidsList = solidsDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						Set<Map.Entry<String,List<Solids>>> set = SolidsExportMethods.getMeasurementGroup(solidsList).entrySet();
						// The daily type labels the count as an average and the weekly type as a
						// total; any other type leaves the title and count text as inflated.
						if(summaryTypeSetting==1){
							titleSolids.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
							solidsDate.setText(String.valueOf(Constants.singleDecimal.format(SolidsExportMethods.getFoodCount(solidsList, set, summaryTypeSetting))+" "+mCtx.getResources().getString(R.string.label_avg_meals_extension)));
						}else if(summaryTypeSetting==2){
							titleSolids.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
							solidsDate.setText(String.valueOf(Constants.singleDecimal.format(SolidsExportMethods.getFoodCount(solidsList, set, summaryTypeSetting))+" "+mCtx.getResources().getString(R.string.label_total_meals_extension)));
						}
					}
					//Reminder visibility
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Solids reminder from the solids_ keys and their own default window.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("solids_reminder_unit", "mins"), sharedPreferences.getString("solids_reminder_value", "10"), sharedPreferences.getLong("solids_LastEntry", 0),sharedPreferences.getString("solids_ReminderFrom",  Constants.getDefaultReminderTime(35, 0)), sharedPreferences.getString("solids_ReminderTo", Constants.getDefaultReminderTime(35, 1)));				
					if(sharedPreferences.getBoolean(Constants.solidsReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131493514).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131493514).setVisibility(View.VISIBLE);
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131493514).setVisibility(View.GONE);
					}
				}
			}
		}
		catch (SQLException e) {
			convertView.findViewById(2131493511).setVisibility(View.VISIBLE);
			convertView.findViewById(2131493512).setVisibility(View.GONE);
		}
	}

	/**
	 * Bath time row. Last-entry mode shows the newest bath's start and length; summary mode shows
	 * three figures from BathTimeExportMethod. Then the reminder and the bath stopwatch are set.
	 */
	private void updateBathTimeView(View convertView){
		try {
			int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();
			QueryBuilder<BathTime, Integer> queryBuilder = Constants.getHelper(mCtx).getBathTimeDao().queryBuilder();
			queryBuilder
			.where()
			.eq("babyInfo_id", currentBabyId);
			queryBuilder.orderBy("START_TIME", false);
			BathTime bathTime=queryBuilder.queryForFirst();
			// No bath rows leaves only the first of three numeric-id views visible.
			if (bathTime == null) {
				convertView.findViewById(2131492959).setVisibility(View.VISIBLE);
				convertView.findViewById(2131492960).setVisibility(View.GONE);
				convertView.findViewById(2131492965).setVisibility(View.GONE);
			} else {
				TreeSet<Date> dateList = new TreeSet<Date>();
				if (bathTime != null) {
					dateList.add(bathTime.getStartTime());
					if(summaryTypeSetting==0){
						convertView.findViewById(2131492965).setVisibility(View.GONE);
						convertView.findViewById(2131492960).setVisibility(View.VISIBLE);
						TextView bathDurationView=(TextView)convertView.findViewById(R.id.summary_last_bath_duration);
						TextView bathDateView=(TextView)convertView.findViewById(2131492961);
						// The duration uses the hours and minutes fields of the time-only period
						// between start and end.
						Interval interval = new Interval(bathTime.getStartTime().getTime(),bathTime.getEndTime().getTime());
						Period slotPeriod = interval.toPeriod(PeriodType.time());
						LocalDate adjustedStartDate = LocalDate.fromDateFields(bathTime.getStartTime());
						int days = Days.daysBetween(adjustedStartDate,Constants.todaysDate).getDays();

						if (days == 0) {
							bathDateView.setText(mCtx.getApplicationContext().getResources().getText(R.string.today_txt)+", "+Constants.timeFormat.format(bathTime.getStartTime().getTime()));

						} else if (days == 1) {
							bathDateView.setText(mCtx.getApplicationContext().getResources().getText(R.string.yesterday_txt)+", "+Constants.timeFormat.format(bathTime.getStartTime().getTime()));
						} else if (days > 1) {
							bathDateView.setText(dateFormatter.format(dateList.last()));
						}
						bathDurationView.setText(slotPeriod.getHours()+" hrs "+slotPeriod.getMinutes()+" mins");
					}
					else{
						convertView.findViewById(2131492960).setVisibility(View.GONE);
						convertView.findViewById(2131492965).setVisibility(View.VISIBLE);
						TextView titleText=(TextView)convertView.findViewById(2131492966);
						TextView pumpEntryTxt = (TextView)convertView.findViewById(R.id.txtPrimaryBathCount);
						TextView avgPumpTxt = (TextView)convertView.findViewById(R.id.txtSecondaryBathCount);
						TextView totalPumpTxt = (TextView)convertView.findViewById(R.id.txtThirdBathCount);
						List<BathTime> bathTimeList = null;
						try {
							Dao<BathTime, Integer> BathDao = Constants.getHelper(mCtx)
									.getBathTimeDao();
							QueryBuilder<BathTime, Integer> queryBuilder1 = BathDao.queryBuilder();
							// All baths for the constructor's baby id, newest first by START_TIME
							// then ID.
							queryBuilder1
							.where()
							.in("babyInfo_id", this.currentBabyId);
							queryBuilder1.orderBy("START_TIME", false);
							queryBuilder1.orderBy("ID", false);
							bathTimeList = BathDao.query(queryBuilder1.prepare());
						} catch (SQLException e) {
							e.printStackTrace();
						}
						
						Set<Map.Entry<String,List<BathTime>>> set = BathTimeExportMethod.getMeasurementGroup(bathTimeList).entrySet();
						pumpEntryTxt.setText(Constants.singleDecimal.format(BathTimeExportMethod.getValuesForBath(bathTimeList, set, summaryTypeSetting)));
						avgPumpTxt.setText(Constants.singleDecimal.format(BathTimeExportMethod.getValuesForAvg(bathTimeList, set, summaryTypeSetting)));
						totalPumpTxt.setText(Constants.singleDecimal.format(BathTimeExportMethod.getValuesForTotal(bathTimeList, set, summaryTypeSetting)));
						if(summaryTypeSetting==1){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_daily));
						}else if(summaryTypeSetting==2){
							titleText.setText(mCtx.getResources().getString(R.string.summary_title_text_weekly));
						}
					}

					//Reminder visibility
					TextView text = (TextView) convertView.findViewById(R.id.reminder_txt);
					long currentTime = Calendar.getInstance().getTimeInMillis();
					// Bath reminder from the bathtime_ keys and their own default window.
					long reminderTime =Constants.getNextReminderTime(sharedPreferences.getString("bathtime_reminder_unit", "mins"), sharedPreferences.getString("bathtime_reminder_value", "10"), sharedPreferences.getLong("bathtime_LastEntry", 0),sharedPreferences.getString("bathtime_ReminderFrom",  Constants.getDefaultReminderTime(93, 0)), sharedPreferences.getString("bathtime_ReminderTo", Constants.getDefaultReminderTime(93, 1)));				
					if(sharedPreferences.getBoolean(Constants.bathtimeReminderCheckbox, false)){
						if(currentTime > reminderTime)
							convertView.findViewById(2131492962).setVisibility(View.GONE);
						else{
							convertView.findViewById(2131492962).setVisibility(View.VISIBLE);
							text.setText(Constants.dateFormatterReminderView.format(new Date(reminderTime)));
						}
					}else{
						convertView.findViewById(2131492962).setVisibility(View.GONE);
					}				
				}
			}
			// The bath stopwatch gets 3600000 ms, which is one hour, under the key
			// "stopwatch_bathtime" plus the constructor's baby id.
			if(sharedPreferences.getBoolean("timer_on_bathtime_"+this.currentBabyId,false))
			{
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.VISIBLE);
				CgChronometer chronometer = (CgChronometer) convertView.findViewById(R.id.stop_watch_layout);
				Constants.StartStopWatch(mCtx,
						"stopwatch_bathtime" + this.currentBabyId,
						chronometer, 3600000L, null, null, null);
			}
			else
				convertView.findViewById(R.id.stop_watch_layout).setVisibility(View.GONE);
		} catch (SQLException e) {
			// A query failure shows the first numeric-id view and hides the last-entry view.
			convertView.findViewById(2131492959).setVisibility(View.VISIBLE);
			convertView.findViewById(2131492960).setVisibility(View.GONE);
		}
	}

	/**Here we are retrieving the latest Vaccination entry*/
	private void updateVaccination(final View convertView) {
		// Dates are shown as abbreviated month, two-digit day and four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
		int currentBabyId=((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getId();

		// Collections.sort needs Vaccination to be Comparable, and its natural order decides which
		// vaccine counts as next here and which one the reminder search meets first.
		List<Vaccination> currentBabyVaccinationList=VaccinationDetails.getVaccinationList(mCtx);
		Collections.sort(currentBabyVaccinationList);
		Vaccination nextVaccine = null;
		Vaccination futureVaccine = null;
		// After this loop, nextVaccine is the first element of the sorted list, or null when the
		// list is empty.
		for(int i=0; i<currentBabyVaccinationList.size(); i++){
			nextVaccine=(Vaccination)currentBabyVaccinationList.get(0);
		}
		TreeSet<Date> dateList = new TreeSet<Date>();
		final TextView vaccineNameText=(TextView)convertView.findViewById(R.id.vaccine_name);
		final TextView vaccinationLabel=(TextView)convertView.findViewById(R.id.vaccination_label);
		final TextView vaccineDateText=(TextView)convertView.findViewById(R.id.vaccine_date);
		final TextView reminderTextView = (TextView) convertView.findViewById(R.id.reminder_txt);

		if(nextVaccine == null)
		{	
			// With nothing pending, the sorted vaccinated list is read the same way; its first
			// element, if any, is shown with the "Completed: " label and no date.
			List<Vaccination> vaccinationList = Constants.getVaccinatedList(mCtx);
			Collections.sort(vaccinationList);
			for(int i=0; i<vaccinationList.size(); i++){
				futureVaccine=(Vaccination)vaccinationList.get(0);
			}

			if(futureVaccine != null)
			{	
				convertView.findViewById(2131493538).setVisibility(View.GONE);
				convertView.findViewById(2131493539).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493541).setVisibility(View.GONE);
				vaccineDateText.setVisibility(View.GONE);
				vaccineNameText.setText(futureVaccine.getVaccine_name());
				vaccinationLabel.setText("Completed: ");
			}
			else
			{
				// With neither a pending nor a completed vaccine, only the first numeric-id view
				// is shown.
				convertView.findViewById(2131493538).setVisibility(View.VISIBLE);
				convertView.findViewById(2131493539).setVisibility(View.GONE);
				convertView.findViewById(2131493541).setVisibility(View.VISIBLE);
				vaccineDateText.setVisibility(View.VISIBLE);
			}
		}
		else{
			// The due date comes from the birthday plus the vaccine's age type and age value. It
			// is labelled "Next: " when after now and "Missed: " when before; a date exactly equal
			// to now keeps the layout's label.
			Date vaccinationDate = Constants.getVaccinationDate(((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getBirthDay(), nextVaccine.getAgeType(), nextVaccine.getAgeValue());
			convertView.findViewById(2131493538).setVisibility(View.GONE);
			convertView.findViewById(2131493539).setVisibility(View.VISIBLE);
			vaccineDateText.setVisibility(View.VISIBLE);
			convertView.findViewById(2131493541).setVisibility(View.VISIBLE);
			vaccineNameText.setText(nextVaccine.getVaccine_name());
			vaccineDateText.setText(formatter.format(vaccinationDate));
			Calendar calendar = Calendar.getInstance();
			if(vaccinationDate.after(calendar.getTime())){
				vaccinationLabel.setText("Next: ");
			}
			if(vaccinationDate.before(calendar.getTime())){
				vaccinationLabel.setText("Missed: ");
			}
		}

		// The reminder search runs only when some vaccine was shown above.
		if(nextVaccine != null || futureVaccine != null)
		{
			long currentTime = Calendar.getInstance().getTimeInMillis();
			Date dob = ((BabyNursing)mCtx.getApplicationContext()).getSelectedBabyInfo().getBirthDay();
			Vaccination vaccination = null;
			// Scans the sorted pending list and stops at the first vaccine whose computed due date
			// is still in the future.
			for (int i=0;i<currentBabyVaccinationList.size();i++) { 
				Date vaccinationDateForTimer = Constants.getVaccinationDate(dob, currentBabyVaccinationList.get(i).getAgeType(), currentBabyVaccinationList.get(i).getAgeValue());
				if(vaccinationDateForTimer.after(Calendar.getInstance().getTime())){
					vaccination = currentBabyVaccinationList.get(i);
					break;
				}
			}
			// A vaccine found in the future gets the reminder, if its checkbox is on and its time
			// is after the time captured before the scan. Otherwise the reminder view is hidden.
			if(vaccination != null){
				Date vaccinationDateForTimer=Constants.getVaccinationDate(dob, vaccination.getAgeType(), vaccination.getAgeValue());
				Calendar vaccinationTime = Calendar.getInstance();
				vaccinationTime.setTime(vaccinationDateForTimer);
				Constants.showLog("ReminderTime  for Vaccination in reminder screen", Constants.dateFormatter.format(vaccinationTime.getTimeInMillis()));

				if(sharedPreferences.getBoolean(Constants.vaccinationReminderCheckbox, false)){
					if(currentTime > vaccinationTime.getTimeInMillis())
						convertView.findViewById(2131493541).setVisibility(View.GONE);
					else{
						convertView.findViewById(2131493541).setVisibility(View.VISIBLE);
						reminderTextView.setText(Constants.dateFormatterReminderView.format(vaccinationTime.getTimeInMillis()));
					}
				}else {
					convertView.findViewById(2131493541).setVisibility(View.GONE);
				}
			}
			else
				convertView.findViewById(2131493541).setVisibility(View.GONE);
		}
	}
}
