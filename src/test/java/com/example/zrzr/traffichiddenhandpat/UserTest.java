/*
 * Drives the login, register, forgotten-password and account-safety screens under Robolectric
 * against the stub server, checking each step by the toast it raises and by what the server or the
 * saved preferences hold afterwards. Each test builds its activity, sets fields with fill, clicks
 * with tap, and follows started screens with next. The sms and code helpers read the current SMS
 * code from the stub server's state and the picture code from the CodeUtils singleton, so tests
 * can type the right or a deliberately wrong value. The server is started before every test, and
 * the seeded user's password is put back after each one.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.activity.personal.MySafetyActivity;
import com.example.zrzr.traffichiddenhandpat.activity.personal.SettingActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.ForgetActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.RegisterActivity;
import com.example.zrzr.traffichiddenhandpat.activity.user.XieyiActivity;
import com.example.zrzr.traffichiddenhandpat.utils.CodeUtils;
import com.example.zrzr.traffichiddenhandpat.utils.DigestUtils;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten password and account safety, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * The exact toast for a password that breaks the rule; tap compares with equals, so any change
     * to the app's wording must be copied here.
     */
    private static final String RULE = "密码必须由8-16位大写字母、小写字母、数字和字符的中的三种组成";
    /**
     * Meets the rule with all four kinds in 8 characters; forgetPassword and accountSafety set it
     * on the server, and restorePassword undoes that.
     */
    private static final String NEW = "New!2345";

    @Before
    public void server() throws Exception {
        StubServer.start();
    }

    /** Tests that change the seeded user's password give it back. */
    @After
    public void restorePassword() {
        // Writes the seeded password straight into the server's stored user; as an @After method
        // it also runs when a test fails, so a changed password can't break later logins.
        StubServer.state().userByPhone(Jobs.PHONE).usrr_PASSWORD = Jobs.PASSWORD;
    }

    @Test
    public void login() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody logged in, the test expects this tap to start LoginActivity; next asserts
        // that.
        main.findViewById(R.id.camera).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        tap(login, R.id.login_button, "您有信息未填写");
        fill(login, R.id.login_uname, Jobs.PHONE, R.id.login_upass, Jobs.PASSWORD, R.id.edt_code, "-");
        // "-" never matches the picture code, so the screen stops before calling the server; the
        // next lines wait 300 ms and check no MainActivity was started.
        tap(login, R.id.login_button, "验证码错误");
        Jobs.idleFor(300);
        assertNull("no login call with a wrong picture code", started(login, MainActivity.class));

        String shown = code();
        // swapCase shows the picture code is compared ignoring case, so the wrong password gets
        // through to the server, which rejects it.
        fill(login, R.id.login_upass, "Wrong123", R.id.edt_code, swapCase(shown));
        tap(login, R.id.login_button, "请输入正确的用户名或密码");
        // A failed login must draw a new picture code and clear the typed one.
        assertNotEquals("a new picture code after a wrong password", shown, code());
        assertEquals("", text(login, R.id.edt_code));

        // code() is read again because the failed attempt replaced it.
        fill(login, R.id.login_upass, Jobs.PASSWORD, R.id.edt_code, swapCase(code()));
        login.findViewById(R.id.login_button).performClick();
        // The screen finishes only after a successful reply, so this waits for the server's
        // answer.
        Jobs.await("MainActivity", login::isFinishing);
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        SharedPreferences user = prefs();
        assertEquals(Jobs.USER_ID, user.getString("userId", ""));
        assertEquals(Jobs.PHONE, user.getString("userName", ""));
        // The password is kept as its SHA-256 hash, never in plain text.
        assertNotEquals("no plain password kept", Jobs.PASSWORD, user.getString("userPass", ""));
        assertEquals(DigestUtils.sha256(Jobs.PASSWORD), user.getString("userPass", ""));
        assertEquals("avatar1.png", user.getString("userIcon", ""));
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);

        // The terms link opens the agreement page, whose return button finishes it.
        reg.findViewById(R.id.xieyi).performClick();
        XieyiActivity xieyi = next(reg, XieyiActivity.class);
        assertEquals("用户协议", text(xieyi, R.id.tv_head_title));
        xieyi.findViewById(R.id.rl_return).performClick();
        assertTrue(xieyi.isFinishing());

        // An unchecked agreement box is reported before empty fields.
        tap(reg, R.id.register_button, "请同意用户协议！");
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        tap(reg, R.id.register_button, "您有信息还未填写！");
        // A fresh phone each run: "137" plus the last eight digits of nanoTime, zero-padded; e.g.
        // 123456789012 gives 56789012, so "13756789012", 11 digits that pass the phone check.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        fill(reg, R.id.register_uPhone, phone, R.id.register_upass, "Reg12345",
                R.id.register_upassAge, "Reg12346", R.id.register_uNum, "000000");
        tap(reg, R.id.register_button, "两次密码输入不同，请重新输入");
        fill(reg, R.id.register_upassAge, "Reg12345");
        // "000000" is not the code the server sent, so registration stops at the SMS check.
        tap(reg, R.id.register_button, "您的验证码不正确！");

        fill(reg, R.id.register_uNum, sms(reg, R.id.register_sendnum, phone));
        tap(reg, R.id.register_button, "注册成功");
        assertTrue(reg.isFinishing());
        // The new user's name is the phone, and the server stores the password as typed.
        Store.User u = StubServer.state().userByPhone(phone);
        assertEquals(phone, u.user_PHONE);
        assertEquals(phone, u.user_NAME);
        assertEquals("Reg12345", u.usrr_PASSWORD);
    }

    @Test
    public void forgetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        ForgetActivity forget = next(login, ForgetActivity.class);

        tap(forget, R.id.forget_button, "您有信息未填写！");
        // The picture code is right but the repeat differs, so the mismatch is reported first;
        // once fixed, the made-up SMS code fails.
        fill(forget, R.id.forget_uname, Jobs.PHONE, R.id.forget_newpass, NEW, R.id.forget_upass, NEW + "x",
                R.id.edt_code, swapCase(code()), R.id.forget_unum, "000000");
        tap(forget, R.id.forget_button, "两次密码输入的不一致");
        fill(forget, R.id.forget_upass, NEW);
        tap(forget, R.id.forget_button, "您的短信验证码不正确！");

        fill(forget, R.id.forget_unum, sms(forget, R.id.forget_sendnum, Jobs.PHONE));
        tap(forget, R.id.forget_button, "修改密码成功");
        assertTrue(forget.isFinishing());
        assertEquals(NEW, StubServer.state().userByPhone(Jobs.PHONE).usrr_PASSWORD);

        // back on the login screen, the new password logs in
        fill(login, R.id.login_uname, Jobs.PHONE, R.id.login_upass, NEW, R.id.edt_code, code());
        login.findViewById(R.id.login_button).performClick();
        Jobs.await("login with the new password", login::isFinishing);
        next(login, MainActivity.class);
        assertEquals(DigestUtils.sha256(NEW), prefs().getString("userPass", ""));
    }

    @Test
    public void accountSafety() throws Exception {
        // MySafetyActivity needs a logged-in user.
        Jobs.loggedIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.personal_rl_safety).performClick();
        MySafetyActivity safety = next(setting, MySafetyActivity.class);

        // With a correct picture code, a wrong old password is rejected and the new-password field
        // cleared.
        fill(safety, R.id.edt_safety_oldpw, "Wrong123", R.id.edt_safety_newpw, NEW, R.id.edt_safety_surepw, NEW,
                R.id.edt_code, code());
        tap(safety, R.id.btn_safety, "密码修改失败,原始密码输入错误");
        assertEquals("", text(safety, R.id.edt_safety_newpw));
        fill(safety, R.id.edt_safety_oldpw, Jobs.PASSWORD, R.id.edt_safety_newpw, NEW,
                R.id.edt_safety_surepw, NEW + "x");
        tap(safety, R.id.btn_safety, "两次密码请输入一样");
        fill(safety, R.id.edt_safety_oldpw, Jobs.PASSWORD, R.id.edt_safety_newpw, NEW, R.id.edt_safety_surepw, NEW,
                R.id.edt_code, "");
        tap(safety, R.id.btn_safety, "请输入验证码");
        fill(safety, R.id.edt_code, "-");
        tap(safety, R.id.btn_safety, "验证码错误");
        // None of the failed attempts reached the stored password.
        assertEquals(Jobs.PASSWORD, StubServer.state().userByPhone(Jobs.PHONE).usrr_PASSWORD);

        fill(safety, R.id.edt_code, swapCase(code()));
        tap(safety, R.id.btn_safety, "密码修改成功，请重新登录");
        // The same record looked up by id carries the new password.
        assertEquals(NEW, StubServer.state().user(Jobs.USER_ID).usrr_PASSWORD);
        next(safety, LoginActivity.class);
        assertTrue(safety.isFinishing());
        // A successful change logs out by emptying the "user" preferences.
        assertTrue("logged out", prefs().getAll().isEmpty());
    }

    /** The rule, written out in each of the three screens that set a password: three kinds of 8-16 characters. */
    @Test
    public void passwordRule() throws Exception {
        // Each screen is pre-filled so every other check passes up to the password rule; only the
        // two password fields change per case.
        Jobs.loggedIn();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        fill(reg, R.id.register_uPhone, Jobs.PHONE, R.id.register_uNum, "000000");
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        fill(forget, R.id.forget_uname, Jobs.PHONE, R.id.edt_code, "-", R.id.forget_unum, "000000");
        MySafetyActivity safety = Robolectric.buildActivity(MySafetyActivity.class).setup().get();
        fill(safety, R.id.edt_safety_oldpw, Jobs.PASSWORD);

        // A passing password reaches each screen's next check: a wrong SMS code, the "-" picture
        // code, or the empty picture code. "Ab 12345" counts the space as a symbol; 16 characters
        // is the upper bound.
        String[] pass = {"Abc12345", "Abcdefgh12345678", "abc!1234", "ABC!1234", "Abc!defg", "Ab 12345"};
        // Failing cases: empty, 7 and 17 characters, and strings using only one or two of the four
        // kinds.
        String[] fail = {"", "Abc1234", "Abcdefgh123456789", "abcd1234", "ABCD1234", "Abcdefgh", "abc!@#$%",
                "ABC!@#$%", "1234!@#$", "12345678", "abcdefgh", "!@#$%^&*"};
        for (String p : pass) {
            rule(reg, R.id.register_upass, R.id.register_upassAge, R.id.register_button, p, "您的验证码不正确！");
            rule(forget, R.id.forget_newpass, R.id.forget_upass, R.id.forget_button, p, "图片验证码错误");
            rule(safety, R.id.edt_safety_newpw, R.id.edt_safety_surepw, R.id.btn_safety, p, "请输入验证码");
        }
        for (String p : fail) {
            if (!p.isEmpty()) { // the first two screens stop empty fields before the rule
                rule(reg, R.id.register_upass, R.id.register_upassAge, R.id.register_button, p, RULE);
                rule(forget, R.id.forget_newpass, R.id.forget_upass, R.id.forget_button, p, RULE);
            }
            // The safety screen applies the rule to an empty password too.
            rule(safety, R.id.edt_safety_newpw, R.id.edt_safety_surepw, R.id.btn_safety, p, RULE);
        }
    }

    /** CheckPhoneUtis as the login screen and the SMS button use it: 11 digits, 1 then 3-9. */
    @Test
    public void phoneCheck() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Too short, too long, second digit 2, first digit 2, a letter, a +86 prefix and a leading
        // space.
        for (String bad : new String[]{"1380013800", "138001380001", "12800138000", "23800138000",
                "1380013800a", "+8613800138000", " 13800138000"}) {
            fill(login, R.id.login_uname, bad, R.id.login_upass, Jobs.PASSWORD, R.id.edt_code, code());
            tap(login, R.id.login_button, "手机号不合法！");
        }
        for (String good : new String[]{"13900139000", "19912345678"}) {
            // Valid numbers pass the phone check and stop at the wrong picture code instead.
            fill(login, R.id.login_uname, good, R.id.edt_code, "-");
            tap(login, R.id.login_button, "验证码错误");
        }

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(reg, R.id.register_sendnum, "手机号不能为空！");
        // Clearing any old code lets the next lines tell whether a send happened.
        StubServer.state().smsCodes.remove("12800138000");
        fill(reg, R.id.register_uPhone, "12800138000");
        tap(reg, R.id.register_sendnum, "手机号不合法！");
        Jobs.idleFor(300);
        assertFalse("no SMS sent", StubServer.state().smsCodes.containsKey("12800138000"));
        // The button keeps its label, so no countdown started.
        assertEquals("获取验证码", text(reg, R.id.register_sendnum));
    }

    /** The picture code: compared ignoring case, a tap on it draws a new one and the old one no longer passes. */
    @Test
    public void pictureCode() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        String shown = code();
        fill(forget, R.id.forget_uname, Jobs.PHONE, R.id.forget_newpass, NEW, R.id.forget_upass, NEW,
                R.id.forget_unum, "000000", R.id.edt_code, swapCase(shown));
        // The case-swapped code passes, so the SMS check is what fails.
        tap(forget, R.id.forget_button, "您的短信验证码不正确！");
        // Surrounding spaces and lower case also pass the picture check.
        fill(forget, R.id.edt_code, " " + shown.toLowerCase() + " ");
        tap(forget, R.id.forget_button, "您的短信验证码不正确！");

        forget.findViewById(R.id.iv_code).performClick();
        assertNotEquals(shown, code());
        fill(forget, R.id.edt_code, shown);
        // After the tap redraws it, the old code is refused.
        tap(forget, R.id.forget_button, "图片验证码错误");
    }

    /** The SMS button: needs a network, counts 60 s down without sending again, then the old code is void. */
    @Test
    public void smsCountDown() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        fill(reg, R.id.register_uPhone, Jobs.PHONE, R.id.register_upass, NEW, R.id.register_upassAge, NEW);
        ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network is kept so it can be restored after simulating none.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(reg, R.id.register_sendnum, "您的设备无网络连接！");
        assertEquals("获取验证码", text(reg, R.id.register_sendnum));
        shadowOf(cm).setActiveNetworkInfo(network);

        String first = sms(reg, R.id.register_sendnum, Jobs.PHONE);
        // During the countdown the button shows the seconds left.
        assertTrue(text(reg, R.id.register_sendnum), text(reg, R.id.register_sendnum).matches("\\d+秒后再试"));
        // Removing the code lets the assertion below see whether a second click sent again.
        StubServer.state().smsCodes.remove(Jobs.PHONE);
        reg.findViewById(R.id.register_sendnum).performClick();
        Jobs.idleFor(300);
        assertFalse("no second SMS during the count-down", StubServer.state().smsCodes.containsKey(Jobs.PHONE));

        // Advancing the main looper 60 s ends the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(reg, R.id.register_sendnum));
        fill(reg, R.id.register_uNum, first);
        // After the countdown the first code is no longer accepted.
        tap(reg, R.id.register_button, "您的验证码不正确！");

        // sendable again; the seeded phone is taken, so the register call answers with the server's message
        fill(reg, R.id.register_uNum, sms(reg, R.id.register_sendnum, Jobs.PHONE));
        // The seeded phone is already registered, so the server's message is shown and the screen
        // stays open.
        tap(reg, R.id.register_button, "该手机号已注册");
        assertFalse(reg.isFinishing());
    }

    /**
     * Both fields get the same text so the mismatch check passes; the password goes after " <- "
     * so a failed wait names the case.
     */
    private static void rule(Activity a, int pass, int repeat, int button, String p, String toast) throws Exception {
        fill(a, pass, p, repeat, p);
        tap(a, button, toast + " <- " + p);
    }

    /** Clicks and waits for the toast (a text after " <- " only names the case). */
    private static void tap(Activity a, int id, String toast) throws Exception {
        // Only the part before " <- " must match; the rest only labels the failure message.
        String want = toast.split(" <- ")[0];
        // Clears the toasts Robolectric has recorded, so one from an earlier step can't satisfy
        // the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        Jobs.await("toast " + toast + " (last: " + Jobs.toast() + ")", () -> want.equals(Jobs.toast()));
    }

    /** Asks the SMS service for a code from the screen's button; returns it once the screen has it. */
    private static String sms(Activity a, int button, String phone) throws Exception {
        // The code's presence then signals a new send.
        StubServer.state().smsCodes.remove(phone);
        a.findViewById(button).performClick();
        // Waits until the server holds the code and OkGo has no call in flight, then idles the
        // main looper so the screen handles the reply before returning.
        Jobs.await("SMS code", () -> StubServer.state().smsCodes.containsKey(phone)
                && OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return StubServer.state().smsCodes.get(phone);
    }

    /** The latest start of that activity, passing over others (such as MainActivity's permission request). */
    private static Intent started(Activity from, Class<?> type) {
        // Each getNextStartedActivity call consumes one intent; non-matching ones are dropped, and
        // null means none matched.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        assertNotNull(type.getSimpleName() + " started", intent);
        // Built from the started intent, so the new activity gets its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes id, text pairs; each id must name a TextView or subclass, and an odd count throws when
     * reading the missing text.
     */
    private static void fill(Activity a, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String code() {
        // The code most recently drawn by the shared CodeUtils instance.
        return CodeUtils.getInstance().getCode();
    }

    /**
     * Flips the case of each letter; digits and symbols stay, e.g. "aB3" becomes "Ab3".
     */
    private static String swapCase(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return b.toString();
    }

    private static SharedPreferences prefs() {
        // The "user" preferences, where login saves the id, name, password hash and icon.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
