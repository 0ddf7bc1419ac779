/*
 * onSizeChanged lays out the square 3x3 grid, sizes the nodes from "Size" and rebuilds the shaped
 * photos, so photo or shape changes show only after a size change. Touch events map finger points
 * to nodes through nodeAt and append them through addNode to the shared selected list. Release
 * calls finish, which asks the CallBack, sets the error colour and posts clearRunnable. onDraw
 * paints the path lines first, then the photos and the rings, all from selected, finished and
 * error.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 pattern lock whose nine nodes are the user's photos (default preferences "1" to "9",
 * Base64 images, cut to the chosen "shape"; the placeholder photo where one is missing). A
 * finger drawn through the nodes builds the password; on release the CallBack decides: 1 keeps
 * the pattern as drawn, 2 shows it as an error. The pattern clears after the finish timeout.
 */
public class PhotoPatternLockView extends View {
    /**
     * Return values of CallBack.onFinish; any value other than RESULT_ERROR is drawn as accepted.
     */
    public static final int RESULT_ACCEPTED = 1;
    public static final int RESULT_ERROR = 2;
    /**
     * Node radius as a fraction of half a cell, indexed by the "Size" preference clamped to 0 to
     * 2.
     */
    private static final float[] NODE_SIZES = {0.55f, 0.7f, 0.85f};

    public static class Password {
        /** Node indices 0 to 8 in the order they were touched. */
        public final List<Integer> list;
        /** The indices as one string, e.g. "0125": the form that is stored and compared. */
        public final String string;

        Password(List<Integer> nodes) {
            // A copy, so the password keeps its nodes after reset clears the live list.
            list = Collections.unmodifiableList(new ArrayList<>(nodes));
            StringBuilder builder = new StringBuilder();
            // Each index is a single digit, so no separator is needed; for example, [0, 1, 2, 5]
            // gives "0125".
            for (int node : nodes) builder.append(node);
            string = builder.toString();
        }
    }

    public interface CallBack {
        int onFinish(Password password);
    }

    /**
     * Nodes touched in the current gesture, in order; addNode keeps it free of duplicates.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Bitmap[] photos = new Bitmap[9];
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held in a field so that removeCallbacks in reset gets the same Runnable instance that
     * postDelayed queued.
     */
    private final Runnable clearRunnable = this::reset;
    private CallBack callBack;
    private boolean patternVisible = true;
    private boolean vibration = false;
    private boolean error = false;
    /**
     * True from release until the clear; it blocks further nodes and hides the line to the finger.
     */
    private boolean finished = false;
    /**
     * Milliseconds the finished pattern stays on screen before it clears.
     */
    private long finishTimeout = 1000;
    private float nodeRadius;
    private float fingerX, fingerY;

    public PhotoPatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setPatternVisible(boolean visible) {
        patternVisible = visible;
        invalidate();
    }

    public void vibrationEnable(boolean enable) {
        vibration = enable;
    }

    public void setFinishTimeout(long timeout) {
        finishTimeout = timeout;
    }

