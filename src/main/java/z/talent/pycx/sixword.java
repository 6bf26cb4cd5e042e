/*
 * Lists every word of the cet6 table with its first meaning in a RecyclerView. onCreate hands
 * arrayList to the adapter before loadword fills it, so the activity and the adapter share one
 * list object. notifyDataSetChanged after the load makes the view redraw. celladapt parses a row's
 * JSON only when that row is bound, and vh holds the two text views of a cell.
 */
package z.talent.pycx;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class sixword extends AppCompatActivity {
    RecyclerView recyclerView;
    celladapt cell;
    LinearLayoutManager linearLayoutManager;
    /**
     * The adapter keeps this same reference, so the list is cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<HashMap<String,Object>> arrayList=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allword);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        // The adapter receives the list while it is still empty; the rows arrive in loadword.
        cell=new celladapt(arrayList,sixword.this);
        linearLayoutManager=new LinearLayoutManager(sixword.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cell);
        loadword();
    }
    /**
     * Opens the copy of words.db made by the entry screen and adds one map per row, with the word
     * and its raw JSON.
     */
    public void loadword(){
        arrayList.clear();
        String url=new File(getFilesDir(),"words.db").getPath();
        SQLiteDatabase sqLiteDatabase=SQLiteDatabase.openDatabase(url,null,SQLiteDatabase.OPEN_READWRITE);
        String sql="select * from cet6";
        Cursor cursor=sqLiteDatabase.rawQuery(sql,null);
        while (true){
            cursor.moveToNext();
            if (cursor.isAfterLast()){
                break;
            }
            HashMap<String,Object> hashMap=new HashMap<String, Object>();
            hashMap.put("word",cursor.getString(cursor.getColumnIndex("word")));
            hashMap.put("json",cursor.getString(cursor.getColumnIndex("json")));
            arrayList.add(hashMap);
        }
        cursor.close();
        sqLiteDatabase.close();
        // Needed because the shared list was changed after the adapter was attached; without it
        // the list would stay blank.
        cell.notifyDataSetChanged();
    }
    class celladapt extends RecyclerView.Adapter{
    Context context;
        /**
         * The constructor replaces this initial list with the activity's list.
         */
        ArrayList<HashMap<String,Object>> arrayList=new ArrayList<>();

        public celladapt(ArrayList<HashMap<String, Object>> list, Context context) {
            this.context = context;
            arrayList=list;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // onCreateViewHolder only ever returns vh, so every holder passes this check.
            if(viewHolder instanceof vh){
                String json=(String)arrayList.get(i).get("json");
                String word=(String)arrayList.get(i).get("word");
                String meanstr="";
                // Bad JSON or a missing "translation" key leaves meanstr empty, so the cell shows
                // the word alone.
                try {
                    JSONObject jsonObject=new JSONObject(json);
                   JSONArray jsonArray=jsonObject.getJSONArray("translation");
                    if(jsonArray.length()>0){
                        JSONObject jb=(JSONObject)jsonArray.get(0);
                        meanstr=jb.getString("tran");

                    }
                }catch (Exception e){
                }
                vh wordViewHolder=(vh)viewHolder;
                wordViewHolder.word.setText(word);
                wordViewHolder.mean.setText(meanstr);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
           // There is only one view type, so the type argument i is ignored.
           View v=LayoutInflater.from(context).inflate(R.layout.wordcell,null);
            return new vh(v);
        }


    }
    /**
     * Caches the word and meaning views of one cell so that binding does not look them up again.
     */
    class vh extends RecyclerView.ViewHolder{
        TextView word;
        TextView mean;
        public vh(View itemView) {
            super(itemView);
            word=(TextView)itemView.findViewById(R.id.word);
            mean=(TextView)itemView.findViewById(R.id.mean);
        }
    }
}
