/*
 * A draggable floating button placed in an activity's window through the WindowManager. It uses
 * the state it shares with FloatWindowBase: the context, the button, the layout params and the
 * touch and view coordinates. Down records where the touch began, and each move stores the new
 * position. Up asks isClickMove whether to open the switch-account prompt through SdkManager. show
 * and hide keep addView and removeView in balance with the shown flag.
 */
package app.sdk.ui.floatwin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

class FloatWindow extends FloatWindowBase {
    private boolean shown;

    FloatWindow(Context context) {
        this.context = context;
        createIcon();
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        touchX = event.getRawX();
                        // The status bar height is subtracted so that Y is measured below the
                        // status bar, the same way as on every move.
                        touchY = event.getRawY() - getStatusBarHeight();
                        viewX = touchX;
                        viewY = touchY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        viewX = event.getRawX();
                        viewY = event.getRawY() - getStatusBarHeight();
                        // The position is saved on every move event, not only at the end of a
                        // drag.
                        savePosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        // isClickMove decides from the recorded coordinates whether this touch
                        // opens the switch-account prompt.
                        if (isClickMove(v)) {
                            SdkManager.getInstance().backToLogin(FloatWindow.this.context);
                        }
                        break;
                }
                // Returning true takes every event, so the button never also receives a normal
                // click.
                return true;
            }
        });
    }

    /**
     * The params are built at each show, when the activity's window token exists.
     */
    void show() {
        // The flag stops the same view from being added to the window twice when show is called
        // again.
        if (!shown) {
            updateScreenSize();
            initLayoutParams();
            getWindowManager(context).addView(floatButton, layoutParams);
            shown = true;
        }
    }

    void hide() {
        // The button is removed only if it was added, so calling hide twice, or before show, does
        // nothing.
        if (shown) {
            getWindowManager(context).removeView(floatButton);
            shown = false;
        }
    }
}
