/*
 * Robolectric tests of MainActivity's shell: a two-page ViewPager, its labelled buttons, switching
 * pages with the home and life buttons, and buttons that start other screens. Each started intent
 * is read from the activity's shadow.
 */
package z.talent.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.talent.Campus;
import z.talent.pycx.R;
import z.talent.pycx.detailjava;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsPagerAndButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mviewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("首页", ((Button) activity.findViewById(R.id.homebt)).getText().toString());
        assertEquals("生活", ((Button) activity.findViewById(R.id.lifebt)).getText().toString());
        assertEquals("教务", ((Button) activity.findViewById(R.id.jiaowu)).getText().toString());
        assertEquals("成绩", ((Button) activity.findViewById(R.id.score_bt)).getText().toString());
    }

    @Test
    public void homeAndLifeButtonsShowTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mviewpager);
        // lifebt shows page 1 and homebt shows page 0, in the pager's order.
        activity.findViewById(R.id.lifebt).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.homebt).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.fourbt).performClick();
        // Campus.started returns the class name as a string, so this compares names and not
        // classes.
        assertEquals("z.talent.pycx.fourgrademain", Campus.started(activity));
    }

    @Test
    public void lifeButtonOpensItsPageInTheWebView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The life page is brought up first, as a user would do before tapping its exam button.
        activity.findViewById(R.id.lifebt).performClick();
        activity.findViewById(R.id.exam_bt).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(detailjava.class.getName(), intent.getComponent().getClassName());
        detailjava detail = Robolectric.buildActivity(detailjava.class, intent).setup().get();
        // detailjava sets its WebView as the content view, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow records the last loadUrl call, so no page is fetched.
        assertEquals("http://app.campusportal.example/ptxy/exam.html?t=app", shadowOf(webView).getLastLoadedUrl());
    }
}
