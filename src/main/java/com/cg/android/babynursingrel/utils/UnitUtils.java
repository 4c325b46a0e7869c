/*
 * Builds and caches fixed lists of measurement values: whole and fractional parts for weight,
 * height, head size, feeding amounts, hours and minutes, each as an int array plus a matching
 * array of labels with a unit suffix. One lazily created instance holds every list. Each getInt
 * method fills its array on first call from the MIN, MAX and STEP constants, and each getUnit
 * method turns the matching int array into strings. Public lookups choose a list by an int unit
 * code, returning the shared empty array for labels, or null for values, when the code is unknown.
 * Getters return the cached array itself, so a caller that writes into it changes what every later
 * caller sees.
 */
package com.cg.android.babynursingrel.utils;

import java.util.Arrays;

public class UnitUtils {
	/**
	 * Pounds-and-ounces mode: whole pounds run 0 to 99 with the suffix " lbs", and the ounce part
	 * runs 0 to 15 with " ozs".
	 */
	public static final int LBSOZ_VALUE_MIN = 0;
	public static final int LBSOZ_VALUE_MAX = 99;
	public static final int LBSOZ_VALUE_STEP = 1;
	public static final String LBSOZ_VALUE_SUFFIX = " lbs";
	public static final int LBSOZ_VALUE_DEC_MIN = 0;
	public static final int LBSOZ_VALUE_DEC_MAX = 15;
	public static final int LBSOZ_VALUE_DEC_STEP = 1;
	public static final String LBSOZ_VALUE_DEC_SUFFIX = " ozs";
	/**
	 * Pounds with one decimal: the whole part 0 to 100 ends in "." and the tenths part 0 to 9 ends
	 * in " lb", so index 5 gives "5." and index 3 gives "3 lb".
	 */
	public static final int LB_VALUE_MIN = 0;
	public static final int LB_VALUE_MAX = 100;
	public static final int LB_VALUE_STEP = 1;
	public static final String LB_VALUE_SUFFIX = ".";
	public static final int LB_VALUE_DEC_MIN = 0;
	public static final int LB_VALUE_DEC_MAX = 9;
	public static final int LB_VALUE_DEC_STEP = 1;
	public static final String LB_VALUE_DEC_SUFFIX = " lb";
	/**
	 * Kilogram mode: 0 to 50 kg, plus a gram part from 0 to 990 in steps of 10, which gives 990 /
	 * 10 + 1 = 100 entries.
	 */
	public static final int KG_VALUE_MIN = 0;
	public static final int KG_VALUE_MAX = 50;
	public static final int KG_VALUE_STEP = 1;
	public static final String KG_VALUE_SUFFIX = " kg";
	public static final int KG_VALUE_DEC_MIN = 0;
	public static final int KG_VALUE_DEC_MAX = 990;
	public static final int KG_VALUE_DEC_STEP = 10;
	public static final String KG_VALUE_DEC_SUFFIX = " g";
	/**
	 * Ounce mode: whole ounces 0 to 1600 ending in ".", plus a tenths part 0 to 9 ending in " oz".
	 */
	public static final int OZ_VALUE_MIN = 0;
	public static final int OZ_VALUE_MAX = 1600;
	public static final int OZ_VALUE_STEP = 1;
	public static final String OZ_VALUE_SUFFIX = ".";
	public static final int OZ_VALUE_DEC_MIN = 0;
	public static final int OZ_VALUE_DEC_MAX = 9;
	public static final int OZ_VALUE_DEC_STEP = 1;
	public static final String OZ_VALUE_DEC_SUFFIX = " oz";
	/**
	 * Millilitres 0 to 300 give 301 entries, also used as the fractional list for feeding amounts
	 * in ml.
	 */
	public static final int ML_VALUE_MIN = 0;
	public static final int ML_VALUE_MAX = 300;
	public static final int ML_VALUE_STEP = 1;
	public static final String ML_VALUE_SUFFIX = " ml";
	
