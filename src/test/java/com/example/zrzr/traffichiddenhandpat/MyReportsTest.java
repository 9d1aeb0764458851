/*
 * Robolectric tests for My reports and the three hazard screens against StubServer: which list a
 * hazard falls in by its state, the rows and the screens they open, the feedback, rating and time
 * line shown, sending a rating, and paging in each list. Tests that add hazards to the shared
 * store remove them again in finally blocks, so the seeded data other tests count on stays
 * unchanged. The row helpers create and bind holders through the adapter, so rows can be read
 * without scrolling; for an XRecyclerView they skip the refresh row and leave both the refresh row
 * and the footer out of counts.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.activity.CommentActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyCameraActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanCompleteActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanEvaluateActivity;
import com.example.zrzr.traffichiddenhandpat.activity.yinghuan.YingHuanSolverActivity;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static com.example.zrzr.traffichiddenhandpat.PersonalTest.open;
import static com.example.zrzr.traffichiddenhandpat.PersonalTest.stars;
import static com.example.zrzr.traffichiddenhandpat.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My reports: the three lists, the hazard screens they open, rating a hazard; the time line and paging rules. */
@RunWith(RobolectricTestRunner.class)
public class MyReportsTest {

    /** The three lists of My reports (in hand, to rate, completed) and the screens their rows open. */
    private static final int[] TABS = {R.id.camera_tv_solve, R.id.camera_tv_evaluate, R.id.camera_tv_completa};
    /**
     * Indexed by tab, like TABS: the list view, the title view id in its row layout (the to-rate
     * rows use a layout with a button) and the screen a row opens.
     */
    private static final int[] LISTS = {R.id.solved_xr, R.id.evaluate_xr, R.id.complete_xr};
    private static final int[] TITLES = {R.id.nobutton_tv_title, R.id.button_tv_title, R.id.nobutton_tv_title};
    private static final Class<?>[] SCREENS = {YingHuanSolverActivity.class, YingHuanEvaluateActivity.class, YingHuanCompleteActivity.class};

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static int count(RecyclerView rv) {
        // An XRecyclerView adds a refresh row and a footer, so 2 is taken off; a plain
        // RecyclerView is counted as it is.
        return rv.getAdapter().getItemCount() - (rv instanceof XRecyclerView ? 2 : 0);
    }

    /** The app's row i, made and bound by the list's adapter as the list itself would. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // +1 skips the XRecyclerView's refresh row.
        int pos = rv instanceof XRecyclerView ? i + 1 : i;
        // The holder is created and bound directly, so this works without layout or scrolling.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(rv, a.getItemViewType(pos));
        a.onBindViewHolder(h, pos);
        return h.itemView;
    }

    private static List<String> titles(RecyclerView rv, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) {
            titles.add(((TextView) row(rv, i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    private static void later(int seconds) {
        // Moves the main looper's clock forward without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The hazards of a user in one My-reports list (1 in hand, 2 to rate, 3 completed), newest first. */
    private static List<Store.Hazard> listed(String uid, int list) {
        List<Store.Hazard> hazards = new ArrayList<>();
        for (Store.Hazard h : StubServer.state().hazardsNewestFirst()) {
            // State to list: up to 3 is in hand (1), 4 is to rate (2), anything above is completed
            // (3); for example state 2 gives 1 and state 5 gives 3.
            if (h.userid.equals(uid) && (h.state <= 3 ? 1 : h.state == 4 ? 2 : 3) == list) {
                hazards.add(h);
            }
        }
        return hazards;
    }

    /** A new hazard in the server's state, a copy of the seeded hazard 4 (to rate, with the authority's reply). */
    private static Store.Hazard copyOfHazard4() {
        Store s = StubServer.state();
        synchronized (s) {
            // A JSON round trip makes a separate copy, so changes to it leave hazard 4 as it is.
            Store.Hazard h = new Gson().fromJson(new Gson().toJson(s.hazard("4")), Store.Hazard.class);
            // The copy gets an id one past the largest id in the store.
            for (Store.Hazard o : s.hazards) {
                h.ids = Math.max(h.ids, o.ids + 1);
            }
            s.hazards.add(h);
            return h;
        }
    }

