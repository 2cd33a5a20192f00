/*
 * Countdown timer that marks a payment as pending from construction until it finishes, and shows a
 * toast with the remaining seconds on each tick.
 */
package com.garletor.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.garletor.account.PayState;

public class Counter extends CountDownTimer {

	private String normalString = "获取验证码";
	private String hintString = "秒后重新获取";
	private Context mContext;

	public void setNormalString(String normalString) {
		this.normalString = normalString;
	}

	public void setHintString(String hintString) {
		this.hintString = hintString;
	}

	// 参数 millisInFuture 表示以毫秒为单位 倒计时的总数
	//
	// 参数 countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
	public Counter(long millisInFuture, long countDownInterval,
			Context context) {
		super(millisInFuture, countDownInterval);
		mContext = context;
		// payPending becomes true at construction, before start() is called, and only onFinish
		// resets it. A cancelled timer leaves it true.
		PayState.payPending = true;
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		PayState.payPending = false;

	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		// Seconds use integer division, e.g. 59500 ms shows (59) followed by hintString.
		Toast.makeText(mContext,
				"(" + millisUntilFinished / 1000 + ")" + hintString,
				Toast.LENGTH_LONG).show();

	}

}
