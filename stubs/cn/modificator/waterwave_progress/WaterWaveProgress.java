/*
 * Stand-in for the water-wave progress view, which no registry serves: a circle filled from the
 * bottom up to the progress (0 to 100), whose surface waves once startAnim is called.
 */
package cn.modificator.waterwave_progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveProgress extends View {
    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path circle = new Path();
    private int progress;
    private float phase;
    private ValueAnimator animator;

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        water.setColor(0xFF42A5F5);
        ring.setColor(0xFF1565C0);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startAnim() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2f;
        float level = h - h * progress / 100f;
        float amplitude = animator == null ? 0 : h / 20f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(phase + 2 * Math.PI * x / w));
        }
        path.lineTo(w, h);
        path.close();
        canvas.save();
        circle.reset();
        circle.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawPath(path, water);
        canvas.restore();
        canvas.drawCircle(w / 2f, h / 2f, r - ring.getStrokeWidth() / 2f, ring);
    }
}
