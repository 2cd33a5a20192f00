/*
 * Creates and shows one BaseDialog, kept in a static field so closeDialog can dismiss it later.
 * The dialog is built before the network check but shown only when a network is available. Its
 * load callbacks do nothing.
 */
package com.garletor.dialog;

import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garletor.network.NetworkUtils;
import com.garletor.utils.ResourceUtils;

public class DialogUtil {

    /**
     * Holds only the latest dialog. A new createDialog replaces the reference without dismissing
     * the earlier dialog.
     */
    private static BaseDialog currentDialog;
    public static void createDialog(final Context context,String url){
        int id= ResourceUtils.getStyleId(context,"bsj_WindowDialog");
        currentDialog=new BaseDialog(context, id, url, new OnLoadWebView() {
            @Override
            public void onLoadWebViewSuccess(int isSuccess) {

            }

            @Override
            public void onLoadWebViewFailed(int isFailed, String error) {

            }
        });

       if(!NetworkUtils.isNetworkAvailable(context)){
            Toast.makeText(context,"网络连接异常",Toast.LENGTH_SHORT).show();
        }else {
            // show triggers BaseDialog.onCreate, which loads the page, and the window attributes
            // are adjusted afterwards.
            currentDialog.show();
            Window dialogWindow = currentDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            currentDialog.setCanceledOnTouchOutside(false);
            if (lp != null) {
                dialogWindow.setAttributes(lp);
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Clearing these flags lets the WebView's input fields take focus and bring up the
                // soft keyboard.
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                currentDialog.show();
            } else {
                Log.e("LayoutParams",lp.toString());
            }
        }

}

    public static void closeDialog(){
        // The catch also covers a null field when no dialog was ever created.
        try {
            currentDialog.dismiss();
        }catch (Exception ex){
            Log.e("closeDialogException","关闭对话框失败");
        }
    }

}
