package com.garletor.b.popup;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * window docker helper. fades the popup window after a delay and records which edge of the anchor view it is near.
 */
public final class PopupDocker {

	private Handler handler;
	private PopupWindow popupWindow;
	private View anchorView;
	private int hideToken = 0;
	private int x = 0;
	private int y = 0;
	private boolean dockedLeft = false;
	private boolean dockedRight = false;
	private boolean dockedTop = false;
	private boolean dockedBottom = false;

	/**
	 * 构造方法
	 */
	public PopupDocker(View anchorView, PopupWindow popupWindow) {
		// Handler() binds to the calling thread's Looper, so the constructor must run on a thread
		// that has one. The hide tasks then touch the popup views on that same thread.
		handler = new Handler();
		this.popupWindow = popupWindow;
		this.anchorView = anchorView;
		// The first fade uses token 0. Any setPosition or reveal within 3000 ms bumps the token,
		// so this task then does nothing.
		handler.postDelayed(new HideTask(hideToken), 3000);
	}

	private final class HideTask implements Runnable {
		private int token;

		public HideTask(int token) {
			this.token = token;
		}

		@Override
		public final void run() {
			// only the most recently scheduled task takes effect
			if (token == hideToken) {
				// The window is dimmed to 30% opacity before the docking edge is worked out.
				setAlpha(0.3f);
				int anchorWidth = anchorView.getWidth();
				int anchorHeight = anchorView.getHeight();

				View contentView = popupWindow.getContentView();

				int windowWidth = popupWindow.getWidth();
				int windowHeight = popupWindow.getHeight();

				// WRAP_CONTENT is a negative constant, not a size, so the content view's laid-out
				// size is used instead.
				if (windowWidth == WindowManager.LayoutParams.WRAP_CONTENT) {
					windowWidth = contentView.getWidth();
				}
				if (windowHeight == WindowManager.LayoutParams.WRAP_CONTENT) {
					windowHeight = contentView.getHeight();
				}

				// Flags are cleared first so that at most one of them is set after this run.
				dockedLeft = false;
				dockedRight = false;
				dockedTop = false;
				dockedBottom = false;

				// For example, x=100, windowWidth=40 and anchorWidth=1080 give leftEdgeDist 100 and
				// rightEdgeDist 940.
				int leftEdgeDist = x;
				int rightEdgeDist = anchorWidth - (x + windowWidth);
				int topEdgeDist = y;
				int bottomEdgeDist = anchorHeight - (y + windowHeight);

				// When both left and top distances exceed 5 px, a flag is set only if the right or
				// bottom distance is small. Otherwise the nearer of left and top is flagged.
				if (leftEdgeDist > 5 && topEdgeDist > 5) {
					if (rightEdgeDist <= 5 || bottomEdgeDist < 5) {
						if (rightEdgeDist <= bottomEdgeDist) {
							dockedRight = true;
						} else {
							dockedBottom = true;
						}
					}
				} else if (leftEdgeDist <= topEdgeDist) {
					dockedLeft = true;
				} else {
					dockedTop = true;
				}
			}
		}
	}

	/**
	 * store the position used for docking and restart the fade timer.
	 * 
	 * @param x
	 *            x value of the popup window.
	 * @param y
	 *            y value of the popup window.
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		// Earlier posted tasks are never removed from the handler. They still run, but their stale
		// token makes them no-ops.
		hideToken++;
		handler.postDelayed(new HideTask(hideToken), 3000);
	}

	/**
	 * 重置透明度
	 */
	public final void reveal() {
		// Bumping the token stops a pending fade from dimming the window after a touch. No new
		// fade is scheduled here; the next one comes from setPosition.
		hideToken++;
		setAlpha(1.0f);

		if (dockedLeft || dockedRight || dockedTop || dockedBottom) {
			dockedLeft = false;
			dockedRight = false;
			dockedTop = false;
			dockedBottom = false;
		}
	}

	/**
	 * 设置透明度
	 */
	private void setAlpha(float alpha) {
		// View.setAlpha exists only from API 11. Below that, opacity stays unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			popupWindow.getContentView().setAlpha(alpha);
		}
	}
}
