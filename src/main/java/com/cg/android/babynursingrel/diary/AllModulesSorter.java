/*
 * Orders records from different modules by date so they can share one list. objectDate picks each
 * record type's own date field: start time for nursing, pumping, bottle, sleeping and bath
 * records, record date for diary, measurement, diaper and solids, birthday for baby info,
 * vaccination date and visit date for the rest. compare then orders the two dates ascending, so
 * earlier records come first.
 */
package com.cg.android.babynursingrel.diary;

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

import java.util.Comparator;
import java.util.Date;

public class AllModulesSorter implements Comparator<Object>{
	
	/**
	 * Returns null for any object matched by none of the instanceof checks.
	 */
	private Date objectDate(Object object){
		Date d=null;
		if(object instanceof com.cg.android.babynursingrel.database.Diary){
			d=((com.cg.android.babynursingrel.database.Diary)object).getRecordDate();
		}else if(object instanceof WeightMeasurement){
			d=((WeightMeasurement)object).getRecordDate();
		}else if(object instanceof HeightMeasurement){
			d=((HeightMeasurement)object).getRecordDate();
		}else if(object instanceof HeadSizeMeasurement){
			d=((HeadSizeMeasurement)object).getRecordDate();
		}else if (object instanceof Nursing){
			d=((Nursing)object).getStartTime();
		}
		else if (object instanceof Pumping){
			d=((Pumping)object).getStartTime();
		}
		else if (object instanceof Bottle){
			d=((Bottle)object).getStartTime();
		}
		else if (object instanceof Diaper){
			d=((Diaper)object).getRecordDate();
		}
		else if (object instanceof Sleeping){
			d=((Sleeping)object).getStartTime();
		}
		else if (object instanceof Solids){
			d=((Solids)object).getRecordDate();
		}
		else if (object instanceof BabyInfo){
			// Baby info sorts at the birth date, so it comes before any record dated after birth.
			d=((BabyInfo)object).getBirthDay();
		}
		else if (object instanceof BathTime){
			d=((BathTime)object).getStartTime();
		}
		else if (object instanceof Vaccination){
			d=((Vaccination)object).getVaccinatedDate();
		}
		else if (object instanceof DoctorVisit){
			d=((DoctorVisit)object).getVisitDate();
		}
		return d;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		Date dateA = objectDate(object1);
		Date dateB = objectDate(object2);
		// Both objects need a non-null date, since a null dateA or dateB makes compareTo throw
		// NullPointerException. Example: a Nursing started at 09:00 against a Diaper recorded at
		// 10:00 gives a negative value, so the nursing record sorts first.
		int flag = dateA.compareTo(dateB);
		return flag;
	}


}
