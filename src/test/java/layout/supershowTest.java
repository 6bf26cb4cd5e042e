/*
 * Robolectric tests of the supershow home-screen widget. One test checks that, after a timetable
 * query, the widget's text matches today's entry in DAYS. The other checks that the widget's
 * refresh button starts MainActivity. widget() makes a widget instance through the shadow
 * AppWidgetManager and returns its inflated view, so each test reads the layout as the provider
 * filled it.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import z.talent.Campus;
import z.talent.jwxt.JwxtTest;
import z.talent.main.MainActivity;
import z.talent.pycx.R;

@RunWith(RobolectricTestRunner.class)
public class supershowTest {
    /** What the widget shows for student 2016001's term 2019-2020 第2学期, Sunday first as Calendar counts. */
    private static final String[] DAYS = {"没课", "高等数学(下) 1-2 教学楼A101\n大学英语(四) 3-4 外语楼B203\n",
            "数据结构 1-2 实验楼C305\n计算机组成原理 5-6 实验楼C201\n", "大学物理 5-6 教学楼A205\n",
            "线性代数 3-4 教学楼A102\n", "体育(四) 7-8 体育馆\n", "没课"};

    private static View widget() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(context));
        return manager.getViewFor(manager.createWidget(supershow.class, R.layout.supershow));
    }

    @Test
    public void widgetShowsTodaysCoursesAfterATimetableQuery() {
        // The server must be up and proxied before the query. loadTerm then logs in and loads the
        // term whose courses DAYS lists.
        Campus.server();
        JwxtTest.loadTerm();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an index from 0 to 6. On
        // a Wednesday, 4 - 1 = 3 selects DAYS[3].
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        String shown = ((TextView) widget().findViewById(R.id.classshow)).getText().toString();
        assertEquals(DAYS[day], shown);
    }

    @Test
    public void refreshOpensTheApp() {
        widget().findViewById(R.id.refre).performClick();
        // The start may not come at once, so waitFor idles the main looper until a started
        // activity is queued.
        Campus.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
