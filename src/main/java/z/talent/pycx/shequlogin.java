/*
 * Logs in to a remote service that requires a captcha. load fetches a page, extracts the captcha
 * image name and the session cookie, and shows the image. loginload then posts the username,
 * password and typed code together with that cookie. Both requests run on background threads and
 * report back through the handler: message 0 shows the captcha, and message 1 carries the outcome
 * held in codestr. On success the response page and the username are passed to shequ and this
 * screen finishes.
 */
package z.talent.pycx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

public class shequlogin extends AppCompatActivity {
    EditText username, password, code;
    Button loginbt;
    ImageView iv;
    String contt;
    String imgstr;
    String date;
    String codestr;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Bound to the main thread when the activity is constructed, so Picasso and the dialogs run
     * there. The worker threads pass results only through the fields they set before posting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // imgstr holds whatever the latest matching load response set; a response
                    // without a match leaves the previous value in place.
                    Picasso.with(shequlogin.this).load(imgstr).into(iv);
                    break;
                case 1:
                    // codestr is "0" after a 200 login reply, "1" after any other status, or the
                    // exception text after a failure.
                    if (codestr == "0") {
                        Intent intent = new Intent(shequlogin.this, shequ.class);
                        intent.putExtra("xh", username.getText().toString());
                        // contt is the decoded login response body, which shequ shows as its first
                        // page.
                        intent.putExtra("datee", contt);
                        startActivity(intent);
                        finish();
                        new AlertDialog.Builder(shequlogin.this).setMessage("登录失败" + sp.getString("shequxh", "")).show();
                    } else {
                        new AlertDialog.Builder(shequlogin.this).setMessage("登录失败").show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("rs", MODE_PRIVATE);
        ed = sp.edit();
        setContentView(R.layout.login);


        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        code = (EditText) findViewById(R.id.code);
        loginbt = (Button) findViewById(R.id.loginbt);
        iv = (ImageView) findViewById(R.id.img);


        // The form is prefilled only when both the "cookie" key and the saved username are longer
        // than one character; the password comes from "shequmm". Either way a fresh captcha is
        // fetched, because each login needs one.
        if (sp.getString("cookie", "").length() > 1 && sp.getString("shequxh", "").length() > 1) {
            username.setText(sp.getString("shequxh", ""));
            password.setText(sp.getString("shequmm", ""));
            load();
        } else {
            load();
        }

        loginbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginload();
            }
        });
        // Tapping the captcha image fetches a new image and a new cookie.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

    }

    public void load() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread because HttpURLConnection blocks while connecting
                    // and reading.
                    URL url = new URL("http://api.example/shequ.php");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");

                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.connect();
                    int i = httpURLConnection.getResponseCode();
                    if (i == 200) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];

                        InputStream inputStream = httpURLConnection.getInputStream();
                        while (true) {
                            int len = inputStream.read(b);
                            if (len == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(b, 0, len);
                        }
                        inputStream.close();
                        // Decoded with the platform default charset; only the image name is needed
                        // from this body.
                        String html = new String(byteArrayOutputStream.toByteArray());
                        // A lazy match from the first "png" to the next "png". For example, a body
                        // containing "img/png42.png" yields "png42.png", which is appended to the
                        // image base path.
                        Pattern imgp = Pattern.compile("png.*?png");
                        Matcher imgg = imgp.matcher(html);
                        if (imgg.find()) {
                            imgstr = "http://api.example/img/" + html.substring(imgg.start(), imgg.end());
                        }
                    }
                    // The session cookie is saved whatever the status, so loginload can send the
                    // session that served this captcha.
                    date = httpURLConnection.getHeaderField("Set-Cookie");
                    ed.putString("shequcookie", date);
                    ed.commit();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    date = e.toString();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public void loginload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds a form-encoded body in which each field is UTF-8 percent-encoded, so
                    // characters such as & or = cannot split the pairs.
                    String m = "u=" + URLEncoder.encode(username.getText().toString(), "UTF-8") + "&p=" + URLEncoder.encode(password.getText().toString(), "UTF-8") + "&cc=" + URLEncoder.encode(code.getText().toString(), "UTF-8");
                    URL url = new URL("http://api.example/shequfind.php");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    // Must be the cookie saved by load, because the typed captcha belongs to the
                    // session that served the image.
                    httpURLConnection.setRequestProperty("Cookie", sp.getString("shequcookie", ""));

                    // Redirects are not followed, so any redirect reply counts as a non-200
                    // result.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    // The body is written and the stream closed before getResponseCode, which
                    // sends the request and waits for the reply.
                    PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                    printWriter.write(m);
                    printWriter.flush();
                    printWriter.close();
                    int i = httpURLConnection.getResponseCode();
                    if (i == 200) {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];

                        InputStream inputStream = httpURLConnection.getInputStream();
                        while (true) {
                            int len = inputStream.read(b);
                            if (len == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(b, 0, len);
                        }
                        inputStream.close();
                        // Kept as the page to show next; decoded as gb2312 to match shequ.
                        contt = new String(byteArrayOutputStream.toByteArray(), "gb2312");
                        codestr = "0";
                        // Username and password are stored only after a 200 reply, and they
                        // prefill the form on the next visit.
                        ed.putString("shequmm", password.getText().toString());
                        ed.putString("shequxh", username.getText().toString());
                        ed.commit();
                    } else {
                        codestr = "1";
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // The exception text is neither "0" nor "1", so the handler shows the failure
                    // dialog.
                    codestr = e.toString();
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
