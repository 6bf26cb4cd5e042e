/*
 * Shows a day-by-day class timetable read from the JSON string saved under "classdata" in the "rs"
 * preferences. onCreate parses every entry of its "kbList" array into allData once; selectDayClass
 * then filters allData by weekday into arrayListData, the list the KebiaoRecycleAdapter displays,
 * and highlights the matching day button. The seven day buttons, the first load and the handler's
 * case 1 all go through selectDayClass, so allData must be filled before the first call for any
 * rows to appear. Other buttons open web pages in detailjava, close the screen, or send the user
 * to login to refresh the stored timetable.
 */
package z.talent.life;

import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import z.talent.jwxt.KebiaoRecycleAdapter;
import z.talent.jwxt.login;
import z.talent.pycx.R;
import z.talent.pycx.detailjava;

public class MyClass extends AppCompatActivity {

    /**
     * Rows shown for the selected day. The adapter holds this same list object, so it is cleared
     * and refilled in place, never replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<HashMap<String,Object>> arrayListData=new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    KebiaoRecycleAdapter recycleAdapter;
    int  offset=0;
    WebView webView;
    SharedPreferences.Editor editor,ed;
    SharedPreferences sharedPreferences,sp;
    String date,contt,imgstr,codestr;
    LinearLayout cz_item,ky_item,dx_item,lj_item,xx_item,sj_item,gz_item,gk_item;
    private String type="gz";
    View cz_tab,ky_tab,dx_tab,lj_tab,xx_tab,sj_tab,gz_tab,gk_tab;
    SwipeRefreshLayout refesh;
    Button backt,choose;
    Button week1,week2,week3,week4,week5,week6,week7,mytableclass_bt,recommend_bt;
    String xh;
    /**
     * Every parsed timetable entry for all days. Filled once in onCreate and only read afterwards,
     * by selectDayClass.
     */
    ArrayList<HashMap<String,Object>> allData=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Student number passed in by the caller; it is handed on to login when the user chooses
        // to update the timetable.
        xh=getIntent().getStringExtra("xh");
        setContentView(R.layout.jwxt_class_my);
        // "rs" is the preferences file where the timetable JSON is expected under "classdata".
        sp = getSharedPreferences("rs", MODE_PRIVATE);
        ed = sp.edit();
        week1=(Button)findViewById(R.id.week1_bt);
        week2=(Button)findViewById(R.id.week2_bt);
        week3=(Button)findViewById(R.id.week3_bt);
        week4=(Button)findViewById(R.id.week4_bt);
        week5=(Button)findViewById(R.id.week5_bt);
        week6=(Button)findViewById(R.id.week6_bt);
        week7=(Button)findViewById(R.id.week7_bt);
        mytableclass_bt=(Button) findViewById(R.id.myclass_bt);
        recommend_bt=(Button)findViewById(R.id.allclass_bt);
        // Both web buttons open fixed pages in detailjava; they do not use the locally stored
        // timetable.
        mytableclass_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyClass.this,detailjava.class);
                intent.putExtra("url","http://app.campus.example/ptxy/table.html?t=app");
                startActivity(intent);
            }
        });
        recommend_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyClass.this,detailjava.class);
                intent.putExtra("url","http://app.campus.example/ptxy/recommendtable.html?t=app");
                startActivity(intent);
            }
        });
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        backt=(Button)findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClass.this.finish();
            }
        });
        // The adapter must be created with arrayListData before any selectDayClass call, because
        // that method ends by notifying this adapter.
        recycleAdapter=new KebiaoRecycleAdapter(arrayListData,MyClass.this);
        linearLayoutManager=new LinearLayoutManager(MyClass.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(recycleAdapter);
        // Each button passes a Calendar day constant, which selectDayClass maps to a button and a
        // weekday name; week7 is Sunday, week1 to week6 are Monday to Saturday.
        week7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.SUNDAY);
            }
        });
        week1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.MONDAY);
            }
        });
        week2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.TUESDAY);
            }
        });
        week3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.WEDNESDAY);
            }
        });
        week4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.THURSDAY);
            }
        });
        week5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.FRIDAY);
            }
        });
        week6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayClass(Calendar.SATURDAY);
            }
        });
        choose=(Button)findViewById(R.id.choose);
        choose.setText("更新课表");
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MyClass.this).setMessage("更新课表将跳转新页面，你只要重新在新页面查询一次课表，此处的课表即更新！").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This screen finishes after starting login, so the updated timetable is
                        // only read when it is opened again and onCreate parses "classdata" anew.
                        Intent intent=new Intent(MyClass.this,login.class);
                        intent.putExtra("xh",xh);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("下次", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        swipeRefreshLayout.setRefreshing(false);
        allData.clear();
        // With nothing stored the default is an empty string, which JSONObject rejects, so the
        // catch branch runs and today's view shows an empty list.
        String result = sp.getString("classdata","");
        try
        {
            Log.d("result",result);
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("kbList");
            for (int i = 0; i< jsonArray.length(); i++)
            {
                // If any entry lacks one of the five keys, getString throws and the loop stops;
                // entries already added stay in allData and the catch branch still selects today.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                HashMap<String,Object> map = new HashMap<>();
                map.put("kcmc",obj.getString("kcmc"));
                map.put("cdmc",obj.getString("cdmc"));
                // Two server fields are kept in one "zcd" value joined by '#', so whatever reads
                // this map must split on that character.
                map.put("zcd",obj.getString("zcd")+"#"+obj.getString("xm"));
                map.put("jcs",obj.getString("jcs"));
                // "xqjmc" is the weekday name the filter in selectDayClass compares against the
                // strings built there.
                map.put("xqjmc",obj.getString("xqjmc"));
                allData.add(map);
            }
            Calendar cal = Calendar.getInstance();
            // DAY_OF_WEEK yields 1 for Sunday through 7 for Saturday, the same range the day
            // buttons pass.
            selectDayClass(cal.get(Calendar.DAY_OF_WEEK));
        }
        catch (Exception e)
        {
            Log.d("result","faillll"+e.toString());
            // Selecting today even on failure still resets the button highlights and refreshes the
            // adapter with whatever allData holds.
            selectDayClass(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        }
    }
    /**
     * Takes a Calendar day constant (1 = Sunday to 7 = Saturday), highlights that day's button and
     * shows only the entries whose "xqjmc" equals that day's Chinese weekday name.
     */
    public void selectDayClass(int index)
    {
        // Ordered Sunday first so that position matches the shifted index below.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("星期日");
        arrayList.add("星期一");
        arrayList.add("星期二");
        arrayList.add("星期三");
        arrayList.add("星期四");
        arrayList.add("星期五");
        arrayList.add("星期六");
        // All seven buttons are reset to the off background first so only one stays highlighted
        // after the switch.
        week1.setBackgroundResource(R.drawable.class_btoff_bg);
        week2.setBackgroundResource(R.drawable.class_btoff_bg);
        week3.setBackgroundResource(R.drawable.class_btoff_bg);
        week4.setBackgroundResource(R.drawable.class_btoff_bg);
        week5.setBackgroundResource(R.drawable.class_btoff_bg);
        week6.setBackgroundResource(R.drawable.class_btoff_bg);
        week7.setBackgroundResource(R.drawable.class_btoff_bg);
        // Shifts the 1-based Calendar value to a 0-based index: SUNDAY (1) becomes 0, which
        // highlights week7 and picks "星期日"; MONDAY (2) becomes 1, week1 and "星期一"; SATURDAY (7)
        // becomes 6, week6 and "星期六".
        index = (index - 1) % 7;
        switch (index)
        {
            case 0:
                week7.setBackgroundResource(R.drawable.class_bt_bg);
                break;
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
        }
        // The day name must match the stored "xqjmc" text exactly for an entry to be kept.
        String day = arrayList.get(index);

        Log.d("Day",day);
        arrayListData.clear();
        for (HashMap<String ,Object> map: allData)
        {
            String data = (String) map.get("xqjmc");
            if (day.equals(data))
            {
                arrayListData.add(map);
            }
            Log.d("data",(String) map.get("xqjmc"));
        }
        // Needed because the list was changed in place; without it the RecyclerView keeps drawing
        // the previous day's rows.
        recycleAdapter.notifyDataSetChanged();
    }
    /**
     * Created on the main thread as a field initializer, so handleMessage runs there and may touch
     * views.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    // Message 0 only shows a notice that the timetable has changed; it does not
                    // reload data.
                    new AlertDialog.Builder(MyClass.this).setMessage("课表信息有更新哦...注意查看").show();
                    break;
                case 1:
                    // Message 1 reselects today's classes and stops the pull-to-refresh spinner.
                    Calendar cal = Calendar.getInstance();
                    int week = cal.get(Calendar.DAY_OF_WEEK);
                    Log.d("ddd",week+"");
                    selectDayClass(week);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
