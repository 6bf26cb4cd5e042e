/*
 * An ImageView that passes the width spec as the height spec too, so its height follows the width
 * the parent gives it.
 */
package z.talent.pycx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class img extends ImageView {
    public img(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public img(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }
}
