// Stand-in for antonkozyriatskyi:circular-progress-indicator (CircularProgressIndicator), which no
// registry here serves: a view that holds a current and a maximum progress and draws them as a
// ring with an arc and the text its ProgressTextAdapter gives for the current value.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Each setter stores its value and calls invalidate, and onDraw then draws a full ring in the
 * largest square that fits inside the padding, sweeps an arc clockwise from the top by current
 * over max (clamped to 0..1), and centres the adapter's text.
 */
public class CircularProgressIndicator extends View {

    /** Turns the current progress into the text drawn in the middle. */
    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double maxProgress = 100.0;
    private double currentProgress = 0.0;
    private ProgressTextAdapter progressTextAdapter = new ProgressTextAdapter() {
        @Override
        public String formatText(double currentProgress) {
            return String.valueOf((int) currentProgress);
        }
    };

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the real library, which reads its own XML attributes for colours and widths, this
     * stub only passes attrs on to View, so the paints always keep the fixed values set below.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3F51B5"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public double getMaxProgress() {
        return maxProgress;
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public double getCurrentProgress() {
        return currentProgress;
    }

    public double getProgress() {
        return currentProgress;
    }

    public void setProgressTextAdapter(ProgressTextAdapter progressTextAdapter) {
        this.progressTextAdapter = progressTextAdapter;
        invalidate();
    }

    public ProgressTextAdapter getProgressTextAdapter() {
        return progressTextAdapter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawOval(oval, ringPaint);
        double fraction = maxProgress > 0 ? Math.max(0.0, Math.min(1.0, currentProgress / maxProgress)) : 0.0;
        canvas.drawArc(oval, 270f, (float) (360.0 * fraction), false, progressPaint);
        if (progressTextAdapter != null) {
            String text = progressTextAdapter.formatText(currentProgress);
            if (text != null) {
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(text, cx, baseline, textPaint);
            }
        }
    }
}
