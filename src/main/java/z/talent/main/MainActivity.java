/*
 * Hosts a two-page swipeable pager with a pair of bottom buttons that jump straight to a page.
 * onCreate builds the page fragments once and hands the list to the inner pager adapter. It then
 * wires each button to a fixed index in that list, so the button handlers and the list order must
 * stay in step.
 */
package z.talent.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import z.talent.life.LifeActivty;
import z.talent.pycx.R;
import z.talent.pycx.mainac;

public class MainActivity extends AppCompatActivity {
    Button homebt, lifebt;//底决bar按键
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homebt = (Button) findViewById(R.id.homebt);
        lifebt = (Button) findViewById(R.id.lifebt);
        mViewPager = (ViewPager) findViewById(R.id.mviewpager);
        // Index 0 is the home page and index 1 the life page, and the click handlers below rely on
        // these positions.
        ArrayList<Fragment> list = new ArrayList<>();
        LifeActivty lifeActivty = new LifeActivty();
        list.add(new mainac());
        list.add(lifeActivty);
        mViewPager.setAdapter(new fragmentmanage(getSupportFragmentManager(), list));
        homebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mViewPager.setCurrentItem(0);
            }
        });
        lifebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Serves pages straight from the given list. The page count is the list size, and getItem
     * returns the same prebuilt instance every time rather than creating a new one.
     */
    class fragmentmanage extends FragmentPagerAdapter {
        ArrayList<Fragment> afm = new ArrayList<>();

        public fragmentmanage(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            // The field keeps the caller's list itself, so the adapter reads whatever that list
            // holds at the time.
            afm = list;
        }

        @Override
        public Fragment getItem(int position) {
            return afm.get(position);
        }

        @Override
        public int getCount() {
            return afm.size();
        }
    }


}
