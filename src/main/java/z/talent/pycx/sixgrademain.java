/*
 * Entry screen for the word list. It makes sure words.db exists in app storage by copying it from
 * the assets, then shows test progress out of 2345 and opens either the full list (sixword) or the
 * test (sixtest). Progress comes from "sixnum" in the "wordnum" preferences, which sixtest
 * advances.
 */
package z.talent.pycx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class sixgrademain extends AppCompatActivity {
TextView progresstv;
Button allbt;
Button testbt;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grademain);
        //加载数据库
        sharedPreferences=getSharedPreferences("wordnum",MODE_PRIVATE);
        editor=sharedPreferences.edit();
        AssetManager assets=getAssets();
        // The copy must exist before either screen opens, because both open words.db by this path
        // in getFilesDir().
        File file=new File(getFilesDir(),"words.db");
        copydb(assets,file);
        progresstv=(TextView)findViewById(R.id.progrestv);
        allbt=(Button)findViewById(R.id.allbt);
        testbt=(Button)findViewById(R.id.startbt);
        // Read once in onCreate; a missing key shows 0/2345.
        progresstv.setText(sharedPreferences.getInt("sixnum",0)+"/2345");
        allbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(sixgrademain.this,sixword.class);
                startActivity(intent);
            }
        });
        testbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(sixgrademain.this,sixtest.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Copies only when the file is absent, so an existing copy is never overwritten by the asset.
     * It reads in 1024-byte chunks and writes only temp bytes each time, because the last chunk
     * can be short: 2500 bytes go out as 1024, 1024 and 452. read returns -1 at the end, which
     * ends the loop.
     */
    static void copydb(AssetManager assets,File file){
        if (!file.exists()){
            try {
                InputStream is=assets.open("words.db");
                byte [] buffer=new byte[1024];
                FileOutputStream fileOutputStream=new FileOutputStream(file);
                int temp=0;
                while ((temp=is.read(buffer))!=-1){
                    fileOutputStream.write(buffer,0,temp);
                }
                fileOutputStream.close();
                is.close();
            }catch (Exception e){
                Log.d("123",e.toString());
            }
        }
    }
}
