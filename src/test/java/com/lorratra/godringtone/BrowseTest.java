/*
 * Runs MainActivity against the backend AppHost starts, or against a small HttpServer a test
 * creates. It checks the tab titles and fonts, each page's ringtone rows, and empty and failing
 * answers. It also covers the permission request, what a row tap stores and starts, the countdown
 * that routes a tap through the ad, and that leaving the app stops song_service.
 */
package com.lorratra.godringtone;

import static com.lorratra.godringtone.AppHost.idleFor;
import static com.lorratra.godringtone.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tabs list each god's ringtones from the backend, and a tap opens the player. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Points RetrofitClient at the shared backend before the activity is built, so any load
        // the activity starts goes there.
        AppHost.useBackend();
        // timeUp is static, so it is reset here to keep one test's countdown from leaking into the
        // next.
        MainActivity.timeUp = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        // Drains every started activity, so later calls to getNextStartedActivity see only what a
        // test's own taps start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request, answered by no one here
        }
    }

    /**
     * Selects the page, then takes the RecyclerView from the view of the fragment the adapter
     * returns for that position.
     */
    private RecyclerView list(int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        View tab = ((MainActivity.FragmentAdapter) pager.getAdapter()).getItem(page).getView();
        return tab.findViewById(R.id.rvRingtone);
    }

    private static List<TextView> rows(RecyclerView list) throws InterruptedException {
        // The adapter appears only after the load, so the main looper is run until there is one.
        idleUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a freshly created holder, so every row is read whether
            // or not it is laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView.findViewById(R.id.lblRingtone));
        }
        return rows;
    }

    private static List<String> names(List<TextView> rows) {
        List<String> names = new ArrayList<>();
        for (TextView row : rows) {
            names.add(row.getText().toString());
        }
        return names;
    }

    @Test
    public void eachTabListsItsOwnGodFromTheBackend() throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(10, tabs.getTabCount());
        String[] titles = {"Shree Ganesh", "Swaminarayan", "Sai Baba", "Lord Shiva", "Shree Krishna",
                "Hanuman", "Shri Ram", "Ramdev Pir", "Shreenathji", "Mataji"};
        Typeface tabFont = Typeface.createFromAsset(activity.getAssets(), "fonts/futura_bt_medium.ttf");
        // The TabLayout's first child holds one view per tab; each TextView inside must use the
        // futura asset font.
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            ViewGroup tab = (ViewGroup) tabViews.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    assertEquals(tabFont, ((TextView) tab.getChildAt(j)).getTypeface());
                }
            }
        }

        RecyclerView first = list(0);
        assertEquals(Arrays.asList("Ganesh Aarti", "Ganesh Mantra", "Ganesh Dhun"), names(rows(first)));
        assertEquals(View.VISIBLE, first.getVisibility());
        // After a successful load, the loading view is gone and the list is visible.
        assertEquals(View.GONE, ((View) first.getParent()).findViewById(R.id.loading).getVisibility());
        // Page 9, the tenth tab, is read separately to show that each tab asks for its own god.
        assertEquals(Arrays.asList("Mataji Aarti", "Mataji Mantra", "Mataji Dhun"), names(rows(list(9))));
    }

    /** A backend of the test's own, which the app is pointed at: ring.php answers this status and body. */
    private static HttpServer answering(int status, String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/API/ring.php", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, as for an empty answer; a positive
            // length sends exactly those bytes.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AppHost.pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/API/");
        return server;
    }

    @Test
    public void anEmptyAnswerListsNothing() throws Exception {
        // A 200 answer with an empty AllDetails array ends loading yet leaves the list without an
        // adapter.
        HttpServer empty = answering(200, "{\"AllDetails\":[]}");
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView first = list(0);
            View loading = ((View) first.getParent()).findViewById(R.id.loading);
            idleUntil(() -> loading.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, first.getVisibility());
            assertNull(first.getAdapter());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void anErrorStatusOrNoAnswerStopsTheLoadingAndTellsTheUser() throws Exception {
        HttpServer failing = answering(500, "");
        // On the first pass the server answers 500; it is then stopped, so the second pass gets no
        // answer at all. Both passes must hide the loading view on all ten pages and show the same
        // toast.
        for (boolean answers : new boolean[] {true, false}) {
            ShadowToast.reset();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int page = 0; page < 10; page++) {
                RecyclerView list = list(page);
                View loading = ((View) list.getParent()).findViewById(R.id.loading);
                idleUntil(() -> loading.getVisibility() == View.GONE);
                assertNull(list.getAdapter());
            }
            assertEquals("Could not load ringtones", ShadowToast.getTextOfLatestToast());
            failing.stop(0);
        }
    }

    @Test
    public void aPermissionAlreadyGrantedStillAsksForTheOthers() {
        // With one permission already granted, the request must still include READ_PHONE_STATE.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void aTapStoresTheListAndOpensThePlayer() throws Exception {
        // Third tab, second row: the player's from extra is 3, and position 1 is stored alongside
        // the list.
        rows(list(2)).get(1).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("3", player.getStringExtra("from"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, prefs.getInt("position", -1));
        assertTrue(prefs.getString("list", "").contains("Sai Mantra"));
    }

    @Test
    public void onceTheCountdownRunsOutATapGoesThroughTheAdFirst() throws Exception {
        TextView row = rows(list(0)).get(2);
        // 31 seconds of looper time run the countdown out and set the flag.
        idleFor(31000);
        assertTrue(activity.isTimeUp());
        MainActivity.AdTimer countdown = (MainActivity.AdTimer) MainActivity.adTimer;

        row.performClick();
        // With time up, the tap starts nothing at once. The player opens only after another second
        // of looper time, which also clears the flag and replaces adTimer with a new object.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1000);

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("position", -1));
        assertFalse(activity.isTimeUp());
        assertNotSame(countdown, MainActivity.adTimer);
    }

    @Test
    public void leavingTheAppStopsThePlayback() {
        // Pausing, stopping and destroying MainActivity must stop song_service.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertEquals(song_service.class.getName(),
                shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
    }
}
