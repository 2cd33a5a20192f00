/*
 * Shows the large floating panel centred on the activity's window, fills it with user details from
 * the server, and opens a web page when the logo or a module button is tapped. Each tap asks
 * Api.getForumUrl for a URL by numeric index. On success the panel closes without the small window
 * coming back, and WebViewLauncher shows the page under the tap's title. Every close runs
 * onDismiss, which tells the account's float-window listener and reopens the small window only
 * while dismissAutoHide is true. Creation, destruction and each server answer are also published
 * through EventHelper.
 */
package com.garletor.b.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.garletor.account.AccountManager;
import com.garletor.b.control.FloatWindowManager;
import com.garletor.b.popup.WebViewLauncher;
import com.garletor.b.service.FloatController;
import com.garletor.events.EventHelper;
import com.bumptech.glide.Glide;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgForumUrl;
import com.garletor.net.message.MsgUserInfo;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.BsjFloatWindowCallbackListener;

/**
 * BigFloatWindow 用来显示大窗体相关的视图以及处理相关的逻辑
 */
public final class BigFloatWindow implements OnDismissListener {

    /**
     * dismissAutoHide当前popupWindow销毁的时候，是否重新显示小窗口
     */
    private boolean dismissAutoHide = true;

    /**
     * Takes effect only if called before dismiss, since onDismiss reads the flag when the popup
     * closes.
     */
    public final void setDismissAutoHide(boolean dismissAutoHide) {
        this.dismissAutoHide = dismissAutoHide;
    }

    private PopupWindow popupWindow;
    private ImageView logoView;
    private TextView usernameView;
    private TextView balanceView;

