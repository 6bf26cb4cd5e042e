/*
 * Screen that fetches one term's timetable from a web service, lists the classes of a chosen
 * weekday, and stores a text summary for each weekday in the "rs" preferences for the home-screen
 * widget. load posts the year, term and stored cookie through OkHttp. Its callback runs off the
 * main thread, parses the kbList array and sends the result to the main-thread handler as message
 * 0 (class count changed), 1 (parsed list) or 2 (failure). Message 1 replaces allData, and
 * selectDayClass filters allData into arrayListData, the list the adapter displays. The week
 * buttons, the term picker and pull-to-refresh all lead back into selectDayClass or load.
 */
package z.talent.jwxt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import z.talent.pycx.R;
import app.talent.utils.okht;

public class KebiaoActivity extends AppCompatActivity {
    //控件
    String contt;
    String codestr;
    String imgstr;
    Button backt;
    ProgressDialog pd;
    SwipeRefreshLayout refesh;
    WebView webView;
    String date;
    //课表控件
    Button week1;
    Button week2;
    Button week3;
    Button week4;
    Button week5;
    Button week6;
    Button week7;
    String xh;

    View gz_tab;
    LinearLayout gz_item;
    View lj_tab;
    LinearLayout lj_item;
    View xx_tab;
    LinearLayout xx_item;
    View gk_tab;
    LinearLayout gk_item;
    View cz_tab;
    LinearLayout cz_item;
    View dx_tab;
    LinearLayout dx_item;
    View ky_tab;
    LinearLayout ky_item;
    View sj_tab;
    LinearLayout sj_item;

    //获取SharedPreferences
    SharedPreferences sp;
    /**
     * Editor for sp, the "rs" preferences opened in onCreate; load reads the cookie and classnum
     * from that file and writes classnum, class1 to class5 and classdata into it.
     */
    SharedPreferences.Editor ed;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The list the adapter displays. selectDayClass empties and refills this same object, because
     * the adapter keeps a reference to it and would not see a new list assigned here.
     */
    private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<>();

    int offset = 0;

    private String type = "gz";
    RecyclerView recyclerView;
    KebiaoRecycleAdapter recycleAdapter;

    /**
     * All classes of the last loaded term, for every weekday. It is replaced only by message 1, so
     * a week button pressed before the first successful load shows an empty list.
     */
    ArrayList<HashMap<String, Object>> allData = new ArrayList<>();

