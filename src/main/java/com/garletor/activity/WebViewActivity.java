/*
 * Shows a web page in this activity, taken from the "url" intent extra (empty if absent), with a
 * close button that can be dragged around or tapped to close. onCreate loads the page, then after
 * one second places the button and records the display size that moveView needs to keep it on
 * screen. The touch listener drags the button through moveView and finishes the activity on a tap.
 * When the activity is destroyed, the small floating window is shown again.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garletor.b.control.FloatWindowManager;
import com.garletor.utils.ResourceUtils;

public final class WebViewActivity extends Activity {
	private View closeButton; // 关闭按钮

	private int buttonX = 30; // 关闭按钮的横坐标
	private int buttonY = 30; // 关闭按钮的纵坐标

	private DisplayMetrics displayMetrics; // 窗口信息

	/** 把控件移动到指定位置，并限制在屏幕范围内 */
	private void moveView(View view, int left, int top) {
		// Until the delayed runnable sets displayMetrics this does nothing, so drags in the first
		// second leave the button in place.
		if (displayMetrics != null) {
			if (left < 0)
				left = 0;
			if (top < 0)
				top = 0;
			int width = view.getWidth();
			int right = width + left;
			int height = view.getHeight();
			int bottom = height + top;
			// Example: width 100, screen 1080 wide, left 1000 gives right 1100, clamped to 1080,
			// so left becomes 980.
			if (right > displayMetrics.widthPixels) {
				right = displayMetrics.widthPixels;
				left = right - width;
			}
			if (bottom > displayMetrics.heightPixels) {
				bottom = displayMetrics.heightPixels;
				top = bottom - height;
			}
			view.layout(left, top, right, bottom);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceUtils.getLayoutId(this, "bsj_webview_window"));

		Intent intent = getIntent();
		String webUrl = intent.getStringExtra("url");
		if (webUrl == null)
			webUrl = "";

		closeButton = findViewById(ResourceUtils.getIdId(this, "bsj_close"));
		closeButton.setOnTouchListener(new TouchDragListener()); // 监听控件

		WebView webView = (WebView) findViewById(ResourceUtils.getIdId(this, "bsj_webview"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(false);
		settings.setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(webUrl);
		webView.requestFocus();
		webView.requestFocusFromTouch();

		// 明确地控制关闭按钮的位置
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				displayMetrics = getResources().getDisplayMetrics();
				// On a 1080x1920 screen this gives buttonX 864 and buttonY 1280.
				buttonX = displayMetrics.widthPixels * 4 / 5;
				buttonY = displayMetrics.heightPixels * 4 / 6;
				closeButton.setVisibility(View.VISIBLE); // 可以显示了
				moveView(closeButton, buttonX, buttonY);
			}
		}, 1000);
	}

	@Override
	protected final void onDestroy() {
		FloatWindowManager.showSmallWindow();
		super.onDestroy();
	}

	/** 监听关闭按钮按下事件 */
	private final class TouchDragListener implements View.OnTouchListener {
		private int downX;
		private int downY;
		private int left;
		private int top;

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();

			// 按下与抬起位置相同时视为点击，关闭页面；移动时拖动按钮
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates stay fixed while the button moves, unlike coordinates
				// relative to the view.
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				// 记录按钮的初始位置
				buttonX = view.getLeft();
				buttonY = view.getTop();
				break;
			case MotionEvent.ACTION_MOVE:
				// The new position is the start position plus the finger's offset. Starting at 864
				// with down at 900 and the finger now at 950 gives 914.
				left = (int) event.getRawX() - downX + buttonX;
				top = (int) event.getRawY() - downY + buttonY;
				moveView(closeButton, left, top); // 正在移动
				break;
			case MotionEvent.ACTION_UP:
				int upX = (int) event.getRawX(); // 计算手指抬起时的位置
				int upY = (int) event.getRawY();
				// Any pixel of movement between down and up counts as a drag, so the activity
				// stays open.
				if (downX == upX && downY == upY)
					WebViewActivity.this.finish(); // 关闭Activity
				break;
			}

			return true; // 止住事件传递
		}
	}
}
