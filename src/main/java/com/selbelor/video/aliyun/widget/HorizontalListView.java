/*
 * Lays out every adapter item in one row at the view's full height and scrolls the row by finger
 * drag. setAdapter and the data-set observer request a new layout. onLayout rebuilds all children
 * from the adapter and places them starting at minus the scroll offset. onTouchEvent turns
 * horizontal moves into a clamped offset change, requests layout and reports the step to the
 * scroll callback.
 */
package com.selbelor.video.aliyun.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's items side by side, as high as the list; dragged sideways when they are wider
 * than it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Pixels the row is scrolled left, kept between 0 and content width minus view width.
     */
    private int mOffset;
    /**
     * Moves by the same steps as mOffset from the same zero, so the reported total equals the
     * current offset.
     */
    private long mTotal;
    private float mLastX;
    private OnScrollCallBack mOnScrollCallBack;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollCallBack {
        /**
         * total: how far the items are scrolled in all; distX: this step.
         */
        void onScrollDistance(Long total, int distX);
    }

    public void setOnScrollCallBack(OnScrollCallBack callBack) {
        mOnScrollCallBack = callBack;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the previous adapter keeps its later data changes from relaying out this
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are discarded and rebuilt from the adapter on every layout; no view is
        // recycled.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int height = bottom - top;
        int x = -mOffset;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed positive width is kept. MATCH_PARENT, WRAP_CONTENT or missing params give a
            // square item as wide as the list is high.
            int width = lp != null && lp.width > 0 ? lp.width : height;
            addViewInLayout(child, -1, lp != null ? lp : new ViewGroup.LayoutParams(width, height), true);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + width, height);
            x += width;
        }
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getWidth();
        }
        return width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left lowers x, giving a positive dx that raises the offset and moves
                // the items left.
                int dx = (int) (mLastX - event.getX());
                mLastX = event.getX();
                // Example: content 500, view 300, offset 150 and dx 80 give min(230, 200) = 200, a
                // step of 50. Content narrower than the view pins the offset at 0.
                int offset = Math.max(0, Math.min(mOffset + dx, Math.max(0, contentWidth() - getWidth())));
                if (offset != mOffset) {
                    int step = offset - mOffset;
                    mOffset = offset;
                    mTotal += step;
                    requestLayout();
                    if (mOnScrollCallBack != null) {
                        mOnScrollCallBack.onScrollDistance(mTotal, step);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