    Button choose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xh = getIntent().getStringExtra("xh");
        setContentView(R.layout.jwxt_class_cx);
        // Opened before the loadCurrentTerm call at the end of onCreate, which reads the cookie
        // from it.
        sp = getSharedPreferences("rs", MODE_PRIVATE);
        ed = sp.edit();
        backt = (Button)findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        week1 = (Button)findViewById(R.id.week1_bt);
        week2 = (Button)findViewById(R.id.week2_bt);
        week3 = (Button)findViewById(R.id.week3_bt);
        week4 = (Button)findViewById(R.id.week4_bt);
        week5 = (Button)findViewById(R.id.week5_bt);
        week6 = (Button)findViewById(R.id.week6_bt);
        week7 = (Button)findViewById(R.id.week7_bt);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        recycleAdapter = new KebiaoRecycleAdapter(arrayListData, KebiaoActivity.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(KebiaoActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recycleAdapter);

        // Each button passes a Calendar.DAY_OF_WEEK constant: week7 is Sunday and week1 to week6
        // are Monday to Saturday, matching the highlight mapping in selectDayClass.
        week7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.SUNDAY);
            }
        });
        week1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.MONDAY);
            }
        });
        week2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.TUESDAY);
            }
        });
        week3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.WEDNESDAY);
            }
        });
        week4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.THURSDAY);
            }
        });
        week5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.FRIDAY);
            }
        });
        week6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDayClass(Calendar.SATURDAY);
            }
        });

        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh always reloads the term derived from today's date, even after another
        // term was picked in the dialog.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentTerm();
            }
        });

        choose = (Button)findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(KebiaoActivity.this)
                        .setItems(new String[]{"2019-2020第2学期","2019-2020第1学期",
                                "2018-2019第2学期","2018-2019第1学期",
                                "2017-2018第2学期","2017-2018第1学期",
                                "2016-2017第2学期","2016-2017第1学期",
                                "2015-2016第2学期","2015-2016第1学期",
                                "2014-2015第2学期",
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Indexes must stay paired with the labels above. The year is the
                                // first year of the academic year, and "3" or "12" selects its
                                // first or second term; for example, item 0 (2019-2020 term 2)
                                // calls load("2019","12").
                                switch (which) {
                                    case 0:
                                        load("2019","12"); break;
                                    case 1:
                                        load("2019","3"); break;
                                    case 2:
                                        load("2018","12"); break;
                                    case 3:
                                        load("2018","3"); break;
                                    case 4:
                                        load("2017","12"); break;
                                    case 5:
                                        load("2017","3"); break;
                                    case 6:
                                        load("2016","12"); break;
                                    case 7:
                                        load("2016","3"); break;
                                    case 8:
                                        load("2015","12"); break;
                                    case 9:
                                        load("2015","3"); break;
                                    case 10:
                                        load("2014","12"); break;
                                }
                            }
                        })
                        .show();
            }
        });

        loadCurrentTerm();
    }

    /**
     * Calendar.MONTH is zero-based, so OCTOBER is 9 and months 0 to 8 take the branch. For
     * example, in May 2020 (MONTH 4) this calls load("2019","12"), and in November 2020 it calls
     * load("2020","3").
     */
    public void loadCurrentTerm() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);

        int term = 3;
        // 1月至9月查询上一学年第2学期
        if(month < Calendar.OCTOBER) {
            year--;
            term = 12;
        }
        load(""+year,""+term);
    }

    public void load(String year, String term) {
        // A new spinner dialog is created on every call. Every path of the request ends in message
        // 0, 1 or 2, and the handler dismisses the spinner for each of them.
        pd = new ProgressDialog(KebiaoActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("加载中...");
        pd.show();

        Request.Builder builder = new Request.Builder();
        FormBody.Builder form = new FormBody.Builder();
        form.add("year", year);
        form.add("term", term);
        form.add("cookie", sp.getString("cookie", ""));
        Request request = builder.url("http://app.timetable.example/ptxy/class.php")
                .addHeader("Connection", "close")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36")
                .post(form.build()).build();

        // enqueue runs the callback on an OkHttp worker thread, so the callback never touches
        // views; all UI work goes through handler.
        okht.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("result", e.toString());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    Log.d("result", result);
                    JSONObject json = new JSONObject(result);
                    Log.d("result", json.toString());
                    // A body whose result is "fail" counts as a failure. Any other body is treated
                    // as a timetable and must contain kbList; otherwise getJSONArray throws and
                    // the catch below sends message 2.
                    if(json.has("result") && json.getString("result").equals("fail")) {
                        Log.d("score","nononono");
                        handler.sendEmptyMessage(2);
                    }
                    else
                    {
                        // Compares the class count with the count saved by the previous successful
                        // load (0 if none). The first non-empty load, or any load with a different
                        // count, sends message 0 before message 1. Only the count is compared, not
                        // the class contents.
                        if(json.getJSONArray("kbList").length()!=sp.getInt("classnum",0)) {
                            ed.putInt("classnum", json.getJSONArray("kbList").length());
                            ed.commit();
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                        JSONArray jsonArray = json.getJSONArray("kbList");
                        //the widget shows class1 to class5, Monday to Friday
                        List<String> weekdays = Arrays.asList("星期一", "星期二", "星期三", "星期四", "星期五");
                        // One text per weekday, with index 0 for Monday through 4 for Friday,
                        // matching weekdays.
                        String[] dayclass = {"", "", "", "", ""};
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject da = (JSONObject) jsonArray.get(i);
                            HashMap<String, Object> show = new HashMap<>();
                            show.put("kcmc", da.getString("kcmc"));
                            show.put("cdmc", da.getString("cdmc"));
                            // zcd is stored with "#" and the xm value appended;
                            // KebiaoRecycleAdapter searches this combined text for the odd/even
                            // week markers and displays it unchanged.
                            show.put("zcd", da.getString("zcd") + "#" + da.getString("xm"));
                            show.put("jcs", da.getString("jcs"));
                            show.put("xqjmc", da.getString("xqjmc"));
                            list.add(show);
                            // indexOf returns -1 for weekend names or any other xqjmc, so those
                            // classes still reach the list but are left out of the widget text.
                            // For example, a class with xqjmc 星期三 and jcs "1-2" appends the line
                            // "kcmc 1-2 cdmc" to dayclass[2], which is saved as class3.
                            int d = weekdays.indexOf(da.getString("xqjmc"));
                            if (d >= 0)
                                dayclass[d] += da.getString("kcmc") + " " + da.getString("jcs") + " " + da.getString("cdmc") + "\n";
                        }
                        // All five keys are rewritten on every successful load, so a weekday with
                        // no classes gets an empty string instead of keeping the previous term's
                        // text.
                        for (int d = 0; d < 5; d++)
                            ed.putString("class" + (d + 1), dayclass[d]);
                        ed.putString("classdata", json.toString());
                        // commit writes synchronously on this worker thread; the widget reads
                        // these keys the next time its onUpdate runs.
                        ed.commit();


                        Message message = new Message();
                        message.what = 1;
                        // The parsed list travels in obj and is assigned to allData on the main
                        // thread, so allData is never written from the worker thread.
                        message.obj = list;
                        handler.sendMessage(message);

                        Log.d("score", json.toString());
                    }

                } catch (Exception e) {
                    Log.d("result","faillll"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }



    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and handleMessage can safely change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Class count changed: closes the spinner and shows a notice. Message 1 from the
                // same response follows and fills the list.
                case 0: {
                    pd.dismiss();
                    new AlertDialog.Builder(KebiaoActivity.this)
                            .setMessage("课表信息有更新哦...注意查看")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
                // Success: stores the whole term and shows today's weekday by passing DAY_OF_WEEK
                // to selectDayClass, then stops any pull-to-refresh animation.
                case 1: {
                    pd.dismiss();
                    allData = (ArrayList<HashMap<String, Object>>) msg.obj;
                    Calendar calendar = Calendar.getInstance();
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    Log.d("ddd", ""+week);
                    selectDayClass(week);
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
                // Covers network errors, the server's fail result and any parse error; allData
                // keeps the previous term's classes.
                case 2: {
                    pd.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    new AlertDialog.Builder(KebiaoActivity.this)
                            .setMessage("加载失败")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;

            }
        }
    };

    //选择一天课表
    public void selectDayClass(int w) {
        // Indexed by DAY_OF_WEEK minus 1, so index 0 is Sunday. These names must match the xqjmc
        // strings from the server, or the filter below finds nothing.
        ArrayList<String> week_list = new ArrayList<>();
        week_list.add("星期日");
        week_list.add("星期一");
        week_list.add("星期二");
        week_list.add("星期三");
        week_list.add("星期四");
        week_list.add("星期五");
        week_list.add("星期六");

        // All seven buttons are reset first, so only the selected day's button stays highlighted.
        week1.setBackgroundResource(R.drawable.class_btoff_bg);
        week2.setBackgroundResource(R.drawable.class_btoff_bg);
        week3.setBackgroundResource(R.drawable.class_btoff_bg);
        week4.setBackgroundResource(R.drawable.class_btoff_bg);
        week5.setBackgroundResource(R.drawable.class_btoff_bg);
        week6.setBackgroundResource(R.drawable.class_btoff_bg);
        week7.setBackgroundResource(R.drawable.class_btoff_bg);
        // w 为 Calendar.DAY_OF_WEEK（1 为星期日）
        int day_id = (w-1)%7;
        switch (day_id)
        {
            case 1:
                week1.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 2:
                week2.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 3:
                week3.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 4:
                week4.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 5:
                week5.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 6:
                week6.setBackgroundResource(R.drawable.class_bt_bg);
                break;
            case 0:
                week7.setBackgroundResource(R.drawable.class_bt_bg);
                break;

        }

        String day = week_list.get(day_id);
        Log.d("Day", day);

        // Filters in place, keeping only entries whose xqjmc equals the selected day's name, in
        // the order the server sent them.
        arrayListData.clear();
        for (HashMap<String, Object> l : allData) {
            if (day.equals(l.get("xqjmc")))
                arrayListData.add(l);
            Log.d("data", (String) l.get("xqjmc"));
        }

        // Uses a full refresh, because the list's length and contents may both have changed.
        recycleAdapter.notifyDataSetChanged();
    }

}