	/**
	 * Length bounds: feet 0 to 10, inches 0 to 120 ending in ".", and centimetres starting at 1
	 * rather than 0.
	 */
	public static final int FTIN_VALUE_MIN = 0;
	public static final int FTIN_VALUE_MAX = 10;
	public static final int FTIN_VALUE_STEP = 1;
	public static final String FTIN_VALUE_SUFFIX = " ft";
	public static final int IN_VALUE_MIN = 0;
	public static final int IN_VALUE_MAX = 120;
	public static final int IN_VALUE_STEP = 1;
	public static final String IN_VALUE_SUFFIX = ".";
	public static final int CM_VALUE_MIN = 1;
	public static final int CM_VALUE_MAX = 300;
	public static final int CM_VALUE_STEP = 1;
	public static final String CM_VALUE_SUFFIX = " cm";
	
	/**
	 * getHr and getMin size their arrays with the literals 24 and 60, so changing these MAX values
	 * alone does not change those lengths.
	 */
	public static final int HR_VALUE_MIN = 0;
	public static final int HR_VALUE_MAX = 23;
	public static final int HR_VALUE_STEP = 1;
	
	public static final int MIN_VALUE_MIN = 0;
	public static final int MIN_VALUE_MAX = 59;
	public static final int MIN_VALUE_STEP = 1;
	
	/**
	 * Upper bounds for the pumping and bottle lists, which otherwise reuse the OZ and ML minimum,
	 * step and suffix.
	 */
	public static final int OZ_VALUE_PUMPING_BOTTLE_MAX = 30;
	public static final int ML_VALUE_PUMPING_BOTTLE_MAX = 900;
	
	/**
	 * Created on the first getInstance call and then returned to every caller.
	 */
	private static UnitUtils instance;
	/**
	 * Zero-length array returned by every label lookup for an unknown unit code; it is assigned
	 * only in getInstance.
	 */
	private String[] empty;
	
	/**
	 * Each int and String pair caches one list and its labels; a null field means the list is not
	 * built yet, and once set it is never rebuilt.
	 */
	private String[] unitLbsOz;
	private int[] intLbsOz;
	private String[] unitLbsOzDec;
	private int[] intLbsOzDec;
	private String[] unitLb;
	private int[] intLb;
	private String[] unitLbDec;
	private int[] intLbDec;
	private String[] unitKg;
	private int[] intKg;
	private String[] unitKgDec;
	private int[] intKgDec;
	private String[] unitOz;
	private int[] intOz;
	private String[] unitOzDec;
	private int[] intOzDec;
	private String[] unitMl;
	private int[] intMl;
	private String[] unitMlPumpingBottle;
	private int[] intMlPumpingBottle;
	private String[] unitOzPumpingBottle;
	private int[] intOzPumpingBottle;
	
	private String[] unitFtIn;
	private int[] intFtIn;
	private String[] unitIn;
	private int[] intIn;
	private String[] unitCm;
	private int[] intCm;
	
	/**
	 * Cached hour and minute lists, built on first use by getHr and getMin.
	 */
	private int[] hr;
	private int[] min;

	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private UnitUtils() {}

	/**
	 * empty is set here rather than in the constructor, so it is non-null only on the instance
	 * this method creates.
	 */
	public static UnitUtils getInstance() {
		if(instance == null) {
			instance = new UnitUtils();
			instance.empty = new String[0];
		}
		return instance;
	}

	/**
	 * Length is CM_VALUE_MAX + 1 = 301; index 0 gets CM_VALUE_MIN (1) while index i gets i * step
	 * with no minimum added, so the list reads 1, 1, 2, 3, ..., 300.
	 */
	private int[] getIntCm() {
		if(intCm == null) {
			intCm = new int[ CM_VALUE_MAX + 1 ];
			for(int i = 0; i < intCm.length; i++) {
				if(i == 0) {
					intCm[i] =  CM_VALUE_MIN;
				}
				else {
					intCm[i] =  i * CM_VALUE_STEP ;
				}
			}
			return intCm;
		}
		else {
			return intCm;
		}
	}

