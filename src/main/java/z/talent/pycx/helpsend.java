/*
 * Form screen whose submit button copies the name and three contact fields into a new helpmate,
 * sets its sex from a switch and then closes the activity.
 */
package z.talent.pycx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

public class helpsend extends AppCompatActivity {
    Button submit;
    EditText cnum,qnum,wnum,name;
    Switch manswitch;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join);
        // The toolbar from the join layout is installed as the support action bar, which needs a
        // theme that has no action bar of its own.
        Toolbar toolbar = findViewById(R.id.toolbar);
        super.setSupportActionBar(toolbar);
        submit = findViewById(R.id.submit);
        cnum = findViewById(R.id.cnum);
        qnum = findViewById(R.id.qnum);
        wnum = findViewById(R.id.wnum);
        name = findViewById(R.id.name);
        manswitch = findViewById(R.id.manswitch);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpmate helpmate = new helpmate();
                // Texts are read as they stand, so an empty field gives an empty string, not null.
                helpmate.setcnum(cnum.getText().toString());
                helpmate.setname(name.getText().toString());
                helpmate.setqnum(qnum.getText().toString());
                helpmate.setwnum(wnum.getText().toString());
                // Checked stores 男 and unchecked stores 女, so the sex field is never left unset.
                if (manswitch.isChecked()){
                    helpmate.setsex("男");
                }else {
                    helpmate.setsex("女");
                }
                finish();
            }
        });
    }
}
