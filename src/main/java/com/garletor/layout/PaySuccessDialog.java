/*
 * Binds the pay-success dialog: its message text, content area, link view and close control are
 * looked up by resource name in initViews and stored in public fields.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.TextView;

import com.garletor.utils.ResourceUtils;

public final class PaySuccessDialog extends BaseDialog {
    public TextView payMsgText;
    public View paySuccessContentView, fulibaoLinkView;
    public View closeView;

    @Override
    protected final int getLayoutId() {
        return ResourceUtils.getLayoutId(context, "bsj_pay_success_callback");
    }

    @Override
    protected final String getStyle() {
        return "bsj_CustomDialog";
    }

    @Override
    protected final void initViews() {

        fulibaoLinkView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_link_fulibao"));

        // Only payMsgText is cast, to TextView. The other three are used as plain Views, so any
        // widget type fits in the layout.
        payMsgText = (TextView) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay_callback_msg"));

        closeView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));

        paySuccessContentView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay_success_content"));

    }
}
