/*
 * Robolectric tests of the life and news screens: fee and water queries, the Life header, news
 * feed paging and refresh, the page adapter, and the leave questions. Each runs against the
 * CampusServer that Campus.server proxies to. Most tests drive a screen and then poll with
 * Campus.waitFor until the answer reaches the views, since answers arrive later through the main
 * looper. Failure tests switch the server's down flag or http.proxyPort, and undo it in finally.
 */
package z.talent.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.talent.utils.okht;
import z.talent.Campus;
import z.talent.main.MainActivity;
import z.talent.news.NewsFragment;
import z.talent.page.ChoosePageActivity;
import z.talent.pycx.R;
import z.talent.pycx.detailjava;
import z.talent.pycx.leave;
import z.talent.pycx.querywater;
import z.talent.pycx.showiv;
import z.talent.pycx.showwater;

@RunWith(RobolectricTestRunner.class)
public class CampusServicesTest {

    @Before
    public void startServer() {
        Campus.server();
    }

    @Test
    public void feeQueryShowsTheStudentsFeesOrTheFailure() {
        sqf_login_Activity fees = Robolectric.buildActivity(sqf_login_Activity.class).setup().get();
        ((EditText) fees.findViewById(R.id.username)).setText("2016001");
        ((EditText) fees.findViewById(R.id.password)).setText("wrong");
        // The wrong password comes first and shows the failure dialog; the same screen is then
        // reused for a correct login.
        fees.findViewById(R.id.loginbt).performClick();
        Campus.waitFor(() -> "登录失败，可能密码错误".equals(Campus.dialogMessage()));

        ((EditText) fees.findViewById(R.id.password)).setText("pass123");
        fees.findViewById(R.id.loginbt).performClick();
        TextView result = fees.findViewById(R.id.result_tv);
        Campus.waitFor(() -> result.getText().length() > 0);
        // Each fee comes back on its own line.
        assertEquals("学费 5000元 已缴\n住宿费 1200元 已缴\n教材费 350元 未缴", result.getText().toString());
    }

    @Test
    public void feeQueryTellsWhenTheServerBreaks() {
        sqf_login_Activity fees = Robolectric.buildActivity(sqf_login_Activity.class).setup().get();
        ((EditText) fees.findViewById(R.id.username)).setText("2016001");
        ((EditText) fees.findViewById(R.id.password)).setText("pass123");
        // Makes the server fail the fee path. The finally turns this off again so other tests see
        // the path working.
        Campus.server().down("app.campus.example/ptxy/sqf.php", true);
        try {
            fees.findViewById(R.id.loginbt).performClick();
            Campus.waitFor(() -> "服务器错误,登录失败".equals(Campus.dialogMessage()));
            // pd is the screen's progress dialog; the failure path must close it as well as show
            // the message.
            assertFalse(fees.pd.isShowing());
        } finally {
            Campus.server().down("app.campus.example/ptxy/sqf.php", false);
        }
    }

    @Test
    public void waterQueryShowsTheRoomsReading() {
        querywater query = Robolectric.buildActivity(querywater.class).setup().get();
        ((EditText) query.findViewById(R.id.InputRoom)).setText("305");
        query.findViewById(R.id.ChooseBulid).performClick();
        Campus.pick(0);
        query.findViewById(R.id.ChooseFloor).performClick();
        // Floor choice 2 becomes floor 03 in the room header checked below, so floor choices count
        // from 0 for the first floor.
        Campus.pick(2);
        query.findViewById(R.id.SearchWater).performClick();
        // showwater is built from the intent querywater started, so it receives the room chosen
        // here.
        showwater water = Robolectric.buildActivity(showwater.class, shadowOf(query).getNextStartedActivity()).setup().get();
        // The room header comes straight from the intent; only the reading needs the server.
        assertEquals("南区男生楼03楼305", ((TextView) water.findViewById(R.id.userroomdetail)).getText().toString());
        TextView reading = water.findViewById(R.id.watermain);
        Campus.waitFor(() -> reading.getText().length() > 0);
        assertEquals("南区男生楼 3层 305 剩余水量 12.5 吨", reading.getText().toString());
    }

