/*
 * Shows a payment-password dialog that the user cannot cancel, built by PayPwdDialog, and hands
 * the typed text to the IPayInputPwdOver callback once it reaches six characters. init stores the
 * context and callback, creates the dialog, publishes it through initViews and then attaches the
 * text watcher and the back-icon listener. The back icon only dismisses the dialog; the dismiss
 * listener clears the field, so a later close does nothing.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garletor.events.EventHelper;
import com.garletor.layout.PayPwdDialog;
import com.garletor.xiaobenandroidsdk.IPayInputPwdOver;

/**
 * 支付密码输入窗口
 */
public class PayPwdWindowModelView {

    private Dialog dialog;
    private Context context;
    /**
     * Must be non-null before any text is typed, because the watcher calls it without a check.
     */
    private IPayInputPwdOver payCallback;


    private PayPwdDialog layout;

    public void init(Context context,IPayInputPwdOver payCallback){
        this.context=context;
        this.payCallback=payCallback;

        // 这里加载UI
        layout = new PayPwdDialog();
        dialog = layout.createDialog(this.context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Covers the back icon and any other dismissal, so close afterwards sees null and skips.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                PayPwdWindowModelView.this.dialog = null;
            }
        });

        // Called after createDialog so the event carries the live dialog rather than null.
        initViews();

        layout.pwdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.print("");
            }
        });
        layout.pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输满6位密码后回调
                if(layout.pwdEdit.getText().toString().length()==6)
                {
                    payCallback.onInputPwdOver(layout.pwdEdit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layout.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dismiss listener, which clears the field; no result is sent to
                // payCallback on this path.
                dialog.dismiss();
            }
        });
    }


    private void initViews(){



        //登录页面通知
        EventHelper.Instance().notify("loginwindow_create", dialog);

    }

    public void close(){

        if (dialog != null) {
            try {
                // If dismiss throws, the field is still nulled below, so the object never keeps a
                // stale dialog.
                dialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            dialog = null;
        }
    }

}
