/*
 * Base for a draggable floating button attached to an Activity window; the context field must be
 * set before any helper runs. initLayoutParams places the window at the position saved in the
 * Activity's preferences, and createIcon builds the button image. savePosition moves the window to
 * the current view point and stores it, snapping x to the left edge when the button ends on the
 * left half. The touch and view coordinate fields are shared state filled in outside these
 * helpers.
 */
package app.sdk.ui.floatwin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import app.sdk.config.GameConfig;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 浮动窗口基类
 * 
 */
public class FloatWindowBase {
	protected WindowManager.LayoutParams layoutParams;
	/**
	 * Cached from this window's context.
	 */
	protected WindowManager windowManager;

	protected ImageView floatButton;
	protected Context context;
	protected int statusBarHeight;
	protected SharedPreferences prefs;
	protected float viewX;
	protected float viewY;
	protected float touchOffsetX;
	protected float touchOffsetY;
	protected float touchX;
	protected float touchY;

	protected int screenWidth = 0;
	protected int screenHeight = 0;

	protected WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * screenHeight sets the default y in initLayoutParams and screenWidth drives the left/right
	 * test, so both stay 0 unless this runs first.
	 */
	protected void updateScreenSize() {
		screenWidth = getWindowManager(context).getDefaultDisplay().getWidth();
		screenHeight = getWindowManager(context).getDefaultDisplay().getHeight();
	}

	/**
	 * Treats a gesture as a tap when the touch point stays within 12 pixels of the view point on
	 * both axes. Touch 100 and view 95 differ by 5, a tap; touch 100 and view 80 differ by 20, a
	 * drag.
	 */
	protected boolean isClickMove(View v) {
		return Math.abs(Math.abs(touchX) - Math.abs(viewX)) < 12
				&& Math.abs(Math.abs(touchY) - Math.abs(viewY)) < 12;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return 状态栏高度
	 */
	protected int getStatusBarHeight() {
		// Reads the status_bar_height dimension id by reflection. A result of 0, including after a
		// failed lookup that only prints the stack trace, means the lookup runs again on the next
		// call.
		if (this.statusBarHeight == 0) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");

				Object dimenInstance = dimenClass.newInstance();

				int resId = dimenClass.getField("status_bar_height").getInt(dimenInstance);

				this.statusBarHeight = this.context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return this.statusBarHeight;
	}

	protected void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_TOAST,

				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL,

				PixelFormat.RGBA_8888);

		// Replaces the type passed to the constructor; together with the decor view's window
		// token, this makes the button a sub-window of this Activity.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		layoutParams.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Position is kept per Activity in its private preferences under x and y; with nothing
		// saved, the button starts at the left edge, half the last measured screenHeight down.
		prefs = ((Activity) context).getPreferences(Activity.MODE_PRIVATE);

		viewX = prefs.getFloat("x", 0);
		viewY = prefs.getFloat("y", (screenHeight / 2));
		layoutParams.x = (int) viewX;
		layoutParams.y = (int) viewY;
	}

	protected void createIcon() {
		floatButton = new ImageView(context);
		if ("1".equals(GameConfig.realNameRequired)) {
			floatButton.setImageResource(LayoutUtil.getIdByName("sim_float_button_icon", "drawable", context));
		} else {
			floatButton.setImageResource(LayoutUtil.getIdByName("sim_float_button_icon", "drawable", context));
		}
	}

	protected boolean isOnRightSide() {
		return viewX > (screenWidth / 2);
	}

	protected void savePosition() {
		if (windowManager != null && floatButton != null && layoutParams != null) {
			// The window origin is the view point minus the touch offset inside the button.
			layoutParams.x = (int) (viewX - touchOffsetX);

			layoutParams.y = (int) (viewY - touchOffsetY);

			windowManager.updateViewLayout(floatButton, layoutParams);

			SharedPreferences.Editor editor = prefs.edit();

			// Only x is snapped. With width 1080, viewX 700 saves 700 and viewX 300 saves 0; both
			// coordinates are truncated to whole pixels first.
			if (isOnRightSide()) {
				editor.putFloat("x", (int) viewX);
			} else {
				editor.putFloat("x", 0);
			}
			editor.putFloat("y", (int) viewY);
			// commit writes synchronously, so the position is stored before the method returns.
			editor.commit();
		}
	}
}