    private static void remove(Store.Hazard h) {
        synchronized (StubServer.state()) {
            StubServer.state().hazards.remove(h);
            // Also drops any rating recorded for it, so no rating is left behind for later tests.
            StubServer.state().ratings.removeIf(r -> r.yihuanid == h.ids);
        }
    }

    private static <T extends Activity> T screen(Class<T> cls, int ids) {
        // Each hazard screen gets the hazard id as text in the "ids" extra.
        return Robolectric.buildActivity(cls, new Intent().putExtra("ids", String.valueOf(ids))).setup().get();
    }

    @Test
    public void myReportsTabsOpenTheirScreens() throws Exception {
        Jobs.loggedIn();
        MyCameraActivity reports = open(PersonalTest.meTab(), R.id.personal_rl_camera, MyCameraActivity.class);
        // Seeded hazard expected in each list: 1 in hand, 4 to rate and 5 completed; at is its row
        // index on the first page.
        int[] seeded = {1, 4, 5};
        for (int t = 0; t < 3; t++) {
            reports.findViewById(TABS[t]).performClick();
            Jobs.layout(reports);
            assertEquals(t, ((ViewPager) reports.findViewById(R.id.camera_vp)).getCurrentItem());
            List<Store.Hazard> all = listed(Jobs.USER_ID, t + 1);
            List<Store.Hazard> expected = all.subList(0, Math.min(20, all.size()));
            List<String> bts = new ArrayList<>();
            int at = -1;
            for (Store.Hazard h : expected) {
                bts.add(h.bt);
                at = h.ids == seeded[t] ? bts.size() - 1 : at;
            }
            RecyclerView list = reports.findViewById(LISTS[t]);
            // The list is ready once it holds the first page.
            Jobs.await("list " + t, () -> count(list) == expected.size());
            assertEquals(bts, titles(list, TITLES[t]));

            View row = row(list, at);
            row.findViewById(R.id.ll_click).performClick();
            Intent next = shadowOf(reports).getNextStartedActivity();
            assertEquals(SCREENS[t].getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(seeded[t]), next.getStringExtra("ids"));
            // Only the to-rate rows have a rate button, which opens CommentActivity for that
            // hazard.
            if (t == 1) {
                row.findViewById(R.id.button_click).performClick();
                next = shadowOf(reports).getNextStartedActivity();
                assertEquals(CommentActivity.class.getName(), next.getComponent().getClassName());
                assertEquals("4", next.getStringExtra("ids"));
            }
        }
    }

