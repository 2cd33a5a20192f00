/*
 * Builds the exit confirmation dialog, which also carries shortcut buttons to web pages and an
 * advertisement image. The OK button sets confirmed before dismissing. Every way out (cancel,
 * close, OK, back or an outside touch) ends in the dismiss listener, which passes confirmed to
 * IClosedListener. The shortcut buttons ask the server for a page URL by tab index and, on
 * success, hide the floating big window and open the page in an in-app web view. The ad image and
 * its target come from static PayState fields.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.garletor.account.PayState;
import com.garletor.b.control.FloatWindowManager;
import com.garletor.b.popup.WebViewLauncher;
import com.garletor.b.service.FloatController;
import com.bumptech.glide.Glide;
import com.garletor.events.EventHelper;
import com.garletor.layout.ExitDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgForumUrl;

public final class OkCancelDialog {
    /**
     * Called once per dismissal, with true only when OK was pressed.
     */
    public interface IClosedListener {
        void onResult(boolean confirmed);
    }

    private IClosedListener closedListener;
    private boolean confirmed;
    /**
     * Starts true and is cleared when a shortcut opens a web page.
     */
    private boolean openSmallWindowAfterDismiss;

    private ExitDialog layoutHolder;
    private Dialog dialog;

    public OkCancelDialog(Activity activity, IClosedListener listener)
    {
        openSmallWindowAfterDismiss = true;
        closedListener = listener;
        confirmed = false;

        layoutHolder = new ExitDialog();
        dialog = layoutHolder.createDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmed = false;

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // confirmed is read only at dismiss time, which is why OK assigns it before
                // calling dismiss.
                if (closedListener != null)
                    closedListener.onResult(confirmed);
            }
        });
        layoutHolder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layoutHolder.okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmed = true;
                dialog.dismiss();
            }
        });
        layoutHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        layoutHolder.fnGlView.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The tab index tells the server which page URL to return, and the title travels
                // with the request to the web view.
                createWebViewActivity(view.getContext(), "攻略", 0);
            }
        });
        layoutHolder.fnLbView.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                createWebViewActivity(view.getContext(), "礼包", 1);
            }
        });
        layoutHolder.fnLtView.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                createWebViewActivity(view.getContext(), "论坛", 2);
            }
        });
        layoutHolder.fnTzView.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                createWebViewActivity(view.getContext(), "通知", 4);
            }
        });

        // When PayState.hideFloatDot is set, the whole row of web shortcuts is hidden.
        if(PayState.hideFloatDot){
            layoutHolder.webLinkView.setVisibility(View.GONE);
        }

        // Any Glide failure only leaves the ad image empty. The dialog is still built and its
        // click handler still attached.
        try
        {
            Glide.clear(layoutHolder.adImage);
            Glide.with(activity).load(PayState.exitAdImage).into(layoutHolder.adImage);
        }
        catch (Exception e)
        {
            Log.e("Glide", "CP使用的Glide和Acme使用的Glide包路径不同导致转对象异常");
        }

        layoutHolder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A null URL only logs, and nothing opens.
                if (PayState.exitAdUrl == null) {
                    Log.e("SIGNOUT_URL", "signout_url 为空!>>>>>>>>");
                }else{

                    if (PayState.exitAdOpenType == 0) {
                        Uri uri = Uri.parse(PayState.exitAdUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);

                    } else {
                        Intent intent = new Intent(PayState.exitAdUrl, Uri.parse("info://"));
                        intent.putExtra("GAME_ID", PayState.exitAdGameId);
                        intent.putExtra("SPARE1", PayState.exitAdSpare1);
                        intent.putExtra("SPARE2", PayState.exitAdSpare2);

                        try
                        {
                            activity.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            // fall back to opening the web page in a browser
                            Uri webUri = Uri.parse("http://rebate.example");
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, webUri);
                            activity.startActivity(browserIntent);
                        }

                    }
                }

            }
        });


    }

    /**
     * The request is asynchronous. ForumUrlHandler receives the reply and keeps the title for the
     * page that opens.
     */
    private void createWebViewActivity(Context context, String title, int tabIndex) {
        Log.e("CREATE_WEBVIEW_ACT","<<<<<<<<<<<<<<Title:" + title + "     TABINDEX:" + tabIndex);
        Api.getForumUrl(context, new ForumUrlHandler(title), MsgForumUrl.class, tabIndex);
    }
    /**
     * The flag is cleared and the big floating window hidden before the web view is launched on
     * FloatController's activity.
     */
    private void createWebViewActivity(String title, String url) {
        Log.e("CREATE_WEBVIEW_URL","<<<<<<<<<<<<<<Title:" + title + "     URL:" + url);
        setOpenSmallWindowAfterDismiss(false);
        FloatWindowManager.hideBigWindow();
        Log.e("CREATE_WEBVIEW_ACT","<<<<<<<<<<<<<<Remove big Window Success");
        WebViewLauncher.open(FloatController.getActivity(), title, url);
    }

    public final void setOpenSmallWindowAfterDismiss(boolean opened) {
        openSmallWindowAfterDismiss = opened;
    }

    /**
     * Carries the shortcut's title across the asynchronous request.
     */
    private class ForumUrlHandler extends DefaultCallback {
        private String title;

        public ForumUrlHandler(String title)
        {
            this.title = title;
        }

        @Override
        public void onSuccess(Context context, String url, Object response) {
            MsgForumUrl msg = (MsgForumUrl) response;
            // The event fires before the success check, so listeners also receive failed
            // responses.
            EventHelper.Instance().notify("floatwinFetchForumUrl", msg);
            Log.e("GET_URL_CALLBACK", "<<<<<<<<<<<<<<Result:" + msg.isSucceed());
            if (msg.isSucceed())
            {
                MsgForumUrl.ForumUrl forumUrl = msg.getData();
                createWebViewActivity(title, forumUrl.url);
            }
            else
            {
                ToastUtils.show(context, "查询网站信息错误");
            }
        }

        @Override
        public void onError(Context context, String tag, int errorCode) {
            super.onError(context, tag, errorCode);
            ToastUtils.show(context, "查询网站信息失败");
        }
    }
}
