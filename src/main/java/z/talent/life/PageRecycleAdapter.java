/*
 * Binds a list of article maps (keys "img", "title", "time", "pageid") to page_cell rows and opens
 * the tapped article in detailjava. Every row uses the one itemCell holder type, and the list
 * passed to the constructor is the one read on each bind, so its owner changes it and then
 * notifies.
 */
package z.talent.life;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import z.talent.pycx.R;
import z.talent.pycx.detailjava;

public class PageRecycleAdapter extends RecyclerView.Adapter{

    /**
     * Replaced by the constructor argument; the adapter reads the caller's list directly.
     */
    ArrayList<HashMap<String,Object>> arrayList= new ArrayList<>();

    Context context;
    public PageRecycleAdapter(ArrayList<HashMap<String, Object>> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }
    /**
     * Holds the four views of a page_cell row, looked up once when the row is created.
     */
    public class itemCell extends  RecyclerView.ViewHolder
    {
        LinearLayout item;
        ImageView page_iv;  //图片
        TextView descibe_tv;  //简介
        TextView title_tv;  //标题
        public itemCell(View itemView)
        {
            super(itemView);
            item=(LinearLayout)itemView.findViewById(R.id.item);
            page_iv =(ImageView)itemView.findViewById(R.id.page_iv);
            descibe_tv=(TextView) itemView.findViewById(R.id.descibe_tv);
            title_tv=(TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof itemCell)
        {
            // Only an exact empty string hides the image; any other value is handed to Picasso,
            // which shows the placeholder until the image loads.
            if (!"".equals(arrayList.get(position).get("img")))
            {
                ((itemCell) holder).page_iv.setVisibility(View.VISIBLE);
                Picasso.with(context).load((String)arrayList.get(position).get("img")).placeholder(R.drawable.aio_image_default_round).into(((itemCell) holder).page_iv);
            }
            else
            {
                ((itemCell) holder).page_iv.setVisibility(View.GONE);
            }
            ((itemCell) holder).title_tv.setText((String)arrayList.get(position).get("title"));
            ((itemCell) holder).descibe_tv.setText((String) arrayList.get(position).get("time"));
            ((itemCell) holder).item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, detailjava.class);
                    // The article page is chosen by the row's "pageid" appended to the query
                    // string; position is the one captured at bind time.
                    intent.putExtra("url", "http://m.campus.example/schoolsayshow?uuid="+arrayList.get(position).get("pageid"));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.page_cell, null);
        return new itemCell(v);
    }
    @Override
    public int getItemViewType(int position) {
        // A single constant type means every row is created by onCreateViewHolder as an itemCell,
        // which the instanceof check in onBindViewHolder relies on.
        return 1;
    }
}
