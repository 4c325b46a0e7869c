package com.cg.android.babynursingrel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourceChoiceListenerTest {

	/** Every getHelper call counts a user; drop the helper so the next test opens its own database. */
	@After
	public void release() {
		OpenHelperManager.getHelper(RuntimeEnvironment.getApplication()).close();
		OpenHelperManager.setHelper(null);
	}

	private static BabyInfoAdd tapPhotoAndChoose(int item) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BabyInfoAdd.class).putExtra("FIRST_BABY_CREATION", true);
		BabyInfoAdd add = Robolectric.buildActivity(BabyInfoAdd.class, open).setup().get();
		// The photo view's single-tap listener, as BabyInfoAdd registers it.
		new PhotoSourceDialogOpener(add).onSingleTapConfirmed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	/** J4: "Choose from Library" asks for an image with request 37. */
	@Test
	public void libraryPicksAnImage() {
		ShadowActivity.IntentForResult started = shadowOf(tapPhotoAndChoose(0)).getNextStartedActivityForResult();
		assertEquals(37, started.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
	}

	/** "Take Photo" captures into the URI that BabyInfoAdd.imageUri keeps for request 38. */
	@Test
	public void cameraWritesToImageUri() {
		BabyInfoAdd add = tapPhotoAndChoose(1);
		ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(38, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertNotNull(add.imageUri);
		assertEquals(add.imageUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}
}
