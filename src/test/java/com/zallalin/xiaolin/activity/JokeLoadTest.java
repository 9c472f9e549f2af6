/*
 * Drives MainActivity's joke loading end to end against a local Python server from stubs/juhe. The
 * server starts once per class and prints its port, which each test sets as the JVM HTTP proxy so
 * the app's plain HTTP requests reach it. Before building the activity, each test clears the
 * static Constant state; it then uses waitFor to pump the main looper until the UI shows an
 * expected visibility. Expected jokes are rebuilt from stubs/juhe/jokes.json, and failures are
 * forced by pointing the proxy at a port with nothing listening.
 */
package com.zallalin.xiaolin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallalin.xiaolin.Constant;
import com.zallalin.xiaolin.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Loading, paging and retrying the joke list against the joke API stand-in (stubs/juhe), reached through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class JokeLoadTest {

    /**
     * One server process shared by every test in the class; it is destroyed only after all of them
     * have run.
     */
    private static Process standIn;
    private static String standInPort;
    private MainActivity activity;
    private RecyclerView list;
    private View noData;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new ProcessBuilder("python3", "stubs/juhe/server.py").start();
        // The server's first stdout line is taken as its port; if it prints nothing, readLine
        // blocks or returns null.
        standInPort = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Before
    public void setUp() {
        // Constant holds statics that outlive a single test, so the list, page and time are reset
        // before the activity reads them.
        Constant.xiaohuaList = null;
        Constant.page = 0;
        Constant.time = 0;
        // These standard JVM proxy properties route plain HTTP connections through the local
        // server without changing any URL in the app.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", standInPort);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        noData = activity.findViewById(R.id.netInfoLayout);
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Responses are posted to the paused main looper, so each pass idles it and then sleeps 10 ms;
     * this gives up to 1000 passes, about 10 s, before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }

    /** The data file's jokes that are not after Constant.time, newest first. */
    private static List<String> dataFileJokes() throws Exception {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/juhe/jokes.json")), StandardCharsets.UTF_8));
        List<JSONObject> jokes = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("unixtime") <= Constant.time) {
                jokes.add(all.getJSONObject(i));
            }
        }
        jokes.sort((a, b) -> Long.compare(b.optLong("unixtime"), a.optLong("unixtime")));
        List<String> contents = new ArrayList<>();
        for (JSONObject joke : jokes) {
            contents.add(joke.optString("content"));
        }
        return contents;
    }

    /**
     * Binding port 0 takes a free port; the socket closes on leaving the try, so requests proxied
     * there are refused.
     */
    private static String closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /**
     * Counts live threads whose class is under com.android.volley.; it is compared before and
     * after paging to catch an extra request queue.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void onlineBroadcastLoadsFirstPage() throws Exception {
        // With no jokes yet, the no-data panel shows and the list stays hidden until a load
        // succeeds.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noData.getVisibility());
        // The first page is the ten newest jokes from the data file.
        assertEquals(dataFileJokes().subList(0, 10), MainActivityTest.listed());
        // A further idle lets RecyclerView lay out its rows before position 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityTest.listed().get(0), ((TextView) list.getLayoutManager().findViewByPosition(0)).getText());
    }

    @Test
    public void retryButtonHidesProgressOnFailureAndLoadsWhenUp() throws Exception {
        View progress = activity.findViewById(R.id.netProgressBar);
        // With the proxy on a closed port the request fails; the progress bar must show at once
        // and be hidden again after the failure.
        System.setProperty("http.proxyPort", closedPort());
        activity.findViewById(R.id.noNetButton).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, list.getVisibility());

        // Restoring the real port makes the same button load successfully.
        System.setProperty("http.proxyPort", standInPort);
        activity.findViewById(R.id.noNetButton).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(dataFileJokes().subList(0, 10), MainActivityTest.listed());
    }

    @Test
    public void scrollToLastJokeOffersMoreAndAppendsNextPage() throws Exception {
        View footer = activity.findViewById(R.id.listViewBottomLayout);
        TextView moreBtn = activity.findViewById(R.id.moreBtn);
        activity.findViewById(R.id.noNetButton).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        // Index 9 is the last row of the ten-item first page; idling 2 s lets the smooth scroll
        // finish so the scroll handling can show the footer.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(View.VISIBLE, moreBtn.getVisibility());

        long threads = volleyThreads();
        moreBtn.performClick();
        waitFor(() -> footer.getVisibility() == View.GONE);
        // After paging, the list holds the whole filtered data file in newest-first order.
        assertEquals(dataFileJokes(), MainActivityTest.listed());
        assertEquals(threads, volleyThreads());

        // Going offline with a closed port makes paging fail, which changes the button text and
        // raises a toast.
        MainActivityTest.setOnline(false);
        System.setProperty("http.proxyPort", closedPort());
        moreBtn.performClick();
        waitFor(() -> "加载失败，请点击重新加载".equals(moreBtn.getText().toString()));
        assertEquals("加载失败，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
