/*
 * Binds the widgets of the login-method choice dialog. BaseDialog supplies the context and dialog
 * that these overrides use, and initViews looks up each widget by resource name through
 * ResourceUtils. The results are stored in public fields for outside code to use.
 */
package com.garletor.layout;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garletor.utils.ResourceUtils;
import com.garletor.widget.ImageButton;

public final class LoginChooseDialog extends BaseDialog {
    public ImageButton chooseButton;

    public RadioButton loginRadio1, loginRadio2, loginRadio3, loginRadio4;
    public Button closeButton;
    public RadioGroup loginRadioGroup;
    @Override
    protected final int getLayoutId(){
        // The layout and view ids are resolved by name at runtime instead of through R constants,
        // so the compiler does not catch a renamed resource.
        return ResourceUtils.getLayoutId(context, "bsj_login_choose");
    }
    @Override
    protected final String getStyle(){
        return "bsj_CustomDialog";
    }
    @Override
    protected final void initViews() {
        // findViewById needs the dialog to already hold the inflated layout, so initViews must run
        // after the content is set. Each cast must match the widget type in the layout XML, or a
        // ClassCastException is thrown.
        closeButton = (Button) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));
        chooseButton = (ImageButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_choose_btn"));
        loginRadioGroup = (RadioGroup) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_radio"));
        loginRadio1 = (RadioButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_radio_1"));
        loginRadio2 = (RadioButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_radio_2"));
        loginRadio3 = (RadioButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_radio_3"));
        loginRadio4 = (RadioButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_login_radio_4"));
    }
}
