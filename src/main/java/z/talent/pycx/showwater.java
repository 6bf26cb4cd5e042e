/*
 * Shows the water query result for the user's room. onCreate reads the saved building, floor and
 * room from the "rs" preferences, shows them in userroomdetail, and posts them as a form to a
 * remote script. OkHttp runs the callback off the main thread, so the callback stores the reply,
 * or a failure text, in resultstr and sends message 1 to handler, which sets it on showmain on the
 * main thread. A successful reply is also saved under "waterresult" in the same preferences.
 */
package z.talent.pycx;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class showwater extends AppCompatActivity {
    TextView userroomdetail;//用户房间信息
SharedPreferences sharedPreferences;
SharedPreferences.Editor editor;
    String resultstr;
    TextView showmain;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be ready before search() reads them, and search() runs last because
        // it also writes to the views found above.
        sharedPreferences=getSharedPreferences("rs",MODE_PRIVATE);
        editor=sharedPreferences.edit();
        setContentView(R.layout.showwater);
        userroomdetail=(TextView)findViewById(R.id.userroomdetail);
        showmain=(TextView)findViewById(R.id.watermain);
        search();
    }
/**
 * Built while the activity is constructed on the main thread, so handleMessage runs there; only
 * what == 1 updates the text.
 */
Handler handler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what==1){
            showmain.setText(resultstr);
        }
    }
};
    public void search(){
        // A key that was never saved falls back to the same placeholder text, and that placeholder
        // is then shown and sent as is.
        String buildcode=sharedPreferences.getString("bulidcode","不存在");
        String buildname=sharedPreferences.getString("bulidname","不存在");
        String floorcode=sharedPreferences.getString("floorcode","不存在");
        String roomnum=sharedPreferences.getString("roomnum","不存在");
        userroomdetail.setText(buildname+floorcode+"楼"+roomnum);
        try {
            OkHttpClient client=new OkHttpClient.Builder().build();
            FormBody formdata=new FormBody.Builder()
                    .add("drlouming",buildcode)
                    .add("drceng",floorcode)
                    .add("zroom",roomnum)
                    .build();
            Request request=new Request.Builder()
                    .url("http://dorm-service.example/getwaterforapp.php")
                    .post(formdata)
                    .build();
            // enqueue returns at once and the request runs on OkHttp's own thread, so search()
            // never blocks onCreate.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    resultstr="网络超时，查询失败";
                    Message msg=new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // resultstr is set before the message is sent so that the handler reads the
                    // new value; string() consumes the body, so it is read only once.
                    resultstr=response.body().string();
                    editor.putString("waterresult",resultstr);
                    editor.commit();
                    Message msg=new Message();
                    msg.what=1;
                    handler.sendMessage(msg);
                }
            });
        }catch (Exception e){
            return;
        }
    }

}
