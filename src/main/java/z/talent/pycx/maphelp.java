package z.talent.pycx;

import android.app.Activity;
import android.os.Bundle;

public class maphelp extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置当前 app 的 UI 界面由哪个 xml 文件绘制而来
        setContentView(R.layout.maphelp);
    }
}
