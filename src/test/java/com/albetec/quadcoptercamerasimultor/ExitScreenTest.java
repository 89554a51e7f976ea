/*
 * Runs BackActivity against a local CatalogServer that reads its apps from a temporary
 * tab-separated file, with Glob.baseUrl pointed at it before each test. The cache rule checked is
 * that a JSON answer stored under exit_json, with its fetch time under time_of_get_app_EXIT, is
 * shown while under six hours old and is fetched again from six hours on. Tests change the static
 * Glob.baseUrl and the catalog file mid-test to force failures and empty answers.
 */
package com.albetec.quadcoptercamerasimultor;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.albetec.quadcoptercamerasimultor.Utility.Glob;
import com.albetec.quadcoptercamerasimultor.gcm_notification.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import catalog.CatalogServer;

/** The exit screen against the catalog server stand-in, and its cache rule. */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {
    /**
     * One app unlike the server's two, so a grid showing only Old proves the cache was used, while
     * Maps and Chess prove a fresh fetch.
     */
    private static final String OLD = "{\"data\":[{\"application_name\":\"Old\",\"application_link\":\"https://apps.example/old\",\"icon\":\"o.png\"}]}";
    private Path catalog;
    private HttpServer server;
    private PreferencesUtils pref;

    @Before
    public void startCatalogServer() throws Exception {
        catalog = Files.createTempFile("catalog", ".tsv");
        Files.write(catalog, asList("Maps\thttps://apps.example/maps\tm.png", "Chess\thttps://apps.example/chess\tc.png"));
        server = CatalogServer.start(0, catalog);
        // CallAPI reads this static field at each request, so setting it before any activity opens
        // sends every catalog call to the server that was just started on a free port.
        Glob.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        pref = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopCatalogServer() throws Exception {
        server.stop(0);
        Files.delete(catalog);
    }

    private static BackActivity openExitScreen() throws Exception {
        Activity splash = StartTest.launch();
        splash.onBackPressed();
        return StartTest.follow(splash, BackActivity.class).get();
    }

    private void cache(String json, int hoursAgo) {
        // Backdates the stored fetch time by hoursAgo hours; for example, 6 writes a time six
        // hours before now, which the screen must treat as stale.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, -hoursAgo);
        pref.setPrefString("exit_json", json);
        pref.setPrefString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(time.getTime()));
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds. Between checks it runs queued
        // main-looper tasks, because the fetch runs on another thread and posts back. On timeout
        // it returns quietly and leaves the caller's assertions to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> names(BackActivity back) throws InterruptedException {
        GridView grid = back.findViewById(R.id.gvAppList);
        waitUntil(() -> grid.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView inflates a fresh item, and its drawable is non-null at once
            // because getView sets the placeholder before any download.
            View item = grid.getAdapter().getView(i, null, grid);
            assertNotNull(((ImageView) item.findViewById(R.id.icon)).getDrawable());
            names.add(((TextView) item.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void withNothingCachedAppsAreFetchedCachedAndShown() throws Exception {
        assertEquals(asList("Maps", "Chess"), names(openExitScreen()));
        assertTrue(pref.getPrefString("exit_json").contains("https://apps.example/chess"));
        assertNotEquals("", pref.getPrefString("time_of_get_app_EXIT"));
    }

    @Test
    public void cacheIsShownUnderSixHoursAndFetchedAgainFromSix() throws Exception {
        cache(OLD, 5);
        assertEquals(asList("Old"), names(openExitScreen()));
        cache(OLD, 6);
        assertEquals(asList("Maps", "Chess"), names(openExitScreen()));
    }

    @Test
    public void failedRequestLeavesScreenEmptyAndEmptyAnswerKeepsPreviousApps() throws Exception {
        // The server answers this path with 404, so the fetch fails.
        Glob.baseUrl += "missing/";
        BackActivity back = openExitScreen();
        // A failure sets nothing to wait for, so a fixed pause and a looper run give any late
        // callback its chance before checking that no adapter was set and nothing was cached.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((GridView) back.findViewById(R.id.gvAppList)).getAdapter());
        assertEquals("", pref.getPrefString("exit_json"));

        Glob.baseUrl = Glob.baseUrl.replace("missing/", "");
        names(openExitScreen());
        // An empty file makes the server answer {"data":[]}. With the cache six hours old, the
        // screen fetches again and stores that empty answer, yet listName must keep the Maps and
        // Chess loaded just before.
        Files.write(catalog, new byte[0]);
        cache(OLD, 6);
        openExitScreen();
        waitUntil(() -> pref.getPrefString("exit_json").equals("{\"data\":[]}"));
        Thread.sleep(200);
        assertEquals(asList("Maps", "Chess"), BackActivity.listName);
    }

    @Test
    public void tappingAppOpensItsLinkOrToastsWithoutStore() throws Exception {
        cache(OLD, 0);
        GridView grid = openExitScreen().findViewById(R.id.gvAppList);
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://apps.example/old"), view.getData());

        // With activity checking on, startActivity throws when no activity resolves the view
        // intent, which leads the screen to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksToExitWhereNoReturnsToSplashAndYesFinishes() throws Exception {
        cache(OLD, 0);
        BackActivity back = openExitScreen();
        assertEquals(View.VISIBLE, back.findViewById(R.id.llConfirmExit).getVisibility());
        back.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        StartTest.follow(back, SplashActivity.class);
        assertTrue(back.isFinishing());

        back = openExitScreen();
        back.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(back.isFinishing());

        Intent fromNotification = new Intent(back, BackActivity.class).putExtra("fromNotification", true);
        back = Robolectric.buildActivity(BackActivity.class, fromNotification).setup().get();
        assertEquals(View.GONE, back.findViewById(R.id.llConfirmExit).getVisibility());
    }
}
