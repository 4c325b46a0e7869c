/*
 * Shows a baby's mixed diary records (weights, heights, feedings, diapers, sleep, visits and more)
 * as an expandable list grouped by day. initializeAdapter walks the record list once, formats each
 * record's date with Constants.groupSplitter and puts the record under that key in a
 * LinkedHashMap, so groups keep the order in which their first record appeared. diaryGroupList
 * mirrors the map's keys so that list positions can be turned into groups. getGroupView and
 * getChildView read those two structures, and getContents turns one record into its display line
 * in the units chosen in the default SharedPreferences. resetData and updateDiaryDetailsList
 * rebuild the groups and notify the list, while the static setReminder schedules the next logging
 * reminder from the newest diary note.
 */
package com.cg.android.babynursingrel.diary;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cg.android.babynursingrel.BabyNursing;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.database.BathTime;
import com.cg.android.babynursingrel.database.Bottle;
import com.cg.android.babynursingrel.database.Diaper;
import com.cg.android.babynursingrel.database.DoctorVisit;
import com.cg.android.babynursingrel.database.HeadSizeMeasurement;
import com.cg.android.babynursingrel.database.HeightMeasurement;
import com.cg.android.babynursingrel.database.Nursing;
import com.cg.android.babynursingrel.database.Pumping;
import com.cg.android.babynursingrel.database.Sleeping;
import com.cg.android.babynursingrel.database.Solids;
import com.cg.android.babynursingrel.database.Vaccination;
import com.cg.android.babynursingrel.database.WeightMeasurement;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Expandable-list adapter whose groups are day keys and whose children are the raw record objects,
 * told apart by instanceof checks in each method.
 */
