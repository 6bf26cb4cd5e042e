/*
 * Menu screen that reads the "xh" string extra once in onCreate and passes it unchanged as the
 * "xh" extra to each of three screens: KebiaoActivity, score and kccx. The back button only
 * finishes this activity, and the other screens open on top of it, so leaving them returns here.
 */
package z.talent.jwxt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import z.talent.pycx.R;

public class jiaowu extends AppCompatActivity{
    String xh;
    Button kebiao,score,backt,kc;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the starting intent has no "xh" extra this is null, and null is then forwarded to
        // every screen opened below.
        xh=getIntent().getStringExtra("xh");
        setContentView(R.layout.jiaowu);
        kebiao=(Button)findViewById(R.id.kebiao);
        score=(Button)findViewById(R.id.score);
        backt=(Button)findViewById(R.id.backt);
        kc=(Button)findViewById(R.id.kc);
        backt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        kebiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(jiaowu.this,KebiaoActivity.class);
                // The key is the same one read above, so the next screen can fetch the value with
                // getStringExtra("xh").
                intent.putExtra("xh",xh);
                startActivity(intent);
            }
        });
        score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(jiaowu.this,score.class);
                intent.putExtra("xh",xh);
                startActivity(intent);
            }
        });
        kc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(jiaowu.this,kccx.class);
                intent.putExtra("xh",xh);
                startActivity(intent);
            }
        });

    }
}
