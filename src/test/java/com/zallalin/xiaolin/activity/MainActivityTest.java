/*
 * Covers MainActivity's toolbar shuffle, double-back exit, connectivity receiver lifecycle, banner
 * ad handling and AdUtils.dip2px under Robolectric. Tests seed the static Constant.xiaohuaList
 * through jokes() before building the activity, so the screen starts with known rows and needs no
 * network. The banner tests steer the AdView test class through its static fill flag, which
 * tearDown resets, and setOnline swaps the shadow ConnectivityManager's active network. listed()
 * and setOnline are also used by JokeLoadTest.
 */
package com.zallalin.xiaolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.zallalin.ads.AdUtils;
import com.zallalin.xiaolin.Constant;
import com.zallalin.xiaolin.R;
import com.zallalin.xiaolin.bean.XiaoHuaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Clears the shared list so each test decides for itself whether the activity starts with
        // jokes.
        Constant.xiaohuaList = null;
    }

    @After
    public void tearDown() {
        // fill is static, so a value left on would make banners in later tests report ready.
        AdView.fill = false;
    }

    /**
     * Replaces the shared list and returns the expected texts in order; e.g. jokes(3) gives ["joke
     * 0", "joke 1", "joke 2"].
     */
    private static List<String> jokes(int count) {
        Constant.xiaohuaList = new ArrayList<>();
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            XiaoHuaBean bean = new XiaoHuaBean();
            bean.setContent("joke " + i);
            Constant.xiaohuaList.add(bean);
            contents.add("joke " + i);
        }
        return contents;
    }

    /**
     * Reads texts from the shared list in its current order; it throws if the list is null.
     */
    static List<String> listed() {
        List<String> contents = new ArrayList<>();
        for (XiaoHuaBean bean : Constant.xiaohuaList) {
            contents.add(bean.getContent());
        }
        return contents;
    }

    /**
     * Offline sets the active network to null, which Utils.isNetworkConnected reads as not
     * connected; online is a connected Wi-Fi network.
     */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void shuffleReordersShownJokes() {
        List<String> before = jokes(10);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // With ten distinct jokes, a shuffle that keeps the same order has a 1 in 3,628,800
        // chance, so the order must change while the set of jokes stays equal.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.shuffle, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> after = listed();
        assertNotEquals(before, after);
        assertEquals(new HashSet<>(before), new HashSet<>(after));
        assertEquals(after.get(0), ((TextView) list.getLayoutManager().findViewByPosition(0)).getText());

        // Shuffling with no list is still handled (returns true) and leaves the list null.
        Constant.xiaohuaList = null;
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.shuffle, 0));
        assertNull(Constant.xiaohuaList);
    }

    @Test
    public void secondBackPressWithinThreeSecondsExits() {
        jokes(3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        activity.onBackPressed();
        assertEquals("请再次点击返回键以退出应用程序", ShadowToast.getTextOfLatestToast());
        // Idling 3 s lets the first press's window expire, so the next press counts as a first
        // press again: a second toast, and the activity does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This press falls within 3 s of the previous one, so the app exits; exiting clears the
        // list and unregisters the connectivity receiver.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(Constant.xiaohuaList);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).isEmpty());
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatedScreenLeavesOneConnectivityReceiver() {
        jokes(1);
        // Recreating must unregister the old instance's receiver before the new one registers,
        // leaving exactly one.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size());
    }

    @Test
    public void bannerShowsOnFillAndIsNotAskedAgain() {
        AdView.fill = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RelativeLayout adLayout = controller.get().findViewById(R.id.adLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        // The first child is the banner built with the app's own ad place id.
        assertEquals(Constant.AD_PLACE_ID, ((AdView) adLayout.getChildAt(0)).adPlaceId);

        // Pausing and resuming must not request a second banner.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLayout.getChildCount());
    }

    @Test
    public void failedBannerFallsBackToTestIdsOnceThenHides() {
        // Without fill the first banner fails, so a second one is added with the test place id and
        // test app id; when that also fails, the layout hides and no third banner is tried.
        RelativeLayout adLayout = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.adLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adLayout.getChildCount());
        assertEquals(com.zallalin.ads.Constant.AD_PLACE_ID_TEST, ((AdView) adLayout.getChildAt(1)).adPlaceId);
        assertEquals(com.zallalin.ads.Constant.APP_ID_TEST, AdView.appSid);
        assertEquals(View.GONE, adLayout.getVisibility());
    }

    @Test
    public void offlineBannerWaitsForFirstReconnect() {
        AdView.fill = true;
        jokes(1);
        // While offline no banner is created; the first connectivity broadcast after coming online
        // adds exactly one and shows it.
        setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout adLayout = activity.findViewById(R.id.adLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adLayout.getChildCount());

        setOnline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adLayout.getChildCount());
        assertEquals(View.VISIBLE, adLayout.getVisibility());
    }

    @Test
    public void dip2pxRoundsToNearestPixel() {
        // hdpi density is 1.5, so 3 dp is 4.5 px, rounding to 5, and 2 dp is exactly 3.
        RuntimeEnvironment.setQualifiers("hdpi");
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(5, AdUtils.dip2px(context, 3));
        assertEquals(3, AdUtils.dip2px(context, 2));
    }
}
