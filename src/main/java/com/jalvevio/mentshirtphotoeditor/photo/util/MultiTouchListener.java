/*
 * Moves a view by raw screen deltas while one finger is down and switches to pinch scaling when a
 * second finger lands. The scale is always relative to the scale and finger distance at the moment
 * the second finger went down. All gesture state lives in this listener's fields, so one instance
 * attached to several views would mix their gestures.
 */
package com.jalvevio.mentshirtphotoeditor.photo.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view, two fingers scale it.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY;
    private boolean dragging;
    private float startSpacing, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the view's own movement does not shift them
                // during a drag, as it would for getX.
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Dragging stops while two fingers are down, so the view does not jump while it is
                // being scaled.
                dragging = false;
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startSpacing > 0) {
                        // For example, a start scale of 1 and a finger distance going from 200 to
                        // 300 gives a scale of 1.5. The startSpacing guard avoids dividing by zero
                        // when both fingers start on the same point.
                        float scale = startScale * spacing(event) / startSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (dragging) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the view from where it is now.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                // getRawX minus getX gives the view's screen offset for pointer 0; adding the
                // local x of the finger that stays gives that finger's raw position, so the drag
                // resumes without a jump.
                lastX = event.getRawX() - event.getX() + event.getX(stay);
                lastY = event.getRawY() - event.getY() + event.getY(stay);
                // The pointer count still includes the finger being lifted, so 2 means one finger
                // remains and dragging resumes.
                dragging = event.getPointerCount() == 2;
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
