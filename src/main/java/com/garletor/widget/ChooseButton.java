/*
 * A RadioButton whose check indicator is the bsj_check_state drawable. It takes the compiled R id
 * in the layout editor preview and looks the drawable up by name through ResourceUtils at run
 * time.
 */
package com.garletor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.R;

public class ChooseButton extends RadioButton {

    public ChooseButton(Context context) {
        this(context, null);
    }

    public ChooseButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            setButtonDrawable(R.drawable.bsj_check_state);
        } else {
            setButtonDrawable(ResourceUtils.getDrawableId(getContext(), "bsj_check_state"));
        }
    }
}
