package z.talent.pycx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.talent.Campus;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sixgrademainShowsProgressAndOpensItsScreens() {
        sixgrademain main = Robolectric.buildActivity(sixgrademain.class).setup().get();
        assertEquals("0/2345", text(main, R.id.progrestv));
        main.findViewById(R.id.allbt).performClick();
        assertEquals(sixword.class.getName(), Campus.started(main));
        main.findViewById(R.id.startbt).performClick();
        assertEquals(sixtest.class.getName(), Campus.started(main));
    }

    @Test
    public void sixwordListsTheCet6WordsWithTheirMeanings() {
        Robolectric.buildActivity(sixgrademain.class).setup();
        sixword list = Robolectric.buildActivity(sixword.class).setup().get();
        Campus.waitFor(() -> Campus.texts(list, R.id.word).size() == 6);
        assertEquals(Arrays.asList("ambiguous", "meticulous", "compromise", "inevitable", "substantial", "versatile"),
                Campus.texts(list, R.id.word));
        assertEquals("adj. 模棱两可的；含糊的", Campus.texts(list, R.id.mean).get(0));
    }

    @Test
    public void sixtestRevealsTheMeaningAndRemembersThePlace() {
        Robolectric.buildActivity(sixgrademain.class).setup();
        sixtest test = Robolectric.buildActivity(sixtest.class).setup().get();
        assertEquals("ambiguous", text(test, R.id.word));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.meantv).getVisibility());
        test.findViewById(R.id.unkownbt).performClick();
        assertEquals(View.VISIBLE, test.findViewById(R.id.meantv).getVisibility());
        assertEquals("adj. 模棱两可的；含糊的", text(test, R.id.meantv));
        test.findViewById(R.id.nextbt).performClick();
        assertEquals("meticulous", text(test, R.id.word));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.meantv).getVisibility());
        // no phonetic of its own: the first translation's is shown
        assertEquals("məˈtɪkjələs", text(test, R.id.phonetictv));

        sixtest again = Robolectric.buildActivity(sixtest.class).setup().get();
        assertEquals("compromise", text(again, R.id.word));
        assertEquals("3/2345", text(Robolectric.buildActivity(sixgrademain.class).setup().get(), R.id.progrestv));
    }

    @Test
    public void sixtestStartsOverAfterTheLastWord() {
        Robolectric.buildActivity(sixgrademain.class).setup();
        sixtest test = Robolectric.buildActivity(sixtest.class).setup().get();
        for (int i = 1; i < 6; i++) {
            test.findViewById(R.id.nextbt).performClick();
        }
        assertEquals("versatile", text(test, R.id.word));
        test.findViewById(R.id.nextbt).performClick();
        assertEquals("ambiguous", text(test, R.id.word));
        assertEquals("meticulous", text(Robolectric.buildActivity(sixtest.class).setup().get(), R.id.word));
    }

    @Test
    public void fourgrademainOpensTheCet4List() {
        fourgrademain main = Robolectric.buildActivity(fourgrademain.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.startbt).getVisibility());
        main.findViewById(R.id.allbt).performClick();
        assertEquals(fourword.class.getName(), Campus.started(main));
        fourword list = Robolectric.buildActivity(fourword.class).setup().get();
        Campus.waitFor(() -> Campus.texts(list, R.id.word).size() == 6);
        assertEquals("abandon", Campus.texts(list, R.id.word).get(0));
        assertTrue(Campus.texts(list, R.id.mean).contains("n. 校园"));
    }
}