	/**
	 * Eleven entries, 0 through 10; because the minimum is 0, the index-0 branch gives the same
	 * value as the general formula.
	 */
	private int[] getIntFtIn() {
		if(intFtIn == null) {
			intFtIn = new int[ FTIN_VALUE_MAX + 1 ];
			for(int i = 0; i < intFtIn.length; i++) {
				if(i == 0) {
					intFtIn[i] =  FTIN_VALUE_MIN;
				}
				else {
					intFtIn[i] =  FTIN_VALUE_MIN + i * FTIN_VALUE_STEP ;
				}
			}
			return intFtIn;
		}
		else {
			return intFtIn;
		}
	}

	/**
	 * 121 entries holding 0 through 120 inches, shared by the height and head-size lookups.
	 */
	private int[] getIntIn() {
		if(intIn == null) {
			intIn = new int[ IN_VALUE_MAX + 1 ];
			for(int i = 0; i < intIn.length; i++) {
				if(i == 0) {
					intIn[i] =  IN_VALUE_MIN;
				}
				else {
					intIn[i] =  IN_VALUE_MIN + i * IN_VALUE_STEP ;
				}
			}
			return intIn;
		}
		else {
			return intIn;
		}
	}

	/**
	 * 51 entries, 0 through 50 kg.
	 */
	private int[] getIntKg() {
		if(intKg == null) {
			intKg = new int[ KG_VALUE_MAX + 1 ];
			for(int i = 0; i < intKg.length; i++) {
				if(i == 0) {
					intKg[i] =  KG_VALUE_MIN;
				}
				else {
					intKg[i] =  KG_VALUE_MIN + i * KG_VALUE_STEP ;
				}
			}
			return intKg;
		}
		else {
			return intKg;
		}
	}

	/**
	 * Length is MAX / STEP + 1 rather than MAX + 1, so index i holds i * 10 grams: index 0 is 0,
	 * index 99 is 990.
	 */
	private int[] getIntKgDec() {
		if(intKgDec == null) {
			intKgDec = new int[ (KG_VALUE_DEC_MAX / KG_VALUE_DEC_STEP) + 1 ];
			for(int i = 0; i < intKgDec.length; i++) {
				if(i == 0) {
					intKgDec[i] =  KG_VALUE_DEC_MIN;
				}
				else {
					intKgDec[i] =  KG_VALUE_DEC_MIN + i * KG_VALUE_DEC_STEP ;
				}
			}
			return intKgDec;
		}
		else {
			return intKgDec;
		}
	}

	/**
	 * 101 entries, 0 through 100, for the whole-pound part.
	 */
	private int[] getIntLb() {
		if(intLb == null) {
			intLb = new int[ LB_VALUE_MAX + 1 ];
			for(int i = 0; i < intLb.length; i++) {
				if(i == 0) {
					intLb[i] =  LB_VALUE_MIN;
				}
				else {
					intLb[i] =  LB_VALUE_MIN + i * LB_VALUE_STEP ;
				}
			}
			return intLb;
		}
		else {
			return intLb;
		}
	}

	/**
	 * Ten entries, 0 through 9, for the tenths of a pound.
	 */
	private int[] getIntLbDec() {
		if(intLbDec == null) {
			intLbDec = new int[ (LB_VALUE_DEC_MAX / LB_VALUE_DEC_STEP) + 1 ];
			for(int i = 0; i < intLbDec.length; i++) {
				if(i == 0) {
					intLbDec[i] =  LB_VALUE_DEC_MIN;
				}
				else {
					intLbDec[i] =  LB_VALUE_DEC_MIN + i * LB_VALUE_DEC_STEP ;
				}
			}
			return intLbDec;
		}
		else {
			return intLbDec;
		}
	}

	/**
	 * 100 entries, 0 through 99 whole pounds.
	 */
	private int[] getIntLbsOz() {
		if(intLbsOz == null) {
			intLbsOz = new int[ LBSOZ_VALUE_MAX + 1 ];
			for(int i = 0; i < intLbsOz.length; i++) {
				if(i == 0) {
					intLbsOz[i] =  LBSOZ_VALUE_MIN;
				}
				else {
					intLbsOz[i] =  LBSOZ_VALUE_MIN + i * LBSOZ_VALUE_STEP ;
				}
			}
			return intLbsOz;
		}
		else {
			return intLbsOz;
		}
	}

