/*
 * RecyclerView adapter for the day's class list in KebiaoActivity. Each map becomes one row
 * showing kcmc, cdmc, xqjmc, zcd and jcs, and jcs gets a tag when zcd marks odd or even weeks. It
 * keeps a reference to the list it is given, so KebiaoActivity's in-place refills appear after
 * notifyDataSetChanged. Every row uses view type 1 and the jwxt_class_cell_view layout.
 */
package z.talent.jwxt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import z.talent.pycx.R;

//RecycleView适配器
public class KebiaoRecycleAdapter extends RecyclerView.Adapter {
    ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();
    Context context;

    public KebiaoRecycleAdapter(ArrayList<HashMap<String,Object>> arrayList,Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof itemCell) {
            itemCell holder = (itemCell) viewHolder;
            //cell
            holder.kcmc_tv.setText((String)arrayList.get(i).get("kcmc"));
            holder.cdmc_tv.setText((String)arrayList.get(i).get("cdmc"));
            holder.xqjmc_tv.setText((String)arrayList.get(i).get("xqjmc"));

            // The parentheses are escaped, so these patterns match the literal text "(单)" and
            // "(双)". Both are compiled again on every bind.
            Pattern p1 = Pattern.compile("\\(单\\)");
            Pattern p2 =  Pattern.compile("\\(双\\)");
            // zcd must be a non-null String because it goes straight to matcher;
            // KebiaoActivity.load always stores zcd joined with "#" and xm.
            Matcher m1 = p1.matcher((String)arrayList.get(i).get("zcd"));
            Matcher m2 = p2.matcher((String)arrayList.get(i).get("zcd"));

            // The odd-week marker wins if both appear. For example, zcd "1-15周(单)#x" with jcs
            // "1-2" shows "1-2" and then 单 on a new line; a zcd with neither marker shows jcs
            // unchanged.
            if(m1.find())
                holder.jcs_tv.setText(arrayList.get(i).get("jcs")+"\n单");
            else if(m2.find())
                holder.jcs_tv.setText(arrayList.get(i).get("jcs")+"\n双");
            else
                holder.jcs_tv.setText((String) arrayList.get(i).get("jcs"));

            // Shows the whole zcd, including the "#" suffix added in KebiaoActivity.load.
            holder.zcd_tv.setText((String)arrayList.get(i).get("zcd"));

            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击事件
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated with no parent, so the cell root's layout_width and layout_height
        // are not applied from a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.jwxt_class_cell_view,null);
        return new itemCell(view);
    }
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public class itemCell extends RecyclerView.ViewHolder {
        LinearLayout item;
        //cell
        TextView kcmc_tv;
        TextView cdmc_tv;
        TextView xqjmc_tv;
        TextView zcd_tv;
        TextView jcs_tv;



        public itemCell(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.item);
            //cell
            kcmc_tv = (TextView) itemView.findViewById(R.id.kcmc_tv);
            cdmc_tv = (TextView) itemView.findViewById(R.id.cdmc_tv);
            xqjmc_tv = (TextView) itemView.findViewById(R.id.xqjmc_tv);
            zcd_tv = (TextView) itemView.findViewById(R.id.zcd_tv);
            jcs_tv = (TextView) itemView.findViewById(R.id.jcs_tv);

        }

    }
}
