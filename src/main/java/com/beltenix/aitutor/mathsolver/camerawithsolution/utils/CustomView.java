/*
 * Keeps a crop rectangle in view coordinates, resets it to the middle of the view on each size
 * change, and paints it with a shaded surround on a SurfaceHolder given from outside. A touch goes
 * through grab, which picks a corner handle or the frame's body, and then through drag, which
 * moves or resizes the rectangle while keeping it inside the view and at least two handles wide
 * and tall. Nothing is drawn until attachSurfaceHolder is called, and each change repaints through
 * redraw.
 */
package com.beltenix.aitutor.mathsolver.camerawithsolution.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The crop frame drawn over the camera preview and the gallery image. It draws on its own surface
 * once attachSurfaceHolder hands it the holder; a drag inside the frame moves it, a drag at a
 * corner resizes it. getRect gives the frame in this view's coordinates.
 */
public class CustomView extends SurfaceView {
    /**
     * MOVE comes after the corner codes 0 to 3, so one int holds either a corner or a drag of the
     * whole frame.
     */
    private static final int MOVE = 4;
    private static final int NONE = -1;

    private final Rect rect = new Rect();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private final float handle;
    private SurfaceHolder surfaceHolder;
    private int grabbed = NONE;
    private float lastX;
    private float lastY;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The reach of a handle is 24 dp; at density 3, a touch within 72 px of a corner on both
        // axes grabs that corner.
        handle = 24 * density;
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3 * density);
        // Half-transparent black for the area outside the frame.
        shade.setColor(0x80000000);
    }

    public void attachSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        redraw();
    }

    public Rect getRect() {
        // Returns a copy, so callers cannot move the frame by changing the returned Rect.
        return new Rect(rect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame spans 10% to 90% of the width and 30% to 70% of the height; for a 1000x2000
        // view that is (100,600) to (900,1400). Any earlier drag is lost on a resize.
        rect.set(w / 10, h * 3 / 10, w * 9 / 10, h * 7 / 10);
        redraw();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grabbed = grab(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame means the rest of that gesture is
                // not delivered to this view.
                return grabbed != NONE;
            case MotionEvent.ACTION_MOVE:
                if (grabbed == NONE) return false;
                // Each delta is measured from the previous event, so a move applies only the
                // newest step.
                drag(Math.round(x - lastX), Math.round(y - lastY));
                lastX = x;
                lastY = y;
                redraw();
                return true;
            case MotionEvent.ACTION_UP:
                if (grabbed != NONE) performClick();
                // fall through
            default:
                // A cancel or any other action also ends the grab.
                grabbed = NONE;
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Corner 0..3 (left-top, right-top, left-bottom, right-bottom), MOVE inside, NONE outside. */
    private int grab(float x, float y) {
        for (int corner = 0; corner < 4; corner++) {
            float cx = corner % 2 == 0 ? rect.left : rect.right;
            float cy = corner < 2 ? rect.top : rect.bottom;
            // Corners are tested before the body, so a touch near a corner inside the frame
            // resizes it rather than moving it.
            if (Math.abs(x - cx) <= handle && Math.abs(y - cy) <= handle) return corner;
        }
        return rect.contains((int) x, (int) y) ? MOVE : NONE;
    }

    private void drag(int dx, int dy) {
        int w = getWidth();
        int h = getHeight();
        if (grabbed == MOVE) {
            // The shift is clamped so the frame stops at the view's edges: with left at 100 and dx
            // at -150, the frame moves by -100.
            rect.offset(Math.max(-rect.left, Math.min(dx, w - rect.right)),
                    Math.max(-rect.top, Math.min(dy, h - rect.bottom)));
            return;
        }
        // When resizing, each side stays at least 2 * handle long, which is 144 px at density 3.
        int min = (int) (2 * handle);
        // A left-hand corner moves the left edge, bounded by 0 and by min short of the right edge;
        // a right-hand corner moves the right edge, bounded by the view width.
        if (grabbed % 2 == 0) rect.left = Math.max(0, Math.min(rect.left + dx, rect.right - min));
        else rect.right = Math.min(w, Math.max(rect.right + dx, rect.left + min));
        if (grabbed < 2) rect.top = Math.max(0, Math.min(rect.top + dy, rect.bottom - min));
        else rect.bottom = Math.min(h, Math.max(rect.bottom + dy, rect.top + min));
    }

    private void redraw() {
        if (surfaceHolder == null) return;
        Canvas canvas = surfaceHolder.lockCanvas();
        // lockCanvas can return null when the surface is not ready; the frame is then painted on
        // the next change.
        if (canvas == null) return;
        try {
            // Clearing first removes the previous frame from the surface.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int w = getWidth();
            int h = getHeight();
            // Four non-overlapping bands shade everything around the frame, so the shade keeps one
            // even tone.
            canvas.drawRect(0, 0, w, rect.top, shade);
            canvas.drawRect(0, rect.bottom, w, h, shade);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, shade);
            canvas.drawRect(rect.right, rect.top, w, rect.bottom, shade);
            canvas.drawRect(rect, frame);
        } finally {
            // This sits in finally so the canvas is unlocked and posted even if a draw throws.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
