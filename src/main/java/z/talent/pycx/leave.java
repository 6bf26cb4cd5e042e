/*
 * Opens the leavelogin screen and, in the background, fetches a JSON array from a fixed address
 * and logs each element's zcon and anwser strings. enqueue runs the request off the main thread
 * and calls back on an OkHttp worker thread, so nothing here touches views. Failures of the
 * network call and of parsing end only in log lines.
 */
package z.talent.pycx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class leave extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leavelogin);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url("http://www.campus.example/jsondemo.php").get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("html",e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                String result = response.body().string();
                    // The body must be a top-level JSON array. An object or an HTML page throws
                    // and is logged as an error, and a missing key in any element stops the loop
                    // at that element.
                    JSONArray jsonArray = new JSONArray(result);
                    Log.i("内容",jsonArray.length()+"");
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Log.i("--------\n内容\n----------",jsonObject.getString("zcon"));
                        Log.i("--------\n答案\n----------",jsonObject.getString("anwser"));
                    }
                }catch (Exception e){
                    Log.e("error",e.toString());
                }

            }
        });

    }
}
