/*
 * setImageUri decodes the bitmap, and each setter and rotateImage then calls resetWindow to centre
 * the window again in bitmap pixels. onDraw fits the bitmap in the view and maps the window
 * through the same scale to draw the shade and border. Drags convert finger movement to bitmap
 * pixels and move the window, clamped to the bitmap, without changing its size. getCroppedImage
 * cuts the window straight from the bitmap.
 */
package com.talverel.photokeypadlockscreen.bc.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image with a crop window over it. With a fixed aspect ratio the window is the
 * largest one of that ratio, centred, and a finger drag moves it; getCroppedImage returns the
 * pixels under the window.
 */
public class CropImageView extends View {
    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean fixedAspectRatio = false;
    /**
     * Width-to-height ratio of the window, used only while fixedAspectRatio is set.
     */
    private int ratioX = 1, ratioY = 1;
    /** The crop window in bitmap pixels. */
    private final Rect window = new Rect();
    /**
     * Where the bitmap is drawn, in view coordinates.
     */
    private final RectF shown = new RectF();
    /**
     * Updated on every event, so the first MOVE measures from the DOWN point.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(150, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
    }

    public void setImageUri(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            // A stream that is not an image decodes to null; resetWindow then returns early and
            // leaves the old window.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    public void setAspectRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        resetWindow();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy replaces the bitmap; 90 degrees swaps width and height, so the window
        // is worked out again.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetWindow();
    }

    public Bitmap getCroppedImage() {
        // Needs a loaded bitmap; the window is already in bitmap pixels and inside the bitmap.
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    private void resetWindow() {
        if (bitmap == null) return;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (fixedAspectRatio) {
            // Cross-multiplying in long compares the ratios without int overflow; for example,
            // 4000x3000 at 1:1 is wider, so width becomes 3000 and the window is (500, 0, 3500,
            // 3000).
            if ((long) width * ratioY > (long) height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        int left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        window.set(left, top, left + width, top + height);
        invalidate();
    }

    private float scale() {
        // Fits the whole bitmap inside the view, leaving empty bands on one axis.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) return;
        float scale = scale();
        float left = (getWidth() - bitmap.getWidth() * scale) / 2, top = (getHeight() - bitmap.getHeight() * scale) / 2;
        shown.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF crop = new RectF(left + window.left * scale, top + window.top * scale, left + window.right * scale, top + window.bottom * scale);
        // The top and bottom shades span the full width, and the side shades only the window's
        // height, so no area is darkened twice.
        canvas.drawRect(shown.left, shown.top, shown.right, crop.top, shade);
        canvas.drawRect(shown.left, crop.bottom, shown.right, shown.bottom, shade);
        canvas.drawRect(shown.left, crop.top, crop.left, crop.bottom, shade);
        canvas.drawRect(crop.right, crop.top, shown.right, crop.bottom, shade);
        canvas.drawRect(crop, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // Finger movement is divided by the scale to get bitmap pixels; for example, at scale
            // 0.25 a 10 px drag moves 40 px.
            int dx = Math.round((event.getX() - lastX) / scale), dy = Math.round((event.getY() - lastY) / scale);
            // Clamped so the window stays inside the bitmap; for example, with window.left at 500,
            // dx can go no lower than -500.
            dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
            dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
