/*
 * Shows a web page inside a themed dialog and decides where each link the page opens should go.
 * WeChat pay links are handed to an external app. Links that the Alipay SDK recognizes as H5 pay
 * pages are paid natively on a background thread. Other http links load in the same WebView. The
 * constructor only stores the context, URL and listener. onCreate inflates the layout and posts
 * the WebView setup, but only when the network check passes. A JavaScript bridge named myObj is
 * given to the starting page and kept only for later pages with the same scheme and host. Page
 * completion is reported through OnLoadWebView.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.garletor.jsinterface.JavaScriptObject;
import com.garletor.network.NetworkUtils;
import com.garletor.utils.ResourceUtils;

public class BaseDialog extends Dialog{

    private long timeoutMillis=3000;
    private  int layoutId;
    private OnLoadWebView loadListener;
    Context context;
    WebView webView;
    private String url;

    /**
     * The int is passed to Dialog as its theme resource, and DialogUtil supplies a style id here.
     * The context must be an Activity, because link handling casts it.
     */
    public BaseDialog(Context context,int layoutId,String url,OnLoadWebView listener) {
        super(context,layoutId);
        this.context=context;
        this.url=url;
        this.loadListener=listener;
        Log.e("webUrl",url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at run time, so this overwrites whatever the field held.
        layoutId=ResourceUtils.getLayoutId(context,"bsj_window_dialog");
        setContentView(layoutId);
        setTitle("Custom Dialog");
        webView=(WebView)findViewById(ResourceUtils.getIdId(context,"bsj_window_webview"));
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Without a network only a toast appears. The WebView stays blank and no listener callback
        // fires.
        if(!NetworkUtils.isNetworkAvailable(context)){
            Toast.makeText(context,"网络连接异常",Toast.LENGTH_SHORT).show();
        }else {
            // Posting delays the setup until the current UI message finishes, so it runs after the
            // dialog's content is in place.
            webView.post(new Runnable() {
                @Override
                public void run() {

                    webView.getSettings().setDefaultTextEncodingName("utf-8");
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    // This gives the bridge to the starting page, and the link handler below adds
                    // or removes it for later navigations.
                    webView.addJavascriptInterface(new JavaScriptObject(context), "myObj");
                    webView.loadUrl(url);
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webView.getSettings().setSavePassword(false);
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                            // The pay URL is handed to whichever app handles it. If none is
                            // installed, the user gets a toast and the dialog stays as it is.
                            if (url.startsWith("weixin://wap/pay?")) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context, "请安装微信最新版！", Toast.LENGTH_SHORT).show();
                                }
                            } else if (url.startsWith("http") || url.startsWith("https")) {
                                // This cast throws unless the dialog was created with an Activity
                                // context.
                                final Activity activity = (Activity) context;
                                final PayTask payTask = new PayTask(activity);
                                // A non-empty order string marks the URL as an Alipay payment
                                // page. An empty one sends the URL down the normal loading path.
                                final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
                                if (!TextUtils.isEmpty(orderInfo)) {
                                    System.out.println("paytask:::::" + url);
                                    Thread thread = new Thread(new Runnable() {

                                        @Override
                                        public void run() {
                                            System.out.println("payTask:::" + orderInfo);
                                            // h5Pay waits for the payment flow to finish, so it
                                            // runs on its own thread rather than the UI thread.
                                            final H5PayResultModel result = payTask.h5Pay(orderInfo, true);
                                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                                // The WebView may only be touched on the UI thread,
                                                // so the return URL is loaded through runOnUiThread.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        view.loadUrl(result.getReturnUrl());
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    thread.start();
                                } else {
                                    // 本地接口只留给与对话框页面同源的页面
                                    Uri link = Uri.parse(url), page = Uri.parse(BaseDialog.this.url);
                                    if (TextUtils.equals(link.getScheme(), page.getScheme()) && TextUtils.equals(link.getAuthority(), page.getAuthority())) {
                                        view.addJavascriptInterface(new JavaScriptObject(context), "myObj");
                                    } else {
                                        view.removeJavascriptInterface("myObj");
                                    }
                                    view.loadUrl(url);
                                }
                            }
                            // Returning true stops the WebView from navigating on its own, so
                            // every load goes through the branches above.
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            Log.d("testTimeout", "onPageFinished+++++++++++++++++++++++++");
                            // Only success is reported, always with 1. This class never calls
                            // onLoadWebViewFailed.
                            if (loadListener != null) {
                                loadListener.onLoadWebViewSuccess(1);
                            }
                        }
                    });
                }
            });

        }
    }

}
