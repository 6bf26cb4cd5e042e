/*
 * Logs in to the server and, on success, opens KebiaoActivity for the entered account. loginload
 * posts the username and password, and the OkHttp callbacks decode the JSON reply off the main
 * thread, then signal handler with what 0 for success, 1 for a rejected login and 2 for a network
 * or parse error. A successful reply's cookie is saved under "cookie" in the "rs" preferences,
 * which kccx reads for its requests. handler then saves the typed credentials under "eduxh" and
 * "edumm" so that onCreate can fill them in next time.
 */
package z.talent.jwxt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import z.talent.pycx.R;
import app.talent.utils.okht;

public class login extends AppCompatActivity{
    Button loginbt,backt;
    EditText code,username,password;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    String codestr;
    String date;
    String contt;
    String imgstr;
    ImageView iv;
    ProgressDialog pd;
    /**
     * Made on the main thread with the no-argument constructor, so handleMessage can update views
     * and start activities.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0 :
                    pd.dismiss();
                    // The fields are read when this message is handled, not when the request was
                    // sent, so edits made while the request was running are what get saved and
                    // passed on as "xh".
                    ed.putString("eduxh",username.getText().toString());
                    ed.putString("edumm",password.getText().toString());
                    ed.commit();
                    Intent intent=new Intent(login.this,KebiaoActivity.class);
                    intent.putExtra("xh",username.getText().toString());
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so going back from
                    // KebiaoActivity skips it.
                    finish();
                    break;
                case 1:
                    pd.dismiss();
                    // Skips the dialog when the activity is already closing, so no dialog is shown
                    // on a window that is going away.
                    if(!isFinishing()){
                        new AlertDialog.Builder(login.this)
                                .setMessage("登录失败，可能密码错误"+sp.getString("xh",""))
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
                case 2:
                    pd.dismiss();
                    if(!isFinishing()){
                        new AlertDialog.Builder(login.this)
                                .setMessage("服务器错误,登录失败")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp=getSharedPreferences("rs",MODE_PRIVATE);
        ed=sp.edit();
        setContentView(R.layout.login);
        username=(EditText)findViewById(R.id.username);
        password=(EditText)findViewById(R.id.password);
        loginbt=(Button)findViewById(R.id.loginbt);
        backt=(Button)findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginload();
            }
        });
        // Saved credentials are restored only when the stored "eduxh" is longer than one
        // character; with nothing saved, the default "" leaves the fields empty.
        if(sp.getString("eduxh","").length()>1){
            username.setText(sp.getString("eduxh",""));
            password.setText(sp.getString("edumm",""));
        }
    }

    public void loginload(){
        // Each attempt makes a new spinner in pd, and every handler branch dismisses it.
        pd=new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("登陆中...");
        pd.show();
        FormBody.Builder builder= new FormBody.Builder();
        // The fields "u" and "p" carry the typed username and password exactly as entered, without
        // trimming.
        builder.add("u",username.getText().toString());
        builder.add("p",password.getText().toString());
        Request request = new Request.Builder()
                .url("http://app.jwxt.example/ptxy/login.php")
                .addHeader("Connection", "close")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36")
                .post(builder.build())
                .build();
        okht.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d("result",e.toString());
                Message message=new Message();
                message.what=2;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    JSONObject js = new JSONObject(response.body().string());
                    // getString throws when "result" is absent, so such a reply reaches the catch
                    // and shows as a server error, not as a wrong password.
                    String re=js.getString("result");
                    // log only the result, the response also carries the session cookie
                    Log.d("result",re);
                    if(re.equals("ok")){
                        // The cookie is committed before the success message is sent; commit
                        // writes synchronously, so the cookie is stored before KebiaoActivity
                        // starts.
                        String cookie=js.getString("cookie");
                        ed.putString("cookie",cookie);
                        ed.commit();
                        Message message=new Message();
                        message.what=0;
                        handler.sendMessage(message);
                    }else{
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }catch (Exception e){
                    Log.d("result","faillll"+e.toString());
                    e.printStackTrace();
                    // Malformed bodies end up here and share what 2 with network failures.
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
