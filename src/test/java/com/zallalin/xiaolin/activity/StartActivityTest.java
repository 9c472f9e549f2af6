/*
 * Launches StartActivity and checks, from the broadcasts and activity starts Robolectric recorded,
 * that it installs a home-screen shortcut back to itself and then opens MainActivity with the
 * expected toolbar. A second launch in the same app must not broadcast the shortcut again.
 */
package com.zallalin.xiaolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.zallalin.xiaolin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Keeps only recorded broadcasts with the launcher's install-shortcut action.
     */
    private List<Intent> shortcutBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void launchAddsShortcutOnceAndOpensJokeList() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        List<Intent> shortcuts = shortcutBroadcasts();
        assertEquals(1, shortcuts.size());
        assertEquals("笑林", shortcuts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut must relaunch StartActivity with ACTION_MAIN, not open the joke list
        // directly.
        Intent launch = shortcuts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The joke list is built from the very intent StartActivity sent, so the toolbar checks
        // cover that launch path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("笑林", toolbar.getTitle());
        assertEquals("随机", toolbar.getMenu().findItem(R.id.shuffle).getTitle());
        assertNotNull(toolbar.getNavigationIcon());

        // Launching again must leave the count at one, so the shortcut request has to be
        // remembered across launches.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(1, shortcutBroadcasts().size());
    }
}
