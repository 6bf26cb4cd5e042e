/*
 * A RecyclerView whose overScrollBy always allows up to 1000 pixels of vertical overscroll,
 * whatever limit the caller asks for. Horizontal values and everything else pass through to
 * RecyclerView unchanged.
 */
package z.talent.pycx;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class overscrollrecycler extends RecyclerView {
    public overscrollrecycler(Context context) {
        super(context);
    }

    public overscrollrecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only defers to RecyclerView, so measuring is unchanged.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only maxOverScrollY is replaced: a caller asking for a limit of 0 is still given 1000.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 1000, isTouchEvent);
    }
}
