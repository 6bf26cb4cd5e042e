/*
 * RecyclerView adapter that shows each map in a list as one row of five text fields, read from the
 * keys kcmc, ksmc, zymc, cdmc and kssj. It keeps a reference to the list it is given rather than a
 * copy, so the owner changes that same list and calls a notify method to update what is shown.
 * Every row uses view type 1 and the jwxt_kccx_cell_view layout.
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

import z.talent.pycx.R;

//RecycleView适配器
public class Kccx_RecycleAdapter extends RecyclerView.Adapter {
    ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();
    Context context;

    public Kccx_RecycleAdapter(ArrayList<HashMap<String,Object>> arrayList,Context context) {
        this.arrayList = arrayList;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof itemCell) {
            itemCell holder = (itemCell) viewHolder;
            // Each value is cast to String, so entries must hold Strings; a value of any other
            // type throws ClassCastException during binding.
            holder.kcmc_tv.setText((String) arrayList.get(i).get("kcmc"));
            holder.ksmc_tv.setText((String) arrayList.get(i).get("ksmc"));
            holder.zymc_tv.setText((String) arrayList.get(i).get("zymc"));
            holder.cdmc_tv.setText((String) arrayList.get(i).get("cdmc"));
            holder.kssj_tv.setText((String) arrayList.get(i).get("kssj"));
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
        View view = LayoutInflater.from(context).inflate(R.layout.jwxt_kccx_cell_view, null);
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
        TextView ksmc_tv;
        TextView zymc_tv;
        TextView cdmc_tv;
        TextView kssj_tv;


        public itemCell(View itemView) {
            super(itemView);
            // These ids must exist in jwxt_kccx_cell_view, because findViewById returns null for a
            // missing id and binding calls setText on every field.
            item = (LinearLayout) itemView.findViewById(R.id.item);
            //cell
            kcmc_tv = (TextView) itemView.findViewById(R.id.kcmc_tv);
            ksmc_tv = (TextView) itemView.findViewById(R.id.ksmc_tv);
            zymc_tv = (TextView) itemView.findViewById(R.id.zymc_tv);
            cdmc_tv = (TextView) itemView.findViewById(R.id.cdmc_tv);
            kssj_tv = (TextView) itemView.findViewById(R.id.kssj_tv);

        }

    }
}