    @Test
    public void hazardScreensShowReportFeedbackAndRating() throws Exception {
        Jobs.loggedIn();
        // Hazards 2, 4 and 5 on the in-hand, to-rate and completed screens; each screen has its
        // own big-picture overlay, pager and "n/total" label.
        int[] ids = {2, 4, 5};
        int[][] pagers = {{R.id.rl_solver_bigImg, R.id.vp_solver_bigGroup, R.id.tv_solver_imgMark},
                {R.id.rl_evaluate_bigImg, R.id.vp_evaluate_bigGroup, R.id.tv_evaluate_imgMark},
                {R.id.rl_complete_bigImg, R.id.vp_complete_bigGroup, R.id.tv_complete_imgMark}};
        Activity[] shown = new Activity[3];
        for (int s = 0; s < 3; s++) {
            Store.Hazard h = StubServer.state().hazard(String.valueOf(ids[s]));
            Activity a = shown[s] = screen(SCREENS[s].asSubclass(Activity.class), ids[s]);
            RecyclerView photos = a.findViewById(R.id.content_imagelist);
            // The photo count reaching the hazard's image count shows that its details have been
            // applied.
            Jobs.await("the hazard " + h.ids, () -> count(photos) == h.imgs.size());
            assertEquals("举报描述：" + h.bt, text(a, R.id.danger_tv_title));
            assertEquals(h.address, text(a, R.id.danger_tv_site));
            assertEquals("时间：" + h.sj.substring(0, 10), text(a, R.id.danger_tv_time));

            // Tapping the third photo opens the overlay on pager index 2; the label counts from 1,
            // so it reads 3/total. The hazard needs at least three pictures.
            row(photos, 2).performClick();
            assertEquals(View.VISIBLE, a.findViewById(pagers[s][0]).getVisibility());
            ViewPager pager = a.findViewById(pagers[s][1]);
            assertEquals("the tapped third picture", 2, pager.getCurrentItem());
            assertEquals("3/" + h.imgs.size(), text(a, pagers[s][2]));
            pager.setCurrentItem(0);
            assertEquals("1/" + h.imgs.size(), text(a, pagers[s][2]));
        }

        Activity evaluate = shown[1];
        Store.Reply reply = StubServer.state().hazard("4").reply;
        // The authority's feedback comes in later than the hazard, so the test waits for the
        // department name.
        Jobs.await("the authority's feedback", () -> text(evaluate, R.id.successUnit).equals(reply.DEPT_NAME));
        assertEquals(reply.FEEDBACK_INFO, text(evaluate, R.id.successContent));
        assertEquals(reply.imgs.size(), count(evaluate.findViewById(R.id.danger_xr_success)));
        View rate = evaluate.findViewById(R.id.evaluate_btn_comment);
        // The rate button becomes visible only later, so the test waits for it.
        Jobs.await("the rate button", () -> rate.getVisibility() == View.VISIBLE);
        ListView timeLine = evaluate.findViewById(R.id.timelist_lv);
        // Each state once, newest first, each followed by its time to the minute.
        assertEquals("该隐患待评价 2024-04-28 17:30;该隐患治理中 2024-04-27 11:00;该隐患已接收举报 2024-04-25 15:00;", steps(timeLine));
        // Rating hands hazard 4 on to the next screen and closes this one.
        rate.performClick();
        assertEquals("4", shadowOf(evaluate).getNextStartedActivity().getStringExtra("ids"));
        assertTrue(evaluate.isFinishing());

        // With another user id stored, the same hazard shows no rate button for that user.
        evaluate.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", "2").commit();
        Activity other = screen(YingHuanEvaluateActivity.class, 4);
        Jobs.await("the screen of another user", () -> text(other, R.id.danger_tv_title).contains(StubServer.state().hazard("4").bt));
        assertEquals(View.INVISIBLE, other.findViewById(R.id.evaluate_btn_comment).getVisibility());

        Activity complete = shown[2];
        Store.Rating rating = StubServer.state().rating(5);
        Jobs.await("the rating", () -> text(complete, R.id.evaluate_tv_content).equals(rating.reamk));
        // The three star bars show the stored scores for speed, rectification and feedback.
        assertEquals(4f, stars(complete.findViewById(R.id.star_rb_speed)), 0);
        assertEquals(5f, stars(complete.findViewById(R.id.star_rb_abarbeitung)), 0);
        assertEquals(4f, stars(complete.findViewById(R.id.star_rb_feedback)), 0);
        assertEquals("2024-04-09", text(complete, R.id.evaluate_tv_time));
        Store.Reply reply5 = StubServer.state().hazard("5").reply;
        // The rectification text is HTML and is shown as its plain text.
        assertEquals(Html.fromHtml(reply5.ZHENGGAI).toString(), text(complete, R.id.successContent));
        assertEquals(reply5.DEPT_NAME, text(complete, R.id.successUnit));
        // Tapping the second reply photo opens that reply's pictures at index 1, labelled 2/total.
        row(complete.findViewById(R.id.danger_xr_success), 1).performClick();
        assertEquals(1, ((ViewPager) complete.findViewById(R.id.vp_complete_bigGroup)).getCurrentItem());
        assertEquals("2/" + reply5.imgs.size(), text(complete, R.id.tv_complete_imgMark));
    }

