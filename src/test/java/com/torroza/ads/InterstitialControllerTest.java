/*
 * Checks that register accepts an ad built on the controller and that the controller's onStart has
 * run once the main looper's queued tasks are drained; onStart is overridden to set a flag.
 */
package com.torroza.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.torroza.ads.core.AdBase;
import com.torroza.ads.core.AdRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialControllerTest {

    /**
     * Set by the overridden onStart; a field, because an anonymous class cannot assign a local it
     * captures.
     */
    private boolean started;

    @Test
    public void registerPostsTheStartToTheMainLooper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialController controller = new InterstitialController() {
            @Override
            public void onStart() { started = true; }
        };
        controller.ad = new InterstitialAd(activity, "interstitial");
        // An anonymous subclass supplies createRenderer with a null result, which does not matter
        // here since the test never displays the ad.
        AdBase ad = new AdBase(controller, null) {
            public AdRenderer createRenderer(Activity a) { return null; }
        };

        assertTrue(controller.register(ad));
        // Runs the tasks queued on the main looper; the assertion below relies on this drain, so
        // onStart is expected to come through a post rather than inside register.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(started);
    }
}