	/**
	 * Sixteen entries, 0 through 15 ounces.
	 */
	private int[] getIntLbsOzDec() {
		if(intLbsOzDec == null) {
			intLbsOzDec = new int[ (LBSOZ_VALUE_DEC_MAX / LBSOZ_VALUE_DEC_STEP) + 1 ];
			for(int i = 0; i < intLbsOzDec.length; i++) {
				if(i == 0) {
					intLbsOzDec[i] =  LBSOZ_VALUE_DEC_MIN;
				}
				else {
					intLbsOzDec[i] =  LBSOZ_VALUE_DEC_MIN + i * LBSOZ_VALUE_DEC_STEP;
				}
			}
			return intLbsOzDec;
		}
		else {
			return intLbsOzDec;
		}
	}

	/**
	 * Gives 901 labels, "0 ml" to "900 ml"; calling getPumpingnBottleIntMl inside the loop is
	 * cheap because after the first call it only returns the cached array.
	 */
	private String[] getPumpingnBottleUnitMl() {
		if(unitMlPumpingBottle == null) {
			unitMlPumpingBottle = new String[ getPumpingnBottleIntMl().length];
			for(int i = 0; i < unitMlPumpingBottle.length; i++) {
				unitMlPumpingBottle[i] = String.valueOf( getPumpingnBottleIntMl()[i] ) + ML_VALUE_SUFFIX;
			}
			return unitMlPumpingBottle;
		}
		else {
			return unitMlPumpingBottle;
		}
	}

	/**
	 * Follows the cm list exactly, so the first two labels are both "1 cm".
	 */
	private String[] getUnitCm() {
		if(unitCm == null) {
			unitCm = new String[ getIntCm().length ];
			for(int i = 0; i < unitCm.length; i++) {
				unitCm[i] = String.valueOf( getIntCm()[i] ) + CM_VALUE_SUFFIX;
			}
			return unitCm;
		}
		else {
			return unitCm;
		}
	}

	/**
	 * Labels "0 ft" through "10 ft".
	 */
	private String[] getUnitFtIn() {
		if(unitFtIn == null) {
			unitFtIn = new String[ getIntFtIn().length ];
			for(int i = 0; i < unitFtIn.length; i++) {
				unitFtIn[i] = String.valueOf( getIntFtIn()[i] ) + FTIN_VALUE_SUFFIX;
			}
			return unitFtIn;
		}
		else {
			return unitFtIn;
		}
	}

	/**
	 * Labels "0." through "120.", shared by height and head size.
	 */
	private String[] getUnitIn() {
		if(unitIn == null) {
			unitIn = new String[ getIntIn().length ];
			for(int i = 0; i < unitIn.length; i++) {
				unitIn[i] = String.valueOf( getIntIn()[i] ) + IN_VALUE_SUFFIX;
			}
			return unitIn;
		}
		else {
			return unitIn;
		}
	}

	/**
	 * Labels "0 kg" through "50 kg".
	 */
	private String[] getUnitKg() {
		if(unitKg == null) {
			unitKg = new String[ getIntKg().length ];
			for(int i = 0; i < unitKg.length; i++) {
				unitKg[i] = String.valueOf( getIntKg()[i] ) + KG_VALUE_SUFFIX;
			}
			return unitKg;
		}
		else {
			return unitKg;
		}
	}

	/**
	 * Labels "0 g", "10 g", up to "990 g".
	 */
	private String[] getUnitKgDec() {
		if(unitKgDec == null) {
			unitKgDec = new String[ getIntKgDec().length ];
			for(int i = 0; i < unitKgDec.length; i++) {
				unitKgDec[i] = String.valueOf( getIntKgDec()[i] ) + KG_VALUE_DEC_SUFFIX;
			}
			return unitKgDec;
		}
		else {
			return unitKgDec;
		}
	}

	/**
	 * Labels "0." through "100." for the whole-pound part.
	 */
	private String[] getUnitLb() {
		if(unitLb == null) {
			unitLb = new String[ getIntLb().length ];
			for(int i = 0; i < unitLb.length; i++) {
				unitLb[i] = String.valueOf( getIntLb()[i] ) + LB_VALUE_SUFFIX;
			}
			return unitLb;
		}
		else {
			return unitLb;
		}
	}

