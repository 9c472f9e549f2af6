/*
 * Runs c against b owners and checks the removal outcome it leaves behind, for both an
 * interstitial that is in a window and one that never was.
 */
package com.baidu.mobads.production.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class cTest {

    @Test
    public void removesInterstitialAndLogsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout shown = new FrameLayout(activity);
        shown.addView(new View(activity));
        // The view is added to the activity's window manager so that the removal has a real window
        // entry to take out.
        activity.getWindowManager().addView(shown, new WindowManager.LayoutParams());
        b owner = new b(shown);
        owner.z = true;
        new c(owner).run();
        // After the run the view has no children and no parent, and the flag z is cleared.
        assertEquals(0, shown.getChildCount());
        assertNull(shown.getParent());
        assertFalse(owner.z);

        // This view was never added to a window, so removing it throws IllegalArgumentException;
        // the test expects z still cleared and the exception logged, not thrown.
        b neverShown = new b(new FrameLayout(activity));
        neverShown.z = true;
        new c(neverShown).run();
        assertFalse(neverShown.z);
        ShadowLog.LogItem last = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("Interstitial.removeAd", last.msg);
        assertEquals(IllegalArgumentException.class, last.throwable.getClass());
    }
}
