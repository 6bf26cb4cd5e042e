/*
 * A manual run rather than a check. It starts the test server and prints its port, builds
 * MainActivity as the launcher would, and prints every Button's text in its view tree. It then
 * reports whether the Life header image gained a click listener within the wait.
 */
package z.talent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.talent.main.MainActivity;
import z.talent.pycx.R;

/** The start (mvn -q test -Dtest=AppStart): the stand-in and MainActivity, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Depth-first walk. A Button is printed and not descended into; every other ViewGroup has each
     * child visited in order.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        System.out.println("stand-in server on port " + Campus.server().port());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        printButtons(main.getWindow().getDecorView());
        try {
            Campus.waitFor(() -> main.findViewById(R.id.header_img).hasOnClickListeners());
            System.out.println("Life header loaded: yes");
        } catch (AssertionError timedOut) {
            System.out.println("Life header loaded: no");
        }
    }
}
