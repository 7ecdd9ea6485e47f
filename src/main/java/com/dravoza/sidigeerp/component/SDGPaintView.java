/*
 * Captures a hand-drawn signature. Touch events extend a single Path that keeps every stroke made
 * since the view was built, and each change asks for a redraw. The redraw paints the whole Path
 * with a round-capped, 5-pixel black pen. Nothing in this class resets the Path.
 */
package com.dravoza.sidigeerp.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Signature pad: the finger's strokes are drawn in black over the view's background. It fills its
 * parent, and the screen reads what was drawn from the view's drawing cache.
 */
public class SDGPaintView extends View {

    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();

    public SDGPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5f);
        // Focusable in touch mode, so a touch on the pad can take focus away from a text field.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn before onDraw, so the strokes lie on top of it.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_DOWN starts a new subpath at the finger without joining it to the previous
        // stroke; MOVE and UP extend it with straight segments.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                break;
            default:
                // Any other action, such as ACTION_CANCEL, is not consumed and causes no redraw.
                return false;
        }
        invalidate();
        // Consuming ACTION_DOWN is what makes the rest of the gesture's events reach this view.
        return true;
    }
}
