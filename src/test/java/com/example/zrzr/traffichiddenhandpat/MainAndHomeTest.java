/*
 * Robolectric tests that drive MainActivity against StubServer, started once for the class: the
 * three tabs, the back-press warning, permission requests, login gating, and the announcement and
 * hazard lists with their banner, row taps and paging. Each test builds a new MainActivity from
 * the launcher intent. Server replies arrive on other threads, so list checks go through
 * Jobs.await, which runs the main looper until the adapter count matches a figure worked out from
 * StubServer.state(). Each XRecyclerView adapter carries one refresh row before its content and
 * one footer row after it, plus any headers, and counts and positions allow for them. The store is
 * shared by the tests in the class; manyRows pads it and leaves the added rows in place.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.activity.WebViewActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanCompleteActivity;
import com.example.zrzr.traffichiddenhandpat.fragment.CameraFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.HomePageFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.PersonalFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity, the announcements tab and the hazards tab, with their paging and login gating. */
@RunWith(RobolectricTestRunner.class)
public class MainAndHomeTest {

    /**
     * Host that the expected banner-image and web-page URLs are built on, read from the
     * traffic.server system property.
     */
    private static final String HOST = System.getProperty("traffic.server");
    /**
     * The permissions MainActivity is expected to request, in this order; grantAll grants exactly
     * this set.
     */
    private static final String[] ASKED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, so every test sees the same server state, including rows
        // added by earlier tests.
        StubServer.start();
    }

    @Test
    public void startShowsThreeTabsFirstBackAsksAgainReportTabNeedsLogin() {
        Intent launch = launchIntent();
        // The launcher intent of the app must resolve to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = start();
        ViewPager pages = a.findViewById(R.id.viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pages.getAdapter();
        assertEquals(3, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof HomePageFragment);
        assertTrue(tabs.getItem(1) instanceof CameraFragment);
        assertTrue(tabs.getItem(2) instanceof PersonalFragment);
        a.findViewById(R.id.personal).performClick();
        assertEquals(2, pages.getCurrentItem());
        a.findViewById(R.id.homepage).performClick();
        assertEquals(0, pages.getCurrentItem());

        // only once: a second press within 2 s calls System.exit
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", Jobs.toast());
        // The first back press only warns.
        assertFalse(a.isFinishing());

        // Logged out, the report tab does not open; the tap starts LoginActivity and finishes
        // MainActivity.
        a.findViewById(R.id.camera).performClick();
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void reportTabShowsReportPageWhenLoggedIn() {
        // Logged in with all permissions granted, the report tab opens in place.
        Jobs.loggedIn();
        grantAll();
        MainActivity a = start();
        a.findViewById(R.id.camera).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void asksForStorageCameraAndLocationOnResumeUnlessGranted() {
        // Without grants, the request with code 1 names all five permissions in order; once they
        // are granted, a new activity makes no request with that code.
        assertEquals(Arrays.asList(ASKED), Arrays.asList(askedByMain(start())));
        grantAll();
        assertNull(askedByMain(start()));
    }

    @Test
    public void announcementsShowHeaderBannerAndRowsEachOpeningItsPage() throws Exception {
        List<Store.Notice> notices = manyRows();
        MainActivity a = start();
        XRecyclerView list = a.findViewById(R.id.home_xr_ad);
        // The announcement list has three fixed rows: the refresh row, the header and the footer,
        // plus at most 20 notices.
        Jobs.await("announcements", () -> list.getAdapter().getItemCount() == 3 + Math.min(20, notices.size()));
        Jobs.layout(a);
        // The header shows the newest notice and the rows also begin with it, so row 1 is the
        // second notice and is numbered "2".
        assertEquals(notices.get(0).bt, text(list, R.id.head_tv_ad));
        View row = row(a, list, 1, 1);
        assertEquals(notices.get(1).bt, text(row, R.id.home_tv_ad_title));
        assertEquals("2", text(row, R.id.home_tv_no));

        row.performClick();
        // A row tap opens WebViewActivity with the notice id, as text, in the "ids" extra; the
        // intent is kept to build the page below.
        Intent page = started(a, WebViewActivity.class);
        assertEquals(notices.get(1).id + "", page.getStringExtra("ids"));
        a.findViewById(R.id.head_rl_click).performClick();
        assertEquals(notices.get(0).id + "", started(a, WebViewActivity.class).getStringExtra("ids"));

        Banner banner = a.findViewById(R.id.home_banner);
        // Banner keeps the image list it was given in a private field, read here by reflection.
        Field images = Banner.class.getDeclaredField("images");
        images.setAccessible(true);
        List<String> icons = new ArrayList<>();
        // Four taps 2.5 s apart: taps 0 to 2 open notices 0 to 2 and tap 3 wraps back to notice 0;
        // only the first three notices' icons are expected in the banner.
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                // Each icon path is appended to the files path on the server host.
                icons.add("http://" + HOST + ":8084/snapShot/files" + notices.get(i).ico);
            }
            // the banner turns every 2.5 s and wraps after the third
            banner.performClick();
            assertEquals(notices.get(i % 3).id + "", started(a, WebViewActivity.class).getStringExtra("ids"));
            // Moves the looper clock ahead by one banner turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        assertEquals(icons, images.get(banner));

        // Opening the captured intent checks that the page loads the notice's URL with its id in
        // the query.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("http://" + HOST + ":8083/suishoupai/demo1.html?ids=" + notices.get(1).id,
                shadowOf((WebView) web.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    @Test
    public void announcementsLoadMoreAppendsNextTwentyAndRefreshStartsOver() throws Exception {
        List<String> titles = new ArrayList<>();
        for (Store.Notice n : manyRows()) {
            titles.add(n.bt);
        }
        MainActivity a = start();
        // One header here, so checkPaging counts three fixed rows.
        checkPaging(a, a.findViewById(R.id.home_xr_ad), 1, R.id.home_tv_ad_title, titles);
    }

    @Test
    public void hazardsTabListsEveryHazardAndATapWhenLoggedOutGoesToLogin() throws Exception {
        // Expected rows come from the server's own newest-first order.
        List<Store.Hazard> all = StubServer.state().hazardsNewestFirst();
        MainActivity a = start();
        // The hazards list is page 1 of the inner pager.
        a.findViewById(R.id.home_tv_show).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.home_vp)).getCurrentItem());
        XRecyclerView list = a.findViewById(R.id.home_xr_show);
        // No header in this list: two fixed rows plus at most 20 hazards.
        Jobs.await("hazards", () -> list.getAdapter().getItemCount() == 2 + Math.min(20, all.size()));
        View row = row(a, list, 0, 0);
        assertEquals(all.get(0).nr, text(row, R.id.home_tv_show_content));
        // Only the date part, the first 10 characters of the time, is shown.
        assertEquals(all.get(0).sj.substring(0, 10), text(row, R.id.home_tv_show_time));

        // Logged out, a hazard tap sends the user to LoginActivity and finishes MainActivity.
        row.findViewById(R.id.ll_click).performClick();
        started(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedInTapOpensCompletedScreenOnlyForACompletedHazard() throws Exception {
        Jobs.loggedIn();
        grantAll();
        List<Store.Hazard> all = StubServer.state().hazardsNewestFirst();
        int done = -1;
        int open = -1;
        for (int i = 0; i < Math.min(20, all.size()); i++) {
            // Finds the first completed hazard (state 5) and the first not completed one on the
            // first page; both must exist there, or all.get(-1) throws below.
            if (all.get(i).state == 5 && done < 0) {
                done = i;
            } else if (all.get(i).state != 5 && open < 0) {
                open = i;
            }
        }
        MainActivity a = start();
        XRecyclerView list = a.findViewById(R.id.home_xr_show);
        Jobs.await("hazards", () -> list.getAdapter().getItemCount() == 2 + Math.min(20, all.size()));

        // For a hazard that is not completed, the app only fetches its details, seen in the
        // CustomCallBack log as a GetYinhuaninfo request for its id, and starts no screen.
        String asked = "GetYinhuaninfo?ids=" + all.get(open).ids;
        row(a, list, 0, open).findViewById(R.id.ll_click).performClick();
        Jobs.await("state of a hazard in hand", () -> ShadowLog.getLogsForTag("CustomCallBack").stream()
                .anyMatch(l -> l.msg.contains(asked)));
        assertNull(shadowOf(a).getNextStartedActivity());

        row(a, list, 0, done).findViewById(R.id.ll_click).performClick();
        // The completed screen is started only after a reply, so the test waits for it before
        // reading the intent.
        Jobs.await("completed screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(all.get(done).ids + "", started(a, YingHuanCompleteActivity.class).getStringExtra("ids"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void hazardsLoadMoreAppendsNextTwentyAndRefreshStartsOver() throws Exception {
        // Pads the store first so the hazard list also runs past two pages.
        manyRows();
        List<String> titles = new ArrayList<>();
        for (Store.Hazard h : StubServer.state().hazardsNewestFirst()) {
            titles.add(h.bt == null ? "" : h.bt); // reports made in the app have no title
        }
        MainActivity a = start();
        a.findViewById(R.id.home_tv_show).performClick();
        XRecyclerView list = a.findViewById(R.id.home_xr_show);
        // The hazard list has no header, so checkPaging counts two fixed rows.
        checkPaging(a, list, 0, R.id.home_tv_show_title, titles);

        // Load more until a page comes back empty, pull down, then load more again.
        for (int shown = 40; shown - 40 < titles.size(); shown += 20) {
            // Successful replies seen before the scroll; waiting for this number to rise also
            // covers a page that adds no rows, where the count alone would not change.
            long answered = answers();
            Jobs.scrollToEnd(a, list);
            // Moves the looper clock past delayed work the scroll starts, before waiting in real
            // time for the reply.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Jobs.await("page", () -> answers() > answered);
            assertEquals(2 + Math.min(shown, titles.size()), list.getAdapter().getItemCount());
        }
        Jobs.pullDown(a, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A pull down brings back the first 20 rows alone.
        Jobs.await("refresh", () -> list.getAdapter().getItemCount() == 2 + 20);
        Jobs.scrollToEnd(a, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the refresh, load more appends rows 21 to 40 again instead of going on from where
        // paging had stopped.
        Jobs.await("rows 21-40 after the refresh", () -> list.getAdapter().getItemCount() == 2 + 40);
        assertEquals(titles.subList(0, 40), titles(list, 2, R.id.home_tv_show_title));
    }

    /** How many answers the app has had from the server so far. */
    private static long answers() {
        // Counts CustomCallBack log lines with the success text; callers read it before an action
        // and wait for it to grow.
        return ShadowLog.getLogsForTag("CustomCallBack").stream().filter(l -> l.msg.contains("请求成功")).count();
    }

    /**
     * The first page holds rows 1-20 of the server's order; a load more (list stopped with its last row
     * shown) appends rows 21-40, none repeated; a pull down from the top brings rows 1-20 back alone.
     */
    private static void checkPaging(Activity a, XRecyclerView list, int headers, int titleId, List<String> all)
            throws Exception {
        // Refresh row, footer and headers; content rows start at adapter position fixed - 1.
        int fixed = 2 + headers;
        Jobs.await("first page", () -> list.getAdapter().getItemCount() == fixed + 20);
        assertEquals(all.subList(0, 20), titles(list, fixed, titleId));

        // Bringing the list to rest on its last row makes it load more; the 3 s idle runs delayed
        // work before waiting on the count.
        Jobs.scrollToEnd(a, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.await("second page", () -> list.getAdapter().getItemCount() == fixed + 40);
        assertEquals(all.subList(0, 40), titles(list, fixed, titleId));

        Jobs.pullDown(a, list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.await("refresh", () -> list.getAdapter().getItemCount() == fixed + 20);
        assertEquals(all.subList(0, 20), titles(list, fixed, titleId));
    }

    /** Adds old rows so that both lists run past two pages; returns the announcements in the server's order. */
    private static List<Store.Notice> manyRows() {
        // The test holds the store's lock while it adds rows and copies the list.
        Store s = StubServer.state();
        synchronized (s) {
            // Pads only up to 41, one row past two pages of 20, so later calls add nothing. New
            // rows get ids 900 + i and a fixed old time whose seconds equal i.
            for (int i = s.notices.size(); i < 41; i++) {
                Store.Notice n = new Store.Notice();
                n.id = 900 + i;
                n.bt = "旧公告" + i;
                n.nr = "<p>旧公告</p>";
                n.sj = String.format("2001-01-01 00:00:%02d", i);
                // Padded rows reuse the first existing row's icon.
                n.ico = s.notices.get(0).ico;
                s.notices.add(n);
            }
            for (int i = s.hazards.size(); i < 41; i++) {
                Store.Hazard h = new Store.Hazard();
                h.ids = 900 + i;
                h.userid = "99";
                h.bt = "旧隐患" + i;
                h.nr = "旧隐患";
                h.sj = String.format("2001-01-01 00:00:%02d", i);
                h.ico = s.hazards.get(0).ico;
                h.state = 1;
                s.hazards.add(h);
            }
            List<Store.Notice> list = new ArrayList<>(s.notices);
            // Newest first: time descending, ties broken by id descending, since reversed() flips
            // the whole combined order.
            list.sort(Comparator.comparing((Store.Notice n) -> n.sj).thenComparing(n -> n.id).reversed());
            return list;
        }
    }

    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
    }

    /** What MainActivity itself asked for (request code 1; the report tab asks with its own code). */
    private static String[] askedByMain(Activity a) {
        ShadowActivity.IntentForResult asked;
        // Takes started-for-result intents off the queue until the one with request code 1; the
        // permission request shows up as such an intent with the names in this extra.
        while ((asked = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (asked.requestCode == 1) {
                return asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            }
        }
        // No request with code 1 was made.
        return null;
    }

    private static Intent launchIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    private static MainActivity start() {
        // setup runs create, start and resume, so requests made in onResume have already happened.
        return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
    }

    /** The app's row i on the screen (after the pull row and the headers). */
    private static View row(Activity a, XRecyclerView list, int headers, int i) {
        // +1 skips the refresh row. Scrolling and laying out make the list create the holder;
        // otherwise findViewHolderForAdapterPosition can return null for a row off screen.
        list.scrollToPosition(i + 1 + headers);
        Jobs.layout(a);
        return list.findViewHolderForAdapterPosition(i + 1 + headers).itemView;
    }

    /** Every row's title, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(XRecyclerView list, int fixed, int titleId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        List<String> titles = new ArrayList<>();
        // From the first content row up to the footer, excluded. Each row gets a new bound holder,
        // so rows off screen are read too.
        for (int p = fixed - 1; p < rows.getItemCount() - 1; p++) {
            RecyclerView.ViewHolder h = rows.onCreateViewHolder(list, rows.getItemViewType(p));
            rows.onBindViewHolder(h, p);
            titles.add(text(h.itemView, titleId));
        }
        return titles;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a, Class<?> screen) {
        // Takes the next started intent off the queue, so each call uses up one start.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
