/*
 * Robolectric tests of the academic screens: login, the KebiaoActivity timetable, MyClass, and the
 * jiaowu menu leading to scores and exams. All of them speak HTTP to the CampusServer that
 * Campus.server routes the JVM proxy to. loginAs fills in and submits the login form. loadTerm
 * builds on it to open a timetable with one term loaded, and other test classes reuse it. Day
 * indexes follow Calendar with Sunday as 0, so WEEK and DAY_BUTTONS line up with DAY_OF_WEEK - 1.
 * Failure cases point http.proxyPort at a closed port or at a server answering 502, and restore it
 * in finally.
 */
package z.talent.jwxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import z.talent.Campus;
import z.talent.life.MyClass;
import z.talent.pycx.R;

@RunWith(RobolectricTestRunner.class)
public class JwxtTest {
    /** Student 2016001's courses in the term 2019-2020 第2学期, Sunday first as Calendar counts. */
    public static final List<List<String>> WEEK = Arrays.asList(Arrays.<String>asList(),
            Arrays.asList("高等数学(下)", "大学英语(四)"), Arrays.asList("数据结构", "计算机组成原理"),
            Arrays.asList("大学物理"), Arrays.asList("线性代数"), Arrays.asList("体育(四)"), Arrays.<String>asList());
    /**
     * Button ids by Calendar day index, so week7_bt, placed first, is Sunday and week1_bt is
     * Monday.
     */
    static final int[] DAY_BUTTONS = {R.id.week7_bt, R.id.week1_bt, R.id.week2_bt, R.id.week3_bt,
            R.id.week4_bt, R.id.week5_bt, R.id.week6_bt};

    /**
     * Runs before each test. Campus.server starts the server only once per JVM, so calling it
     * again costs nothing.
     */
    @Before
    public void startServer() {
        Campus.server();
    }

