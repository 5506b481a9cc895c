// Stand-in for com.zhpan.indicator.IndicatorView (zhpan viewpager-indicator library, not served by
// any registry). Draws one dot per page of the ViewPager2 it is set up with and highlights the
// current page; it follows page changes and adapter changes. Indicator styles, as in the library:
// 0 circle, 2 dash, 4 rounded rectangle.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class IndicatorView extends View {

    private int mIndicatorStyle = 0;
    private int mPageSize;
    private int mCurrentPosition;
    private ViewPager2 mViewPager2;
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCheckedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDotSize;
    private final float mGap;

    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Only the selected page is followed here, so the current dot jumps once a page
            // settles. The library's IndicatorView also follows onPageScrolled and moves its
            // slider with the scroll offset in its slide modes (smooth, worm, scale and others).
            // This stub never does that.
            mCurrentPosition = position;
            invalidate();
        }
    };

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshPageSize();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshPageSize();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshPageSize();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mDotSize = 6 * density;
        mGap = 6 * density;
        mNormalPaint.setColor(Color.parseColor("#8C8C8C"));
        mCheckedPaint.setColor(Color.parseColor("#307FE2"));
    }

    public void setIndicatorStyle(int indicatorStyle) {
        mIndicatorStyle = indicatorStyle;
        invalidate();
    }

    public int getIndicatorStyle() {
        return mIndicatorStyle;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** Takes the page count and the current page from the pager and follows its changes. */
    public void setupWithViewPager(ViewPager2 viewPager2) {
        if (mViewPager2 != null) {
            mViewPager2.unregisterOnPageChangeCallback(mPageCallback);
            if (mViewPager2.getAdapter() != null) {
                mViewPager2.getAdapter().unregisterAdapterDataObserver(mDataObserver);
            }
        }
        mViewPager2 = viewPager2;
        if (viewPager2 != null) {
            viewPager2.registerOnPageChangeCallback(mPageCallback);
            if (viewPager2.getAdapter() != null) {
                viewPager2.getAdapter().registerAdapterDataObserver(mDataObserver);
            }
            mCurrentPosition = viewPager2.getCurrentItem();
        }
        refreshPageSize();
    }

    private void refreshPageSize() {
        RecyclerView.Adapter<?> adapter = mViewPager2 == null ? null : mViewPager2.getAdapter();
        mPageSize = adapter == null ? 0 : adapter.getItemCount();
        requestLayout();
        invalidate();
    }

    private float checkedWidth() {
        // dash and rounded-rectangle styles draw the current page wider
        return mIndicatorStyle == 0 ? mDotSize : mDotSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(mPageSize <= 0 ? 0
                : (mPageSize - 1) * (mDotSize + mGap) + checkedWidth());
        int height = (int) Math.ceil(mDotSize);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageSize <= 1) {
            return;
        }
        float total = (mPageSize - 1) * (mDotSize + mGap) + checkedWidth();
        float x = (getWidth() - total) / 2f;
        float top = (getHeight() - mDotSize) / 2f;
        for (int i = 0; i < mPageSize; i++) {
            boolean checked = i == mCurrentPosition;
            float w = checked ? checkedWidth() : mDotSize;
            Paint paint = checked ? mCheckedPaint : mNormalPaint;
            mRect.set(x, top, x + w, top + mDotSize);
            if (mIndicatorStyle == 0) {
                canvas.drawOval(mRect, paint);
            } else if (mIndicatorStyle == 2) {
                canvas.drawRect(mRect, paint);
            } else {
                canvas.drawRoundRect(mRect, mDotSize / 2f, mDotSize / 2f, paint);
            }
            x += w + mGap;
        }
    }
}
