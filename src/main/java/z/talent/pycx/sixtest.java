/*
 * Flash-card test over the cet6 table. loadword reads every row's word and JSON into arrayList,
 * then nextword shows the word at the saved position "sixnum" and stores the next position.
 * Meaning and memory hint start hidden: the unknown button reveals them and the next button moves
 * on. The audio button streams the shown word's pronunciation through one reused MediaPlayer,
 * which onDestroy releases.
 */
package z.talent.pycx;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class sixtest extends AppCompatActivity {
    TextView word;
    TextView mean;
    TextView memory;
    TextView phonetic;//音标
    Button audiobt;
    Button unknowbt;
    Button nextbt;
    ArrayList<HashMap<String,Object>> arrayList=new ArrayList<>();//用于存储所有单词
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Stays null until the first audio tap; after that the same player is reset and reused for
     * each tap.
     */
    MediaPlayer mediaPlayer=null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gradetest);
        sharedPreferences=getSharedPreferences("wordnum",MODE_PRIVATE);
        editor=sharedPreferences.edit();
        word=(TextView)findViewById(R.id.word);
        mean=(TextView)findViewById(R.id.meantv);
        memory=(TextView)findViewById(R.id.memoretv);
        phonetic=(TextView)findViewById(R.id.phonetictv);
        audiobt=(Button)findViewById(R.id.audiobt);
        unknowbt=(Button)findViewById(R.id.unkownbt);
        nextbt=(Button)findViewById(R.id.nextbt);
        unknowbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mean.setVisibility(View.VISIBLE);
                memory.setVisibility(View.VISIBLE);
            }
        });
        //加载当前单词页
        loadword();
        nextbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextword();
            }
        });
audiobt.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        if (mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
        }else {
            // reset returns the player to the idle state, where setDataSource may be called again.
            mediaPlayer.reset();
        }
        try {
            // The query uses whatever text the word view currently shows.
            mediaPlayer.setDataSource("http://dict.youdao.com/dictvoice?type=2&audio="+word.getText().toString());
            // prepareAsync() fetches the stream off the main thread; start() runs once it is prepared.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
        }catch (Exception e){
            Log.d("e",e.toString());
        }

    }
});
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a player created by an audio tap needs releasing.
        if (mediaPlayer!=null){
            mediaPlayer.release();
        }
    }
    /**
     * The cursor starts before the first row; each pass moves once and stops when it passes the
     * last row, so an empty table adds nothing. The whole table is reloaded on each call.
     */
    public void loadword(){
        arrayList.clear();
        String url=new File(getFilesDir(),"words.db").getPath();
        // The same file that sixgrademain copies from the assets.
        SQLiteDatabase sqLiteDatabase=SQLiteDatabase.openDatabase(url,null,SQLiteDatabase.OPEN_READWRITE);
        String sql="select * from cet6";
        Cursor cursor=sqLiteDatabase.rawQuery(sql,null);
        while (true){
            cursor.moveToNext();
            if (cursor.isAfterLast()){
                break;
            }
            HashMap<String,Object> hashMap=new HashMap<String, Object>();
            hashMap.put("word",cursor.getString(cursor.getColumnIndex("word")));
            hashMap.put("json",cursor.getString(cursor.getColumnIndex("json")));
            arrayList.add(hashMap);
        }
        cursor.close();
        sqLiteDatabase.close();
        nextword();
    }
    public void nextword(){
        // Hidden again before the new text is set, so the answer stays unseen until the unknown
        // button is tapped.
        mean.setVisibility(View.INVISIBLE);
        memory.setVisibility(View.INVISIBLE);
        // num indexes the list in query row order; past the last word it starts over at the first.
        int num=sharedPreferences.getInt("sixnum",0)%arrayList.size();
        String thiswordstr=(String)arrayList.get(num).get("word");
        String json=(String)arrayList.get(num).get("json");
        String phoneticstr="";//音标
        String meanstr="";//意思
        String memorystr="";//助记
        try {
            // A missing key or bad JSON jumps to the empty catch, keeping whatever was parsed so
            // far: if "remember" is missing, the phonetic and meaning already read are still
            // shown.
            JSONObject jsonObject=new JSONObject(json);
            phoneticstr=jsonObject.getString("phonetic");
            JSONArray jsonArray=jsonObject.getJSONArray("translation");
            if(jsonArray.length()>0){
                // Only the first translation entry is used.
                JSONObject jb=(JSONObject)jsonArray.get(0);
                meanstr=jb.getString("tran");
                //没有音标时取第一个释义中的音标
                if (phoneticstr==null||phoneticstr.equals("")){
                    phoneticstr=jb.getString("phonetic");
                }
            }
            jsonArray=jsonObject.getJSONArray("remember");
            if(jsonArray.length()>0){
                // Only the first memory hint is used.
                JSONObject jb=(JSONObject)jsonArray.get(0);
                memorystr=jb.getString("content");
            }
        }catch (Exception e){
        }
        // Set after the try so that the word shows even when its JSON fails to parse.
        word.setText(thiswordstr);
        mean.setText(meanstr);
        phonetic.setText(phoneticstr);
        memory.setText(memorystr);
        // Saves the position after the shown one. With 2345 rows and sixnum 2344, num is 2344, the
        // last word shows, and 2345 is saved; the next call gives 2345 % 2345 = 0, the first word.
        editor.putInt("sixnum",num+1);
        editor.commit();
    }
}
