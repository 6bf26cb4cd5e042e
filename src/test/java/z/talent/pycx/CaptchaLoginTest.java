/*
 * Robolectric tests of two captcha logins, myclassfirst and shequlogin. Each screen fetches a
 * captcha and saves the server's PHPSESSID cookie in the rs preferences under its own key. fillIn
 * waits for that cookie, asks the server which code it issued for that session, and submits the
 * form with that code or a wrong one. Success shows as the screen finishing and starting the next
 * screen, whose intent and content are then checked.
 */
package z.talent.pycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.talent.Campus;
import z.talent.jwxt.JwxtTest;
import z.talent.jwxt.KebiaoActivity;

@RunWith(RobolectricTestRunner.class)
public class CaptchaLoginTest {

    @Before
    public void startServer() {
        Campus.server();
    }

    /**
     * Returns an empty string while the key is absent, so fillIn's wait keeps polling until the
     * cookie is saved.
     */
    private static String cookie(Activity screen, String key) {
        return screen.getSharedPreferences("rs", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Waits for the captcha page, then fills in the form, with the shown code or a wrong one. */
    private static void fillIn(Activity screen, String key, boolean rightCode) {
        fillIn(screen, key, rightCode, "2016001", "pass123");
    }

    private static void fillIn(Activity screen, String key, boolean rightCode, String user, String password) {
        Campus.waitFor(() -> cookie(screen, key).startsWith("PHPSESSID="));
        // The server keys captchas by the cookie string, so the right code is read without looking
        // at the image.
        String code = Campus.server().captcha(cookie(screen, key));
        ((EditText) screen.findViewById(R.id.username)).setText(user);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.code)).setText(rightCode ? code : "0000");
        screen.findViewById(R.id.loginbt).performClick();
    }

    @Test
    public void myclassfirstLogsInWithTheCaptchaAndItsSessionGetsTheTimetable() {
        myclassfirst screen = Robolectric.buildActivity(myclassfirst.class).setup().get();
        fillIn(screen, "cookie", true);
        Campus.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(KebiaoActivity.class.getName(), next.getComponent().getClassName());

        KebiaoActivity table = Robolectric.buildActivity(KebiaoActivity.class, next).setup().get();
        table.findViewById(R.id.choose).performClick();
        Campus.pick(0);
        table.findViewById(R.id.week1_bt).performClick();
        Campus.waitFor(() -> {
            // The click is repeated inside the wait, since an early click may land before the
            // chosen term's data is in and show an empty day.
            table.findViewById(R.id.week1_bt).performClick();
            return JwxtTest.WEEK.get(1).equals(Campus.texts(table, R.id.kcmc_tv));
        });
    }

    @Test
    public void myclassfirstRefusesAWrongCodeAndShowsANewOne() {
        myclassfirst screen = Robolectric.buildActivity(myclassfirst.class).setup().get();
        fillIn(screen, "cookie", false);
        // Read right after submitting, before the refusal makes the screen fetch a new captcha.
        String first = Campus.server().captcha(cookie(screen, "cookie"));
        Campus.waitFor(() -> "登录失败".equals(Campus.dialogMessage()));
        assertFalse(screen.isFinishing());
        // A different code for the same cookie shows that the screen requested a new captcha.
        Campus.waitFor(() -> !first.equals(Campus.server().captcha(cookie(screen, "cookie"))));
    }

    @Test
    public void shequloginShowsTheCommunityPage() {
        shequlogin screen = Robolectric.buildActivity(shequlogin.class).setup().get();
        fillIn(screen, "shequcookie", true);
        Campus.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(shequ.class.getName(), next.getComponent().getClassName());
        // datee carries the page markup that is passed on to shequ.
        assertTrue(next.getStringExtra("datee").contains("张伟（2016001）的社区服务记录"));

        shequ page = Robolectric.buildActivity(shequ.class, next).setup().get();
        WebView webView = page.findViewById(R.id.wv);
        // shequ shows the markup through loadDataWithBaseURL, which the shadow records.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("累计服务 12 小时"));
    }

    @Test
    public void shequloginSendsAPasswordWithFormCharactersAsTyped() {
        shequlogin screen = Robolectric.buildActivity(shequlogin.class).setup().get();
        // The characters +, & and % would change a form body if sent unescaped, so a login that
        // succeeds for this account shows the password arrived as typed.
        fillIn(screen, "shequcookie", true, "2016003", "a+b&c%1");
        Campus.waitFor(screen::isFinishing);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("datee").contains("王磊（2016003）"));
    }

    @Test
    public void shequloginRefusesAWrongCode() {
        shequlogin screen = Robolectric.buildActivity(shequlogin.class).setup().get();
        fillIn(screen, "shequcookie", false);
        Campus.waitFor(() -> "登录失败".equals(Campus.dialogMessage()));
        assertFalse(screen.isFinishing());
        // A refused login must not store the student number under shequxh.
        assertNotEquals("2016001", cookie(screen, "shequxh"));
    }
}