	/**
	 * Labels "0 lb" through "9 lb" for the tenths.
	 */
	private String[] getUnitLbDec() {
		if(unitLbDec == null) {
			unitLbDec = new String[ getIntLbDec().length ];
			for(int i = 0; i < unitLbDec.length; i++) {
				unitLbDec[i] = String.valueOf( getIntLbDec()[i] ) + LB_VALUE_DEC_SUFFIX;
			}
			return unitLbDec;
		}
		else {
			return unitLbDec;
		}
	}

	/**
	 * Labels "0 lbs" through "99 lbs".
	 */
	private String[] getUnitLbsOz() {
		if(unitLbsOz == null) {
			unitLbsOz = new String[ getIntLbsOz().length ];
			for(int i = 0; i < unitLbsOz.length; i++) {
				unitLbsOz[i] = String.valueOf( getIntLbsOz()[i] ) + LBSOZ_VALUE_SUFFIX;
			}
			return unitLbsOz;
		}
		else {
			return unitLbsOz;
		}
	}

	/**
	 * Length comes from the 16-entry ounce list, but each label reads the whole-pound list; since
	 * that list holds i at index i, the labels are still "0 ozs" through "15 ozs".
	 */
	private String[] getUnitLbsOzDec() {
		if(unitLbsOzDec == null) {
			unitLbsOzDec = new String[ getIntLbsOzDec().length ];
			for(int i = 0; i < unitLbsOzDec.length; i++) {
				unitLbsOzDec[i] = String.valueOf( getIntLbsOz()[i] ) + LBSOZ_VALUE_DEC_SUFFIX;
			}
			return unitLbsOzDec;
		}
		else {
			return unitLbsOzDec;
		}
	}

	/**
	 * Labels "0 ml" through "300 ml".
	 */
	private String[] getUnitMl() {
		if(unitMl == null) {
			unitMl = new String[ getIntMl().length ];
			for(int i = 0; i < unitMl.length; i++) {
				unitMl[i] = String.valueOf( getIntMl()[i] ) + ML_VALUE_SUFFIX;
			}
			return unitMl;
		}
		else {
			return unitMl;
		}
	}

	/**
	 * 1601 labels, "0." through "1600.".
	 */
	private String[] getUnitOz() {
		if(unitOz == null) {
			unitOz = new String[ getIntOz().length ];
			for(int i = 0; i < unitOz.length; i++) {
				unitOz[i] = String.valueOf( getIntOz()[i] ) + OZ_VALUE_SUFFIX;
			}
			return unitOz;
		}
		else {
			return unitOz;
		}
	}

	/**
	 * Labels "0 oz" through "9 oz"; this cache field is shared with
	 * getUnitOzDecForPumpingAndBottle.
	 */
	private String[] getUnitOzDec() {
		if(unitOzDec == null) {
			unitOzDec = new String[ getIntOzDec().length ];
			for(int i = 0; i < unitOzDec.length; i++) {
				unitOzDec[i] = String.valueOf( getIntOzDec()[i] ) + OZ_VALUE_DEC_SUFFIX;
			}
			return unitOzDec;
		}
		else {
			return unitOzDec;
		}
	}
	
	/**
	 * Writes the same unitOzDec field as getUnitOzDec and builds the same ten labels, so whichever
	 * of the two runs first fills the cache for both.
	 */
	private String[] getUnitOzDecForPumpingAndBottle() {
		if(unitOzDec == null) {
			unitOzDec = new String[ getIntOzDecForPumpingAndBottle().length ];
			for(int i = 0; i < unitOzDec.length; i++) {
				unitOzDec[i] = String.valueOf( getIntOzDec()[i] ) + OZ_VALUE_DEC_SUFFIX;
			}
			return unitOzDec;
		}
		else {
			return unitOzDec;
		}
	}

