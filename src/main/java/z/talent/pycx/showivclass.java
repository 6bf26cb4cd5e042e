/*
 * Loads the image at the "imgurl" extra into one ImageView with Picasso, with no placeholder, and
 * closes the screen when the image is tapped.
 */
package z.talent.pycx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class showivclass extends AppCompatActivity {
    ImageView showiv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimg);
        showiv=(ImageView)findViewById(R.id.showiv);
        String s = getIntent().getStringExtra("imgurl");
        Picasso.with(this).load(s).into(showiv);
        // finish removes this screen, so a tap on the image acts like going back.
        showiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
