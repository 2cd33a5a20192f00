/*
 * Shows a payment-result dialog that the user cannot cancel, built by PaySuccessDialog. It fills
 * the dialog's reward message from static PayState values and wires up its close and link views.
 * init must run first: it creates the dialog, then initViews publishes the dialog and sets
 * placeholder listeners, then init replaces the link listener with the real one. Both close and
 * the dismiss listener clear the dialog field, so a second close call does nothing.
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garletor.account.PayState;
import com.garletor.events.EventHelper;
import com.garletor.layout.PaySuccessDialog;

import java.text.DecimalFormat;

/**
 * 支付成功或失败
 */
public class PayCallbackWindowModelView{

    /**
     * Null whenever no dialog is showing; cleared by close and by the dismiss listener.
     */
    private Dialog dialog;
    private Context context;


    private PaySuccessDialog layout;

    public void init(Context context){
        this.context=context;
        // 这里加载UI

        layout = new PaySuccessDialog();
        dialog = layout.createDialog(this.context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Clearing the field here covers dismissals that do not go through close, so a later close
        // finds null and skips.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                PayCallbackWindowModelView.this.dialog = null;
            }
        });

        // Runs after the dialog exists because initViews passes it to the event notification.
        initViews();

        // Set after initViews, so it replaces the empty placeholder listener installed there.
        layout.fulibaoLinkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //打开福利宝，无法打开时改为打开网页
                Intent intent = new Intent("net.sdkinvoke.HONGBAO_ACTION", Uri.parse("info://"));

                intent.putExtra("BSJ_USERNAME", PayState.payOrderId);
                intent.putExtra("BSJ_PWD",PayState.loginPhone);
                intent.putExtra("BSJ_VERIFY_CODE", PayState.loginPassword);
                intent.putExtra("BSJ_ORDER_ID", PayState.merchOrderId);

                // If no activity answers the custom action, startActivity throws and the catch
                // opens a browser view of a fixed web address instead; a failure of that second
                // start is not caught.
                try{
                    context.startActivity(intent);
                }catch(Exception e){
                    Uri uri = Uri.parse("http://portal.example");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void initViews(){
        EventHelper.Instance().notify("loginwindow_create", dialog);

        layout.fulibaoLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.print("");
            }
        });

        layout.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayCallbackWindowModelView.this.close();
            }
        });

        if(PayState.hongbaoEnabled){

            String msgTip="";

            try{
                // The message shows only when the minimum and the ratio are both nonzero and
                // lastAmount is strictly above the minimum; otherwise the content view is hidden.
                // Example: price 10 and ratio 0.05 give "0.50" in place of the %.2f token.
                if(PayState.hongbaoMinAmount==0 || PayState.hongbaoRatio==0){layout.paySuccessContentView.setVisibility(View.GONE);}
                else{

                    if(PayState.lastAmount>PayState.hongbaoMinAmount){
                        DecimalFormat df = new DecimalFormat( "##0.00" );
                        msgTip=PayState.hongbaoText.replace("%.2f",df.format(PayState.price*PayState.hongbaoRatio));
                    }
                    else{ layout.paySuccessContentView.setVisibility(View.GONE);}
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // msgTip is still empty here when the content was hidden or formatting threw; the
            // token is then stripped so the raw %.2f is never displayed.
            if("".equals(msgTip)){msgTip=PayState.hongbaoText.replace("%.2f","");}
            layout.payMsgText.setText(msgTip);
        }
        else{layout.paySuccessContentView.setVisibility(View.GONE);}

    }

    public void close(){

        // dismiss also fires the listener, which nulls the field; the explicit null here still
        // clears it if dismiss throws.
        if (dialog != null) {
            try {
                dialog.dismiss();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            dialog = null;
        }
    }

}
