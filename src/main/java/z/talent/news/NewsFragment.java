/*
 * Shows a scrolling news feed fetched as JSON over HTTP, with pull-to-refresh and loading of more
 * items at the bottom. getdata either restarts the feed, clearing the list and saving cookie
 * headers from the reply, or appends a further page using those saved cookies. OkHttp runs the
 * call off the main thread, and its callback parses each item into a map and posts the result to
 * the handler. The handler runs on the thread that built the fragment and either updates the
 * shared list and adapter or shows a dialog. The loading flag and the refreshes counter coordinate
 * the requests, so stale pages are dropped and scrolling does not start duplicate loads.
 */
package z.talent.news;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.talent.pycx.R;

public class NewsFragment extends Fragment {
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * These are Message.what values sent from the network callbacks to the handler, and each one
     * matches a case in handleMessage.
     */
    static final int Success =1;
    static final int failur=0;
    static final int isend=2;
    static final int server_failur=-1;

    newsadapter na;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the Cookie header value for load-more requests. It is filled from the reply to each
     * refresh and stays empty until the first reply arrives.
     */
    String cookieJsession="";
    /**
     * Set when a request starts and cleared by any handler message, so the bottom-of-list check
     * starts at most one load at a time.
     */
    boolean loading;
    /**
     * Counts refreshes. Each request carries the value that was current when it started, and a
     * Success reply is used only if that value still matches.
     */
    int refreshes;