    public BigFloatWindow(Activity activity) {
        // 获取视图的资源文件
        View popupContentView = ResourceUtils.getView(activity,
                "bsj_floatwin_float_window_big");
        // 创建PopupWindow
        popupWindow = new PopupWindow(popupContentView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 当PopupWindow销毁时，执行方法
        popupWindow.setOnDismissListener(this);
        // 获取popupContentView对应的Context
        Context popupContext = popupContentView.getContext();
        // View ids are resolved by name through ResourceUtils against the popup content's own
        // context.
        logoView = (ImageView) popupContentView.findViewById(ResourceUtils
                .getIdId(popupContext, "bsj_logo"));
        usernameView = (TextView) popupContentView.findViewById(ResourceUtils
                .getIdId(popupContext, "bsj_username"));
        balanceView = (TextView) popupContentView.findViewById(ResourceUtils
                .getIdId(popupContext, "bsj_balance"));
        // 为关闭按钮绑定监听器
        popupContentView.findViewById(ResourceUtils.getIdId(popupContext, "bsj_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Goes through the manager so its static reference is cleared;
                        // hideBigWindow passes true, so the small window reappears.
                        FloatWindowManager.hideBigWindow();
                    }
                });
        // 为图标ImageView绑定点击时的监听器
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The last argument selects the URL to fetch: 3 for the logo, and 0, 1, 2 and 4
                // for the module buttons below.
                Api.getForumUrl(v.getContext(), new ForumUrlCallback("账户"),
                        MsgForumUrl.class, 3);
            }
        });
        // 为功能模块“攻略”绑定点击时的监听器
        popupContentView.findViewById(ResourceUtils.getIdId(popupContext, "bsj_fn_gl"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Api.getForumUrl(v.getContext(), new ForumUrlCallback("攻略"),
                                MsgForumUrl.class, 0);
                    }
                });
        // 为功能模块“礼包”绑定点击时的监听器
        popupContentView.findViewById(ResourceUtils.getIdId(popupContext, "bsj_fn_lb"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Api.getForumUrl(v.getContext(), new ForumUrlCallback("礼包"),
                                MsgForumUrl.class, 1);
                    }
                });
        // 为功能模块“论坛”绑定点击时的监听器
        popupContentView.findViewById(ResourceUtils.getIdId(popupContext, "bsj_fn_lt"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Api.getForumUrl(v.getContext(), new ForumUrlCallback("论坛"),
                                MsgForumUrl.class, 2);
                    }
                });
        // 为功能模块“通知”绑定点击时的监听器
        popupContentView.findViewById(ResourceUtils.getIdId(popupContext, "bsj_fn_tz"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        Api.getForumUrl(v.getContext(), new ForumUrlCallback("通知"),
                                MsgForumUrl.class, 4);
                    }
                });
        // Sent before the popup is shown; UserInfoCallback fills logoView, usernameView and
        // balanceView later, so those fields must already be assigned.
        Api.getUserInfo(popupContext, new UserInfoCallback(), MsgUserInfo.class);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        EventHelper.Instance().notify("floatwinBigWindow_create", popupWindow);

        // 获取监听器
        BsjFloatWindowCallbackListener listener = AccountManager.getInstance().getFloatWindowCallbackListener();
        // The listener may be absent. onOpen here is paired with onClose in onDismiss.
        if (listener != null) {
            listener.onOpen();
        }
    }

    /**
     * 销毁大窗口
     */
    public final void dismiss() {
        // The destroy event is sent even when popupWindow is already null, so receivers can get a
        // null window.
        EventHelper.Instance().notify("floatwinBigWindow_destroy", popupWindow);
        if (popupWindow != null) {
            // PopupWindow.dismiss triggers onDismiss below, which notifies the listener and may
            // reopen the small window.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public final void onDismiss() {
        popupWindow = null;
        // 获取监听器
        BsjFloatWindowCallbackListener listener = AccountManager.getInstance().getFloatWindowCallbackListener();
        if (listener != null) {
            listener.onClose();
        }
        // True unless setDismissAutoHide(false) or ForumUrlCallback changed it, so a close-button
        // tap reopens the small window and opening a web page does not.
        if (dismissAutoHide) {
            FloatWindowManager.showSmallWindow();
        }
    }

    /**
     * UserInfoCallback负责对查询用户信息的返回结果进行处理
     */
    private final class UserInfoCallback extends DefaultCallback {
        @Override
        public final void onSuccess(Context resContext, String url,
                                    Object message) {
            // The message is cast to the class given to Api.getUserInfo.
            MsgUserInfo msg = (MsgUserInfo) message;
            EventHelper.Instance().notify("floatwinBigWindow_onRecvUserInfo", msg);
            if (msg.isSucceed()) {
                MsgUserInfo.UserInfo info = msg.getData();
                // Glide loads the photo URL into the logo; appending an empty string turns the
                // balance into text.
                Glide.with(resContext).load(info.photo).into(logoView);
                usernameView.setText(info.name);
                balanceView.setText(info.userBalance + "");
            } else {
                ToastUtils.show(resContext, "查询用户信息错误");
            }
        }

        @Override
        public final void onError(Context context, String url, int resultCode) {
            // The parent's error handling runs before the toast.
            super.onError(context, url, resultCode);
            ToastUtils.show(context, "查询用户信息失败");
        }
    }

    /**
     * ForumUrlCallback 负责处理查询网址的返回结果
     */
    private final class ForumUrlCallback extends DefaultCallback {
        private String title;

        public ForumUrlCallback(String title) {
            this.title = title;
        }

        @Override
        public final void onSuccess(Context resContext, String url, Object message) {
            MsgForumUrl msg = (MsgForumUrl) message;
            EventHelper.Instance().notify("floatwinFetchForumUrl", msg);
            if (msg.isSucceed()) {
                MsgForumUrl.ForumUrl forumUrl = msg.getData();
                // Clearing the flag here and passing false to the manager both keep the close
                // caused by this success from reopening the small window while the page opens.
                dismissAutoHide = false;
                FloatWindowManager.dismissBigWindow(false);
                // Starts the page from the stored activity rather than from resContext.
                WebViewLauncher.open(FloatController.getActivity(), title, forumUrl.url);
            } else {
                ToastUtils.show(resContext, "查询网站信息错误");
            }
        }

        @Override
        public final void onError(Context context, String url, int resultCode) {
            super.onError(context, url, resultCode);
            ToastUtils.show(context, "查询网站信息失败");
        }
    }
}
