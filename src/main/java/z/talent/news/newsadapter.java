/*
 * Binds the news list to a RecyclerView, with a header row at position 0 and item rows after it.
 * The list is the one the fragment passes in and keeps changing, so the item count and contents
 * follow it after each notify call. Item rows show a title, a nickname and the first image, loaded
 * by Picasso with a placeholder. Tapping the image opens an image viewer activity with that URL.
 */
package z.talent.news;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import z.talent.pycx.R;
import z.talent.pycx.showiv;

public class newsadapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();

    public newsadapter(ArrayList<HashMap<String, Object>> arrayList, Context context) {
        this.context = context;
        // Keeps the caller's list rather than a copy, which is how the fragment's additions reach
        // the view.
        this.arrayList = arrayList;
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        // Header rows are left unbound; only item rows read their map.
        if (holder instanceof cell) {
            String content = (String) arrayList.get(position).get("content");
            String title = (String) arrayList.get(position).get("title");
            // The img entry must be a list. An empty list yields no URL, and the image view is
            // then hidden.
            ArrayList list = (ArrayList) (arrayList.get(position).get("img"));
            String urlimg = "";
            if (list.size() > 0) {
                // Only the first image name is shown, appended to a fixed resource path; an entry
                // a.jpg becomes the path ending in shopimg/a.jpg.
                urlimg = "http://www.news-server.example/resource/shopimg/" + list.get(0);
            }
            String nickname = (String) arrayList.get(position).get("nickname");
            if (urlimg.length() > 0) {
                ((cell) holder).main_img.setVisibility(View.VISIBLE);
                Picasso.with(context).load(urlimg).placeholder(R.drawable.aio_image_default_round).into(((cell) holder).main_img);
            } else {
                ((cell) holder).main_img.setVisibility(View.GONE);
            }
            // Copied to a final local so the listener sees this row's URL. The listeners are set
            // again on every bind because views are recycled across rows.
            final String clickUrl = urlimg;
            ((cell) holder).main_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, showiv.class);
                    intent.putExtra("urll", clickUrl);
                    context.startActivity(intent);
                }
            });
            ((cell) holder).title_tv.setText(title);
            ((cell) holder).nickname_tv.setText(nickname);
            ((cell) holder).title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 1 is what getItemViewType returns for every position after 0, and any other
        // type gets the header layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.news_main_cell, null);
            return new cell(view);

        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.news_header, null);
            return new headercell(view);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header whatever its map holds, which is why a refresh puts an
        // empty placeholder map first.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class cell extends ViewHolder {
        TextView title_tv;
        ImageView main_img;
        TextView nickname_tv;

        public cell(View view) {
            super(view);
            title_tv = (TextView) view.findViewById(R.id.title_tv);
            nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
            main_img = (ImageView) view.findViewById(R.id.main_img);
        }
    }

    public class headercell extends ViewHolder {
        ImageView banner_view;

        public headercell(View view) {
            super(view);
            banner_view = (ImageView) view.findViewById(R.id.banner_view);
        }
    }
}
