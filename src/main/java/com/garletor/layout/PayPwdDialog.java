/*
 * Password-entry dialog: uses the bsj_pay_pwd_window layout with the bsj_CustomDialog style, and
 * once the dialog holds that layout, keeps its password field and back icon in public fields.
 */
package com.garletor.layout;

import android.widget.EditText;
import android.widget.ImageView;

import com.garletor.utils.ResourceUtils;

public final class PayPwdDialog extends BaseDialog
{

	public EditText pwdEdit;
    public ImageView backIcon;
	
	@Override
	protected final int getLayoutId()
	{
		return ResourceUtils.getLayoutId(context, "bsj_pay_pwd_window");
	}

	@Override
	protected final String getStyle()
	{
		return "bsj_CustomDialog";
	}

	@Override
	protected final void initViews()
	{
		pwdEdit = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_edt_pay_pwd"));

        backIcon = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_iv_pay_back"));
	}

}
