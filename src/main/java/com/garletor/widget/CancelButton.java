/*
 * A LinearLayout built from the bsj_cancel_button layout that shows a spinning bsj_loading image
 * while busy. showLoading turns clicks off and starts an endless rotation on that image.
 * hideLoading turns clicks back on, hides the image and drops the rotation, so the two are called
 * as a pair.
 */
package com.garletor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.R;

public class CancelButton extends LinearLayout {

    private ImageView mImageView;

    public CancelButton(Context context) {
        this(context, null);
    }

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview uses the compiled R constants, while at run time the layout
        // and the id are passed to ResourceUtils by name.
        if (isInEditMode()) {
            ResourceUtils.getView(context, R.layout.bsj_cancel_button, this);
            mImageView = (ImageView) findViewById(R.id.bsj_loading);
        } else {
            ResourceUtils.getView(context, "bsj_cancel_button", this);
            mImageView = (ImageView) findViewById(ResourceUtils.getIdId(getContext(), "bsj_loading"));
        }
    }

    public void showLoading() {
        setClickable(false);
        mImageView.setVisibility(View.VISIBLE);

        // A pivot of 0.5 of the image's own size spins it about its centre, one full turn per 1000
        // ms at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        mImageView.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        setClickable(true);
        mImageView.setVisibility(View.GONE);
        Animation anim = mImageView.getAnimation();
        if (anim != null) {
            anim.cancel();
            mImageView.setAnimation(null);
        }
    }
}