    /**
     * Returns as soon as the click is made. The answer arrives later on the main looper, so
     * callers wait with Campus.waitFor, for example for isFinishing on success.
     */
    static login loginAs(String number, String password) {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(number);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.loginbt).performClick();
        return screen;
    }

    /**
     * A day counts as chosen when its button's background was created from class_bt_bg. The shadow
     * records the source resource id, so resource ids are compared rather than drawables.
     */
    static boolean chosen(Activity activity, int day) {
        return shadowOf(activity.findViewById(DAY_BUTTONS[day]).getBackground()).getCreatedFromResId() == R.drawable.class_bt_bg;
    }

    /** Logs in, opens the timetable and picks 2019-2020 第2学期 in its chooser. */
    public static KebiaoActivity loadTerm() {
        login screen = loginAs("2016001", "pass123");
        // The login screen finishes itself after a successful login, so isFinishing signals that
        // the answer was handled.
        Campus.waitFor(screen::isFinishing);
        // The timetable is built from the intent the login screen started, so it receives the
        // extras placed there, such as xh.
        KebiaoActivity table = Robolectric.buildActivity(KebiaoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // the current term's load selects today; another day's button is picked so that the next load shows
        Campus.waitFor(() -> chosen(table, today));
        // (today + 1) % 7 wraps Saturday (6) to Sunday (0), so the clicked button is always a
        // different day from today.
        table.findViewById(DAY_BUTTONS[(today + 1) % 7]).performClick();
        table.findViewById(R.id.choose).performClick();
        Campus.pick(0);
        // Today is chosen again only after the chosen term's load has reselected it, which shows
        // that this second load finished.
        Campus.waitFor(() -> chosen(table, today));
        return table;
    }

    @Test
    public void loginWithTheRightPasswordOpensTheTimetable() {
        login screen = loginAs("2016001", "pass123");
        Campus.waitFor(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(KebiaoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2016001", next.getStringExtra("xh"));
        // A successful login also stores the student number under eduxh in the rs preferences.
        assertEquals("2016001", screen.getSharedPreferences("rs", Context.MODE_PRIVATE).getString("eduxh", ""));
    }

    @Test
    public void loginFailuresShowTheirDialogs() throws Exception {
        login screen = loginAs("2016001", "wrong");
        Campus.waitFor(() -> "登录失败，可能密码错误".equals(Campus.dialogMessage()));
        assertFalse(screen.isFinishing());

        // Saved so that finally can restore it. Without that, every later test in the JVM would be
        // sent to a dead port.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // login's request is refused outright.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        try {
            loginAs("2016001", "pass123");
            Campus.waitFor(() -> "服务器错误,登录失败".equals(Campus.dialogMessage()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void timetableListsTheChosenTermByDay() {
        KebiaoActivity table = loadTerm();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // The first load already selects today, so today's courses are listed without any click.
        assertEquals(WEEK.get(today), Campus.texts(table, R.id.kcmc_tv));
        table.findViewById(R.id.week1_bt).performClick();
        Campus.waitFor(() -> WEEK.get(1).equals(Campus.texts(table, R.id.kcmc_tv)));
        assertTrue(chosen(table, 1));
        table.findViewById(R.id.week2_bt).performClick();
        Campus.waitFor(() -> WEEK.get(2).equals(Campus.texts(table, R.id.kcmc_tv)));
        // odd weeks only
        assertEquals(Arrays.asList("1-2\n单", "5-6"), Campus.texts(table, R.id.jcs_tv));
    }

    @Test
    public void timetableOfAnUnknownSessionStaysEmpty() {
        // Built with no intent and no prior login, so the server refuses the session.
        KebiaoActivity table = Robolectric.buildActivity(KebiaoActivity.class).setup().get();
        table.findViewById(R.id.choose).performClick();
        Campus.pick(0);
        // both loads, today's term and the chosen one, are refused
        Campus.waitFor(() -> ShadowLog.getLogsForTag("score").stream().filter(l -> l.msg.equals("nononono")).count() == 2);
        table.findViewById(R.id.week1_bt).performClick();
        assertEquals(Arrays.asList(), Campus.texts(table, R.id.kcmc_tv));
        // A refused load writes nothing under classdata in the rs preferences.
        assertFalse(table.getSharedPreferences("rs", Context.MODE_PRIVATE).contains("classdata"));
    }

    @Test
    public void myClassShowsTheStoredTimetableByDay() {
        loadTerm();
        // Built with no intent. It depends on the state loadTerm left earlier in this same test.
        MyClass mine = Robolectric.buildActivity(MyClass.class).setup().get();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        Campus.waitFor(() -> WEEK.get(today).equals(Campus.texts(mine, R.id.kcmc_tv)));
        mine.findViewById(R.id.week3_bt).performClick();
        Campus.waitFor(() -> WEEK.get(3).equals(Campus.texts(mine, R.id.kcmc_tv)));
    }

    @Test
    public void jiaowuOpensScoresAndExamsOfTheChosenTerm() {
        // Only the login's side effects are needed here; its screen is dropped once it finishes.
        Campus.waitFor(loginAs("2016001", "pass123")::isFinishing);
        jiaowu menu = Robolectric.buildActivity(jiaowu.class, new Intent().putExtra("xh", "2016001")).setup().get();

        menu.findViewById(R.id.score).performClick();
        score scores = Robolectric.buildActivity(score.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        scores.findViewById(R.id.choose).performClick();
        Campus.pick(0);
        // Six rows are the header row plus five courses, so the count shows the table is filled.
        Campus.waitFor(() -> Campus.texts(scores, R.id.kcmc_tv).size() == 6);
        assertEquals(Arrays.asList("课程", "高等数学(下)", "大学英语(四)", "数据结构", "大学物理", "线性代数"),
                Campus.texts(scores, R.id.kcmc_tv));
        assertEquals(Arrays.asList("成绩", "88", "76", "92", "58", "81"), Campus.texts(scores, R.id.cj_tv));

        menu.findViewById(R.id.kc).performClick();
        kccx exams = Robolectric.buildActivity(kccx.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        exams.findViewById(R.id.choose).performClick();
        // Picks the chooser's second term, unlike the scores query above.
        Campus.pick(1);
        // Three rows: the header and two exams.
        Campus.waitFor(() -> Campus.texts(exams, R.id.kcmc_tv).size() == 3);
        assertEquals(Arrays.asList("课程", "高等数学(上)", "程序设计基础"), Campus.texts(exams, R.id.kcmc_tv));
        // get(1) skips the header row.
        assertEquals("2020-01-06(09:00-11:00)", Campus.texts(exams, R.id.kssj_tv).get(1));
    }

    /** A refused session, no network and a body that is not JSON each end the loading with a message. */
    @Test
    public void failedLoadsEndTheLoadingWithAMessage() throws Exception {
        // Answers every path with status 502 and no body (length -1), so the screens get a reply
        // that cannot parse as JSON.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", ex -> { ex.sendResponseHeaders(502, -1); ex.close(); });
        notJson.start();
        String port = System.getProperty("http.proxyPort"), closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "" + socket.getLocalPort();
        }
        try {
            // no login, so the stand-in refuses the session; then no server; then an answer that is not JSON
            for (String proxy : new String[]{port, closed, "" + notJson.getAddress().getPort()}) {
                System.setProperty("http.proxyPort", proxy);
                // Each of the three screens is built fresh for each proxy, with no intent, and
                // must end in the load-failed dialog.
                for (Class<? extends Activity> screen : Arrays.asList(KebiaoActivity.class, kccx.class, score.class)) {
                    Robolectric.buildActivity(screen).setup();
                    // The wait also requires that no ProgressDialog is still showing, so a failure
                    // that leaves the spinner up times out.
                    Campus.waitFor(() -> "加载失败".equals(Campus.dialogMessage()) && ShadowDialog.getShownDialogs().stream()
                            .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
                }
            }
            // After the loop the proxy still points at the 502 server, so this login gets the
            // server-error dialog.
            loginAs("2016001", "pass123");
            Campus.waitFor(() -> "服务器错误,登录失败".equals(Campus.dialogMessage()));
        } finally {
            System.setProperty("http.proxyPort", port);
            // stop(0) shuts the 502 server down without a grace period.
            notJson.stop(0);
        }
    }
}
