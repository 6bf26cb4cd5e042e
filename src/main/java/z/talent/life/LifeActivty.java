/*
 * Builds the home grid of service shortcuts and a tappable banner image as a Fragment.
 * onCreateView binds each button to an Intent: most open detailjava with a fixed "url" extra,
 * while the timetable and news buttons start MyClass and ChoosePageActivity. It then calls load,
 * which fetches the banner list in the background, keeps the first entry's img, title and url, and
 * posts them to handler. The handler runs on the main thread, draws the image with Picasso, and
 * makes a tap on it open detailjava with that entry's url. Banner errors are only logged.
 */
package z.talent.life;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import z.talent.page.ChoosePageActivity;
import z.talent.pycx.R;
import z.talent.pycx.detailjava;
import app.talent.utils.okht;

public class LifeActivty extends Fragment {

    ImageView header_img;
    Button news_bt, exam_bt, score_bt, table_bt, rank_bt, lib_bt, electric_bt, feedback_bt,
            mores_bt, love_bt, sqf_bt, sense_bt, secondhand_bt, calendar_bt, book_bt, lostfound_bt,
            schoolorganize_bt, schoolsense_bt;
    LinearLayout sll;

    /**
     * Opened on the same "rs" preferences file that the score screen uses.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog pd;
    RecyclerView recyclerView;
    ArrayList<HashMap<String, Object>> alistt = new ArrayList<HashMap<String, Object>>();
    SwipeRefreshLayout refesh;


    boolean istop = false;
    boolean iss = false;
    int yy;
    int offset = 0;
    PageRecycleAdapter recycleAdapter;
    /**
     * Holds the banner entry. The what-1 case clears it and stores the single map from load at
     * index 0, which the banner click listener reads when tapped.
     */
    private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();