    /**
     * Created with no looper argument, so the handler binds to the thread that constructs the
     * fragment. The OkHttp callbacks run elsewhere and send messages here, so all list and view
     * changes happen on this one thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            loading = false;
            // A reply may arrive after the fragment has left its activity. With no activity there
            // is no context for dialogs, so the message is dropped after loading has already been
            // cleared.
            if (getActivity() == null) return;
            switch (msg.what) {
                case failur:
                    swipeRefreshLayout.setRefreshing(false);
                    new AlertDialog.Builder(getActivity()).setMessage("网络出错,加载失败").show();
                    break;

                case Success:
                    // Example: the first refresh makes refreshes 1, and a load-more then starts
                    // with from equal to 1. A pull-to-refresh raises the counter to 2, so when the
                    // load-more reply arrives with arg1 equal to 1 it is skipped and old rows do
                    // not land in the new list.
                    if (msg.arg1 != refreshes) break; // a reply from before the last refresh
                    swipeRefreshLayout.setRefreshing(false);
                    // msg.obj is the items list built in the callback. Rows are appended here
                    // because a refresh already cleared the list when it started.
                    arrayListData.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
                    na.notifyDataSetChanged();
                    break;
                case isend:
                    new AlertDialog.Builder(getActivity()).setMessage("已经到底部了").show();
                    break;
                case server_failur:
                    swipeRefreshLayout.setRefreshing(false);
                    new AlertDialog.Builder(getActivity()).setMessage("服务器出错,哈哈，程序员要被炒鱿鱼了").show();
                    break;

            }
            super.handleMessage(msg);
        }


    };



    /**
     * This backing list is the same instance the adapter reads. It must only be changed on the
     * handler's thread, and each change must be followed by a notify call.
     */
    private ArrayList<HashMap<String, Object>> arrayListData = new ArrayList<>();



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newsfragment_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        na = new newsadapter(arrayListData, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(na);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // canScrollVertically(1) is false once the list cannot move further down, which
                // means the last row is visible. The loading check stops repeated scroll events
                // from queueing another page while one is still in flight.
                if(!loading && !recyclerView.canScrollVertically(1)){
                    getdata(true);
                }

                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // This listener is held apart from the one added above, so both receive callbacks; it only
        // logs scroll state changes.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {  //这个方法在RecyclerView滚动状态改变时触发
                super.onScrollStateChanged(recyclerView, newState);


                   if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                        Log.e("idle", "idle");
                   }
                    else if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING){
                        Log.e("SCROLL_STATE_DRAGGING", "SCROLL_STATE_DRAGGING");

                    }
                    else if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING){
                        Log.e("SCROLL_STATE_SETTLING", "SCROLL_STATE_SETTLING");

                    }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdata(false);
            }
        });
        // The first load counts as a refresh, which also fetches the cookies that later load-more
        // requests send.
        getdata(false);
       return view;
    }

    public void getdata(boolean is_loadmore) {
        loading = true;
        // A refresh bumps the counter first, so any reply still pending from an earlier request no
        // longer matches. A load-more reuses the current value.
        final int from = is_loadmore ? refreshes : ++refreshes;

        if (is_loadmore) {
            // Unlike the refresh request, this one sends the cookie value saved from the last
            // refresh reply.
            Request.Builder builder = new Request.Builder().url("http://www.news-server.example/app/news").addHeader("Cookie", cookieJsession).get();
            Request request = builder.build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = failur;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ArrayList<HashMap<String, Object>> items = new ArrayList<>();

                    try {
                        String result = response.body().string();
                        JSONObject jso = new JSONObject(result);
                        // "data" is read before "result" is checked. A reply without a data array
                        // therefore goes to the JSONException branch, which shows the same server
                        // error dialog.
                        JSONArray jsonArray = jso.getJSONArray("data");
                        if (jso.getString("result").equals("fail")) {
                            Message message = new Message();
                            message.what = server_failur;
                            handler.sendMessage(message);
                            return;

                        } else {
                            // An empty page sends isend for the end-of-list dialog. It then still
                            // falls through to the Success message below with an empty list, which
                            // adds no rows.
                            if (jsonArray.length() < 1) {
                                Message message = new Message();
                                message.what = isend;
                                handler.sendMessage(message);
                            } else {

                                // Each item becomes a map with the keys the adapter reads, and img
                                // holds only the imgurl strings. A missing key in any item throws
                                // and discards the whole page.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("nickname", jsonObject.getString("author"));
                                    map.put("content", jsonObject.getString("content"));
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("img");
                                    ArrayList<String> listimg = new ArrayList<>();
                                    if (jsonArray1.length() > 0) {
                                        for (int y = 0; y < jsonArray1.length(); y++) {
                                            JSONObject jsonObject1 = (JSONObject) jsonArray1.get(y);
                                            listimg.add(jsonObject1.getString("imgurl"));
                                        }
                                    }


                                    map.put("img", listimg);
                                    map.put("title", jsonObject.getString("title"));
                                    map.put("pageid", jsonObject.getString("pageid"));
                                    map.put("commentnum", jsonObject.getString("commentnum"));
                                    map.put("enjoynum", jsonObject.getString("enjoynum"));
                                    items.add(map);

                                }


                            }
                            Message message = new Message();
                            message.what = Success;
                            message.obj = items;
                            message.arg1 = from;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = server_failur;
                        handler.sendMessage(message);
                    }
                }
            });


        } else {
            // Clearing before the request starts empties the screen at once, and the new rows
            // arrive later through the handler.
            arrayListData.clear();
            na.notifyDataSetChanged();
            Request.Builder builder = new Request.Builder().url("http://www.news-server.example/app/news").get();
            Request request = builder.build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = failur;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Both headers default to an empty string, so the saved value is their
                    // concatenation and may be empty. It is written on the network thread and read
                    // by the next load-more.
                    cookieJsession = response.header("Set-Cookie", "") + response.header("Cookie", "");
                    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
                    String result = response.body().string();
                    Log.e("result", result);


                    try {
                        JSONObject jso = new JSONObject(result);
                        JSONArray jsonArray = jso.getJSONArray("data");
                        if (jso.getString("result").equals("fail")) {
                            Message message = new Message();
                            message.what = server_failur;
                            handler.sendMessage(message);
                            return;

                        } else {
                            if (jsonArray.length() < 1) {
                                Message message = new Message();
                                message.what = isend;
                                handler.sendMessage(message);
                            } else {
                                // An empty map goes first so the adapter's header row at position
                                // 0 has an entry. Only a refresh with at least one item adds it,
                                // so appended pages contain item rows only.
                                HashMap map = new HashMap();
                                items.add(map);//先给 banner的传递位置
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    HashMap<String, Object> map1 = new HashMap<>();
                                    map1.put("nickname", jsonObject.getString("author"));
                                    map1.put("content", jsonObject.getString("content"));
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("img");
                                    ArrayList<String> listimg = new ArrayList<>();
                                    if (jsonArray1.length() > 0) {
                                        for (int y = 0; y < jsonArray1.length(); y++) {
                                            JSONObject jsonObject1 = (JSONObject) jsonArray1.get(y);
                                            listimg.add(jsonObject1.getString("imgurl"));
                                        }
                                    }


                                    map1.put("img", listimg);
                                    map1.put("title", jsonObject.getString("title"));
                                    map1.put("pageid", jsonObject.getString("pageid"));
                                    map1.put("commentnum", jsonObject.getString("commentnum"));
                                    map1.put("enjoynum", jsonObject.getString("enjoynum"));
                                    items.add(map1);

                                }

                            }
                            Message message = new Message();
                            message.what = Success;
                            message.obj = items;
                            message.arg1 = from;
                            handler.sendMessage(message);
                        }

                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = server_failur;
                        handler.sendMessage(message);
                    }


                }
            });
        }
    }
}
