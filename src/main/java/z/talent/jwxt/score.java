/*
 * Shows one term's course results for the signed-in student as a list. onCreate sets up the list,
 * the back button, pull-to-refresh and a term picker, then loads the term chosen by
 * loadCurrentTerm. The picker and refresh both go through load, which posts year, term and the
 * stored cookie to the score service. The OkHttp callback runs off the main thread, so it only
 * builds data and posts a Message to handler, which dismisses the spinner and updates views on the
 * main thread: what 1 carries the rows, 0 signals a changed result count, and 2 signals failure.
 * The "rs" preferences file supplies the cookie and keeps the last result count under "scorenum".
 */
package z.talent.jwxt;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import z.talent.pycx.R;
import app.talent.utils.okht;

public class score extends AppCompatActivity {


    WebView webView;
    Button backt, choose;
    ProgressDialog pd;

    String contt, codestr, imgstr, xh, date;
    ArrayList<HashMap<String, Object>> alistt = new ArrayList<HashMap<String, Object>>();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    LinearLayout dx_item, cz_item, xx_item, lj_item, gz_item, gk_item, sj_item, ky_item;
    View dx_tab, cz_tab, xx_tab, lj_tab, gz_tab, gk_tab, sj_tab, ky_tab;
    int offset = 0;
    private String type = "gz";
    RecyclerView recyclerView;
    SwipeRefreshLayout refesh;
    LinearLayoutManager linearLayoutManager;
    RecycleAdapter recycleAdapter;
    /**
     * Rows shown by recycleAdapter. The what-1 case refills this same list object in place and
     * then notifies the adapter. Row 0 holds column titles, followed by one row per course.
     */
    private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<HashMap<String, Object>>();
    private SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences.Editor ed;
    SharedPreferences sp;

    /**
     * Built while the activity is constructed on the main thread, so messages are handled there;
     * load's network callbacks post here instead of touching views. The cases dismiss the pd
     * created by the most recent load, which is shown before its request is enqueued.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent just before the rows when the item count differs from the stored
                // "scorenum". It only alerts the user; the list itself is filled by the what-1
                // message that follows in the same queue.
                case 0:
                    pd.dismiss();
                    new AlertDialog.Builder(score.this).setMessage("成绩信息有更新哦...注意查看").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    break;
                case 1:

                    pd.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    arrayListData.clear();
                    // msg.obj is the list built in onResponse, with the header row first. Copying
                    // it into arrayListData keeps the adapter's list object the same.
                    arrayListData.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    recycleAdapter.notifyDataSetChanged();
                    break;
                // Sent for a network failure, a "fail" result or any exception while parsing. The
                // rows already on screen stay as they were.
                case 2:
                    pd.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    new AlertDialog.Builder(score.this).setMessage("加载失败").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Student number from the launching Intent. load sends only year, term and cookie.
        xh=getIntent().getStringExtra("xh");
        setContentView(R.layout.score);
        // load reads the session cookie from this file and records the item count in it under
        // "scorenum".
        sp = getSharedPreferences("rs", Context.MODE_PRIVATE);
        ed = sp.edit();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recycleAdapter = new RecycleAdapter(arrayListData, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recycleAdapter);
        backt = (Button) findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         finish();
                                     }
                                 }
        );

        // Pulling down reloads the term from loadCurrentTerm, not the term last picked in the
        // dialog.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentTerm();
            }
        });
        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each entry calls load with the label's first year, plus "12" for 第2学期 or "3" for
                // 第1学期. For example, index 0 "2019-2020第2学期" calls load("2019", "12") and index 1
                // calls load("2019", "3"). The labels and the switch cases must stay in the same
                // order.
                new AlertDialog.Builder(score.this).setItems(new String[]{"2019-2020第2学期", "2019-2020第1学期", "2018-2019第2学期", "2018-2019第1学期",
                        "2017-2018第2学期", "2017-2018第1学期", "2016-2017第2学期", "2016-2017第1学期",
                        "2015-2016第2学期", "2015-2016第1学期", "2014-2015第2学期"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int index) {
                        switch (index) {
                            case 0:

                                load("2019", "12");
                                break;
                            case 1:

                                load("2019", "3");
                                break;
                            case 2:

                                load("2018", "12");
                                break;
                            case 3:

                                load("2018", "3");
                                break;
                            case 4:
                                load("2017", "12");
                                break;
                            case 5:
                                load("2017", "3");
                                break;
                            case 6:

                                load("2016", "12");
                                break;
                            case 7:
                                load("2016", "3");
                                break;
                            case 8:
                                load("2015", "12");
                                break;
                            case 9:
                                load("2015", "3");
                                break;
                            case 10:
                                load("2014", "12");
                                break;
                            default:

                        }

                    }
                }).show();

            }
        });

        loadCurrentTerm();
    }

    /**
     * Picks year and term from today's date and loads them. Worked cases: July 2020 gives
     * load("2019", "12"), March 2020 gives load("2019", "3"), and November 2020 gives load("2020",
     * "3"), each matching a label in the picker.
     */
    public void loadCurrentTerm() {
        // Between May and September the latest finished term is the previous year's second term
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int term = 3;
        // Calendar.MONTH is zero-based, but it is compared with Calendar constants, so APRIL <
        // month < OCTOBER is exactly May through September.
        if (month > Calendar.APRIL && month < Calendar.OCTOBER) {
            term = 12;
            year = year - 1;
        } else if (month < Calendar.MAY) {
            // January to April drop only the year and keep term 3; October to December keep both
            // the current year and term 3.
            year = year - 1;
        }
        load(year + "", term + "");
    }

