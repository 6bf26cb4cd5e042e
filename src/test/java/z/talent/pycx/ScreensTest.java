package z.talent.pycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.talent.Campus;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void querywaterAsksForRoomBuildingAndFloorBeforeItSearches() {
        querywater query = Robolectric.buildActivity(querywater.class).setup().get();
        EditText room = query.findViewById(R.id.InputRoom);
        query.findViewById(R.id.SearchWater).performClick();
        assertEquals("寝室号不能为空", room.getHint().toString());
        assertNull(Campus.started(query));

        room.setText("305");
        query.findViewById(R.id.SearchWater).performClick();
        assertEquals("楼栋及楼层均不能为空", Campus.dialogMessage());
        assertNull(Campus.started(query));

        query.findViewById(R.id.ChooseBulid).performClick();
        Campus.pick(0);
        query.findViewById(R.id.ChooseFloor).performClick();
        Campus.pick(2);
        assertEquals("3层", ((TextView) query.findViewById(R.id.ChooseFloor)).getText().toString());
        query.findViewById(R.id.SearchWater).performClick();
        assertEquals(showwater.class.getName(), Campus.started(query));
    }

    @Test
    public void helpsendSubmitClosesTheForm() {
        helpsend form = Robolectric.buildActivity(helpsend.class).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("小林");
        form.findViewById(R.id.submit).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void imageScreensOpenAndShowivclassClosesOnATap() {
        Robolectric.buildActivity(maphelp.class).setup();
        Robolectric.buildActivity(showiv.class).setup();
        showivclass show = Robolectric.buildActivity(showivclass.class).setup().get();
        show.findViewById(R.id.showiv).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void restadaptShowsNoPictureInARecycledCellOfAPostWithoutOne() {
        maphelp host = Robolectric.buildActivity(maphelp.class).setup().get();
        ArrayList<HashMap<String, Object>> posts = new ArrayList<>();
        for (String pic : new String[] {"", "http://api.example/img/dish.png", ""}) {
            HashMap<String, Object> post = new HashMap<>();
            post.put("content", "好吃");
            post.put("star", "5");
            post.put("picurl", pic);
            post.put("nickname", "小林");
            posts.add(post);
        }
        restadapt adapter = new restadapt(posts, host);
        RecyclerView.ViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        adapter.onBindViewHolder(cell, 1);
        adapter.onBindViewHolder(cell, 2);
        ImageView picture = cell.itemView.findViewById(R.id.imgiv);
        assertTrue(picture.getVisibility() != View.VISIBLE || picture.getDrawable() == null);
    }
}
