/*
 * Checks, under Robolectric, which activity request each item of BabyInfoAdd's photo-source dialog
 * starts. A helper opens BabyInfoAdd as for a first baby, fires the photo tap through
 * PhotoSourceDialogOpener, clicks one list item of the newest dialog and idles the looper. Each
 * test then reads, from the activity's shadow, the next activity started for a result. The
 * FreshStart rule wraps every test.
 */
package com.cg.android.babynursingrel;

import static com.cg.android.babynursingrel.ModuleTestSupport.idle;
import static com.cg.android.babynursingrel.ModuleTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;

import com.cg.android.babynursingrel.ModuleTestSupport.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoSourceChoiceListenerTest {

	@Rule
	public final FreshStart freshStart = new FreshStart();

	/**
	 * item is the zero-based row in the dialog's list: the tests pass 0 for the library and 1 for
	 * the camera.
	 */
	private static BabyInfoAdd tapPhotoAndChoose(int item) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BabyInfoAdd.class).putExtra("FIRST_BABY_CREATION", true);
		BabyInfoAdd add = open(open, BabyInfoAdd.class);
		// The photo view's single-tap listener, as BabyInfoAdd registers it.
		new PhotoSourceDialogOpener(add).onSingleTapConfirmed();
		// getLatestDialog returns the last dialog shown, so this relies on the tap above having
		// shown the most recent one.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		// Idling runs work the click posted, so the request it starts is recorded before the
		// caller inspects the shadow.
		idle();
		return add;
	}

	/** "Choose from Library" asks for an image with request 37. */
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
		// The URI must exist before the capture intent is read, or the equality below would
		// compare two nulls and pass.
		assertNotNull(add.imageUri);
		assertEquals(add.imageUri, started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}
}
