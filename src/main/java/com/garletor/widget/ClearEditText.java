/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon area is tapped. The text and focus listeners it registers on
 * itself toggle the icon through setClearIconVisible. onTouchEvent treats a non-null right
 * drawable slot as the icon being shown. A static shake animation is also offered.
 */
package com.garletor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.R;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right compound drawable. One given in XML is kept; otherwise
		// bsj_edit_close is loaded.
		mClearDrawable = getCompoundDrawables()[2];

		if (mClearDrawable == null) {
			if (isInEditMode()) {
				mClearDrawable = getResources().getDrawable(R.drawable.bsj_edit_close);
			} else {
				mClearDrawable = getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "bsj_edit_close"));
			}
		}

		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth()-80, mClearDrawable.getIntrinsicHeight()-80);
		// The icon starts hidden, and the listeners registered next show it once text and focus
		// allow.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCompoundDrawables()[2] != null) {
			// A tap counts only on ACTION_UP with x inside the strip from twice the icon's
			// intrinsic width left of the right padding up to that padding. For example, width
			// 400, padding 20 and icon 30 give 320 < x < 380.
			boolean tappedX = event.getAction() == MotionEvent.ACTION_UP
					&& (event.getX()) > (getWidth() - getPaddingRight()
							- mClearDrawable.getIntrinsicWidth()*2) && ((event.getX()) < (getWidth() - getPaddingRight()));
			if (tappedX) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus shows the icon only if text exists, and losing focus always hides it.
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	protected void setClearIconVisible(boolean visible) {
		// The other three compound drawables are reread and passed back unchanged, so only the
		// right slot changes.
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * Moves the view 10 px to the right and back again, counts cycles within 1000 ms;
	 * setShakeAnimation uses 5.
	 */
	public static Animation shakeAnimation(int counts) {
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
	  	translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