	/**
	 * 31 labels, "0." through "30.".
	 */
	private String[] getUnitOzForPumpingAndBottle() {
		if(unitOzPumpingBottle == null) {
			unitOzPumpingBottle = new String[ getIntOzForPumpingAndBottle().length ];
			for(int i = 0; i < unitOzPumpingBottle.length; i++) {
				unitOzPumpingBottle[i] = String.valueOf( getIntOzForPumpingAndBottle()[i] ) + OZ_VALUE_SUFFIX;
			}
			return unitOzPumpingBottle;
		}
		else {
			return unitOzPumpingBottle;
		}
	}

	/**
	 * Prints label lists to standard output for weight codes 0 to 3, height codes 0 to 2, and
	 * head-size and feeding codes 0 and 1.
	 */
	public static void main(String[] args) {
		System.out.println("WeightValue 0: " + Arrays.toString( getInstance().getWeightValueWithUnit(0) ) );
		System.out.println("WeightValue 1: " + Arrays.toString( getInstance().getWeightValueWithUnit(1) ) );
		System.out.println("WeightValue 2: " + Arrays.toString( getInstance().getWeightValueWithUnit(2) ) );
		System.out.println("WeightValue 3: " + Arrays.toString( getInstance().getWeightValueWithUnit(3) ) );
		
		System.out.println();

		System.out.println("WeightValueDec 0: " + Arrays.toString( getInstance().getWeightValueDecWithUnit(0) ) );
		System.out.println("WeightValueDec 1: " + Arrays.toString( getInstance().getWeightValueDecWithUnit(1) ) );
		System.out.println("WeightValueDec 2: " + Arrays.toString( getInstance().getWeightValueDecWithUnit(2) ) );
		System.out.println("WeightValueDec 3: " + Arrays.toString( getInstance().getWeightValueDecWithUnit(3) ) );
		
		System.out.println();
		System.out.println();
		
		System.out.println("HeightValue 0: " + Arrays.toString( getInstance().getHeightValueWithUnit(0) ) );
		System.out.println("HeightValue 1: " + Arrays.toString( getInstance().getHeightValueWithUnit(1) ) );
		System.out.println("HeightValue 2: " + Arrays.toString( getInstance().getHeightValueWithUnit(2) ) );

		System.out.println();
		System.out.println();
		System.out.println("HeadSizeValue 0: " + Arrays.toString( getInstance().getHeadSizeValueWithUnit(0) ) );
		System.out.println("HeadSizeValue 1: " + Arrays.toString( getInstance().getHeadSizeValueWithUnit(1) ) );
		
		System.out.println();
		System.out.println();
		System.out.println("AmountFed 0: " + Arrays.toString( getInstance().getAmountFedWithUnit(0) ) );
		System.out.println("AmountFed 1: " + Arrays.toString( getInstance().getAmountFedWithUnit(1) ) );
	}

