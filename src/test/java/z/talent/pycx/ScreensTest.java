package z.talent.pycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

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
}
