/*
 * Turns a list of contact entries into rows with name, phone, QQ and WeChat text plus three action
 * buttons. Each entry is a map read by the keys name, cnum, qnum and wnum. The list object is kept
 * by reference, so the owner's later changes appear after a notify call. onCreateViewHolder
 * inflates the helpcell layout into a helpcellviewholder, and onBindViewHolder fills its text and
 * attaches click listeners that look the same entry up again when tapped.
 */
package z.talent.pycx;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class helpcell extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<HashMap<String,Object>> al = new ArrayList<>();

    public helpcell(ArrayList<HashMap<String,Object>> al,Context context){
        this.context = context;
        this.al = al;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof helpcellviewholder){
            helpcellviewholder helpcellviewholder = (helpcellviewholder)holder;
            helpcellviewholder.name.setText((String)al.get(position).get("name"));
            // Values are joined by string concatenation, so a missing key shows as the text null
            // after the label.
            helpcellviewholder.cnum.setText("电话："+al.get(position).get("cnum"));
            helpcellviewholder.qnum.setText("Q  Q："+al.get(position).get("qnum"));
            helpcellviewholder.wnum.setText("微信："+al.get(position).get("wnum"));
            helpcellviewholder.callbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ii = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    ii.setAction(Intent.ACTION_DIAL);
                    ii.setData(Uri.parse("tel:"+al.get(position).get("cnum")));
                    context.startActivity(ii);
                }
            });
            helpcellviewholder.wnumbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the WeChat id as plain text and confirms with a short toast; the QQ
                    // button below does the same with qnum.
                    ClipData clipData = ClipData.newPlainText("text",(String)al.get(position).get("wnum"));
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context,"微信号已复制",Toast.LENGTH_SHORT).show();
                }
            });
            helpcellviewholder.qnumbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("text",(String)al.get(position).get("qnum"));
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context,"QQ号已复制",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }



    @Override
    public int getItemCount() {
        return al.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.helpcell,null);
        return new helpcellviewholder(view);
    }
    /**
     * Looks up the four text views and three buttons once per inflated row, so binding does not
     * search the view tree again.
     */
    public class helpcellviewholder extends RecyclerView.ViewHolder{
        TextView name,cnum,qnum,wnum;
        Button callbt,qnumbt,wnumbt;
        public helpcellviewholder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            cnum = itemView.findViewById(R.id.cnum);
            qnum = itemView.findViewById(R.id.qnum);
            wnum = itemView.findViewById(R.id.wnum);
            callbt = itemView.findViewById(R.id.callbt);
            wnumbt = itemView.findViewById(R.id.wnumbt);
            qnumbt = itemView.findViewById(R.id.qnumbt);
        }
    }
}
