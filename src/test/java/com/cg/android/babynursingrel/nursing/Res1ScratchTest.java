package com.cg.android.babynursingrel.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.cg.android.babynursingrel.database.*;
import com.cg.android.babynursingrel.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Res1ScratchTest {
	Application app = org.robolectric.RuntimeEnvironment.getApplication();

	@After
	public void release() { Constants.releaseHelper(); }

	void open(Class<? extends Activity> c, Intent i) {
		try {
			Activity a = Robolectric.buildActivity(c, i).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			print(a.getWindow().getDecorView(), "== " + c.getSimpleName());
		} catch (Throwable t) {
			System.out.println("!! " + c.getSimpleName() + ": " + t);
			t.printStackTrace(System.out);
		}
	}

	static void print(android.view.View v, String p) {
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof android.widget.TextView) System.out.println(p + " " + id + " '" + ((android.widget.TextView) v).getText() + "'");
		else if (!id.isEmpty()) System.out.println(p + " " + id + " <" + v.getClass().getSimpleName() + ">");
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) print(((android.view.ViewGroup) v).getChildAt(i), p.startsWith("==") ? "  " : p + "  ");
	}

	@Test
	public void screens() throws Exception {
		BabyInfo baby = new BabyInfo(null, "Ada", new Date(System.currentTimeMillis() - 60L * 86400000L), 0, 1, 2, 7, 3, 2, 20, 1, 1, 14, 2);
		Constants.getHelper(app).getBabyInfoDao().create(baby);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("babyid", 0).commit();
		Constants.setNursingPositionDB(app);
		Constants.setBottleTypeInDB(app);
		Constants.setDiaperBrandNameDB(app);
		Constants.setDiaperSizeDB(app);
		long now = System.currentTimeMillis();
		Constants.getHelper(app).getNursingDao().create(new Nursing(baby, "L", new Date(now - 3600000L), new Date(now - 3000000L), 1, 0, 0, 0, 0, 0, 0, 0, "calm"));
		Constants.getHelper(app).getPumpingDao().create(new Pumping(baby, 0, 3, 2, 0, 2, 0, new Date(now - 7200000L), new Date(now - 6600000L), "n"));
		Constants.getHelper(app).getDiaperDao().create(new Diaper(baby, 1, new Date(now - 600000L), "wet", 1, 1, ""));
		Intent in = new Intent();
		open(NursingDetails.class, in);
		open(NursingDetailsAddOrEdit.class, new Intent().putExtra("isNew", true));
		open(NursingSettings.class, in);
		open(NursingReminder.class, in);
		open(com.cg.android.babynursingrel.pumping.PumpingDetails.class, in);
		open(com.cg.android.babynursingrel.pumping.PumpingAdd.class, new Intent().putExtra("isNew", true));
		open(com.cg.android.babynursingrel.pumping.PumpingSettings.class, in);
		open(com.cg.android.babynursingrel.pumping.PumpingReminder.class, in);
		open(com.cg.android.babynursingrel.bottle.BottleDetails.class, in);
		open(com.cg.android.babynursingrel.bottle.BottleAdd.class, new Intent().putExtra("bottle_add", true));
		open(com.cg.android.babynursingrel.bottle.BottleSettings.class, in);
		open(com.cg.android.babynursingrel.bottle.BottleReminder.class, in);
		open(com.cg.android.babynursingrel.diaper.DiaperDetails.class, in);
		open(com.cg.android.babynursingrel.diaper.DiaperAdd.class, new Intent().putExtra("diaperEventTpye", true));
		open(com.cg.android.babynursingrel.diaper.DiaperSettings.class, in);
		open(com.cg.android.babynursingrel.diaper.DiaperReminder.class, in);
	}
}
