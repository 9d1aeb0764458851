/*
 * Robolectric tests that drive the me tab of MainActivity and the screens it starts, against a
 * StubServer whose shared Store state the tests read and change. meTab builds a fresh MainActivity
 * on that tab. started checks the intent of the last start and builds the target activity from it,
 * and open pairs a click with started. Most tests first call Jobs.loggedIn, then use Jobs.await to
 * poll until a server reply shows up in a view or in the "user" preferences. Server state carries
 * over between tests, so a test that changes a seeded value puts it back.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.activity.personal.MyAboutActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyCameraActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyEvaluateActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyFoodBackActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MyIntegralActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.MySafetyActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.SettingActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.YinHuanActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.XieyiActivity;
import com.example.zrzr.traffichiddenhandpat.view.RatingBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab and the screens it opens: avatar, log out, points, ratings, settings, feedback, info screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * Runs once for the whole class, so every test in it shares the same server and the same
     * Store.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    static MainActivity meTab() {
        // setup() takes the activity through create, start and resume, so the click below reaches
        // a view that is already laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.personal).performClick();
        return main;
    }

    /** Checks that the last start asked for cls and starts it as the system would. */
    static <T extends Activity> T started(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the start
        // after this one; the null check turns a missing start into a readable failure.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building the activity from the captured intent passes the intent's extras on, as a real
        // start would.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return started(from, cls);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stars a RatingBar shows (it keeps them in its private mStar). */
    static float stars(View bar) throws Exception {
        // Goes by the field name mStar through reflection, so renaming that field in RatingBar
        // breaks these tests at run time.
        java.lang.reflect.Field f = RatingBar.class.getDeclaredField("mStar");
        f.setAccessible(true);
        return f.getFloat(bar);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meTabShowsUserChangesAvatarAndLogsOut() throws Exception {
        Jobs.loggedIn();
        Store.User user = StubServer.state().user(Jobs.USER_ID);
        // The upload below changes the server's user_HEADIMG, and the finally block restores this
        // value so that later tests see the seeded avatar.
        String seededIcon = user.user_HEADIMG;
        try {
            MainActivity main = meTab();
            assertEquals(Jobs.PHONE, text(main, R.id.personal_tv_user));
            ImageView icon = main.findViewById(R.id.personal_ci_icon);
            // Waits until the placeholder has been replaced by a bitmap 160 pixels wide, the width
            // the avatar from the server is expected to have.
            Jobs.await("the avatar from the server", () -> icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 160);

            icon.performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById(R.id.pupop_photo_2).performClick();
            // The same intent object has to go back through receiveResult so that the request code
            // matches the pending request.
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());

            // the album answers with a content uri of a 600x800 picture
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            // A 600x800 JPEG; the upload is expected to arrive at 150x200, a quarter of each side,
            // so the 3:4 shape is kept.
            ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
            Uri picked = Uri.parse("content://gallery.app/images/42");
            // Lets the content resolver open the content uri and get these bytes, which stands in
            // for the gallery app.
            shadowOf(main.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpg.toByteArray()));
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            SharedPreferences prefs = main.getSharedPreferences("user", Context.MODE_PRIVATE);
            // The upload is asynchronous; the avatar has changed once the userIcon preference no
            // longer holds the seeded name.
            Jobs.await("the uploaded avatar", () -> !seededIcon.equals(prefs.getString("userIcon", "")));
            assertEquals(user.user_HEADIMG, prefs.getString("userIcon", ""));
            // The server keeps uploads in its files map under the stored name, which is the same
            // as user_HEADIMG after the upload.
            BufferedImage stored = ImageIO.read(new ByteArrayInputStream(StubServer.state().files.get(user.user_HEADIMG)));
            assertEquals(150, stored.getWidth());
            assertEquals(200, stored.getHeight());

            // a picture of the album picked as a file: its shrunk copy goes up, the picture itself stays whole
            File album = File.createTempFile("IMG_", ".jpg");
            album.deleteOnExit();
            Files.write(album.toPath(), jpg.toByteArray());
            String first = user.user_HEADIMG;
            icon.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pupop_photo_2).performClick();
            // This time the result carries a file uri instead of a content uri, so the path that
            // reads from a file is tested.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
            Jobs.await("the second avatar", () -> !first.equals(prefs.getString("userIcon", "")));
            assertEquals(200, ImageIO.read(new ByteArrayInputStream(StubServer.state().files.get(user.user_HEADIMG))).getHeight());
            // The shrunk copy is what gets uploaded; the album file on disk must still hold
            // exactly the bytes that were written to it.
            assertArrayEquals(jpg.toByteArray(), Files.readAllBytes(album.toPath()));

            // Logging out clears userId, starts LoginActivity and finishes main.
            main.findViewById(R.id.btn_fragment_mine_exit).performClick();
            assertEquals("", prefs.getString("userId", ""));
            started(main, LoginActivity.class);
            assertTrue(main.isFinishing());
        } finally {
            user.user_HEADIMG = seededIcon;
        }
    }

    @Test
    public void meRowsNeedLoginButTheGuideDoesNot() {
        // The first four rows line up with the screens array further down; the avatar is last and
        // only appears in the logged-out loop.
        int[] rows = {R.id.personal_rl_camera, R.id.personal_rl_integral, R.id.personal_rl_evaluate,
                R.id.personal_rl_setting, R.id.personal_ci_icon};
        MainActivity main = meTab();
        // Label shown for a guest, and the log-out button is hidden.
        assertEquals("登录/注册", text(main, R.id.personal_tv_user));
        assertEquals(View.GONE, main.findViewById(R.id.btn_fragment_mine_exit).getVisibility());
        for (int row : rows) {
            main.findViewById(row).performClick();
            // Each tap made while logged out should start LoginActivity with index 2; every loop
            // pass takes one intent off the queue.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("index", 0));
        }
        // Sending the guest to login also finishes main.
        assertTrue(main.isFinishing());
        // The guide row opens its screen even without a login.
        open(main, R.id.personal_rl_yinhuan, YinHuanActivity.class);

        Jobs.loggedIn();
        // A fresh MainActivity is needed because the previous one is finishing; once logged in,
        // each row opens its own screen and main stays open.
        main = meTab();
        Class<?>[] screens = {MyCameraActivity.class, MyIntegralActivity.class, MyEvaluateActivity.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void myPointsListAndSum() throws Exception {
        Jobs.loggedIn();
        MyIntegralActivity points = open(meTab(), R.id.personal_rl_integral, MyIntegralActivity.class);
        int sum = 0;
        int count = 0;
        for (Store.Point p : StubServer.state().points) {
            if (p.uid.equals(Jobs.USER_ID)) {
                // jifen is stored as a string; Integer.parseInt throws on a value that is not
                // numeric, which would fail the test.
                sum += Integer.parseInt(p.jifen);
                count++;
            }
        }
        String expected = String.valueOf(sum);
        // The expected sum is computed from the server's own data, so the test holds for any
        // seeded points of this user.
        Jobs.await("the points", () -> text(points, R.id.integral_tv_sum).equals(expected));
        ListView list = points.findViewById(R.id.integral_lv);
        assertEquals(count, list.getAdapter().getCount());
        // Checks the row at the last position, which is expected to show the seeded point dated
        // 2024-04-02.
        View first = list.getAdapter().getView(count - 1, null, list);
        assertEquals("2024-04-02", ((TextView) first.findViewById(R.id.integral_tv_time)).getText().toString());
        assertEquals("发布隐患", ((TextView) first.findViewById(R.id.integral_tv_title)).getText().toString());
    }

    @Test
    public void myRatingsShowTheirStars() throws Exception {
        Jobs.loggedIn();
        MyEvaluateActivity ratings = open(meTab(), R.id.personal_rl_evaluate, MyEvaluateActivity.class);
        XRecyclerView list = ratings.findViewById(R.id.rv_my_evaluate);
        Store.Rating seeded = StubServer.state().rating(5);
        // count and row are helpers borrowed from MyReportsTest for reading rows of an
        // XRecyclerView.
        Jobs.await("the ratings", () -> MyReportsTest.count(list) > 0);
        View row = null;
        // Scans every row and keeps the last one whose content text matches the seeded remark.
        for (int i = 0; i < MyReportsTest.count(list); i++) {
            View v = MyReportsTest.row(list, i);
            if (seeded.reamk.equals(((TextView) v.findViewById(R.id.evaluate_tv_content)).getText().toString())) {
                row = v;
            }
        }
        assertNotNull("the seeded rating is listed", row);
        assertEquals("2024-04-09", ((TextView) row.findViewById(R.id.evaluate_tv_time)).getText().toString());
        assertEquals(4f, stars(row.findViewById(R.id.star_rb_speed)), 0);
        assertEquals(4f, stars(row.findViewById(R.id.star_rb_feedback)), 0);
        assertEquals(5f, stars(row.findViewById(R.id.star_rb_abarbeitung)), 0);

        int before = MyReportsTest.count(list);
        Store.Rating added = new Store.Rating();
        added.userid = seeded.userid;
        // A chained assignment gives all three scores the value "3".
        added.chulisudu = added.zhenggaidaowei = added.fankuijishi = "3";
        added.reamk = "新的评价";
        added.pingjiatime = Store.now();
        // The addition is made while holding the Store's monitor, so it cannot interleave with
        // other code that locks the same object.
        synchronized (StubServer.state()) {
            StubServer.state().ratings.add(added);
        }
        Jobs.pullDown(ratings, list);
        Jobs.await("the new rating after a pull-down", () -> MyReportsTest.count(list) == before + 1);
        // The new rating appears at row 0, so the newest is listed first.
        assertEquals("新的评价", ((TextView) MyReportsTest.row(list, 0).findViewById(R.id.evaluate_tv_content)).getText().toString());

        // 25 ratings in all: a pull-down shows the first 20, load more the other 5, each once
        synchronized (StubServer.state()) {
            // The seeded rating, the one added above and these 23 make 25. The test expects 20
            // after a pull-down and the other 5 after loading more.
            for (int i = 0; i < 23; i++) {
                Store.Rating r = new Store.Rating();
                r.userid = seeded.userid;
                r.chulisudu = r.zhenggaidaowei = r.fankuijishi = "3";
                r.reamk = "评价" + i;
                r.pingjiatime = Store.now();
                StubServer.state().ratings.add(r);
            }
        }
        // Moves the main looper's clock forward 3 seconds so delayed tasks left by the previous
        // refresh run before the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.pullDown(ratings, list);
        Jobs.await("the first page", () -> MyReportsTest.count(list) == 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Jobs.scrollToEnd(ratings, list);
        Jobs.await("the second page", () -> MyReportsTest.count(list) == 25);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < 25; i++) {
            shown.add(((TextView) MyReportsTest.row(list, i).findViewById(R.id.evaluate_tv_content)).getText().toString());
        }
        // All 25 remarks are different, so 25 distinct texts shows that no rating is listed twice
        // and none is missing.
        assertEquals(25, shown.size());
    }

    @Test
    public void settingsClearCacheAndOpenTheirScreens() throws Exception {
        Jobs.loggedIn();
        SettingActivity settings = open(meTab(), R.id.personal_rl_setting, SettingActivity.class);
        File cached = new File(settings.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.personal_rl_cache).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is showing and the file is already gone right after the click, so the
        // deletion runs as part of the click.
        assertTrue(loading.isShowing());
        assertFalse(cached.exists());
        // Two seconds of looper time close the dialog and bring up the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals("缓存已清除", Jobs.toast());

        // Each open uses up the intent its own click started, so the three checks stay
        // independent.
        open(settings, R.id.personal_rl_safety, MySafetyActivity.class);
        open(settings, R.id.personal_rl_idea, MyFoodBackActivity.class);
        open(settings, R.id.personal_rl_above, MyAboutActivity.class);
    }

    @Test
    public void feedbackNeedsTextThenReachesTheServer() throws Exception {
        Jobs.loggedIn();
        // Builds SettingActivity directly instead of going through the me tab.
        MyFoodBackActivity feedback = open(Robolectric.buildActivity(SettingActivity.class).setup().get(),
                R.id.personal_rl_idea, MyFoodBackActivity.class);
        int before = StubServer.state().feedback.size();
        feedback.findViewById(R.id.btn_feedback_input).performClick();
        assertEquals("请填写反馈内容", Jobs.toast());
        // Gives any request a tap might have sent time to arrive, so the unchanged count is
        // meaningful.
        Jobs.idleFor(300);
        assertEquals(before, StubServer.state().feedback.size());

        // nanoTime makes the text unique, so the feedback found on the server belongs to this run.
        String content = "夜间路灯太暗 " + System.nanoTime();
        ((TextView) feedback.findViewById(R.id.feedback_edt)).setText(content);
        feedback.findViewById(R.id.btn_feedback_input).performClick();
        Jobs.await("the feedback to be sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", Jobs.toast());
        // The newest feedback entry is the last one in the list.
        Store.Feedback sent = StubServer.state().feedback.get(StubServer.state().feedback.size() - 1);
        assertEquals(content, sent.content);
        assertEquals(Jobs.USER_ID, sent.userid);
    }

    @Test
    public void infoScreensOpenAndGoBack() {
        Class<?>[] screens = {MyAboutActivity.class, YinHuanActivity.class, XieyiActivity.class};
        String[] titles = {"关于我们", "隐患引导", "用户协议"};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass lets the Class<?> entries be passed to buildActivity as activity types.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(titles[i], text(screen, R.id.tv_head_title));
            // The back button in the header finishes each of these screens.
            screen.findViewById(R.id.rl_return).performClick();
            assertTrue(titles[i], screen.isFinishing());
        }
    }
}