public class DiaryExpandListAdapter extends BaseExpandableListAdapter implements
        Filterable {
    /**
     * Tag passed to Constants.showLog when getFilter is called.
     */
    final static String TAG = DiaryExpandListAdapter.class.getSimpleName();
    Context mCtx;
    private SharedPreferences sharedPreferences;
    private LayoutInflater mInflater;
    /**
     * Group key to records of that day, rebuilt from scratch on every initializeAdapter call; each
     * list holds at least one record because a key is only added together with its first record.
     */
    protected Map<String, List<Object>> diaryGroup;
    /**
     * Index-parallel copy of diaryGroup's keys; position n here is group n in the list, so it must
     * be rebuilt whenever diaryGroup is, or positions would resolve to the wrong day.
     */
    protected List<String> diaryGroupList;
    /**
     * Flat source list as last handed to initializeAdapter; getEntries reports its size as the
     * total entry count.
     */
    protected List<Object> mDiaryList;
    /**
     * Child-row time stamp with a 12-hour clock and AM/PM marker, for example "Mar 05, 02:30 PM";
     * it is static and shared by all adapters.
     */
    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, hh:mm a");
    /**
     * Set through setOnImageButtonClickListener; may stay null if no listener is registered.
     */
    OnImageButtonClickListener mOnImageButtonClickListener;
    /**
     * Notification type and request code handed to Constants.setReminder by the static
     * setReminder.
     */
    private static final String REMINDER_NOTIFICATION_TYPE = "BabyNursing";
    private static final int REMINDER_REQUEST_CODE = 111;

    /**
     * Callback that receives the group and child positions of a row; getDiary can resolve these
     * back to the record.
     */
    public interface OnImageButtonClickListener {
        public void onImageButtonClick(int groupPosition, int childPosition);
    }

    /**
     * Builds the groups at once, so getGroupCount and the other getters are valid before the first
     * draw. The preferences handle is kept, but getContents re-reads unit settings on every call,
     * so a unit change shows on the next redraw.
     */
    public DiaryExpandListAdapter(Context c, List<Object> list) {
        mCtx = c;
        mInflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mCtx);
        mDiaryList = list;
        initializeAdapter(mDiaryList);
    }

    /**
     * Builds the one-line summary for a record, converting stored amounts to the unit currently
     * chosen in preferences. Any object matching none of the branches gets null.
     */
    final String getContents(Object e) {
        String contents = null;
        if (e instanceof WeightMeasurement) {
            WeightMeasurement weight = ((WeightMeasurement) e);
            // The stored unit and the preferred unit are both shifted by the same offset of 50
            // before being passed to the converter; the other measurement kinds below use 60, 70
            // and 80 in the same way.
            int db_unit = (weight.getWeightUnit()) + 50;
            // An unset preference reads as 0, so the first branch below is the default format.
            int unitwt = sharedPreferences.getInt("weight", 0) + 50;// 0=lbs+oz,1=lbs,2=kg,3=ozs
            DecimalFormat floatFormat = Constants.floatFormat;
            double convertedValue = Double.valueOf(Constants.WeightConvertor(db_unit,
                    weight.getWeightValue(), weight.getWeightValueDec(), unitwt));
            String displayDoubleWeight = floatFormat.format(convertedValue);
            int spwtunit = sharedPreferences.getInt("weight", 0); // getting
                                                                  // weight
                                                                  // unit.
            if (spwtunit == 0) {
                // The combined format splits the formatted number at its decimal point and prints
                // the whole part as pounds and the digits after it as ounces, so formatted text
                // "7.12" becomes "Weight: 7 lbs, 12 oz". This needs a '.' in the text, or wt[1] is
                // out of range.
                String wt[] = displayDoubleWeight.split("\\.");
                contents = "Weight: " + wt[0] + " lbs" + ", " + wt[1] + " oz";
            } else if (spwtunit == 1) {
                contents = "Weight: " + displayDoubleWeight + " lbs";
            } else if (spwtunit == 2) {
                contents = "Weight: " + displayDoubleWeight + " kg";
            } else if (spwtunit == 3) {
                contents = "Weight: " + displayDoubleWeight + " ozs";
            }
        } else if (e instanceof HeightMeasurement) {
            HeightMeasurement height = ((HeightMeasurement) e);
            int dbunit = (height.getHeightUnit()) + 60;
            int unit = sharedPreferences.getInt("height", 0) + 60; // 0==ft inch,
                                                                   // 1 = inches,
                                                                   // 2 = cm
            String heightval = Constants.valueHeightConvertor(dbunit,
                    height.getHeightValue(), height.getHeightValueDec(), unit);
            // The whole part and the remainder counted in eighths are used by the inches format:
            // for 24.3, heightUnit is 24 and fraction is 0.3 / .125 = 2.4, which rounds up to
            // index 3 of R.array.fractionVal.
            int heightUnit = Double.valueOf(heightval).intValue();
            double fraction = (Double.valueOf(heightval) - heightUnit) / .125;
            if (sharedPreferences.getInt("height", 0) == 0) { // feet inches
                // For feet and inches, the converter's string is split at '.', and the first two
                // characters after the point are printed as inches, so "2.05" shows as "2 ft  05
                // in"; the part after the point must have at least two characters or substring
                // throws.
                String v[] = heightval.split("\\.");
                contents = "Height: " + v[0] + " ft  " + (v[1]).substring(0, 2) + "  in";
            } else if (sharedPreferences.getInt("height", 0) == 1) { // inches
                contents = "Height: " + heightUnit + "' "
                        + mCtx.getResources().getStringArray(R.array.fractionVal)[(int) Math.ceil(fraction)] + " ";
            } else if (sharedPreferences.getInt("height", 0) == 2) { // centimeters
                // Centimetres are rounded to the nearest whole number, so 52.6 shows as 53 cm.
                contents = "Height: " + Math.round(Double.valueOf(heightval)) + "  cm";
            }
        } else if (e instanceof HeadSizeMeasurement) {
            HeadSizeMeasurement headsize = ((HeadSizeMeasurement) e);
            // Converted to the preferred unit like height, with offset 70 (0 = inches, 1 = cm).
            String headsizeval = Constants.valueHeightConvertor(headsize.getHeadSizeUnit() + 70,
                    headsize.getHeadSizeValue(), headsize.getHeadSizeValueDec(), sharedPreferences.getInt("headsize", 0) + 70);
            if (sharedPreferences.getInt("headsize", 0) == 0) { // inches
                // The fraction is counted in eighths and rounded up, as for height in inches.
                double fraction = (Double.valueOf(headsizeval) - Double.valueOf(headsizeval).intValue()) / .125;
                String fractionVal = mCtx.getResources().getStringArray(R.array.fractionVal)[(int) Math.ceil(fraction)];
                contents = "Headsize: " + Double.valueOf(headsizeval).intValue() + "\'\' " + fractionVal + " ";
            } else if (sharedPreferences.getInt("headsize", 0) == 1) { // centimeters
                contents = "Headsize: " + Math.round(Double.valueOf(headsizeval)) + "  cm";
            }
            if (headsize.getHeadSizeUnit() != 0) {
                headsize.getHeadSizeUnit();
            }
        } else if (e instanceof com.cg.android.babynursingrel.database.Diary) {
            com.cg.android.babynursingrel.database.Diary note = ((com.cg.android.babynursingrel.database.Diary) e);
            // Free-text notes are shown as stored, with no prefix.
            contents = note.getDetails();
        } else if (e instanceof Nursing) {
            Nursing nursing = ((Nursing) e);
            String side = "Right Breast", contentsNursing;
            // Any breast code other than exactly "L" is shown as the right side.
            if (nursing.getBreast().compareTo("L") == 0) {
                side = "Left Breast";
            }
            // Joda's Interval rejects an end time earlier than the start with an
            // IllegalArgumentException.
            Interval interval = new Interval(nursing.getStartTime().getTime(), nursing.getEndTime().getTime());
            Period period = interval.toPeriod(PeriodType.time());

            if (period.getHours() == 0) {
                contentsNursing = "Nursed " + side + ": " + period.getMinutes()
                        + " min";
            } else {
                contentsNursing = "Nursed " + side + ": " + period.getHours()
                        + " hr " + period.getMinutes() + " min";
            }
            // The line shown is the total minute count between start and end, so a 1 hr 5 min feed
            // reads "65 mins". Exactly 0 or 1 minute uses the singular "min".
            Minutes nursingMins = Minutes.minutesBetween(new DateTime(nursing
                    .getStartTime().getTime()), new DateTime(nursing
                    .getEndTime().getTime()));
            if (nursingMins.getMinutes() <= 1) {
                contentsNursing = "Nursed " + side + ": "
                        + String.valueOf(nursingMins.getMinutes()) + " min";
            } else {
                contentsNursing = "Nursed " + side + ": "
                        + String.valueOf(nursingMins.getMinutes()) + " mins";
            }
            contents = contentsNursing;
        } else if (e instanceof Pumping) {
            Pumping pumping = ((Pumping) e);
            // Each side is converted on its own because the two sides carry separate stored units;
            // both end up in the preferred volume unit before they are added.
            float leftbreast = 0.0f;
            float rightbreast = 0.0f;
            // An ounce amount is rebuilt from two picker positions (whole and decimal part), while
            // a millilitre amount comes from one position and is passed with a null whole part.
            if (pumping.getLeftBreastUnit() == 0) {// ozs
                String leftVal = Constants.OzValueFromPostion(
                        pumping.getLeftBreastValue(), false);
                String leftDecVal = Constants.OzValueFromPostion(
                        pumping.getLeftBreastValueDec(), true);
                // The converter's string result is parsed as a float, so a non-numeric result
                // would throw NumberFormatException here.
                leftbreast = Float.parseFloat(Constants.LiquidConvertor(
                        pumping.getLeftBreastUnit() + 80, leftVal, leftDecVal,
                        sharedPreferences.getInt("volume", 0) + 80));
            } else {// ml
                String leftDecVal = Constants.MlValueFromPostion(pumping
                        .getLeftBreastValue());
                leftbreast = Float.parseFloat(Constants.LiquidConvertor(
                        pumping.getLeftBreastUnit() + 80, null, leftDecVal,
                        sharedPreferences.getInt("volume", 0) + 80));
            }

            if (pumping.getRightBreastUnit() == 0) {// ozs
                String rightVal = Constants.OzValueFromPostion(
                        pumping.getRightBreastValue(), false);
                String rightDecVal = Constants.OzValueFromPostion(
                        pumping.getRightBreastValueDec(), true);
                rightbreast = Float.parseFloat(Constants.LiquidConvertor(
                        pumping.getRightBreastUnit() + 80, rightVal,
                        rightDecVal, sharedPreferences.getInt("volume", 0) + 80));
            } else { // ml
                String rightDecVal = Constants.MlValueFromPostion(pumping
                        .getRightBreastValue());
                rightbreast = Float.parseFloat(Constants.LiquidConvertor(
                        pumping.getRightBreastUnit() + 80, null, rightDecVal,
                        sharedPreferences.getInt("volume", 0) + 80));
            }

            // Both sides are already in the preferred unit, so the sum can be shown directly: 2.5
            // oz plus 1.5 oz gives 4.0 oz.
            double totAmount = rightbreast + leftbreast;
            String pumpingContent = "";

            if (sharedPreferences.getInt("volume", 0) == 0) { // ozs
                // A duration of 0 or 1 minute uses the singular "min"; the millilitre branch below
                // always writes "mins".
                if (pumping.getDurationMinutes() <= 1) {
                    pumpingContent = String.valueOf(Constants.singleDecimal.format(totAmount))
                            + " ozs" + " / " + pumping.getDurationMinutes() + " min";
                } else {
                    pumpingContent = String.valueOf(Constants.singleDecimal.format(totAmount))
                            + " ozs" + " / " + pumping.getDurationMinutes()
                            + " mins";
                }
            } else { // ml
                // Millilitres are truncated toward zero by the int cast, so 119.8 shows as "119
                // ml".
                pumpingContent = String.valueOf((int) totAmount) + " ml"
                        + " / " + pumping.getDurationMinutes() + " mins";
            }
            contents = pumpingContent;
        } else if (e instanceof Bottle) {
            Bottle bottle = ((Bottle) e);
            // The amount drunk is the start amount minus the end amount, each first converted to
            // the preferred unit in the same way as pumping.
            float bottleStartedEntry = 0;
            float bottleEndedEntry = 0;
            if (bottle.getStartedAtUnit() == 0) { // ozs
                String startLeftVal = Constants.OzValueFromPostion(
                        bottle.getStartedAtValue(), false);
                String startLeftDecVal = Constants.OzValueFromPostion(
                        bottle.getStartedAtValueDec(), true);
                bottleStartedEntry = Float.parseFloat(Constants.LiquidConvertor(bottle.getStartedAtUnit() + 80,
                        startLeftVal, startLeftDecVal, sharedPreferences.getInt("volume", 0) + 80));
            } else { // ml
                String startLeftVal = Constants.MlValueFromPostion(bottle
                        .getStartedAtValue());
                bottleStartedEntry = Float.parseFloat(Constants.LiquidConvertor(bottle
                                .getStartedAtUnit() + 80, null, startLeftVal,
                        sharedPreferences.getInt("volume", 0) + 80));
            }

            if (bottle.getEndedAtUnit() == 0) { // ozs
                String endLeftVal = Constants.OzValueFromPostion(
                        bottle.getEndedAtValue(), false);
                String endLeftDecVal = Constants.OzValueFromPostion(
                        bottle.getEndedAtValueDec(), true);
                bottleEndedEntry = Float.parseFloat(Constants.LiquidConvertor(bottle.getEndedAtUnit() + 80, endLeftVal,
                        endLeftDecVal, sharedPreferences.getInt("volume", 0) + 80));
            } else { // ml
                String endLeftDecVal = Constants.MlValueFromPostion(bottle
                        .getEndedAtValue());
                bottleEndedEntry = Float.parseFloat(Constants.LiquidConvertor(bottle
                                .getEndedAtUnit() + 80, null, endLeftDecVal,
                        sharedPreferences.getInt("volume", 0) + 80));
            }

            // For example, a start of 4.0 oz and an end of 1.5 oz give 2.5; an end amount larger
            // than the start yields a negative figure.
            double totBottleAmount = bottleStartedEntry - bottleEndedEntry;
            // Always one decimal with at least one integer digit, so 0.25 prints as "0.2" or "0.3"
            // depending on the format's rounding mode, never as ".3".
            DecimalFormat totBot = new DecimalFormat("#0.0");
            if (sharedPreferences.getInt("volume", 0) == 0) { // ozs
                contents = Constants
                        .getBottleTypeName(mCtx, bottle.getBottleType())
                        + ": "
                        + String.valueOf(totBot.format(totBottleAmount))
                        + " ozs";
            } else { // ml
                // As with pumping, millilitres are truncated by the int cast.
                contents = Constants
                        .getBottleTypeName(mCtx, bottle.getBottleType())
                        + ": " + String.valueOf((int) totBottleAmount) + " ml";
            }
        } else if (e instanceof Diaper) {
            Diaper diaper = ((Diaper) e);
            // The stored diaper type indexes R.array.diaperType directly; a value outside the
            // array throws ArrayIndexOutOfBoundsException.
            contents = "Diaper change: "
                    + mCtx.getResources().getStringArray(R.array.diaperType)[diaper.getDiaperType()] + " - "
                    + diaper.getDescription();
        } else if (e instanceof Sleeping) {
            Sleeping sleeping = ((Sleeping) e);
            // Sleep uses the stored hours and minutes as they are, with no conversion or carrying
            // of minutes into hours.
            contents = "Slept: " + sleeping.getDurationHours() + " hrs "
                    + sleeping.getDurationMinutes() + " mins";
        } else if (e instanceof Solids) {
            Solids solids = ((Solids) e);
            contents = Constants.getSolidMealTypeName(mCtx,
                    solids.getMealType())
                    + ": " + solids.getFood();
        } else if (e instanceof BabyInfo) {
            BabyInfo babyinfo = ((BabyInfo) e);
            contents = babyinfo.getBabyName() + " was born!";
        } else if (e instanceof BathTime) {
            BathTime bathTime = ((BathTime) e);
            contents = "Bathe: " + bathTime.getDurationMinutes() + " minutes";
        } else if (e instanceof Vaccination) {
            Vaccination vaccination = ((Vaccination) e);
            contents = "Vaccinated: " + vaccination.getVaccine_name();
        } else if (e instanceof DoctorVisit) {
            DoctorVisit doctorVisit = ((DoctorVisit) e);
            contents = "Dr. Visit: "
                    + Constants.getDoctorVisitTypeName(mCtx,
                    doctorVisit.getVisitType());
        }
        return contents;
    }

    /**
     * Resolves a position pair in two steps, group index to day key through diaryGroupList and
     * then key to that day's list; invalid positions throw IndexOutOfBoundsException.
     */
    final Object getDiary(int groupPosition, int childPosition) {
        return diaryGroup.get(diaryGroupList.get(groupPosition)).get(
                childPosition);
    }

    /**
     * Picks the same date field that initializeAdapter groups by, so getGroupView's
     * today/yesterday test matches the group a record sits in. BabyInfo has no branch of its own
     * and falls to the last case, which uses the selected baby's birthday from the application
     * object rather than the record's own date.
     */
    private Date getRecordDate(Object e) {
        Date currentDate = new Date();
        if (e instanceof WeightMeasurement) {
            currentDate = ((WeightMeasurement) e).getRecordDate();
        } else if (e instanceof HeightMeasurement) {
            currentDate = ((HeightMeasurement) e).getRecordDate();
        } else if (e instanceof HeadSizeMeasurement) {
            currentDate = ((HeadSizeMeasurement) e).getRecordDate();
        } else if (e instanceof com.cg.android.babynursingrel.database.Diary) {
            currentDate = ((com.cg.android.babynursingrel.database.Diary) e).getRecordDate();
        } else if (e instanceof Nursing) {
            currentDate = ((Nursing) e).getStartTime();
        } else if (e instanceof Pumping) {
            currentDate = ((Pumping) e).getStartTime();
        } else if (e instanceof Bottle) {
            currentDate = ((Bottle) e).getStartTime();
        } else if (e instanceof Diaper) {
            currentDate = ((Diaper) e).getRecordDate();
        } else if (e instanceof Sleeping) {
            currentDate = ((Sleeping) e).getStartTime();
        } else if (e instanceof Solids) {
            currentDate = ((Solids) e).getRecordDate();
        } else if (e instanceof BathTime) {
            currentDate = ((BathTime) e).getStartTime();
        } else if (e instanceof Vaccination) {
            currentDate = ((Vaccination) e).getVaccinatedDate();
        } else if (e instanceof DoctorVisit) {
            currentDate = ((DoctorVisit) e).getVisitDate();
        } else {
            // baby info and any other entry use the selected baby's birthday
            currentDate = ((BabyNursing) mCtx.getApplicationContext()).getSelectedBabyInfo().getBirthDay();
        }
        return currentDate;
    }

    /**
     * Groups records by day in one pass. For example, records dated Mon, Mon, Tue in that order
     * produce two keys, Mon with two records and Tue with one, in that order. A record of a type
     * with no branch leaves groupList null, and since LinkedHashMap accepts a null key, all such
     * records share one null group.
     */
    final void initializeAdapter(List<Object> list) {
        mDiaryList = list;
        diaryGroup = new LinkedHashMap<String, List<Object>>();
        for (Object e : mDiaryList) {
            String groupList = null;
            if (e instanceof WeightMeasurement) {
                groupList = (Constants.groupSplitter.format(((WeightMeasurement) e)
                        .getRecordDate()));
            } else if (e instanceof HeightMeasurement) {
                groupList = (Constants.groupSplitter.format(((HeightMeasurement) e)
                        .getRecordDate()));
            } else if (e instanceof HeadSizeMeasurement) {
                groupList = (Constants.groupSplitter.format(((HeadSizeMeasurement) e)
                        .getRecordDate()));
            } else if (e instanceof com.cg.android.babynursingrel.database.Diary) {
                groupList = (Constants.groupSplitter.format(((com.cg.android.babynursingrel.database.Diary) e)
                        .getRecordDate()));
            } else if (e instanceof Nursing) {
                groupList = (Constants.groupSplitter.format(((Nursing) e)
                        .getStartTime()));
            } else if (e instanceof Pumping) {
                groupList = (Constants.groupSplitter.format(((Pumping) e)
                        .getStartTime()));
            } else if (e instanceof Bottle) {
                groupList = (Constants.groupSplitter.format(((Bottle) e)
                        .getStartTime()));
            } else if (e instanceof Diaper) {
                groupList = (Constants.groupSplitter
                        .format(((Diaper) e).getRecordDate()));
            } else if (e instanceof Sleeping) {
                groupList = (Constants.groupSplitter.format(((Sleeping) e)
                        .getStartTime()));
            } else if (e instanceof Solids) {
                groupList = (Constants.groupSplitter
                        .format(((Solids) e).getRecordDate()));
            } else if (e instanceof BabyInfo) {
                groupList = (Constants.groupSplitter
                        .format(((BabyInfo) e).getBirthDay()));
            } else if (e instanceof BathTime) {
                groupList = (Constants.groupSplitter.format(((BathTime) e)
                        .getStartTime()));
            } else if (e instanceof Vaccination) {
                groupList = (Constants.groupSplitter.format(((Vaccination) e)
                        .getVaccinatedDate()));
            } else if (e instanceof DoctorVisit) {
                groupList = (Constants.groupSplitter.format(((DoctorVisit) e)
                        .getVisitDate()));
            }
            // The first record of a day creates that day's list; later ones are appended, so
            // records keep their source-list order within a group.
            if (!diaryGroup.containsKey(groupList)) {
                List<Object> diaryList = new ArrayList<Object>();
                diaryList.add(e);
                diaryGroup.put(groupList, diaryList);
            } else {
                List<Object> diaryList = diaryGroup.get(groupList);
                diaryList.add(e);
            }
        }
        // Snapshot of the keys in insertion order, taken after the loop so it covers every group.
        diaryGroupList = new ArrayList<String>(diaryGroup.keySet());
    }

    /**
     * Fills a recycled row for one record: type icon, time stamp, summary text from getContents
     * and the notes indicator. Each branch clears the notes image when there are no notes, because
     * the holder may still show the image of the row it last displayed.
     */
    private void intializeChildViewHolder(DiaryExpandItemHolder holder, Object e) {
        if (e instanceof WeightMeasurement) {
            WeightMeasurement weight = (WeightMeasurement) e;
            holder.icon.setImageResource(R.drawable.diary_weight_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(weight.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (weight.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof HeightMeasurement) {
            HeightMeasurement height = (HeightMeasurement) e;
            holder.icon.setImageResource(R.drawable.diary_height_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(height.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (height.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof HeadSizeMeasurement) {
            HeadSizeMeasurement hs = (HeadSizeMeasurement) e;
            holder.icon.setImageResource(R.drawable.diary_headsize_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(hs.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (hs.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof com.cg.android.babynursingrel.database.Diary) {
            com.cg.android.babynursingrel.database.Diary diary = (com.cg.android.babynursingrel.database.Diary) e;
            holder.icon.setImageResource(2130837708);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(diary.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (diary.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Nursing) {
            Nursing nursing = (Nursing) e;
            holder.icon.setImageResource(R.drawable.diary_nursing_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(nursing.getStartTime()));
            holder.detailsText.setText(getContents(e));
            if (nursing.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Pumping) {
            Pumping pumping = (Pumping) e;
            holder.icon.setImageResource(R.drawable.diary_pumping_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(pumping.getStartTime()));
            holder.detailsText.setText(getContents(e));
            if (pumping.getNotes() != null && pumping.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Bottle) {
            Bottle bottle = (Bottle) e;
            holder.icon.setImageResource(R.drawable.diary_bottle_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(bottle.getStartTime()));
            holder.detailsText.setText(getContents(e));
            if (bottle.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Diaper) {
            Diaper diaper = (Diaper) e;
            holder.icon.setImageResource(R.drawable.diary_diaper_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(diaper.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (diaper.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Sleeping) {
            Sleeping sleeping = (Sleeping) e;
            holder.icon.setImageResource(R.drawable.diary_sleep_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(sleeping.getStartTime()));
            holder.detailsText.setText(getContents(e));
            if (sleeping.getNotes() != null && sleeping.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Solids) {
            Solids solids = (Solids) e;
            holder.icon.setImageResource(R.drawable.diary_solids_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(solids.getRecordDate()));
            holder.detailsText.setText(getContents(e));
            if (solids.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof BabyInfo) {
            BabyInfo babyinfo = (BabyInfo) e;
            // A birth entry never shows the notes indicator.
            holder.dateText.setText(dateFormatter.format(babyinfo.getBirthDay()));
            holder.notesButton.setImageDrawable(null);
            holder.icon.setImageResource(R.drawable.diary_babyinfo_small);
            holder.icon.setAdjustViewBounds(true);
            holder.detailsText.setText(getContents(e));
        }else if(e instanceof BathTime){
            BathTime bathTime = (BathTime) e;
            holder.icon.setImageResource(R.drawable.diary_bathe_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(bathTime.getStartTime()));
            holder.detailsText.setText(getContents(e));
            if (bathTime.getNotes() != null && bathTime.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof Vaccination) {
            Vaccination vaccination = (Vaccination) e;
            holder.icon.setImageResource(R.drawable.diary_vaccine_small);
            holder.icon.setAdjustViewBounds(true);
            // Vaccination rows format their date with Constants.formatter instead of this class's
            // dateFormatter.
            holder.dateText.setText(Constants.formatter.format(vaccination.getVaccinatedDate()));
            holder.detailsText.setText(getContents(e));
            if (vaccination.getNotes() != null && vaccination.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        } else if (e instanceof DoctorVisit) {
            DoctorVisit doctorVisit = (DoctorVisit) e;
            holder.icon.setImageResource(R.drawable.diary_doctor_small);
            holder.icon.setAdjustViewBounds(true);
            holder.dateText.setText(dateFormatter.format(doctorVisit.getVisitDate()));
            holder.detailsText.setText(getContents(e));
            if (doctorVisit.getNotes() != null && doctorVisit.getNotes().length() > 0) {
                holder.notesButton.setImageResource(R.drawable.diary_note_small);
            } else {
                holder.notesButton.setImageDrawable(null);
            }
        }

    }

    /**
     * Looks up the selected baby's newest diary note, records its time and schedules the next
     * reminder from it. Sorting by RECORD_DATE and then ID, both descending, breaks ties between
     * notes with the same date in favour of the higher ID. If the baby has no notes, nothing is
     * stored or scheduled, and a SQLException is printed and otherwise ignored.
     */
    public static void setReminder(Context mCtx) {
        int selectedBabyId = ((BabyNursing) mCtx.getApplicationContext())
                .getSelectedBabyInfo().getId();
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(mCtx);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        try {
            QueryBuilder<com.cg.android.babynursingrel.database.Diary, Integer> queryBuilder = Constants
                    .getHelper(mCtx).getDiaryDao().queryBuilder();
            queryBuilder.where().eq("babyInfo_id", selectedBabyId);
            queryBuilder.orderBy("RECORD_DATE", false);
            queryBuilder.orderBy("ID", false);
            com.cg.android.babynursingrel.database.Diary diaryLastEntry = queryBuilder.queryForFirst();
            if (diaryLastEntry != null) {

                long diaryRecordTime = diaryLastEntry.getRecordDate()
                        .getTime();
                // The preference is only written when the time has changed; commit writes
                // synchronously, so the read of "diaryLastEntry" just below sees the new value.
                if (diaryRecordTime != sharedPref.getLong("diaryLastEntry", 0)) {
                    sharedPrefEditor.putLong("diaryLastEntry", diaryRecordTime);
                    sharedPrefEditor.commit();
                }

                // Without saved settings, the reminder interval defaults to "10" with unit "mins",
                // and the time window defaults to the values from
                // Constants.getDefaultReminderTime.
                long nextReminderTime = Constants
                        .getNextReminderTime(
                                sharedPref.getString("reminder_unit", "mins"),
                                sharedPref.getString("reminder_value", "10"),
                                sharedPref.getLong("diaryLastEntry", 0),
                                sharedPref.getString("diaryReminderFrom",
                                        Constants.getDefaultReminderTime(8, 0)),
                                sharedPref.getString("diaryReminderTo",
                                        Constants.getDefaultReminderTime(8, 1)));

                Constants.showLog("ReminderTime", Constants.dateFormatter
                        .format(new Date(nextReminderTime)));

                // The reminder text is the pb_nursing_tried_logging_baby string filled with the
                // selected baby's name; the request code and type come from the constants above.
                Constants
                        .setReminder(
                                mCtx,
                                REMINDER_REQUEST_CODE,
                                nextReminderTime,
                                REMINDER_NOTIFICATION_TYPE,
                                mCtx.getResources().getString(
                                        R.string.pb_nursing_tried_logging_baby,
                                        ((BabyNursing) mCtx
                                                .getApplicationContext())
                                                .getSelectedBabyInfo()
                                                .getBabyName()), 0, 0, false);

            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getDiary(groupPosition, childPosition);
    }

    /**
     * Returns the record's own database id, or -1 for an unrecognised type. Each record kind has
     * its own getId, so an id is only unique within its record type.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        long diaryid = -1;
        Object e = getDiary(groupPosition, childPosition);
        if (e instanceof WeightMeasurement) {
            diaryid = ((WeightMeasurement) e).getId();
        } else if (e instanceof HeightMeasurement) {
            diaryid = ((HeightMeasurement) e).getId();
        } else if (e instanceof HeadSizeMeasurement) {
            diaryid = ((HeadSizeMeasurement) e).getId();
        } else if (e instanceof com.cg.android.babynursingrel.database.Diary) {
            diaryid = ((com.cg.android.babynursingrel.database.Diary) e).getId();
        } else if (e instanceof Nursing) {
            diaryid = ((Nursing) e).getId();
        } else if (e instanceof Pumping) {
            diaryid = ((Pumping) e).getId();
        } else if (e instanceof Bottle) {
            diaryid = ((Bottle) e).getId();
        } else if (e instanceof Diaper) {
            diaryid = ((Diaper) e).getId();
        } else if (e instanceof Sleeping) {
            diaryid = ((Sleeping) e).getId();
        } else if (e instanceof Solids) {
            diaryid = ((Solids) e).getId();
        } else if (e instanceof BabyInfo) {
            diaryid = ((BabyInfo) e).getId();
        } else if (e instanceof BathTime) {
            diaryid = ((BathTime) e).getId();
        } else if (e instanceof Vaccination) {
            diaryid = ((Vaccination) e).getId();
        } else if (e instanceof DoctorVisit) {
            diaryid = ((DoctorVisit) e).getId();
        }
        return diaryid;
    }

    /**
     * Uses the view-holder pattern: a new row is inflated and its four child views are looked up
     * once and cached in the tag, and a recycled row reuses its cached holder.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        DiaryExpandItemHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diary_detail, null);
            holder = new DiaryExpandItemHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.diaryItemImage);
            holder.dateText = (TextView) convertView.findViewById(R.id.diaryItemDate);
            holder.detailsText = (TextView) convertView.findViewById(R.id.diaryItemContents);
            holder.notesButton = (ImageButton) convertView.findViewById(R.id.diaryItemNotes);
            // A focusable button inside a list row would take clicks away from the row itself, so
            // turning focus off keeps the row selectable.
            holder.notesButton.setFocusable(false);
            convertView.setTag(holder);

        } else {
            holder = (DiaryExpandItemHolder) convertView.getTag();
        }
        Object e = getChild(groupPosition, childPosition);
        intializeChildViewHolder(holder, e);
        // The listener is replaced on every bind because a recycled row would otherwise keep a
        // listener built with its previous positions.
        holder.notesButton.setOnClickListener(new DiaryNotesClickListener(this, groupPosition, childPosition));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Size of the day's record list; always at least 1 for an existing group.
        return diaryGroup.get(diaryGroupList.get(groupPosition)).size();
    }

    /**
     * Total number of records across all groups, taken from the flat source list; an empty list
     * gives 0.
     */
    public int getEntries() {
        if (mDiaryList.size() > 0) {
            return mDiaryList.size();
        } else {
            return 0;
        }
    }

    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter diaryExpandListFilter;

    @Override
    public Filter getFilter() {
        Constants.showLog(TAG, "getFilter");
        if (diaryExpandListFilter == null) {
            diaryExpandListFilter = new DiaryExpandFilter(this);
        }
        return diaryExpandListFilter;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return diaryGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Same count as diaryGroupList's size, since both come from the same key set.
        return diaryGroup.keySet().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position itself serves as the id, so a group's id changes whenever groups before it
        // are added or removed.
        return groupPosition;
    }

    /**
     * Sets the header title and entry count for one day. The title is set once for each record in
     * the group, so the last record's date decides it: 0 days before Constants.todaysDate shows
     * "today", 1 day shows "yesterday", and any other number shows the group key text.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        DiaryGroupHolder holder;
        int number = 0;
        List<Object> list = diaryGroup.get(diaryGroupList.get(groupPosition));

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.diary_group, null);
            holder = new DiaryGroupHolder();
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.diaryDateHeader);
            holder.subtitleText = (TextView) convertView
                    .findViewById(R.id.diaryEntryTotal);
            convertView.setTag(holder);

        } else {
            holder = (DiaryGroupHolder) convertView.getTag();
        }

        for (int i = 0; i < list.size(); i++) {
            number++;
            LocalDate recordDate = LocalDate.fromDateFields(getRecordDate(list
                    .get(i)));
            // Joda counts whole calendar days between the two LocalDates; a record later than
            // todaysDate gives a negative count and falls to the key text.
            Days noOfDays = Days.daysBetween(recordDate, Constants.todaysDate);

            if (noOfDays.getDays() == 0) {
                holder.titleText.setText(mCtx.getResources().getString(
                        R.string.pb_nursing_today));
            } else if (noOfDays.getDays() == 1) {
                holder.titleText.setText(mCtx.getResources().getString(
                        R.string.pb_nursing_yesterday));
            } else {
                holder.titleText.setText(getGroup(groupPosition).toString());
            }
        }

        // The singular is used for 0 or 1, so the header reads "- 1 entry" or "- 3 entries".
        if (number <= 1) {
            holder.subtitleText.setText("- " + String.valueOf(number)
                    + " entry");
        } else {
            holder.subtitleText.setText("- " + String.valueOf(number)
                    + " entries");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids from getChildId are not stable or unique across types, so the list must not rely on
        // them to track rows.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the source list, rebuilds groups and asks the list to redraw. This must run on the
     * UI thread because it changes the data that the getters read.
     */
    public void resetData(List<Object> list) {
        this.mDiaryList = list;
        initializeAdapter(mDiaryList);
        notifyDataSetChanged();
    }

    public void setOnImageButtonClickListener(
            OnImageButtonClickListener onImageButtonClickListener) {
        this.mOnImageButtonClickListener = onImageButtonClickListener;
    }

    /**
     * Does the same as resetData, since initializeAdapter itself assigns mDiaryList.
     */
    public void updateDiaryDetailsList(List<Object> diaryList) {
        initializeAdapter(diaryList);
        notifyDataSetChanged();
    }
}