    /**
     * Constructed with the fragment on the main thread, so Picasso's into() and the view listener
     * run there. load's callback posts here rather than touching header_img from its worker
     * thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // load in this fragment posts only what 1.
                case 0:
                    pd.dismiss();
                    new AlertDialog.Builder(getContext()).setMessage("成绩信息有更新哦...注意查看").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    break;
                case 1:
                    // The response can arrive after the fragment has been detached. getActivity()
                    // is then null, and both Picasso and the Intent need it, so the update is
                    // skipped.
                    if (getActivity() == null) break;
                    arrayListData.clear();
                    arrayListData.add((HashMap<String, Object>) msg.obj);
                    // Picasso shows the headerptu drawable until the download finishes, then puts
                    // the fetched image into header_img.
                    Picasso.with(getActivity()).load((String) arrayListData.get(0).get("img")).placeholder(R.drawable.headerptu).into(header_img);
                    // Each banner message sets a fresh listener, which reads the url from
                    // arrayListData at tap time.
                    header_img.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          Intent intent = new Intent(getActivity(), detailjava.class);
                                                          intent.putExtra("url", (String) arrayListData.get(0).get("url"));
                                                          startActivity(intent);
                                                      }
                                                  }
                    );

                default:
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lifeac, null);

        sharedPreferences = getActivity().getSharedPreferences("rs", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        score_bt = (Button) view.findViewById(R.id.score_bt);
        table_bt = (Button) view.findViewById(R.id.table_bt);
        news_bt = (Button) view.findViewById(R.id.news_bt);
        exam_bt = (Button) view.findViewById(R.id.exam_bt);
        header_img = (ImageView) view.findViewById(R.id.header_img);
        rank_bt = (Button) view.findViewById(R.id.rank_bt);
        electric_bt = (Button) view.findViewById(R.id.electric_bt);
        lib_bt = (Button) view.findViewById(R.id.lib_bt);
        feedback_bt = (Button) view.findViewById(R.id.feedback_bt);
        mores_bt = (Button) view.findViewById(R.id.mores_bt);
        love_bt = (Button) view.findViewById(R.id.love_bt);
        sqf_bt = (Button) view.findViewById(R.id.sqf_bt);
        lib_bt = (Button) view.findViewById(R.id.lib_bt);
        sense_bt = (Button) view.findViewById(R.id.sense_bt);
        secondhand_bt = (Button) view.findViewById(R.id.secondhand_bt);
        calendar_bt = (Button) view.findViewById(R.id.calendar_bt);
        book_bt = (Button) view.findViewById(R.id.book_bt);
        lostfound_bt = (Button) view.findViewById(R.id.lostfound_bt);
        // The field is bound to R.id.schoolregnize_bt, so search for that id when editing the
        // layout; a missing view would make the setOnClickListener below throw.
        schoolorganize_bt = (Button) view.findViewById(R.id.schoolregnize_bt);
        schoolsense_bt = (Button) view.findViewById(R.id.schoolsense_bt);

        // The shortcuts below open a page in detailjava through the "url" extra. Most URLs end in
        // ?t=app, but book_bt, schoolorganize_bt and schoolsense_bt pass theirs without a query,
        // and sense_bt points at a host outside campusportal.example.
        score_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/score.html?t=app");
                startActivity(i);
            }
        });
        table_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timetable opens the MyClass activity instead of a web page and passes no extras.
                Intent i = new Intent(getActivity(), MyClass.class);
                startActivity(i);
            }
        });
        exam_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/exam.html?t=app");
                startActivity(i);
            }
        });
        news_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // News starts ChoosePageActivity with no extras.
                Intent i = new Intent(getActivity(), ChoosePageActivity.class);
                startActivity(i);

            }
        });
        rank_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/rank.html?t=app");
                startActivity(i);
            }
        });
        lib_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/library/library.php?t=app");
                startActivity(i);
            }
        });
        feedback_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://m.campusportal.example?t=app");
                startActivity(i);
            }
        });
        mores_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same address as feedback_bt.
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://m.campusportal.example?t=app");
                startActivity(i);
            }
        });
        love_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/love.php?t=app");
                startActivity(i);
            }
        });
        electric_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/water.html?t=app");
                startActivity(i);


            }
        });
        sqf_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/sqf.html?t=app");
                startActivity(i);
            }
        });
        sense_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "https://720yun.com/t/f3427wafuts?scene_id=16314");
                startActivity(i);
            }
        });
        secondhand_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/secondhand.php?t=app");
                startActivity(i);
            }
        });
        calendar_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/calendar.php?t=app");
                startActivity(i);
            }
        });
        book_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/app/book.php");
                startActivity(i);
            }
        });
        lostfound_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://m.campusportal.example/lost?t=app");
                startActivity(i);
            }
        });
        schoolorganize_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/app/organize.php");
                startActivity(i);
            }
        });
        schoolsense_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), detailjava.class);
                i.putExtra("url", "http://app.campusportal.example/ptxy/app/sense.php");
                startActivity(i);
            }
        });
        // The banner request starts only after every listener is set. The view is returned before
        // any response, so header_img keeps its layout image and has no click listener until the
        // what-1 case runs.
        load();
        return view;
    }

    /**
     * Sends a GET with no parameters and uses only the first array element. A network failure only
     * logs, leaving the banner unchanged.
     */
    public void load() {
        Request header = new Request.Builder()
                .url("http://app.campusportal.example/ptxy/app/appheader/datas.php")
                .addHeader("Connection", "close")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36")
                .get().build();
        okht.okHttpClient.newCall(header).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("result", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resp = response.body().string();
                    Log.d("result", resp);
                    // The body must be a JSON array. items.get(0) throws on an empty array, and
                    // the catch logs it.
                    JSONArray items = new JSONArray(resp);
                    Log.d("result", items.toString());
                    JSONObject first = (JSONObject) items.get(0);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    // Values may arrive as a one-element JSON array written as a string. The two
                    // replace calls strip that wrapper, so ["a.jpg"] becomes a.jpg, while a string
                    // without those sequences passes through unchanged.
                    map.put("img", first.getString("img").replace("[\"", "").replace("\"]", ""));
                    map.put("title", first.getString("title").replace("[\"", "").replace("\"]", ""));
                    map.put("url", first.getString("url").replace("[\"", "").replace("\"]", ""));
                    // title is stored along with the others, though the handler reads only img and
                    // url.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = map;
                    handler.sendMessage(message);


                } catch (Exception ex) {
                    // Any JSON or body-reading error is only logged. No message is posted, so the
                    // banner stays as it was.
                    Log.d("result", "faillll" + ex.toString());
                    ex.printStackTrace();
                }
            }
        });
    }


}
