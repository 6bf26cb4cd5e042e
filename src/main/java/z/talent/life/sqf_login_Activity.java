/*
 * Logs a user into a remote service with a username and password and shows the text it returns.
 * loginload posts the two fields on OkHttp's background thread and reports the outcome to the
 * main-thread handler as message 0 (success), 1 (rejected) or 2 (network or parse failure); the
 * handler closes the progress dialog and updates the screen. On success the entered credentials
 * are saved in the "rs" preferences, and onCreate fills them back in on the next visit.
 */
package z.talent.life;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import z.talent.pycx.R;
import app.talent.utils.okht;

public class sqf_login_Activity extends AppCompatActivity{
    EditText username,code,password;
    ImageView iv;
    Button backt,loginbt;
    SharedPreferences sp;
    TextView result_tv;
    SharedPreferences.Editor ed;
    ProgressDialog pd;
    String codestr;
    String  contt;
    String  date;
    String imgstr;

    /**
     * Written by the network callback before it posts message 0, and read by the handler when
     * showing that message.
     */
    String sqfData="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp=getSharedPreferences("rs",MODE_PRIVATE);
        ed=sp.edit();
        setContentView(R.layout.sqflogin);
        username=(EditText)findViewById(R.id.username);
        password=(EditText) findViewById(R.id.password);
        result_tv=(TextView)findViewById(R.id.result_tv);
        loginbt=(Button) findViewById(R.id.loginbt);
        backt=(Button) findViewById(R.id.backt);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        loginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginload();
            }
        });
        // Fields are prefilled only when a saved username longer than one character exists, which
        // happens only after a successful login.
        if(sp.getString("sqfxh","").length()>1)
        {
            username.setText(sp.getString("sqfxh",""));
            password.setText(sp.getString("sqfmm",""));
        }

    }
    /**
     * Shows a spinner, posts the form fields "u" and "p" and returns at once; the result arrives
     * later through the handler, which is the only place the spinner is dismissed.
     */
    public  void  loginload()
    {
        pd=new ProgressDialog(sqf_login_Activity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("获取中...");
        pd.show();

        FormBody.Builder formBody=new FormBody.Builder();
        formBody.add("u",username.getText().toString());
        formBody.add("p",password.getText().toString());
        Request request=new Request.Builder().url("http://app.campus.example/ptxy/sqf.php").addHeader("Connection","close").addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8").addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.95 Safari/537.36").post(formBody.build()).build();
        okht.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            // Connection errors end in message 2, the same as a malformed reply.
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("result",e.toString());
                Message message=new Message();
                message.what=2;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be a JSON object with a "result" string; a non-JSON body or a
                    // missing key throws and ends in message 2.
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    String result=jsonObject.getString("result");
                    Log.d("result",jsonObject.toString());
                    if(result.equals("ok"))
                    {
                        // Only an "ok" result reads "data"; its HTML line breaks become newlines
                        // so a TextView shows them as separate lines.
                        sqfData=jsonObject.getString("data").replace("<br>","\n");
                        Message message=new Message();
                        message.what=0;
                        handler.sendMessage(message);
                    }
                    else
                    {
                        // Any result other than "ok" is taken as a rejected login and shown as
                        // message 1.
                        Message message=new Message();
                        message.what=1;
                        handler.sendMessage(message);
                    }
                }
                catch (Exception e)
                {
                    Log.d("result","faillll"+e.toString());
                    e.printStackTrace();
                    Message message=new Message();
                    message.what=2;
                    handler.sendMessage(message);
                }
            }

        });
    }




    /**
     * Runs on the main thread, so each case dismisses the dialog and builds UI that the background
     * callback cannot touch directly.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply may arrive after the user has left the screen; returning here avoids
            // dismissing dialogs or showing alerts on a destroyed activity.
            if (isDestroyed()) return;
            switch (msg.what)
            {
                case 0:
                    pd.dismiss();
                    // The fields saved are the text currently in the inputs when the message is
                    // handled, not a copy taken when the request was sent.
                    ed.putString("sqfxh",username.getText().toString());  //保存密码避免再次输入
                    ed.putString("sqfmm",password.getText().toString());
                    ed.commit();
                    result_tv.setText(sqfData);
                    break;
                case 1:
                    pd.dismiss();
                    // The failure message has the value stored under "xh" in the same preferences
                    // appended to it.
                    new AlertDialog.Builder(sqf_login_Activity.this).setMessage("登录失败，可能密码错误"+sp.getString("xh","")).setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case 2:
                    pd.dismiss();
                    new AlertDialog.Builder(sqf_login_Activity.this).setMessage("服务器错误,登录失败").setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
            }
        }
    };
}
