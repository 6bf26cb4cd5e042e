package z.talent.pycx;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds a list of string-keyed maps to a RecyclerView whose first row is a fixed header and whose
 * later rows are post cells. Each post cell shows text, a star rating image, an optional picture
 * and a nickname. getItemViewType returns 0 for position 0 and 1 elsewhere, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills only content cells. Because
 * getItemCount is the full list size, list entry 0 sits under the header and its values are never
 * displayed. Tapping a picture opens showiv with that row's URL.
 */
public class restadapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    Context context;


    public restadapt(ArrayList<HashMap<String, Object>> list, Context context) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows come only from position 0 and are left exactly as inflated.
        if (holder instanceof header) {
            // the header has nothing to bind
        } else if (holder instanceof contentcell) {
            contentcell mcontentcell = (contentcell) holder;
            mcontentcell.contenttv.setText((String) list.get(position).get("content"));
            // Map values are cast to String, and "1" to "5" each pick a drawable. Any other value
            // sets no image, so a recycled cell keeps whichever star image it showed before.
            switch ((String) list.get(position).get("star")) {
                case "1":
                    mcontentcell.star.setImageResource(R.drawable.onestar);
                    break;
                case "2":
                    mcontentcell.star.setImageResource(R.drawable.twostar);
                    break;
                case "3":
                    mcontentcell.star.setImageResource(R.drawable.threestar);
                    break;
                case "4":
                    mcontentcell.star.setImageResource(R.drawable.fourstar);
                    break;
                case "5":
                    mcontentcell.star.setImageResource(R.drawable.fivestar);
                    break;

            }
            // An empty picurl hides the image view with GONE, so the cell collapses. A non-empty
            // one makes it visible again, which matters because a recycled cell may arrive hidden.
            if (((String) list.get(position).get("picurl")).length() > 0) {
                mcontentcell.imgiv.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load((String) list.get(position).get("picurl"))
                        .placeholder(R.drawable.aio_image_default_round)
                        .into(mcontentcell.imgiv);
            } else {
                mcontentcell.imgiv.setVisibility(View.GONE);
            }

            // The listener captures the position at bind time and is replaced on every bind, so a
            // recycled cell opens the URL of the row it currently shows.
            mcontentcell.imgiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, showiv.class);
                    intent.putExtra("urll", (String) list.get(position).get("picurl"));
                    context.startActivity(intent);
                }
            });

            mcontentcell.nickname.setText((String) list.get(position).get("nickname"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns 0 only for position 0.
        if (viewType == 0) {
            // Inflated with a null parent, so the layout attributes on the root of the inflated
            // layout are not applied against the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.restheadercell, null);
            return new header(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.restcontntcell, null);
            return new contentcell(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    class header extends RecyclerView.ViewHolder {
        public header(View itemView) {
            super(itemView);
        }
    }

    class contentcell extends RecyclerView.ViewHolder {
        TextView contenttv;
        ImageView star;

        Button nickname;

        ImageView imgiv;

        public contentcell(View itemView) {
            super(itemView);
            contenttv = (TextView) itemView.findViewById(R.id.contenttv);
            star = (ImageView) itemView.findViewById(R.id.star);

            imgiv = (ImageView) itemView.findViewById(R.id.imgiv);
            nickname = (Button) itemView.findViewById(R.id.nickname);
        }
    }
}
