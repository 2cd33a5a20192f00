/*
 * Binds the widgets of the login window. The window holds a verify-code login area and a password
 * login area, each with its own title image, input fields and enter-game button. initViews fills
 * the public fields from the dialog by resource name so that outside code can reach them.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garletor.utils.ResourceUtils;
import com.garletor.widget.CancelButton;
import com.garletor.widget.ImageButton;

public final class LoginDialog extends BaseDialog {
    /**
     * These are kept as plain View because only View methods are needed; only widgets that need
     * typed methods are cast.
     */
    public View closeView, verifyLoginLayout, enterInputLayout,
            verifyCodeInputLayout, pwdLoginLayout, findPwdView;
    public Button sendVerifyCodeButton;

    public CancelButton enterRegisterButton;

    public ImageButton enterGameButton, pwdEnterGameButton;

    public ImageView pwdTitle, verTitle;

    public EditText mobilePwdEdit, mobileVerifyEdit, verifyCodeEdit, pwdPwdEdit;

    @Override
    protected final int getLayoutId(){
        return ResourceUtils.getLayoutId(context, "bsj_newlogin_window");
    }
    @Override
    protected final String getStyle(){
        return "bsj_CustomDialog";
    }
    @Override
    protected final void initViews() {


        // The other dialogs use the same bsj_close id name without clashing, because each lookup
        // searches only this dialog's view tree.
        closeView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));

        // 密码登陆的登陆按钮
        pwdEnterGameButton = (ImageButton) dialog
                .findViewById(ResourceUtils.getIdId(context, "bsj_pwd_enter_game"));

        pwdPwdEdit = (EditText) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pwd_pwd_edit"));

        mobilePwdEdit = (EditText) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_mobile_pwd_edit"));

        // 手机注册登陆按钮
        enterGameButton = (ImageButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_enter_game"));

        mobileVerifyEdit = (EditText) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_mobile_verify_edit"));
        verifyCodeEdit = (EditText) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_verify_code_edit"));

        sendVerifyCodeButton = (Button) dialog
                .findViewById(ResourceUtils.getIdId(context, "bsj_send_verify_code"));

        // The four layouts are looked up as plain Views, so any container type in the XML will
        // work.
        verifyCodeInputLayout = dialog
                .findViewById(ResourceUtils.getIdId(context, "bsj_verify_code_enter_input_layout"));

        enterInputLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_enter_input_layout"));
        verifyLoginLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_verify_login_layout"));
        pwdLoginLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pwd_login_layout"));

        // CancelButton, and the ImageButton used above, are this package's own widget classes, not
        // the android.widget ones. The layout XML must declare these custom classes or the casts
        // fail.
        enterRegisterButton = (CancelButton) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_enter_register"));
        findPwdView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_findpwd"));

        // The two title images are looked up separately, so each login area can show its own
        // heading.
        pwdTitle = (ImageView) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pwd_title"));
        verTitle = (ImageView) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_ver_title"));

    }
}
