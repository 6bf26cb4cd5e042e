/*
 * Shows a scrolling list of words read from a SQLite file at the external storage root. onCreate
 * attaches the inner celladapt adapter to the RecyclerView and then calls loadword. loadword
 * rebuilds the list from every row of the cet4 table and tells the adapter to redraw. The activity
 * and the adapter hold the same ArrayList instance, so the adapter sees loadword's changes
 * directly. Each row keeps the raw word and its JSON text, and the meaning is pulled out of that
 * JSON only when a row is bound.
 */
package z.talent.pycx;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class fourword extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();
    celladapt cell;
    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allword);
        recyclerView = findViewById(R.id.recyclerview);
        // The adapter must receive this same list object, since loadword fills the activity's list
        // and then only calls notifyDataSetChanged.
        cell = new celladapt(arrayList,this);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cell);
        loadword();
    }
    public void loadword(){
        arrayList.clear();
        // Opens the file read-write; if the file or the cet4 table is missing, openDatabase or
        // rawQuery throws out of loadword and so out of onCreate.
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()+"/words.db",null,SQLiteDatabase.OPEN_READWRITE);
        Cursor cursor = sqLiteDatabase.rawQuery("select * from cet4",null);
        // moveToNext is called before each read, so the cursor starts just before the first row;
        // on an empty table the first move lands after the last row and the loop ends with the
        // list empty.
        while(true){
            cursor.moveToNext();
            if (cursor.isAfterLast()){
                break;
            }else {
                HashMap<String,Object> h = new HashMap<>();
                h.put("word",cursor.getString(cursor.getColumnIndex("word")));
                h.put("json",cursor.getString(cursor.getColumnIndex("json")));
                arrayList.add(h);
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        cell.notifyDataSetChanged();
    }
    class celladapt extends RecyclerView.Adapter{
        Context context;
        /**
         * This empty list is replaced by the constructor's argument.
         */
        ArrayList<HashMap<String,Object>> arrayList = new ArrayList<>();
        public celladapt(ArrayList<HashMap<String,Object>> arrayList,Context context){
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wordcell,null);
            return new WordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WordViewHolder){
                // The meaning is the tran field of the first element of the JSON's translation
                // array. A missing field, an empty array or unparsable JSON leaves it as an empty
                // string, because every exception is swallowed.
                String json = (String) arrayList.get(position).get("json");
                String chinese = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray tran = jsonObject.getJSONArray("translation");
                    if (tran.length()>0){
                        JSONObject ttran = (JSONObject) tran.get(0);
                        chinese = ttran.getString("tran");
                    }
                }catch (Exception ee){
                }
                ((WordViewHolder) holder).word.setText((String)arrayList.get(position).get("word"));
                ((WordViewHolder) holder).mean.setText(chinese);
            }

        }



        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }
    class WordViewHolder extends RecyclerView.ViewHolder{
        TextView word;
        TextView mean;
        public WordViewHolder(View itemView) {
            super(itemView);
            word = itemView.findViewById(R.id.word);
            mean = itemView.findViewById(R.id.mean);
        }
    }
}