	/**
	 * Code 0 returns tenths-of-an-ounce labels and code 1 returns the whole 0 to 300 ml list; any
	 * other code returns the shared empty array.
	 */
	public String[] getAmountFedDecWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // Oz
			return getUnitOzDec();
		case 1: // Ml
			return getUnitMl();
		}
		return empty;
	}
	
	/**
	 * Same codes as getAmountFedDecWithUnit, but ml uses the 0 to 900 pumping list; the ounce
	 * tenths are the same shared labels.
	 */
	public String[] getAmountFedDecWithUnitForPumpingBottle(int unitCode) {
		switch(unitCode) {
		case 0: // Oz
			return getUnitOzDecForPumpingAndBottle();
		case 1: // Ml
			return getPumpingnBottleUnitMl();
		}
		return empty;
	}

	/**
	 * Code 0 returns whole-ounce labels up to 1600, and code 1 returns ml labels up to 300.
	 */
	public String[] getAmountFedWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // Oz
			return getUnitOz();
		case 1: //Ml
			return getUnitMl();
		}
		return empty;
	}
	
	/**
	 * Code 0 caps whole ounces at 30, and code 1 caps ml at 900.
	 */
	public String[] getAmountFedWithUnitForPumpingBottle(int unitCode) {
		switch(unitCode) {
		case 0: // Oz
			return getUnitOzForPumpingAndBottle();
		case 1: //Ml
			return getPumpingnBottleUnitMl();
		}
		return empty;
	}

	/**
	 * Unlike the label lookup, an unknown code returns null here, so callers must check before
	 * reading the length.
	 */
	public int[] getHeadSizeValue(int unitCode) {
		switch(unitCode) {
		case 0: // In
			return getIntIn();
		case 1: // Cm
			return getIntCm();
		}
		return null;
	}

	public String[] getHeadSizeValueWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // In
			return getUnitIn();
		case 1: // Cm
			return getUnitCm();
		}
		return empty;
	}

	/**
	 * Code 0 is feet, 1 is inches and 2 is centimetres; any other code returns null.
	 */
	public int[] getHeightValue(int unitCode) {
		switch(unitCode) {
		case 0: // Ft
			return getIntFtIn();
		case 1: // In
			return getIntIn();
		case 2: // Cm
			return getIntCm();
		}
		return null;
	}

	public String[] getHeightValueWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // Ft
			return getUnitFtIn();
		case 1: // In
			return getUnitIn();
		case 2: // Cm
			return getUnitCm();
		}
		return empty;
	}

	/**
	 * 24 entries, 0 through 23.
	 */
	public int[] getHr() {
		if(hr == null) {
			hr = new int[24];
			for(int i = 0; i < hr.length; i++) {
				if(i == 0) {
					hr[i] =  HR_VALUE_MIN;
				}
				else {
					hr[i] =  HR_VALUE_MIN + i * HR_VALUE_STEP;
				}
			}
			return hr;
		}
		else {
			return hr;
		}
	}

	/**
	 * 301 entries, 0 through 300 ml.
	 */
	public int[] getIntMl() {
		if(intMl == null) {
			intMl = new int[ ML_VALUE_MAX + 1 ];
			for(int i = 0; i < intMl.length; i++) {
				if(i == 0) {
					intMl[i] =  ML_VALUE_MIN;
				}
				else {
					intMl[i] =  ML_VALUE_MIN + i * ML_VALUE_STEP ;
				}
			}
			return intMl;
		}
		else {
			return intMl;
		}
	}

	/**
	 * 1601 entries, 0 through 1600.
	 */
	public int[] getIntOz() {
		if(intOz == null) {
			intOz = new int[ OZ_VALUE_MAX + 1 ];
			for(int i = 0; i < intOz.length; i++) {
				if(i == 0) {
					intOz[i] =  OZ_VALUE_MIN;
				}
				else {
					intOz[i] =  OZ_VALUE_MIN + i * OZ_VALUE_STEP ;
				}
			}
			return intOz;
		}
		else {
			return intOz;
		}
	}

	/**
	 * Ten entries, 0 through 9; this field is also filled by getIntOzDecForPumpingAndBottle.
	 */
	public int[] getIntOzDec() {
		if(intOzDec == null) {
			intOzDec = new int[ (OZ_VALUE_DEC_MAX / OZ_VALUE_DEC_STEP) + 1 ];
			for(int i = 0; i < intOzDec.length; i++) {
				if(i == 0) {
					intOzDec[i] =  OZ_VALUE_DEC_MIN;
				}
				else {
					intOzDec[i] =  OZ_VALUE_DEC_MIN + i * OZ_VALUE_DEC_STEP ;
				}
			}
			return intOzDec;
		}
		else {
			return intOzDec;
		}
	}
	
	/**
	 * Same body and same intOzDec field as getIntOzDec, so both methods return one shared array
	 * holding 0 to 9.
	 */
	public int[] getIntOzDecForPumpingAndBottle() {
		if(intOzDec == null) {
			intOzDec = new int[ (OZ_VALUE_DEC_MAX / OZ_VALUE_DEC_STEP) + 1 ];
			for(int i = 0; i < intOzDec.length; i++) {
				if(i == 0) {
					intOzDec[i] =  OZ_VALUE_DEC_MIN;
				}
				else {
					intOzDec[i] =  OZ_VALUE_DEC_MIN + i * OZ_VALUE_DEC_STEP ;
				}
			}
			return intOzDec;
		}
		else {
			return intOzDec;
		}
	}

	/**
	 * 31 entries, 0 through 30, built with the general ounce minimum and step but the pumping
	 * maximum.
	 */
	public int[] getIntOzForPumpingAndBottle() {
		if(intOzPumpingBottle == null) {
			intOzPumpingBottle = new int[ OZ_VALUE_PUMPING_BOTTLE_MAX + 1 ];
			for(int i = 0; i < intOzPumpingBottle.length; i++) {
				if(i == 0) {
					intOzPumpingBottle[i] =  OZ_VALUE_MIN;
				}
				else {
					intOzPumpingBottle[i] =  OZ_VALUE_MIN + i * OZ_VALUE_STEP ;
				}
			}
			return intOzPumpingBottle;
		}
		else {
			return intOzPumpingBottle;
		}
	}

	/**
	 * 60 entries, 0 through 59.
	 */
	public int[] getMin() {
		if(min == null) {
			min = new int[60];
			for(int i = 0; i < min.length; i++) {
				if(i == 0) {
					min[i] =  MIN_VALUE_MIN;
				}
				else {
					min[i] =  MIN_VALUE_MIN + i * MIN_VALUE_STEP;
				}
			}
			return min;
		}
		else {
			return min;
		}
	}
	
	/**
	 * 901 entries, 0 through 900 ml.
	 */
	public int[] getPumpingnBottleIntMl() {
		if(intMlPumpingBottle == null) {
			intMlPumpingBottle = new int[ ML_VALUE_PUMPING_BOTTLE_MAX + 1 ];
			for(int i = 0; i < intMlPumpingBottle.length; i++) {
				if(i == 0) {
					intMlPumpingBottle[i] =  ML_VALUE_MIN;
				}
				else {
					intMlPumpingBottle[i] =  ML_VALUE_MIN + i * ML_VALUE_STEP ;
				}
			}
			return intMlPumpingBottle;
		}
		else {
			return intMlPumpingBottle;
		}
	}


	/**
	 * Whole-part values: code 0 gives pounds 0 to 99, 1 gives pounds 0 to 100, 2 gives kg 0 to 50
	 * and 3 gives ounces 0 to 1600; any other code returns null.
	 */
	public int[] getWeightValue(int unitCode) {
		switch(unitCode) {
		case 0: // LBS and OZ
			return getIntLbsOz();
		case 1: // LB (only pounds)
			return getIntLb();
		case 2: // KG (only kilograms)
			return getIntKg();
		case 3: // OZ
			return getIntOz();
		}
		return null;
	}

	/**
	 * Fractional-part values for the same codes: 16 ounces, ten pound tenths, 100 gram steps, or
	 * ten ounce tenths; any other code returns null.
	 */
	public int[] getWeightValueDec(int unitCode) {
		switch(unitCode) {
		case 0: // LBS and OZ
			return getIntLbsOzDec();
		case 1: // LB (only pounds)
			return getIntLbDec();
		case 2: // KG (only kilograms)
			return getIntKgDec();
		case 3: // OZ
			return getIntOzDec();
		}
		return null;
	}

	/**
	 * Label form of getWeightValueDec with the same code mapping; an unknown code returns the
	 * shared empty array.
	 */
	public String[] getWeightValueDecWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // LBS and OZ
			return getUnitLbsOzDec();
		case 1: // LB (only pounds)
			return getUnitLbDec();
		case 2: // KG (only kilograms)
			return getUnitKgDec();
		case 3: // OZ
			return getUnitOzDec();
		}
		return empty;
	}

	/**
	 * Label form of getWeightValue, for example code 2 yields "0 kg" to "50 kg"; an unknown code
	 * returns the shared empty array.
	 */
	public String[] getWeightValueWithUnit(int unitCode) {
		switch(unitCode) {
		case 0: // LBS and OZ
			return getUnitLbsOz();
		case 1: // LB (only pounds)
			return getUnitLb();
		case 2: // KG (only kilograms)
			return getUnitKg();
		case 3: // OZ
			return getUnitOz();
		}
		return empty;
	}

}
