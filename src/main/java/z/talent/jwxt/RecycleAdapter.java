/*
 * Binds a list of string maps to rows of the jwxt_cell_view layout, one row per map. The
 * constructor keeps the caller's list by reference, so a caller that changes that list and then
 * calls notifyDataSetChanged sees the new rows. Each holder looks up its five text views once, and
 * onBindViewHolder fills them from the keys kcmc, ksxz, xf, jd and cj.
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

public class RecycleAdapter extends RecyclerView.Adapter{
	/**
	 * The empty list set here is replaced in the constructor, so the rows come from the caller's
	 * list.
	 */
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	Context context;
	public RecycleAdapter(ArrayList<HashMap<String, Object>> arrayList2,
			Context mainActivity) {
        this.arrayList = arrayList2;
        this.context = mainActivity;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns an itemCell for every view type, so this check passes for
        // each row.
        if (holder instanceof itemCell) {
            itemCell cell = (itemCell) holder;
            // Each value is cast to String, so a map that holds a non-String under one of these
            // keys throws ClassCastException during binding.
            cell.kcmc_tv.setText((String) arrayList.get(position).get("kcmc"));
            cell.ksxz_tv.setText((String) arrayList.get(position).get("ksxz"));
            cell.xf_tv.setText((String) arrayList.get(position).get("xf"));
            cell.jd_tv.setText((String) arrayList.get(position).get("jd"));
            cell.cj_tv.setText((String) arrayList.get(position).get("cj"));
            cell.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
            return;
        }
	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
        		R.layout.jwxt_cell_view, null);
        return new itemCell(view);
    }
	
    @Override
    public int getItemViewType(int position) {
        // With one fixed view type, onCreateViewHolder can ignore viewType and build the same cell
        // for every position.
        return 1;
    }
    
    public class itemCell extends RecyclerView.ViewHolder {
    	LinearLayout item;
        TextView kcmc_tv,ksxz_tv,xf_tv,jd_tv,cj_tv;


        public itemCell(View view) {
            super(view);
            // The views are found once per holder and reused when the holder is rebound; each cast
            // needs the id to name a widget of that type in the layout.
            item = (LinearLayout) view.findViewById(R.id.item);
            kcmc_tv = (TextView) view.findViewById(R.id.kcmc_tv);
            ksxz_tv = (TextView) view.findViewById(R.id.ksxz_tv);
            xf_tv = (TextView) view.findViewById(R.id.xf_tv);
            jd_tv = (TextView) view.findViewById(R.id.jd_tv);
            cj_tv = (TextView) view.findViewById(R.id.cj_tv);

        }
    }
}
