/*
 * Shows a page of HTML in a WebView, starting with the page passed in the "datee" extra. The page
 * can be replaced by the result of a per-term request that uses the student number from the "xh"
 * extra. load runs that request on a background thread, writes the processed page into contt, and
 * posts message 0 so the handler reloads the WebView from contt on the main thread. A non-200
 * response clears the stored "xh" preference and sends the user to the login screen. The
 * term-picker button is wired up but hidden with GONE in onCreate.
 */
package z.talent.pycx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.talent.jwxt.login;

public class shequ extends AppCompatActivity {
    Button choose;

    WebView webView;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Created on the main thread when the activity is constructed, so messages posted from load's
     * worker thread are handled there, where the WebView may be touched. It always reloads
     * whatever contt holds at that moment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                try {
                    // The base URL is null, and the gb2312 encoding matches how load decodes the
                    // response.
                    webView.loadDataWithBaseURL(null, contt, "text/html", "gb2312", null);
                } catch (Exception e) {

                }
            }
        }
    };
    String xh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The student number that every load call sends as the xh query parameter.
        xh = getIntent().getStringExtra("xh");
        setContentView(R.layout.score);
        webView = (WebView) findViewById(R.id.wv);
        sp = getSharedPreferences("rs", MODE_PRIVATE);
        ed = sp.edit();

        choose = (Button) findViewById(R.id.choose);
        choose.setVisibility(View.GONE);
        choose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each row maps to an academic year and a term number; for example, row 2 calls
                // load("2015-2016", "2").
                new AlertDialog.Builder(shequ.this).setItems(new String[]{"2016-2017第2学期", "2016-2017第1学期", "2015-2016第2学期", "2015-2016第1学期", "2014-2015第2学期"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                load("2016-2017", "2");
                                break;
                            case 1:
                                load("2016-2017", "1");
                                break;
                            case 2:
                                load("2015-2016", "2");
                                break;
                            case 3:
                                load("2015-2016", "1");
                                break;
                            case 4:
                                load("2014-2015", "2");
                                break;
                        }
                    }
                }).show();
            }
        });
        // The initial page is the body shequlogin received on login, so the first render needs no
        // network request.
        contt = getIntent().getStringExtra("datee");

        webView.loadDataWithBaseURL(null, contt, "text/html", "gb2312", null);
    }


    /**
     * Written by the worker thread before it posts message 0 and read by the handler afterwards;
     * that message order is what makes the new page appear.
     */
    String contt;
    String imgstr;
    String date;
    String codestr;

    public void load(final String year, final String term) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://api.example/fuction.php?xh=" + xh + "&year=" + year + "&term=" + term);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // Sends the session cookie stored under "cookie" in the shared "rs"
                    // preferences.
                    httpURLConnection.setRequestProperty("Cookie", sp.getString("cookie", ""));

                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed, so a redirect reply shows up as a non-200 code
                    // and takes the login branch.
                    httpURLConnection.setInstanceFollowRedirects(false);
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
                        // Decoded as GB2312 to match the charset later passed to
                        // loadDataWithBaseURL.
                        String html = new String(byteArrayOutputStream.toByteArray(), "GB2312");
                        // Injecting display:none into every select tag hides its drop-downs. The
                        // second replace removes every occurrence of that word from the page text.
                        contt = html.replace("<select", "<select style='display:none;'").replace("成绩", "");
                    } else {
                        // Clears the stored number, opens the login screen and finishes this one,
                        // so back navigation does not return here.
                        ed.putString("xh", "");
                        ed.commit();
                        Intent intent = new Intent(shequ.this, login.class);
                        startActivity(intent);
                        finish();
                    }
                    // Message 0 is also sent after the non-200 branch, in which case the handler
                    // reloads the unchanged contt.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // On any exception the error text goes to date, and the handler still reloads
                    // contt unchanged, so a failed request leaves the previous page on screen.
                    date = e.toString();
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
