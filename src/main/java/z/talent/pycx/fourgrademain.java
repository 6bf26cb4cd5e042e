/*
 * Shows the grade menu layout for the word list. It copies the bundled word database to external
 * storage, hides the test button, and opens fourword when the all-words button is tapped. The copy
 * is done through sixgrademain's static copydb helper, so both screens use one copy routine.
 */
package z.talent.pycx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class fourgrademain extends AppCompatActivity {
    Button allbt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grademain);
        //fourword opens words.db from external storage, so the bundled asset is copied there first
        File file = new File(Environment.getExternalStorageDirectory(), "words.db");
        // The copy is started in onCreate, before the click listener exists, so it is begun before
        // fourword can be opened from here.
        sixgrademain.copydb(getAssets(), file);
        //there is no CET-4 test screen
        findViewById(R.id.startbt).setVisibility(View.GONE);
        allbt = (Button) findViewById(R.id.allbt);
        allbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(fourgrademain.this, fourword.class));
            }
        });
    }
}
