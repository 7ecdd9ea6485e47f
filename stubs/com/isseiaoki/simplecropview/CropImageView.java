// Stand-in for simplecropview's com.isseiaoki.simplecropview.CropImageView (com.isseiaoki:simplecropview
// is not served). An ImageView that holds a bitmap and shows the crop frame of the chosen mode: the
// largest centred rectangle of the mode's aspect (the whole image for FIT_IMAGE and FREE; CUSTOM is
// 1:1); the frame is not dragged by touch. crop(null).execute(cb) cuts that frame out of the bitmap
// (a circle with transparent corners for CIRCLE) and hands it to cb.onSuccess.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.SQUARE;
    private int overlayColor = 0xAA1C1C1C;
    private int frameColor = Color.WHITE;
    private int handleColor = Color.WHITE;
    private int guideColor = 0xAAFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (source == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.value);
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true));
    }

    /** @param sourceUri the image to crop, or null for the bitmap the view holds */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    public class CropRequest {
        private final Uri sourceUri;

        CropRequest(Uri sourceUri) {
            this.sourceUri = sourceUri;
        }

        /**
         * Runs on the calling thread and calls back before returning, whereas simplecropview's
         * CropRequest.execute crops on a background executor and delivers the callback on the main
         * thread.
         */
        public void execute(CropCallback callback) {
            try {
                Bitmap image = source;
                if (sourceUri != null) {
                    InputStream in = getContext().getContentResolver().openInputStream(sourceUri);
                    image = BitmapFactory.decodeStream(in);
                    in.close();
                }
                if (image == null) {
                    throw new IllegalStateException("No image to crop");
                }
                callback.onSuccess(cut(image));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    private Bitmap cut(Bitmap image) {
        Rect r = frame(image.getWidth(), image.getHeight());
        Bitmap out = Bitmap.createBitmap(image, r.left, r.top, r.width(), r.height());
        if (cropMode != CropMode.CIRCLE) {
            return out;
        }
        Bitmap round = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(round);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawOval(new RectF(0, 0, out.getWidth(), out.getHeight()), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(out, 0, 0, p);
        return round;
    }

    /** The crop frame, in image pixels, for an image of w x h. */
    private Rect frame(int w, int h) {
        float ratio;
        switch (cropMode) {
            case RATIO_4_3: ratio = 4f / 3f; break;
            case RATIO_3_4: ratio = 3f / 4f; break;
            case RATIO_16_9: ratio = 16f / 9f; break;
            case RATIO_9_16: ratio = 9f / 16f; break;
            case SQUARE: case CUSTOM: case CIRCLE: case CIRCLE_SQUARE: ratio = 1f; break;
            default: return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = Math.round(w / ratio);
        if (fh > h) {
            fh = h;
            fw = Math.max(1, Math.round(h * ratio));
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + Math.max(1, fh));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) return;
        RectF f = new RectF(frame(source.getWidth(), source.getHeight()));
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());

        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addOval(f, Path.Direction.CW);
        } else {
            outside.addRect(f, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(overlayColor);
        canvas.drawPath(outside, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(guideColor);
        for (int i = 1; i < 3; i++) {
            float x = f.left + f.width() * i / 3;
            float y = f.top + f.height() * i / 3;
            canvas.drawLine(x, f.top, x, f.bottom, paint);
            canvas.drawLine(f.left, y, f.right, y, paint);
        }
        paint.setStrokeWidth(3);
        paint.setColor(frameColor);
        canvas.drawRect(f, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(handleColor);
        // Handles have a fixed 12-pixel radius, and the guides and handles are always drawn;
        // simplecropview sizes handles in dp and can hide guides and handles through its show
        // modes.
        float r = 12;
        canvas.drawCircle(f.left, f.top, r, paint);
        canvas.drawCircle(f.right, f.top, r, paint);
        canvas.drawCircle(f.left, f.bottom, r, paint);
        canvas.drawCircle(f.right, f.bottom, r, paint);
    }
}
