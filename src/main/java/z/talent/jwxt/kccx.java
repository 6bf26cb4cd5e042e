/*
 * Fetches one term's exam list from the server and shows it in a pull-to-refresh list. load posts
 * the year, the term code and the stored session cookie, and its OkHttp callbacks run off the main
 * thread, so they only send messages to handler; handler runs on the main thread and is where the
 * results reach the dialogs and arrayListData. onCreate loads the term worked out from today's
 * date, the choose button loads a picked term, and a pull reloads the date-based term. The item
 * count stored under "examnum" decides whether an update notice appears.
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

public class kccx extends AppCompatActivity {
    String xh;
    WebView webView;
    SwipeRefreshLayout refesh;
    RecyclerView recyclerView;
    Kccx_RecycleAdapter recycleAdapter;
    LinearLayoutManager linearLayoutManager;
    Button choose,backt;
    SharedPreferences sp;
    String codestr;
    String date;
    String contt;
    String imgstr;
    private SwipeRefreshLayout swipeRefreshLayout;

    SharedPreferences.Editor editor,ed;
    SharedPreferences sharedPreferences;
    private ArrayList<HashMap<String, Object>> arrayListData=new ArrayList<HashMap<String, Object>>();
    int offset=0;

    private String type="gz";
    LinearLayout gz_item,lj_item,ky_item,xx_item,dx_item,sj_item,gk_item,cz_item;
    View gz_tab,lj_tab, ky_tab, xx_tab, dx_tab, sj_tab, gk_tab, cz_tab;
    ArrayList<HashMap<String, Object>> alistt=new ArrayList<HashMap<String,Object>>();
    /**
     * Made with the no-argument constructor while the activity is built on the main thread, so it
     * is bound to the main looper and handleMessage runs there; what 0 is the update notice, 1
     * carries a new list in obj, and 2 is any failure.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // For what 0 the response code sends 1 right after, so the spinner is
                    // dismissed here and again in case 1, and the notice stays up over the
                    // refreshed list.
                    pd.dismiss();
                    new AlertDialog.Builder(kccx.this)
                            .setMessage("考试信息有更新哦...注意查看")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    break;
                case 1 :
                    pd.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    // The list is cleared and refilled in place, not reassigned, because the
                    // adapter holds this same object; a new list here would leave the adapter
                    // showing the old rows.
                    arrayListData.clear();
                    arrayListData.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    recycleAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // A failure leaves the previous rows on screen; only the spinners stop and a
                    // failure dialog appears.
                    pd.dismiss();
                    swipeRefreshLayout.setRefreshing(false);
                    new AlertDialog.Builder(kccx.this)
                            .setMessage("加载失败")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                    break;
            }
        }
    };
    ProgressDialog pd;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xh=getIntent().getStringExtra("xh");
        setContentView(R.layout.jwxt_kccx);
        sp=getSharedPreferences("rs",MODE_PRIVATE);
        ed=sp.edit();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        backt = (Button) findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter gets arrayListData itself, which handler case 1 later refills.
        recycleAdapter = new Kccx_RecycleAdapter(arrayListData, kccx.this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recycleAdapter);
        // Nothing in the load closes this dialog; it stays up beside the spinner that
        // loadCurrentTerm shows next until the user presses its button.
        new AlertDialog.Builder(kccx.this).setMessage("加载中...")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads the date-based term, not a term picked with the choose
                // button.
                loadCurrentTerm();
            }
        });
        choose=(Button)findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(kccx.this)
                        .setItems(new String[]{"2019-2020第2学期","2019-2020第1学期","2018-2019第2学期","2018-2019第1学期",
                                "2017-2018第2学期","2017-2018第1学期","2016-2017第2学期","2016-2017第1学期","2015-2016第2学期",
                                "2015-2016第1学期","2014-2015第2学期"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Position i matches the labels above: a second term maps to term
                                // code "12" with the first year of its range, and a first term
                                // maps to "3"; e.g. index 1, "2019-2020第1学期", loads year 2019 with
                                // term 3.
                                switch (i){
                                    case 0:load("2019","12");
                                        break;
                                    case 1:load("2019","3");
                                        break;
                                    case 2:load("2018","12");
                                        break;
                                    case 3:load("2018","3");
                                        break;
                                    case 4:load("2017","12");
                                        break;
                                    case 5:load("2017","3");
                                        break;
                                    case 6:load("2016","12");
                                        break;
                                    case 7:load("2016","3");
                                        break;
                                    case 8:load("2015","12");
                                        break;
                                    case 9:load("2015","3");
                                        break;
                                    case 10:load("2014","12");
                                        break;
                                }
                            }
                        }).show();
            }
        });
        loadCurrentTerm();
    }
    public void loadCurrentTerm() {
        // From May to September the previous year's second term (12) is shown, otherwise term 3 of the school year under way
        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 for January. July 2020 gives 6, so the year becomes 2019
        // with term 12; March 2020 gives 2, so 2019 with term 3; November 2020 gives 10, so the
        // year stays 2020 with term 3.
        int month=calendar.get(Calendar.MONTH);
        int term=3;
        if(month>Calendar.APRIL&&month<Calendar.OCTOBER){
            year=year-1;
            term=12;
        }else if(month<Calendar.MAY){
            year=year-1;
        }
        load(year+"",term+"");
    }
    public void  load(String year,String term) {
        // Each call makes a new spinner and stores it in pd, which handler later dismisses.
        pd=new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("加载中...");
        pd.show();
        final FormBody.Builder builder=new FormBody.Builder();
        builder.add("year",year);
        builder.add("term",term);
        // The cookie that the login screen saved under "cookie" goes in as a form field; if no
        // login has stored one, the default "" is sent.
        builder.add("cookie",sp.getString("cookie",""));
        Request request = new Request.Builder()
                .url("http://app.jwxt.example/ptxy/exam.php")
                .addHeader("Connection", "close")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36")
                .post(builder.build())
                .build();
        // enqueue runs the call asynchronously, and neither callback touches views directly; both
        // only message handler.
        okht.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("result",e.toString());
                handler.sendEmptyMessage(2);

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    JSONObject js = new JSONObject(response.body().string());
                    Log.d("result",js.toString());
                    // A "result" of "fail" counts as a failed load; a reply without "result" is
                    // treated as a success and must then contain "items".
                    if(js.has("result")&&js.getString("result").equals("fail")){
                        Log.d("score","nononono");
                        handler.sendEmptyMessage(2);
                    }else{
                        // The stored count defaults to 0, so the first reply with any items shows
                        // the notice; e.g. with 0 stored, a reply of 5 items saves 5 and sends 0,
                        // and a later reply of 5 items sends nothing. Only the count is compared,
                        // so changed content with the same count shows no notice.
                        if(js.getJSONArray("items").length()!=sp.getInt("examnum",0)){
                            ed.putInt("examnum",js.getJSONArray("items").length());
                            ed.commit();
                            Message message=new Message();
                            message.what=0;
                            handler.sendMessage(message);
                        }
                        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        JSONArray jsArray=js.getJSONArray("items");
                        // The first entry is a fixed row of label strings under the same five keys
                        // as the data rows, so it sits at position 0 ahead of the exams.
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("kcmc", "课程");
                        item.put("ksmc", "性质");
                        item.put("zymc", "专业");
                        item.put("cdmc", "考点");
                        item.put("kssj", "时间");
                        list.add(item);
                        for (int i=0;i<jsArray.length();i++) {
                            JSONObject kcxx = (JSONObject)jsArray.get(i);
                            item = new HashMap<String, Object>();
                            // getString throws when a key is missing, which drops the whole list
                            // and reaches the catch below as what 2.
                            item.put("kcmc", kcxx.getString("kcmc"));
                            item.put("ksmc", kcxx.getString("ksmc"));
                            item.put("zymc", kcxx.getString("zymc"));
                            item.put("cdmc", kcxx.getString("cdmc"));
                            item.put("kssj", kcxx.getString("kssj"));
                            list.add(item);
                        }
                        Message message=new Message();
                        message.what=1;
                        message.obj=list;
                        // The list goes to the main thread in obj, and handler copies its entries
                        // into arrayListData instead of using it directly.
                        handler.sendMessage(message);
                        Log.d("score",js.toString());
                    }
                }catch (Exception e){
                    Log.d("result","faillll"+e.toString());
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

}
