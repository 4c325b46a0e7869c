package com.cg.android.babynursingrel.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cg.android.babynursingrel.BabyDetailsList;
import com.cg.android.babynursingrel.BabyInfoAdd;
import com.cg.android.babynursingrel.R;
import com.cg.android.babynursingrel.database.BabyInfo;
import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * J51: the purchase result handler's branches. The billing stand-in never sells; here the test
 * plays a store that does, by handing the handler the result a paid purchase brings.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseResultTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final List<Boolean> completions = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		OpenHelperManager.setHelper(null);
		CgIabUtil.mContext = app;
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
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase("diaper", ""));
		assertTrue(prefs.getBoolean("diaper_key", false));
		assertEquals(true, completions.get(0));

		Constants.getHelper(app).getBabyInfoDao().create(new BabyInfo(null, "Mia", new Date(), 0, 0, 0, 7, 3, 0, 20, 0, 0, 14, 0));
		BabyDetailsList dashboard = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		dashboard.findViewById(R.id.idAddBaby).performClick();
		assertEquals(BabyInfoAdd.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alreadyOwnedCountsAsPremium() {
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(7, "Item already owned"), null);
		assertTrue(prefs.getBoolean("premium_key", false));
		assertEquals(true, completions.get(0));
	}

	@Test
	public void cancelledPurchaseUnlocksNothing() {
		CgIabUtil.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
		assertFalse(prefs.getBoolean("premium_key", false));
		assertFalse(prefs.getBoolean("diaper_key", false));
		assertEquals(false, completions.get(0));
	}
}
