/*
 * Imitates the circular seek bar with fixed 12-pixel strokes and fixed colours, because the
 * constructor reads none of the XML attributes that the library uses to set widths, colours and
 * angles.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the circular seek bar library: a ring, filled clockwise from the top in proportion
 * to progress / max; a touch along the ring sets the progress there and reports it as the user's.
 */
public class SeekArc extends View {
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(12);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(12);
        progressPaint.setColor(Color.rgb(255, 143, 0));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * The library's setProgress reports the change to the listener with fromUser false, but this
     * stub tells the listener nothing.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(12, 12, getWidth() - 12, getHeight() - 12);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        if (max > 0) {
            canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                seekTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    /** The angle clockwise from the top, around the centre, gives the progress. */
    private void seekTo(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        setProgress((int) Math.round(angle / 360 * max));
        if (listener != null) {
            listener.onProgressChanged(this, progress, true);
        }
    }
}
