/*
 * Lets the user pick a building and a floor from list dialogs and type a room number. Each choice
 * is written to the "rs" preferences as soon as it is made. showwater opens only when a room is
 * typed and both a building code and a floor code are already stored. Building and floor codes are
 * looked up by the tapped row in parallel arrays, and the floor code is stored zero-padded to two
 * digits. Because choices are committed at once and preferences persist, a choice from an earlier
 * visit also passes the check.
 */
package z.talent.pycx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;

public class querywater extends AppCompatActivity {
    /**
     * Parallel to buildname: index i of both arrays describes the same building. Both must keep
     * their 13 entries in the same order, because the dialog row indexes each of them.
     */
    int[] bulidcode = {11, 12, 20, 21, 31, 32, 33, 34, 35, 36, 39, 40, 41};
    String[] buildname = {"南区男生楼", "南区女生楼", "管院10#", "管院11#", "医学院A", "医学院C", "医学院D", "医学院E", "学园东", "学园西", "雪津楼", "三路楼", "新公寓"};
    /**
     * Parallel to floorname; the tapped dialog row is used directly as an index into both.
     */
    int[] floorcode = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    String[] floorname = {"1层", "2层", "3层", "4层", "5层", "6层", "7层", "8层", "9层", "10层"};

    Button ChooseBuild;
    Button ChooseFloor;
    Button SearchWater;
    EditText InputRoom;

    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("rs", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        setContentView(R.layout.querywater);
        ChooseBuild = (Button) findViewById(R.id.ChooseBulid);
        ChooseFloor = (Button) findViewById(R.id.ChooseFloor);
        SearchWater = (Button) findViewById(R.id.SearchWater);
        InputRoom = (EditText) findViewById(R.id.InputRoom);
        ChooseBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(querywater.this).setItems(buildname, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row of buildname, so it also indexes bulidcode; for
                        // example, row 2 stores code "20".
                        editor.putString("bulidcode", "" + bulidcode[which]);
                        editor.putString("bulidname", buildname[which]);
                        editor.commit();
                        ChooseBuild.setText(buildname[which]);
                    }
                }).show();
            }
        });
        ChooseFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(querywater.this).setItems(floorname, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only index 9 (floor 10) already has two digits. Indices 0 to 8 get a
                        // leading zero, so every stored floor code has two characters: index 2
                        // stores "03" and index 9 stores "10".
                        if (which > 8) {
                            editor.putString("floorcode", "" + floorcode[which]);
                            editor.putString("floorname", "" + floorname[which]);
                            editor.commit();
                            ChooseFloor.setText(floorname[which]);
                        } else {
                            editor.putString("floorcode", "0" + floorcode[which]);
                            editor.putString("floorname", "" + floorname[which]);
                            editor.commit();
                            ChooseFloor.setText(floorname[which]);
                        }
                    }
                }).show();
            }
        });
        SearchWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否有寝室号
                if(InputRoom.getText().toString().length()>0){
                    String room = InputRoom.getText().toString();
                    editor.putString("roomnum", room);
                    editor.commit();
                    // Reads back with a sentinel default, so a key never written by either dialog
                    // returns that sentinel and blocks navigation.
                    String buildCode = sharedPreferences.getString("bulidcode", "不存在");
                    String floorCode = sharedPreferences.getString("floorcode", "不存在");
                    if (buildCode.equals("不存在") || floorCode.equals("不存在")) {
                        new AlertDialog.Builder(querywater.this).setMessage("楼栋及楼层均不能为空").setNeutralButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        // The intent carries no extras; the building, floor and room exist only as
                        // the preference values committed above.
                        Intent intent = new Intent(querywater.this, showwater.class);
                        startActivity(intent);
                    }
                }else{
                    // Scales the field from half size to full size, pivoting on its bottom-right
                    // corner. A repeat count of 1 plays it twice at 500 ms each, about one second
                    // in total.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f,1.0f,0.5f,1.0f, Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,1.0f);
                    scaleAnimation.setRepeatCount(1);
                    scaleAnimation.setDuration(500);
                    InputRoom.setAnimation(scaleAnimation);
                    scaleAnimation.start();
                    InputRoom.setHint("寝室号不能为空");
                }


            }
        });
    }
}
