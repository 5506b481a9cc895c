// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
// Transformer: turns data values (x, y) into pixels inside the view port and back. For a
// horizontal bar chart the axes are swapped: x runs up the left side, y along the bottom.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin = 0f, mXRange = 1f, mYMin = 0f, mYRange = 1f;
    private boolean mAxesSwapped = false;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    public void setAxesSwapped(boolean swapped) {
        mAxesSwapped = swapped;
    }

    public boolean isAxesSwapped() {
        return mAxesSwapped;
    }

    /** Converts value pairs (x0, y0, x1, y1, ...) to pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            float fx = (pts[i] - mXMin) / mXRange;
            float fy = (pts[i + 1] - mYMin) / mYRange;
            if (mAxesSwapped) {
                pts[i] = mViewPortHandler.contentLeft() + fy * mViewPortHandler.contentWidth();
                pts[i + 1] = mViewPortHandler.contentBottom() - fx * mViewPortHandler.contentHeight();
            } else {
                pts[i] = mViewPortHandler.contentLeft() + fx * mViewPortHandler.contentWidth();
                pts[i + 1] = mViewPortHandler.contentBottom() - fy * mViewPortHandler.contentHeight();
            }
        }
    }

    public MPPointF getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    /** The x value under a touch point. */
    public float getXValueByTouchPoint(float px, float py) {
        if (mAxesSwapped) {
            float h = mViewPortHandler.contentHeight();
            return mXMin + (h == 0f ? 0f : (mViewPortHandler.contentBottom() - py) / h) * mXRange;
        }
        float w = mViewPortHandler.contentWidth();
        return mXMin + (w == 0f ? 0f : (px - mViewPortHandler.contentLeft()) / w) * mXRange;
    }
}