    @Test
    public void lifeHeaderLoadsAndATapOpensItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header image gets its click listener only after its data loads, so the listener's
        // presence is the ready signal.
        Campus.waitFor(() -> main.findViewById(R.id.header_img).hasOnClickListeners());
        main.findViewById(R.id.header_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(detailjava.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.campus.example/news/welcome.html", next.getStringExtra("url"));
    }

    @Test
    public void leavingBeforeTheHeaderLoadsIsNoCrash() throws Exception {
        FragmentManager pages = Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager();
        // Lets the calls started by MainActivity's own pages finish, so that LifeActivty's request
        // is the only one in flight later.
        Campus.waitFor(() -> okht.okHttpClient.dispatcher().runningCallsCount() == 0);
        // Clearing this private static by reflection makes the next Picasso use build a new
        // instance.
        Field picasso = Picasso.class.getDeclaredField("singleton");  // as in a freshly started app
        picasso.setAccessible(true);
        picasso.set(null, null);
        LifeActivty life = new LifeActivty();
        pages.beginTransaction().add(life, null).commitNow();  // asks for its header
        pages.beginTransaction().remove(life).commitNow();  // and is left before the answer
        // Once the dispatcher is empty, the late answer has been received. The idle then runs
        // whatever it posted, so a crash there fails the test.
        Campus.waitFor(() -> okht.okHttpClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecycledPageRowShowsTheImageOfItsNewItem() {
        ArrayList<HashMap<String, Object>> items = new ArrayList<>();
        // An empty img is bound first and then one with an address, both to the same holder, so
        // anything hidden for the empty item must be shown again for the next.
        for (String img : new String[] {"", "http://www.news-server.example/resource/shopimg/library.png"}) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("img", img);
            items.add(item);
        }
        PageRecycleAdapter adapter = new PageRecycleAdapter(items, RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, 1);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // The row is recycled from the empty item, so the image being visible shows that the
        // second bind restored it.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.page_iv).getVisibility());
    }

    @Test
    public void newsFeedPagesToItsEndAndAnImageOpensShowiv() {
        ChoosePageActivity page = Robolectric.buildActivity(ChoosePageActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        Campus.waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertEquals("第十届校运会圆满落幕", Campus.texts(page, R.id.title_tv).get(0));
        assertEquals("校团委", Campus.texts(page, R.id.nickname_tv).get(0));

        // findViewById returns the first main_img in the tree, which belongs to the first post.
        page.findViewById(R.id.main_img).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(showiv.class.getName(), next.getComponent().getClassName());
        // showiv takes the image address from the urll extra.
        assertEquals("http://www.news-server.example/resource/shopimg/sports1.png", next.getStringExtra("urll"));
        // Checks that showiv starts from that intent.
        Robolectric.buildActivity(showiv.class, next).setup();

        // the banner row and all eight posts, then the end is told
        Campus.waitFor(() -> {
            // Scrolling to the last item on each pass is what asks the feed for its next page,
            // until the end dialog appears.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 9 && "已经到底部了".equals(Campus.dialogMessage());
        });
    }

    @Test
    public void newsRefreshMidFeedKeepsThePostsInOrderWithTheirImages() {
        ChoosePageActivity page = Robolectric.buildActivity(ChoosePageActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // canScrollVertically(1) ensures there is content below, so the later scroll can move
        // while the refresh is pending.
        Campus.waitFor(() -> list.getAdapter().getItemCount() >= 4 && list.canScrollVertically(1));
        // pull to refresh, then scroll before the reply is in
        ((NewsFragment) page.getSupportFragmentManager().getFragments().get(0)).getdata(false);
        // Scrolling while the refresh is still pending is the race under test; the posts must come
        // out unduplicated and in order.
        list.scrollBy(0, 1000);
        Campus.waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= 9 && "已经到底部了".equals(Campus.dialogMessage());
        });
        // A final idle drains any late page, so a count of 9 shows nothing was added twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, list.getAdapter().getItemCount());
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("[期末考试安排发布]", Campus.texts(last, R.id.title_tv).toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String title = Campus.texts(row, R.id.title_tv).toString();
            if (!title.equals("[春季双选会通知]") && !title.equals("[志愿者招募]")) {
                assertEquals(title, View.VISIBLE, row.findViewById(R.id.main_img).getVisibility());
            }
        }
    }

    @Test
    public void newsOfflineStopsTheSpinnerAndALeftScreenStaysQuiet() throws Exception {
        String proxyPort = System.getProperty("http.proxyPort");
        try {
            // The socket is bound but never accepts, so the request waits with no reply until the
            // try closes the socket.
            try (ServerSocket silent = new ServerSocket(0)) {
                // the news request waits unanswered, and fails once the screen is gone
                System.setProperty("http.proxyPort", "" + silent.getLocalPort());
                Robolectric.buildActivity(ChoosePageActivity.class).setup().pause().stop().destroy();
            }
            ChoosePageActivity page = Robolectric.buildActivity(ChoosePageActivity.class).setup().get();
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefreshLayout);
            // Refreshing is set by hand to mimic a pull, since getdata(false) is called directly.
            swipe.setRefreshing(true);
            ((NewsFragment) page.getSupportFragmentManager().getFragments().get(0)).getdata(false);
            // The proxy still names the now closed port, so this request fails, and the failure
            // must clear the spinner.
            Campus.waitFor(() -> !swipe.isRefreshing());
            assertEquals("网络出错,加载失败", Campus.dialogMessage());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    @Test
    public void leaveFetchesTheQuestions() {
        Robolectric.buildActivity(leave.class).setup();
        // leave logs each answer under one tag and each content under another; four answers mean
        // all the questions have arrived.
        Campus.waitFor(() -> ShadowLog.getLogsForTag("--------\n答案\n----------").size() == 4);
        assertEquals("如何请假？", ShadowLog.getLogsForTag("--------\n内容\n----------").get(0).msg);
    }
}
