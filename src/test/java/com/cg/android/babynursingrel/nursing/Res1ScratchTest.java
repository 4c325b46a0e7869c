package com.cg.android.babynursingrel.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.cg.android.babynursingrel.BabyDetailsList;
import com.cg.android.babynursingrel.ModuleTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Res1ScratchTest {
	Application app = RuntimeEnvironment.getApplication();

	@After
	public void release() { ModuleTestSupport.closeDatabase(app); }

	@Test
	public void dashboardRows() throws Exception {
		ModuleTestSupport.storeBaby(app);
		BabyDetailsList dash = Robolectric.buildActivity(BabyDetailsList.class).setup().get();
		ListView rows = (ListView) dash.findViewById(com.cg.android.babynursingrel.R.id.idDisplayList);
		for (int pos = 2; pos <= 5; pos++) {
			rows.performItemClick(null, pos, pos);
			ModuleTestSupport.settle();
			Intent next = shadowOf(dash).getNextStartedActivity();
			System.out.println("ROW " + pos + " -> " + (next == null ? null : next.getComponent().getClassName()));
			if (next != null) {
				Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				Activity a = Robolectric.buildActivity(c, next).setup().get();
				System.out.println("   opened " + a.getTitle());
			}
		}
	}
}
