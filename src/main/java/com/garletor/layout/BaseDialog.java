/*
 * Template for SDK dialogs in which subclasses supply the style name, the layout and the view
 * lookup.
 */
package com.garletor.layout;

import android.app.Dialog;
import android.content.Context;

import com.garletor.utils.ResourceUtils;

/**
 * 窗口布局基类：按 getStyle() 的样式和 getLayoutId() 的布局创建并显示 Dialog，再由 initViews() 取出控件
 */
public abstract class BaseDialog {
    protected Context context;
    protected Dialog dialog;

    /**
     * Order matters: context is stored before getLayoutId so subclasses can resolve names with it,
     * content is set before initViews so findViewById finds the views, and show comes last.
     */
    public final Dialog createDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, ResourceUtils.getStyleId(context, getStyle()));
        dialog.setContentView(getLayoutId());
        initViews();
        dialog.show();
        return dialog;
    }

    protected abstract int getLayoutId();

    protected abstract String getStyle();

    protected abstract void initViews();
}
