/*
 * Exit confirmation dialog that resolves its layout, style and every view id by resource name at
 * run time. The view fields are public and filled only inside initViews during createDialog, so
 * they stay null before that call, and any id missing from the layout leaves its field null too.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.ImageView;

import com.garletor.utils.ResourceUtils;

public final class ExitDialog extends BaseDialog {
    public View fnTzView, fnGlView, fnLtView, fnLbView, okView, cancelView;
    public View closeView;
    public ImageView adImage;
    public View webLinkView;
    @Override
    protected final int getLayoutId() {
        return ResourceUtils.getLayoutId(context, "bsj_dialog_ok_cancel");
    }

    @Override
    protected final String getStyle(){
        return "bsj_CustomDialog";
    }
    @Override
    protected final void initViews() {
        okView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_ok"));
        cancelView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_cancel"));

        closeView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));

        fnGlView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_fn_gl"));
        fnLbView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_fn_lb"));
        fnLtView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_fn_lt"));
        fnTzView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_fn_tz"));

        // The cast assumes the bsj_iv_guanggao view is an ImageView; any other view type there
        // throws ClassCastException.
        adImage = (ImageView) dialog.findViewById(ResourceUtils.getIdId(context, "bsj_iv_guanggao"));
        webLinkView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_web_link"));

    }
}
