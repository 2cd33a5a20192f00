/*
 * Registration dialog on the bsj_regist_window layout with the bsj_CustomDialog style. initViews
 * binds the close view, the mobile, verification-code and password inputs, the send-code and
 * enter-game buttons, and a text view into public fields. Any behaviour for these widgets is left
 * to other code.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.utils.ResourceUtils;
import com.garletor.widget.SuccessButton;

public final class RegisterDialog extends BaseDialog
{
	
	public View closeView;
	public EditText mobileEdit;
	public EditText verifyCodeEdit;
	public EditText passwordEdit;
	public SuccessButton enterGameButton;
	public Button sendVerifyCodeButton;
	public TextView enterPwdText;

	@Override
	protected final int getLayoutId() 
	{
		return ResourceUtils.getLayoutId(context, "bsj_regist_window");
	}

	@Override
	protected final String getStyle() 
	{
		return "bsj_CustomDialog";
	}

	@Override
	protected final void initViews() 
	{
		closeView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist_close"));
		// Each cast throws ClassCastException if the layout puts a different widget type under
		// that id. An id that matches nothing gives null, which does not fail here.
		mobileEdit = (EditText)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist_mobile_edit"));
		verifyCodeEdit = (EditText)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist__verify_code_edit"));
		enterGameButton = (SuccessButton)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist_enter_game"));
		sendVerifyCodeButton = (Button)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist_send_verify_code"));
		passwordEdit = (EditText)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_regist_password"));
		enterPwdText = (TextView)dialog.findViewById(ResourceUtils.getIdId(context, "bsj_enter_pwd"));
	}

}
