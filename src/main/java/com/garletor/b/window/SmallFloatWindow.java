/*
 * Shows the small draggable floating icon, moves it with the finger, and on release snaps it to
 * the vertical middle of the left or right screen edge. A release at the exact pixel of the press
 * counts as a tap and swaps the icon for the big window through FloatWindowManager. The last
 * position lives in static fields shared by all instances, so showSmallWindow can reopen the icon
 * where it was. A PopupDocker fades the icon after three seconds without touches, and each press
 * restores it to full opacity.
 */
package com.garletor.b.window;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.garletor.b.control.FloatWindowManager;
import com.garletor.b.popup.PopupDocker;
import com.garletor.events.EventHelper;
import com.garletor.utils.ResourceUtils;

/**
 * SmallFloatWindow 为浮窗
 */
public class SmallFloatWindow implements View.OnTouchListener, OnDismissListener {

	private static final String tag = SmallFloatWindow.class.getSimpleName();

	private PopupWindow popupWindow;

	private int windowX;
	private int windowY;
	private int touchDownX;
	private int touchDownY;
	/**
	 * Start at 30, 30 until a constructor call or a release overwrites them.
	 */
	private static int savedX = 30;
	private static int savedY = 30;

	private PopupDocker edgeHelper;

	/**
	 * 获取保存的X值
	 */
	public static int getSavedX() {
		return savedX;
	}

	/**
	 * 获取保存的Y值
	 */
	public static int getSavedY() {
		return savedY;
	}

	private Context context;
	/**
	 * Middle, left-docked and right-docked images; the code keeps exactly one of them visible at a
	 * time.
	 */
	ImageView middleLayout;
	ImageView leftEdge;
	ImageView rightEdge;
	private WindowManager windowManager;
	private int screenHeight;
	private int screenWidth;

	/**
	 * 构造方法
	 */
	public SmallFloatWindow(Activity activity, int x, int y) {
		context = activity;
		ResourceUtils.setResProxyContext(context);
		View popupContentView = ResourceUtils.getView(activity, "bsj_floatwin_float_window_small");
		middleLayout = (ImageView) popupContentView.findViewById(ResourceUtils.getIdId(context, "bsj_floatwin_small_window_layout"));
		middleLayout.setVisibility(View.VISIBLE);
		leftEdge = (ImageView) popupContentView.findViewById(ResourceUtils.getIdId(context, "bsj_floatwin_small_window_layout_left"));
		leftEdge.setVisibility(View.GONE);
		rightEdge = (ImageView) popupContentView.findViewById(ResourceUtils.getIdId(context, "bsj_floatwin_small_window_layout_right"));
		rightEdge.setVisibility(View.GONE);
		popupWindow = new PopupWindow(popupContentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// The popup is built focusable and then made non-focusable, so key input stays with the
		// activity while the icon is shown.
		popupWindow.setFocusable(false);
		popupWindow.setOnDismissListener(this);
		popupContentView.setOnTouchListener(this);
		View popupParentView = activity.getWindow().getDecorView();
		SmallFloatWindow.savedX = x;
		SmallFloatWindow.savedY = y;
		Log.d(tag, "small window show at x:" + x + " y:" + y);
		// LEFT|TOP gravity makes x and y offsets from the top-left corner of the decor view.
		this.popupWindow.showAtLocation(popupParentView, Gravity.LEFT | Gravity.TOP, SmallFloatWindow.savedX, SmallFloatWindow.savedY);
		edgeHelper = new PopupDocker(popupParentView, popupWindow);
		EventHelper.Instance().notify("floatwinSmallWindow_create", popupWindow);

		this.windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// The size read once here sets the snap targets used on release.
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * 关闭小窗口
	 */
	public final void dismiss() {
		EventHelper.Instance().notify("floatwinSmallWindow_destroy", popupWindow);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 当窗体销毁时，释放popupWindow
	 */
	@Override
	public void onDismiss() {
		// Clears the reference however the popup closes, so dismiss skips a popup that is already
		// gone.
		popupWindow = null;
	}

	/**
	 * 处理touch事件，包括down,move,up事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent m) {
		switch (m.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are screen-based, so they stay stable while the window moves under
			// the finger.
			this.touchDownX = (int) m.getRawX();
			this.touchDownY = (int) m.getRawY();
			edgeHelper.reveal();
			break;
		case MotionEvent.ACTION_MOVE:
			middleLayout.setVisibility(View.VISIBLE);
			leftEdge.setVisibility(View.GONE);
			rightEdge.setVisibility(View.GONE);
			// The new position is the saved position plus the finger's offset from the press. For
			// example, savedX 0, a press at raw x 10 and the finger at raw x 110 place the window
			// at x 100.
			windowX = ((int) m.getRawX()) - this.touchDownX + savedX;
			windowY = ((int) m.getRawY()) - this.touchDownY + savedY;
			popupWindow.update(windowX, windowY, -1, -1);
			break;
		case MotionEvent.ACTION_UP:
			// The docker gets the press point, not the final position, and restarts its fade
			// timer.
			edgeHelper.setPosition(touchDownX, touchDownY);
			savedX = (int) m.getRawX();
			savedY = (int) m.getRawY();

			Log.e("X", screenWidth + "");
			Log.e("Y", screenHeight + "");
			
			// 松手后吸附到左边或右边
			if (savedX < (screenWidth / 2)) {
				popupWindow.update(0, screenHeight / 2, -1, -1);
				savedX = 0;
				savedY = screenHeight / 2;
				leftEdge.setVisibility(View.VISIBLE);
				rightEdge.setVisibility(View.GONE);
				middleLayout.setVisibility(View.GONE);
			} else {
				popupWindow.update(screenWidth, screenHeight / 2, -1, -1);
				rightEdge.setVisibility(View.VISIBLE);
				middleLayout.setVisibility(View.GONE);
				leftEdge.setVisibility(View.GONE);
				savedX = screenWidth;
				savedY = screenHeight / 2;
			}
			// 没有移动时视为点击，打开大窗口
			if (touchDownX == (int) m.getRawX() && touchDownY == (int) m.getRawY()) {
				// Closes this very window; popupWindow becomes null, and nothing later in this
				// branch uses it.
				FloatWindowManager.dismissSmallWindow();
				FloatWindowManager.createBigWindow();
				v.performClick();
			}
			break;
		default:
			break;
		}
		// Returning true consumes the down event, so the move and up events keep arriving here.
		return true;
	}
}
