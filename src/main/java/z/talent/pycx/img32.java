/*
 * An ImageView whose height is forced to three fifths of the width it is given.
 */
package z.talent.pycx;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class img32 extends ImageView {
    private Context context;

    public img32(final Context context) {
        super(context);
        this.context = context;
    }

    public img32(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer division runs first: a width of 1080 px gives 1080/5*3 = 648 px, and 1084 px
        // also gives 648. EXACTLY pins this height regardless of the image.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec)/5*3,MeasureSpec.EXACTLY));
        Log.d("widthMeasureSpen:",MeasureSpec.getSize(widthMeasureSpec)+"\n"+MeasureSpec.getSize(widthMeasureSpec)/10*7);
    }
}