    /**
     * Called on the main thread. It shows a new spinner, enqueues an asynchronous POST and returns
     * at once; the outcome arrives through handler. An empty cookie is sent when none has been
     * stored.
     */
    public void load(String year, String term) {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("加载中...");
        pd.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("year", year);
        builder.add("term", term);
        builder.add("cookie", sp.getString("cookie", ""));

        Request request = new Request.Builder()
                .url("http://app.campusportal.example/ptxy/score.php")
                .addHeader("Connection", "close")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36")
                .post(builder.build()).build();
        // enqueue runs the Callback on an OkHttp worker thread, so nothing here may touch views
        // directly.
        okht.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("result", e.toString());
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    Log.d("result", json.toString());
                    // A "fail" result counts as failure without reading items. For any other or
                    // missing result, "items" must exist, or getJSONArray throws and the catch
                    // reports failure.
                    if (json.has("result") && json.getString("result").equals("fail")) {
                        Log.d("score", "nononono");
                        handler.sendEmptyMessage(2);
                    } else {
                        // Compares the item count with the last stored count, which is 0 if none
                        // is stored. A first load with 5 items stores 5 and alerts; loading 5
                        // again shows nothing. The count is not keyed by year or term, so
                        // switching to a term with a different number of items also triggers the
                        // alert.
                        if (json.getJSONArray("items").length() != sp.getInt("scorenum", 0)) {
                            ed.putInt("scorenum", json.getJSONArray("items").length());
                            ed.commit();
                            Message message = new Message();
                            message.what = 0;
                            handler.sendMessage(message);
                        }

                        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        JSONArray items=json.getJSONArray("items");
                        // Row 0 uses the same five keys as every course row, with column titles as
                        // values.
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("kcmc","课程");
                        item.put("ksxz","性质");
                        item.put("xf","学分");
                        item.put("jd","绩点");
                        item.put("cj","成绩");
                        list.add(item);

                        for(int i=0;i<items.length();i++) {
                            // Each item must be an object with all five fields, or getString
                            // throws. In that case no list is posted and failure is reported, even
                            // though the count above may already have been committed.
                            JSONObject object=(JSONObject)items.get(i);
                             item = new HashMap<String, Object>();
                            item.put("kcmc",object.getString("kcmc"));
                            item.put("ksxz",object.getString("ksxz"));
                            item.put("xf",object.getString("xf"));
                            item.put("jd",object.getString("jd"));
                            item.put("cj",object.getString("cj"));
                           list.add(item);
                        }

                        Message message = new Message();
                        message.what = 1;
                        message.obj = list;
                        handler.sendMessage(message);

                        Log.d("score", json.toString());
                    }
                } catch (Exception e) {
                    // Catches JSON errors and anything else thrown while reading the body, turning
                    // them into the what-2 failure message.
                    Log.d("result", "faillll" + e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });

    }
}
