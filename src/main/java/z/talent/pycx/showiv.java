/*
 * Shows a single picture full screen from the URL in the "urll" extra, the screen restadapt opens
 * when a post's image is tapped.
 */
package z.talent.pycx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class showiv extends AppCompatActivity {
    ImageView showiv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showimage);
        showiv=(ImageView)findViewById(R.id.showiv);

        String url=getIntent().getStringExtra("urll");

        // The placeholder stays visible until Picasso finishes loading the URL.
        Picasso.with(this)

                .load(url)
                 .placeholder(R.drawable.aio_image_default_round)
                .into(showiv);
    }
}