    /** The time line as shown: "text time;" per row. */
    private static String steps(ListView timeLine) {
        StringBuilder sb = new StringBuilder();
        // A missing adapter counts as no rows and gives an empty string; callers wait until it is
        // not empty.
        for (int i = 0; timeLine.getAdapter() != null && i < timeLine.getAdapter().getCount(); i++) {
            View row = timeLine.getAdapter().getView(i, null, timeLine);
            sb.append(((TextView) row.findViewById(R.id.timelist_tv_content)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.timelist_tv_state)).getText()).append(';');
        }
        return sb.toString();
    }

    private static void tap(View bar, int star) {
        // Middle of the chosen star if the width is split into five equal parts: star 3 on a 500
        // px bar gives x = 250.
        float x = (star - 0.5f) * bar.getWidth() / 5;
        long now = SystemClock.uptimeMillis();
        // A press and release at the same point act as one tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void rateHazardRecordsTheRatingAndCompletesIt() throws Exception {
        Jobs.loggedIn();
        // Works on a copy of hazard 4, so completing it leaves the seeded hazard as it was;
        // finally takes the copy and its rating out again.
        Store.Hazard h = copyOfHazard4();
        try {
            CommentActivity comment = screen(CommentActivity.class, h.ids);
            Jobs.await("the authority's feedback", () -> text(comment, R.id.feedback).equals(h.reply.FEEDBACK_INFO));
            Jobs.layout(comment);
            View publish = comment.findViewById(R.id.btn_comment_publish);
            // With no stars chosen, publishing is refused with a toast.
            publish.performClick();
            assertEquals("请选择分数", Jobs.toast());
            tap(comment.findViewById(R.id.star_rc_speed), 3);
            tap(comment.findViewById(R.id.star_rc_feedback), 4);
            tap(comment.findViewById(R.id.star_rc_abarbeitung), 5);
            // With stars but no text it is refused too, and 300 ms later still no rating has
            // reached the server.
            publish.performClick();
            assertEquals("请填写评价内容", Jobs.toast());
            Jobs.idleFor(300);
            assertNull(StubServer.state().rating(h.ids));

            ((TextView) comment.findViewById(R.id.edt_comment_content)).setText("护栏修好了，警示牌也有了");
            publish.performClick();
            // The screen finishes once the rating has been sent.
            Jobs.await("the rating to be sent", comment::isFinishing);
            Store.Rating r = StubServer.state().rating(h.ids);
            assertEquals("3", r.chulisudu);
            assertEquals("4", r.fankuijishi);
            assertEquals("5", r.zhenggaidaowei);
            assertEquals("护栏修好了，警示牌也有了", r.reamk);
            // The authority's feedback text is sent along with the rating.
            assertEquals(h.reply.FEEDBACK_INFO, r.zhenggaineirong);
            assertEquals(Jobs.USER_ID, r.userid);
            // h is the object held in the store, so the server moving the hazard to completed
            // (state 5) shows here.
            assertEquals(5, h.state);
        } finally {
            remove(h);
        }
    }

    @Test
    public void timeLineKeepsFiveStatesOnceNewestFirstOnEveryScreen() throws Exception {
        Jobs.loggedIn();
        Store.Hazard h = copyOfHazard4();
        // Nine progress entries one day apart, with repeated and out-of-order remarks, replace the
        // copy's progress.
        String[] reamks = {"整改中", "已派单", "治理中", "违法行为", "治理中", "待评价", "已撤回", "已完成", "已完成"};
        synchronized (StubServer.state()) {
            h.progress.clear();
            for (int i = 0; i < reamks.length; i++) {
                Store.Progress p = new Store.Progress();
                p.reamk = reamks[i];
                p.shijian = "2024-06-0" + (i + 1) + " 10:00:00";
                h.progress.add(p);
            }
        }
        try {
                // The time-line list view id differs on each of the three screens.
                int[] lists = {R.id.solver_lv, R.id.timelist_lv, R.id.timeList};
            for (int s = 0; s < 3; s++) {
                ListView timeLine = screen(SCREENS[s].asSubclass(Activity.class), h.ids).findViewById(lists[s]);
                Jobs.await("the time line", () -> !steps(timeLine).isEmpty());
                // Of the nine entries the expected time line keeps five, newest first: a repeated
                // remark shows only its latest day (治理中 on day 5, 已完成 on day 9), 已派单 and 已撤回 are
                // left out, and the day-1 entry shows as received. The screen's name is the
                // failure message.
                assertEquals(SCREENS[s].getSimpleName(), "该隐患已完成 2024-06-09 10:00;该隐患待评价 2024-06-06 10:00;该隐患治理中 2024-06-05 10:00;"
                        + "该隐患为违法行为,已转相关部门处理 2024-06-04 10:00;该隐患已接收举报 2024-06-01 10:00;", steps(timeLine));
            }
        } finally {
            remove(h);
        }
    }

    @Test
    public void myReportListsPageByTwentyAndRefreshToTheFirstPage() throws Exception {
        // User 77 gets 25 hazards in each of states 1, 4 and 5, ids from 1000 up, so each list
        // holds one full page and five more.
        String uid = "77";
        List<Store.Hazard> added = new ArrayList<>();
        synchronized (StubServer.state()) {
            int next = 1000;
            for (int state : new int[]{1, 4, 5}) {
                for (int i = 1; i <= 25; i++) {
                    Store.Hazard h = new Store.Hazard();
                    h.ids = next++;
                    h.userid = uid;
                    h.state = state;
                    h.bt = "P" + state + "-" + i;
                    h.address = "测试路 " + i + " 号";
                    // Seconds fall as i rises (58 for i = 1, 34 for i = 25), so newest first keeps
                    // the order P-1 to P-25.
                    h.sj = String.format("2023-01-01 00:00:%02d", 59 - i);
                    h.ico = "h1a.png";
                    added.add(h);
                }
            }
            StubServer.state().hazards.addAll(added);
        }
        try {
            // Switches the logged-in user to 77.
            RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userId", uid).commit();
            // The controller is kept so that the test can pause and resume the screen.
            ActivityController<MyCameraActivity> screen = Robolectric.buildActivity(MyCameraActivity.class).setup();
            MyCameraActivity reports = screen.get();
            for (int t = 0; t < 3; t++) {
                reports.findViewById(TABS[t]).performClick();
                Jobs.layout(reports);
                XRecyclerView list = reports.findViewById(LISTS[t]);
                List<String> all = new ArrayList<>();
                for (Store.Hazard h : listed(uid, t + 1)) {
                    all.add(h.bt);
                }
                Jobs.await("the first page", () -> count(list) == 20);
                assertEquals(all.subList(0, 20), titles(list, TITLES[t]));

                Jobs.scrollToEnd(reports, list);
                later(3);
                // The second page brings the remaining 5 rows, for 25 in all.
                Jobs.await("the second page", () -> count(list) == 25);
                assertEquals(all, titles(list, TITLES[t]));

                // away and back: page one again, then load more goes on from row 21
                screen.pause().resume();
                Jobs.await("page one on resume", () -> count(list) == 20);
                Jobs.scrollToEnd(reports, list);
                later(3);
                Jobs.await("the second page after resume", () -> count(list) == 25);
                assertEquals(all, titles(list, TITLES[t]));

                // A pull down brings back the first 20 rows alone.
                Jobs.pullDown(reports, list);
                later(3);
                Jobs.await("the refreshed first page", () -> count(list) == 20);
                assertEquals(all.subList(0, 20), titles(list, TITLES[t]));
            }
        } finally {
            synchronized (StubServer.state()) {
                // Takes the 75 added hazards out again, so the seeded counts hold for other tests.
                StubServer.state().hazards.removeAll(added);
            }
        }
    }
}
