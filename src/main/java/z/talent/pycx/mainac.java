/*
 * Home tab fragment that inflates the maintap layout and gives each of its ten buttons a click
 * listener that starts another activity. Three of them, restaurant, love and news, open detailjava
 * with a fixed page address in the extra keyed url. The others start their target activity with no
 * extras. The listeners use getActivity as the Context, so they rely on the fragment being
 * attached when tapped.
 */
package z.talent.pycx;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import z.talent.jwxt.login;

public class mainac extends Fragment {
    String temp = "";
    String wea  = "";
    TextView weatv,weathertv;
    ImageView weatherimg;
    Button jiaowu,shequ,help,map,love,leave,fourbt,sixbt,news,restaurant;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters on the root of maintap are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.maintap,null);
        jiaowu = view.findViewById(R.id.jiaowu);
        shequ = view.findViewById(R.id.shequ);
        help = view.findViewById(R.id.help);
        map = view.findViewById(R.id.map);
        love = view.findViewById(R.id.love);
        leave = view.findViewById(R.id.leave);
        news = view.findViewById(R.id.newsbt);
        fourbt = view.findViewById(R.id.fourbt);
        sixbt = view.findViewById(R.id.sixbt);
        restaurant = view.findViewById(R.id.restaurantbt);
        restaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(getActivity(),detailjava.class);
                // The address travels as a String extra under the key url, and the other two web
                // buttons below use the same key.
                ii.putExtra("url","http://m.campus.example/englishmain.html");
                startActivity(ii);
            }
        });
        jiaowu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login comes from the imported z.talent.jwxt package, not from this package.
                startActivity(new Intent(getActivity(),login.class));
            }
        });
        fourbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fourbt and sixbt start separate activities, fourgrademain and sixgrademain, with
                // no extras.
                startActivity(new Intent(getActivity(),fourgrademain.class));
            }
        });
        sixbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),sixgrademain.class));
            }
        });
        shequ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), shequlogin.class));
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button starts myclassfirst, the captcha login screen in this package.
                startActivity(new Intent(getActivity(),myclassfirst.class));
            }
        });
        love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(getActivity(),detailjava.class);
                ii.putExtra("url","http://m.campus.example/finderya.html");
                startActivity(ii);
            }
        });
        map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maphelp only shows a static layout.
                startActivity(new Intent(getActivity(),maphelp.class));
            }
        });
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii = new Intent(getActivity(),detailjava.class);
                ii.putExtra("url","http://m.campus.example/index2.html");
                startActivity(ii);
            }
        });
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // leave.class is a class literal, so it names the leave activity and not the
                // Button field that is also called leave.
                startActivity(new Intent(getActivity(),leave.class));
            }
        });
        return view;
    }
}
