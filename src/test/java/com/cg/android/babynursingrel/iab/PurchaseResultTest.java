/*
 * Calls the purchase-finished listener held in CgIabUtil's static fields directly with hand-built
 * results. Each test then checks which preference flags it set and what it reported to the
 * completion listener. setUp must fill mContext, mHelper and mListener first, because the handler
 * reaches them through those shared statics rather than through arguments. completions records
 * every reported value in call order. One test goes on to show what the flag changes on the
 * dashboard's add-baby button.
 */
package com.cg.android.babynursingrel.iab;

import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static com.cg.android.babynursingrel.ModuleTestSupport.started;
import static com.cg.android.babynursingrel.ModuleTestSupport.storeBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyDetailsList;
import com.cg.android.babynursingrel.BabyInfoAdd;
import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;
import com.cg.android.babynursingrel.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The purchase result handler's branches. The billing stand-in never sells; here the test
 * plays a store that does, by handing the handler the result a paid purchase brings.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Every onPurchaseComplete argument in call order; get(0) is the first report, and it throws
	 * if nothing was reported.
	 */
	private final List<Boolean> completions = new ArrayList<Boolean>();

	@Rule
	public final FreshStart freshStart = new FreshStart();

	@Before
	public void setUp() {
		CgIabUtil.mContext = app;
		// A fresh helper each test, built on the same application, so the handler finds one in
		// mHelper.
		CgIabUtil.mHelper = new IabHelper(app, "key");
		CgIabUtil.mListener = new CgIabUtil.onIabTaskCompleteListener() {
			@Override
			public void onPurchaseComplete(boolean done) {
				completions.add(done);
			}
		};
	}

	@Test
	public void paidPurchaseUnlocksASecondBaby() throws Exception {
		// Result code 0 with a Purchase built from "diaper" and an empty string is expected to set
		// diaper_key and report true.
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("diaper", ""));
		assertTrue(prefs.getBoolean("diaper_key", false));
		assertEquals(true, completions.get(0));

		// Mia is the only stored baby, so tapping add-baby asks for a second one; with diaper_key
		// set that tap must open BabyInfoAdd.
		storeBaby(app, "Mia", new Date());
		BabyDetailsList dashboard = open(BabyDetailsList.class);
		dashboard.findViewById(R.id.idAddBaby).performClick();
		assertEquals(BabyInfoAdd.class.getName(), started(dashboard).getComponent().getClassName());
	}

	@Test
	public void alreadyOwnedCountsAsPremium() {
		// Code 7 comes with a null purchase, so this branch must set premium_key without reading
		// the purchase.
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
		assertTrue(prefs.getBoolean("premium_key", false));
		assertEquals(true, completions.get(0));
	}

	@Test
	public void cancelledPurchaseUnlocksNothing() {
		// Code 1 with a null purchase must leave both flags false and still report once, with
		// false.
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
		assertFalse(prefs.getBoolean("premium_key", false));
		assertFalse(prefs.getBoolean("diaper_key", false));
		assertEquals(false, completions.get(0));
	}
}