    /** Clears the drawn pattern at once. */
    public void reset() {
        // Cancels any clear still pending from an earlier pattern so that it cannot wipe a new
        // one.
        removeCallbacks(clearRunnable);
        selected.clear();
        error = false;
        finished = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is a third of the shorter side and the grid is centred; for example, w 900 and
        // h 1200 give cell 300, left 0, top 150, and node 4 at (450, 600).
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2f;
        float top = (h - cell * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            // i % 3 is the column and i / 3 the row, so node 0 is top-left and the indices run row
            // by row.
            centerX[i] = left + cell * (i % 3 + 0.5f);
            centerY[i] = top + cell * (i / 3 + 0.5f);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int size = preferences.getInt("Size", 1);
        // With the default size 1 the radius is 0.35 of a cell; for example, 105 px for a 300 px
        // cell.
        nodeRadius = cell / 2f * NODE_SIZES[Math.max(0, Math.min(2, size))];
        pathPaint.setStrokeWidth(cell / 14f);
        ringPaint.setStrokeWidth(cell / 24f);
        // Runs after nodeRadius is set, because the photo diameter is taken from it.
        loadPhotos(preferences);
    }

    private void loadPhotos(SharedPreferences preferences) {
        // At least 1 px, because createBitmap rejects a zero size.
        int diameter = Math.max(1, Math.round(nodeRadius * 2));
        Bitmap placeholder = null;
        for (int i = 0; i < 9; i++) {
            Bitmap photo = null;
            String stored = preferences.getString(String.valueOf(i + 1), null);
            if (stored != null) {
                byte[] bytes = Base64.decode(stored, Base64.DEFAULT);
                // Bytes that are not an image decode to null and fall through to the placeholder
                // below.
                photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (photo == null) {
                // The placeholder is decoded at most once and is shared by every empty slot.
                if (placeholder == null) placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.babby);
                photo = placeholder;
            }
            photos[i] = shaped(photo, preferences.getInt("shape", 1), diameter);
        }
    }

    /** The photo clipped to the shape's mask with its frame on top, as SetImageActivity draws it. */
    private Bitmap shaped(Bitmap photo, int shape, int size) {
        // The shape number is padded to two digits; for example, 7 selects mask_07 and frame_07.
        String number = String.format("%02d", shape);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("mask_" + number, "drawable", getContext().getPackageName()));
        Bitmap frame = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("frame_" + number, "drawable", getContext().getPackageName()));
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, size, size, true), 0, 0, paint);
        // SRC_IN keeps the photo only where the mask is opaque, taking the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(photo, size, size, true), 0, 0, paint);
        // The frame is drawn last with no xfermode, so it sits over the clipped photo.
        canvas.drawBitmap(Bitmap.createScaledBitmap(frame, size, size, true), 0, 0, null);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One colour for both path and rings: red after an error result, green otherwise.
        int color = error ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71);
        pathPaint.setColor(color);
        ringPaint.setColor(color);
        if (patternVisible && !selected.isEmpty()) {
            // Lines join consecutive nodes and are drawn before the photos, so the photos cover
            // the line ends.
            for (int i = 1; i < selected.size(); i++) {
                int from = selected.get(i - 1), to = selected.get(i);
                canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], pathPaint);
            }
            // The live segment to the finger shows only while drawing is still under way.
            if (!finished) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, pathPaint);
            }
        }
        for (int i = 0; i < 9; i++) {
            if (photos[i] != null) {
                canvas.drawBitmap(photos[i], null, new RectF(centerX[i] - nodeRadius, centerY[i] - nodeRadius,
                        centerX[i] + nodeRadius, centerY[i] + nodeRadius), null);
            }
            // With the pattern hidden, nodes are still recorded but no path or ring is drawn.
            if (patternVisible && selected.contains(i)) {
                canvas.drawCircle(centerX[i], centerY[i], nodeRadius, ringPaint);
            }
        }
    }

    /**
     * Returns the first node whose circle holds the point, or -1 for a point between nodes;
     * squared distances avoid a square root.
     */
    private int nodeAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i], dy = y - centerY[i];
            if (dx * dx + dy * dy <= nodeRadius * nodeRadius) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so that the touches go to other views.
        if (!isEnabled()) return false;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                addNode(nodeAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                // The points batched into one MOVE event are checked in order so that a fast swipe
                // does not skip nodes.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addNode(nodeAt(event.getHistoricalX(h), event.getHistoricalY(h)));
                }
                addNode(nodeAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_UP:
                finish();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        invalidate();
        return true;
    }

    private void addNode(int node) {
        // Gaps (-1), points after release and nodes already used add nothing; nodes passed over
        // between two touched ones are not filled in.
        if (node < 0 || finished || selected.contains(node)) return;
        selected.add(node);
        if (vibration) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(30);
        }
    }

    private void finish() {
        // A release that touched no node clears at once and never calls the CallBack.
        if (selected.isEmpty()) {
            reset();
            return;
        }
        finished = true;
        // With no CallBack the pattern counts as accepted.
        int result = callBack == null ? RESULT_ACCEPTED : callBack.onFinish(new Password(selected));
        error = result == RESULT_ERROR;
        // The pattern stays visible for finishTimeout ms; a new touch cancels this clear through
        // reset.
        postDelayed(clearRunnable, finishTimeout);
    }
}
