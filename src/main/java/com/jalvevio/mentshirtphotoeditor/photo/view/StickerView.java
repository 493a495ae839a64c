/*
 * Holds one bitmap and a Matrix that maps it onto the view; drawing, hit tests and gestures all
 * use that matrix, and mapCorners refreshes corners from it before each use. The first placement
 * waits until the view has a width, in either setBitmap or onSizeChanged, and the placed flag
 * stops it from running twice. A down event picks a mode from what it hits. The top-left handle
 * calls onDeleteClick, the bottom-right handle starts scale-and-rotate, and the bitmap starts a
 * move. A miss returns false so the touch can reach views below. Move events then post-apply a
 * translation, or a scale and rotation, to the matrix.
 */
package com.jalvevio.mentshirtphotoeditor.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fills the canvas and draws one bitmap. One finger moves the bitmap; the handle at its
 * bottom-right corner scales and rotates it about its centre. In edit mode a frame is drawn with
 * a delete handle at the top-left corner and that handle.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * The mode is chosen on ACTION_DOWN and cleared on up or cancel; with NONE, move events change
     * nothing.
     */
    private static final int NONE = 0, MOVE = 1, ZOOM_ROTATE = 2;

    private Bitmap mBitmap;
    /**
     * Post-operations apply in view coordinates, so each drag or rotate step adds to the transform
     * so far.
     */
    private final Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * Cleared by setBitmap; once set, later size changes do not recentre the bitmap.
     */
    private boolean placed;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Corners of the bitmap as drawn: left-top, right-top, right-bottom, left-bottom.
    private final float[] corners = new float[8];

    public StickerView(Context context) {
        super(context);
        // At density 2 the handle radius is 24 px, and touches within 36 px of a handle's centre
        // count as hits.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        matrix.reset();
        placed = false;
        // If the view is already laid out, the bitmap is placed now; otherwise onSizeChanged
        // places it once a width is known.
        if (getWidth() > 0) {
            place(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && w > 0 && mBitmap != null) {
            place(w, h);
        }
    }

    /** Centres the bitmap, shrunk to half the view's width when it is wider. */
    private void place(int w, int h) {
        // With a view 1080 wide and a bitmap 800 wide, the scale is 1080/2/800 = 0.675, the drawn
        // width is 540 and the left edge is (1080 − 540)/2 = 270. Because of min, a bitmap
        // narrower than half the view keeps scale 1 and is never enlarged.
        float scale = Math.min(1f, w / 2f / mBitmap.getWidth());
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
        placed = true;
    }

    private void mapCorners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        // The order of src sets the layout of corners: x and y pairs for the bitmap's own
        // top-left, top-right, bottom-right and bottom-left, as transformed.
        matrix.mapPoints(corners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            mapCorners();
            // i runs 0, 2, 4 and 6; each side joins one corner to the next, and % 8 closes the
            // frame from the last corner back to the first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
            }
            handlePaint.setColor(Color.RED);
            // The handles follow the transformed corners of the bitmap, so after a rotation the
            // delete handle is wherever the bitmap's own top-left corner has turned to.
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
        }
    }

    private boolean onHandle(int corner, float x, float y) {
        return Math.hypot(x - corners[corner], y - corners[corner + 1]) <= handleRadius * 1.5f;
    }

    /** Whether the point lies on the bitmap as drawn. */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example after scaling to zero, invert returns
        // false and inverse stays the identity.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corners are refreshed here because the matrix may have changed since the
                // last draw.
                mapCorners();
                // The handles are tested only in edit mode, so outside it a touch on a corner
                // falls through to the bitmap test and selects the sticker. The delete test comes
                // first and sets NONE, so the moves that follow do nothing.
                if (isInEdit && onHandle(0, x, y)) {
                    mode = NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                } else if (isInEdit && onHandle(4, x, y)) {
                    mode = ZOOM_ROTATE;
                } else if (onBitmap(x, y)) {
                    mode = MOVE;
                    // The listener is notified only when the sticker is not already in edit mode,
                    // so touching the current sticker again just moves it.
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    // Not ours: the touch goes on to the sticker beneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // The bitmap moves by the delta since the previous event, so its motion
                    // follows the finger exactly.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ZOOM_ROTATE) {
                    mapCorners();
                    // The midpoint of the diagonal corners 0 and 2 is the bitmap's centre under
                    // any scale or rotation.
                    float cx = (corners[0] + corners[4]) / 2, cy = (corners[1] + corners[5]) / 2;
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    // A finger going from 100 to 120 px away from the centre gives a scale of 1.2.
                    // If the previous point sat exactly on the centre, the scale stays 1.
                    float scale = before > 0 ? (float) (Math.hypot(x - cx, y - cy) / before) : 1f;
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Both the scale and the rotation pivot on the same centre, so the centre
                    // stays fixed while the handle is dragged.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger going down, are consumed without effect.
        return true;
    }
}
