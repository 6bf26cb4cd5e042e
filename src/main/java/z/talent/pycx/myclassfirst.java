/*
 * Login screen that fetches a captcha image and a session cookie from a remote server, then posts
 * the user's number, password and captcha. On success it stores the credentials and opens
 * KebiaoActivity. load and loginload each run one request on a new thread and report back to the
 * handler with message 0 or 1. The handler then does all view work on the main thread. loginload
 * sends the cookie that load saved, and results cross threads through imgstr and codestr.
 */
package z.talent.pycx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.talent.jwxt.KebiaoActivity;

public class myclassfirst extends AppCompatActivity {
    ImageView captchaView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String codestr;
    Button loginbt;
    EditText username,password,code;
    String imgstr;
    /**
     * Built as a field with the no-argument constructor, so it binds to the looper of the thread
     * creating the activity and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0 :
                    // Message 0 shows whatever captcha address load last stored; if this fetch
                    // found no match, that is the previous address.
                    Picasso.with(myclassfirst.this).load(imgstr).into(captchaView);
                    break;
                case 1:
                    // Message 1: codestr is "0" only after an HTTP 200 reply. "1" means another
                    // status and any other text is an exception message; both count as failure.
                    if (codestr.equals("0")){
                        prefsEditor.putString("eduxh",username.getText().toString());
                        prefsEditor.putString("edumm",password.getText().toString());
                        // commit writes synchronously, before the next screen starts.
                        prefsEditor.commit();
                        Intent ii = new Intent(myclassfirst.this,KebiaoActivity.class);
                        ii.putExtra("xh",username.getText().toString());
                        startActivity(ii);
                        finish();
                    }else {
                        // After a failed login a fresh captcha and cookie are fetched so the user
                        // can retry.
                        new AlertDialog.Builder(myclassfirst.this).setMessage("登录失败").show();
                        load();
                    }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("rs", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        setContentView(R.layout.myclass);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        code = findViewById(R.id.code);
        loginbt = findViewById(R.id.loginbt);
        captchaView = findViewById(R.id.img);
        loginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginload();
            }
        });
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // A stored classcode longer than one character skips the form and opens KebiaoActivity
        // with the saved number. Otherwise saved credentials prefill the form and a captcha is
        // requested.
        if (prefs.getString("classcode","").length()>1){
            finish();
            Intent ii = new Intent(this,KebiaoActivity.class);
            ii.putExtra("xh",prefs.getString("eduxh",""));
            startActivity(ii);
        }else{
            if (prefs.getString("eduxh","").length()>1){
                username.setText(prefs.getString("eduxh",""));
                password.setText(prefs.getString("edumm",""));
            }
            load();
        }
    }
    String date;
    /**
     * Fetches the login page, takes the captcha image name out of it and saves the server's
     * Set-Cookie header to prefs under cookie.
     */
    public void load(){
        Thread getimg =new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://yss.campus.example/logg.php");
                    HttpURLConnection uc = (HttpURLConnection)url.openConnection();
                    uc.setRequestMethod("GET");
                    uc.setDoOutput(true);
                    uc.connect();
                    int responseCode = uc.getResponseCode();
                    if(responseCode == 200){
                        //读取服务器返回的输入流内容
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bys = new byte[1024];
                        int len = 0;
                        InputStream is = uc.getInputStream();
                        while((len = is.read(bys)) != -1){
                            bos.write(bys,0,len);
                        }
                        is.close();
                        //将内容转成字符串
                        String result = new String(bos.toByteArray());

                        // The lazy pattern takes the shortest span from the first png to the next
                        // png. For example, a body containing src="png123.png" yields png123.png,
                        // which is appended to the img/ base path.
                        Pattern pattern = Pattern.compile("png.*?png");
                        Matcher matcher = pattern.matcher(result);
                        if(matcher.find()) {
                            imgstr = "http://yss.campus.example/img/"+result.substring(matcher.start(),matcher.end());
                        }

                    }
                    // The cookie is read and saved even when the status is not 200; in that case
                    // imgstr keeps its old value.
                    date  = uc.getHeaderField("Set-Cookie");
                    prefsEditor.putString("cookie",date);
                    prefsEditor.commit();
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    // On any exception, date holds the error text and the cookie is not saved.
                    // Message 0 still fires, so the old captcha is shown again.
                    date = e.toString();
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        });
        getimg.start();
    }
    String contt;
    public void loginload(){
        Thread login =new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //向服务器发送的内容,键值对
                    String content = "u="+URLEncoder.encode(username.getText().toString(),"UTF-8")+"&p="+URLEncoder.encode(password.getText().toString(),"UTF-8")+"&cc="+URLEncoder.encode(code.getText().toString(),"UTF-8");
                    URL url = new URL("http://yss.campus.example/test.php");
                    HttpURLConnection uc = (HttpURLConnection)url.openConnection();
                    uc.setRequestMethod("POST");
                    uc.setDoOutput(true);
                    uc.setDoInput(true);
                    uc.setRequestProperty("Cookie", prefs.getString("cookie",""));
                    //禁止HttpURLConnection自动重定向
                    uc.setInstanceFollowRedirects(false);
                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    out.write(content);
                    out.flush();
                    out.close();
                    int responseCode = uc.getResponseCode();
                    if(responseCode == 200){
                        //读取服务器返回的输入流内容
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bys = new byte[1024];
                        int len = 0;
                        InputStream is = uc.getInputStream();
                        while((len = is.read(bys)) != -1){
                            bos.write(bys,0,len);
                        }
                        is.close();
                        //将内容转成字符串
                        String result = new String(bos.toByteArray());
                        // contt keeps the reply body; success is decided by the status code alone,
                        // not by what the body says.
                        contt = result;
                        codestr = "0";
                    }else{
                        codestr = "1";
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }catch (Exception e){
                    // An exception's text is never "0", so any error ends in the failure branch.
                    codestr = e.toString();
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        login.start();
    }
}
