/*
 * Drives a sign-up or password-reset dialog that logs the user in once the server accepts the new
 * account. init builds the dialog, loads the stored account into userInfo and wires the views. The
 * confirm button validates the phone, code and password, then sends a register or password-update
 * request. On success, RegistHandler calls _createOrPwdLogin, which creates a session first if
 * none exists, and then a password login. The dismiss listener reports uid, token, resultCode and
 * resultMessage to the ILoginResult; the handlers set those fields before they call close().
 */
package com.garletor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.garletor.account.AccountManager;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.bsjsdk.storage.AccountStore.AccountData;
import com.garletor.bsjsdk.channel.ChannelConfig;
import com.garletor.bsjsdk.channel.ChannelConfigProvider;
import com.garletor.callback.VerifyCodeListener;
import com.garletor.events.EventHelper;
import com.garletor.layout.RegisterDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.session.SmsCodeReader;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

/**
 * The type value picks the request: 2 calls Api.updatePwd and clears enterPwdText, any other value
 * calls Api.userRegist, and RegistHandler tests type == 1 for its success toast.
 */
public class RegistWindowModelView {

    private Context context;
    private RegisterDialog layout;
    private Dialog dialog;
    public ILoginResult loginResultListener ;

    private LoginWindowModelView loginWindow = null;

    private VerifyCodeListener verifyCodeCallback;

    private AccountData userInfo;

    private SmsCodeReader smsCodeReader;
    /**
     * Holds -1 from initViews until a login succeeds (0) or session creation is rejected (1000);
     * the dismiss listener passes whatever value it holds at that moment.
     */
    private int resultCode;
    private String resultMessage;
    /**
     * Shared by every SessionHander this object creates, so the server-URL switch in onSuccess
     * happens at most twice per window, not twice per request.
     */
    private int sessionRetryCount = 0;
    private int type;

    /**
     * Stores only the mode; init must run before any other method, because context, layout, dialog
     * and userInfo stay null until then.
     */
    public RegistWindowModelView(int type) {
        this.type = type;
    }

    /**
     * Order matters: the dialog is built before initViews so the loginwindow_create event carries
     * it, and readLocalLoginData runs before initViews because initViews reads userInfo.
     */
    public void init( Context context ,ILoginResult loginResultListener) {
        this.context = context;
        this.loginResultListener = loginResultListener;
        layout =  new RegisterDialog();
        Dialog newDialog = layout.createDialog(context);
        // The dialog is neither cancelable nor closed by outside touches, so the back key and
        // stray taps cannot dismiss it.
        newDialog.setCancelable(false);
        newDialog.setCanceledOnTouchOutside(false);
        newDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing dialog here makes a later close() a no-op, because close() checks for
                // null.
                dialog = null;
                EventHelper.Instance().notify("loginwindow_destroy", resultCode);

                String uid = null;
                String token = null;
                // User data is set only by a successful login handler, and initViews clears it, so
                // a dismissal without a login reports empty uid and token.
                MsgLogin.UserData userData = AccountManager.getInstance().getUserData();
                if (userData != null) {
                    uid = userData.gu;
                    token = userData.t;
                }
                // Null values become empty strings, so onLoginResult never receives null for uid
                // or token.
                if (uid == null) uid = "";
                if (token == null) token = "";
                if (RegistWindowModelView.this.loginResultListener !=null) {
                    Log.d("garletor", "LoginWindow.onLoginResult mRetUid=" + uid + "" + "***" + "" + resultCode + " mRetMessage=" + resultMessage);
                    RegistWindowModelView.this.loginResultListener.onLoginResult(uid, token, resultCode, resultMessage);
                }

                // Unregisters and drops the SMS reader on every dismissal, so no code is delivered
                // into a dialog that is gone.
                if(smsCodeReader != null) {
                    smsCodeReader.unregister();
                    smsCodeReader = null;
                }
            }
        });
        dialog = newDialog;

        // Forwards a code from SmsCodeReader into the verify-code field through setVerifyCode.
        verifyCodeCallback = new VerifyCodeListener() {
            @Override
            public void setVerifyCode(String code) {
                RegistWindowModelView.this.setVerifyCode(code);
            }
        };

        // The reader is created and initialised here, but SendVerifyCodeOnClickListener calls
        // register() only when a code is requested.
        smsCodeReader = new SmsCodeReader();
        smsCodeReader.init(context,verifyCodeCallback);

        readLocalLoginData();
        initViews();
    }


    /**
     * Falls back to an empty AccountData, so userInfo is never null after init; its fields can
     * still be null, which initViews checks.
     */
    private void readLocalLoginData(){
        userInfo = AccountStore.load();
        if(userInfo==null){
            userInfo = new AccountData();
        }
        EventHelper.Instance().notify("loginwindow_readlocaldata", userInfo);
    }
    private void setVerifyCode(String code) {
        layout.verifyCodeEdit.setText(code);
    }
    /***
     * 显示进度条
     */
    private void showLoading(boolean enabled) {
        layout.mobileEdit.setEnabled(!enabled);
        layout.verifyCodeEdit.setEnabled(!enabled);
        layout.sendVerifyCodeButton.setEnabled(!enabled);
        if(enabled){
            layout.enterGameButton.showLoading();
        }else{
            layout.enterGameButton.hideLoading();

        }
    }
    private void initViews() {
        // Pre-fills the phone number from the stored account, and uses an empty field when none is
        // stored.
        layout.mobileEdit.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "" : userInfo.getPhone());

        layout.closeView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               // Closes this dialog and opens a new LoginWindowModelView with the same listener,
               // so the dismiss listener reports resultCode -1 for this window.
               close();
                loginWindow = new LoginWindowModelView();
                loginWindow.init(context,loginResultListener);
            }});
        if(type==2 ){
            layout.enterPwdText.setText("");
        }
        //确定
        layout.enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed inputs into userInfo before validation, so the request and
                // any later save use exactly the checked values.
                userInfo.setPhone(layout.mobileEdit.getText().toString().trim());
                userInfo.setPassword( layout.passwordEdit.getText().toString().trim());
                userInfo.setVerifyCode(layout.verifyCodeEdit.getText().toString().trim());

                // Phone must be exactly 11 characters, code exactly 4 and password at least 6; for
                // example, a 10-digit phone stops here before any code check.
                if (TextUtils.isEmpty(userInfo.getPhone()) || userInfo.getPhone().length() != 11) {
                    ToastUtils.show(context, "");
                    return;
                }
                if (TextUtils.isEmpty(userInfo.getVerifyCode())) {
                    ToastUtils.show(context, "验证码不能为空");
                    return;
                }else if(userInfo.getVerifyCode().length()!=4){

                    ToastUtils.show(context, "验证码位数不对");
                    return;
                }
                if (TextUtils.isEmpty(userInfo.getPassword()) || userInfo.getPassword().length() < 6) {
                    ToastUtils.show(context, "密码位数不对");
                    return;
                }

                // Loading stays on through the whole register-then-login chain and is switched off
                // only by a failure or the final close.
                showLoading(true);
                // With no session yet, sessionId stays null and is passed to the API call as null.
                MsgSession.Session session = AccountManager.getInstance().getSession();
                String sessionId = null;
                if (session != null)
                    sessionId = session.sessionId;
                if (type == 2) {
                    layout.enterPwdText.setText("");
                    Api.updatePwd(context, new RegistHandler(), MsgBase.class,
                            userInfo.getPhone(), sessionId, userInfo.getVerifyCode(),userInfo.getPassword());

                } else{
                    Api.userRegist(context, new RegistHandler(), MsgBase.class,
                            userInfo.getPhone(), sessionId, userInfo.getVerifyCode(),userInfo.getPassword());
                }
            }
        });

        layout.sendVerifyCodeButton.setOnClickListener(new SendVerifyCodeOnClickListener());

        // Focuses the phone field only when a stored phone and a stored verify code are both
        // present.
        if( userInfo.getPhone() !=null && userInfo.getPhone().length()!=0
                && (userInfo.getVerifyCode()!=null && userInfo.getVerifyCode().length()!=0)){
            layout.mobileEdit.requestFocus();
        }
        layout.mobileEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // When the typed phone matches the stored one, the stored code is restored; typing
                // a different number leaves the code field as it is.
                if(s!=null && userInfo!=null && userInfo.getPhone()!=null && userInfo.getPhone().equals(s.toString()) ){
                    if(userInfo.getVerifyCode()!=null && userInfo.getVerifyCode().length()>0  ) {
                        layout.verifyCodeEdit.setText(userInfo.getVerifyCode());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Clears any earlier user data, so this window reports a uid only after its own login
        // succeeds.
        AccountManager.getInstance().setUserData(null);

        // -1 is the result for a dismissal without a login, for example through the close button.
        resultCode = -1;
        resultMessage = "";
        layout.enterGameButton.hideLoading();
        EventHelper.Instance().notify("loginwindow_create", dialog);
    }

    /**
     * With no session, createSession runs and SessionHander goes on to requestPwdLogin when
     * bRequestLogin is true; with a session and bRequestLogin false, nothing is sent and the
     * loading state is left as it is.
     */
    private void _createOrPwdLogin(boolean bRequestLogin){
        String sessionId = null;
        MsgSession.Session session = AccountManager.getInstance().getSession();
        if (session != null)
            sessionId = session.sessionId;
        Log.d("garletor", " _createOrLogin,Session:" + (sessionId == null ? null : "***"));
        if (sessionId == null || sessionId.length() == 0){
            showLoading(true);
            createSession(bRequestLogin);
        }
        else {
            if (bRequestLogin)
            {
                showLoading(true);
                requestPwdLogin();
            }
        }
    }

    private class SendVerifyCodeOnClickListener implements View.OnClickListener{
        /**
         * Belongs to the single listener instance set in initViews, so the countdown survives
         * between clicks.
         */
        private int countdown = 0;
        @Override
        public void onClick(View view) {
            // Registers the SMS reader on every click, before the phone number is validated.
            smsCodeReader.register();
            userInfo.setPhone(layout.mobileEdit.getText().toString().trim());

            if (TextUtils.isEmpty(userInfo.getPhone())) {
                ToastUtils.show(context, "请输入手机号");
            } else if (userInfo.getPhone().length() < 11) {
                ToastUtils.show(context, "");
            } else {
                layout.sendVerifyCodeButton.setClickable(false);
                // Trace: the runnable shows 60, reposts itself after 1000 ms and drops to 59, and
                // so on down to 1, then drops to 0; the next run restores the button, about 60
                // seconds after the click.
                countdown = 60;
                layout.sendVerifyCodeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown > 0) {
                            layout.sendVerifyCodeButton.setClickable(false);
                            layout.sendVerifyCodeButton.setText(countdown + "");
                            layout.sendVerifyCodeButton.postDelayed(this, 1000);
                            --countdown;
                        } else {
                            layout.sendVerifyCodeButton.setClickable(true);
                            layout.sendVerifyCodeButton.setText("");
                        }
                    }
                });
                // The code request goes out while the countdown is already running;
                // VerifyCodeHandler makes the button clickable again if it fails.
                Api.requestVerifyCode(context, new VerifyCodeHandler(), MsgBase.class, userInfo.getPhone());
            }
        }
    }
    /**
     * Sends the phone and password that were validated and stored in userInfo by the confirm
     * click; PwdLoginHandler handles the reply.
     */
    private void  requestPwdLogin(){
        Log.d("garletor"," request Pwd login");
        MsgSession.Session session = AccountManager.getInstance().getSession();
        String sessionId = null;
        if (session != null) {
            sessionId = session.sessionId;
        }
        Api.pwdLogin(context, new PwdLoginHandler(), MsgLogin.class, userInfo.getPhone(),userInfo.getPassword(),sessionId);
    }
    /**
     * Writes the whole userInfo through AccountStore; readLocalLoginData loads it back the next
     * time init runs.
     */
    private void saveUserInfo() {

        AccountStore.save(userInfo);
    }




    /**
     * Dismissing triggers the onDismiss listener, which reports the result; exceptions from
     * dismiss are printed and swallowed, and dialog is nulled either way.
     */
    public void close() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    /**
     * The app id and key come from the pay context, or else from the manifest meta-data
     * XIAOBEN_APPID and XIAOBEN_APPKEY; values read from the manifest are cached back into the pay
     * context for later calls.
     */
    private void createSession(boolean bRequestLogin)
    {
        String appId = AccountManager.getPayContext().getAppId();
        String appKey = AccountManager.getPayContext().getAppKey();
        try {
            if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
                Context appctx = context.getApplicationContext();
                // get the application properties
                ApplicationInfo applicationInfo = appctx.getPackageManager().getApplicationInfo(appctx.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (null == applicationInfo) {
                    ToastUtils.show(context, "");
                    showLoading(false);
                    return;
                }
                if (null == applicationInfo.metaData) {
                    ToastUtils.show(context, "");
                    showLoading(false);
                    return;
                }
                Bundle bundle = applicationInfo.metaData;

                // Get the APP Id and KEY from the application's properties.
                appId = bundle.getString("XIAOBEN_APPID");
                appKey = bundle.getString("XIAOBEN_APPKEY");
                AccountManager.getPayContext().setAppId(appId);
                AccountManager.getPayContext().setAppKey(appKey);
            }

            // If either value is still missing after the manifest lookup, loading ends and no
            // session is requested.
            if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
                ToastUtils.show(context, "" + appId + " XIAOBEN_APPKEY=" + appKey);
                showLoading(false);
                return;
            }
            Log.d("garletor", "XIAOBEN_APPID[" + appId + "]XIAOBEN_APPKEY[***]");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtils.show(context, "");
        }

        // The bRequestLogin flag rides inside SessionHander, which decides whether a password
        // login follows the session.
        Api.createSession(context, new SessionHander(bRequestLogin), MsgSession.class, appId, appKey);
    }

    /**
     * Sends the phone and verify code to sdkLoginOrReg; LoginHandler handles the reply.
     */
    private void requestLogin() {
        Log.d("garletor", " request login");
        MsgSession.Session session = AccountManager.getInstance().getSession();
        String sessionId = null;
        if (session != null) {
            sessionId = session.sessionId;
        }

        Api.sdkLoginOrReg(context, new LoginHandler(), MsgLogin.class, userInfo.getPhone(), userInfo.getVerifyCode(), sessionId);
    }

    /**
     * The status is not used; only msg is shown, and the inputs are unlocked.
     */
    private void onLoginError(int status,String msg){
        ToastUtils.show(context, msg);
        showLoading(false);
    }

    private class SessionHander extends DefaultCallback {

        /**
         * Passed on to any SessionHander created for a server-URL switch, so the pending login
         * survives the re-request.
         */
        boolean needLogin;

        public SessionHander(boolean needLogin) {
            super();
            this.needLogin = needLogin;
        }

        @Override
        public void onSuccess(Context context, String url, Object ret) {
            MsgSession msession = (MsgSession) ret;
            EventHelper.Instance().notify("loginwindow_onRecvSession", msession);
            if (msession.isSucceed()) {
                // Stores the session in AccountManager, where requestPwdLogin and later requests
                // read its sessionId.
                AccountManager.getInstance().setSession(msession.getData());
                AccountManager.getPayContext().setAppName(msession.getData().app_name);

                // Channel config can force either flag to false, which enables that payment
                // option; for example, server noBalance true with getNoSupportBalancePaid true
                // gives setBalancePayEnabled(true).
                Boolean noBalance = msession.getData().noBalance;
                Boolean noFirstCard = msession.getData().noFirstcard;
                ChannelConfig channelConfig = ChannelConfigProvider.getConfig(context);
                if (channelConfig != null) {
                    if (channelConfig.getNoSupportBalancePaid() != null && channelConfig.getNoSupportBalancePaid())
                        noBalance = false;
                    if (channelConfig.getNoSupportFirstCardPaid() != null && channelConfig.getNoSupportFirstCardPaid())
                        noFirstCard = false;
                }
                AccountManager.getPayContext().setBalancePayEnabled(!noBalance);
                AccountManager.getPayContext().setFirstCardPayEnabled(!noFirstCard);

                // A server URL that differs from the stored one is saved and a new session is
                // requested against it. Trace: first mismatch gives a count of 1 and a retry,
                // second gives 2 and a retry, third gives 3 and the current session is kept.
                String urlAPI = msession.getData().sdrSrvUrl;
                if (urlAPI != null && urlAPI.length() > 0) {
                    String old = AccountManager.getPayContext().getServerUrl();
                    if (old == null || old.length() == 0 || !urlAPI.equals(old)) {
                        if (++sessionRetryCount < 3) {
                            AccountManager.getPayContext().setServerUrl(urlAPI);
                            ToastUtils.show(RegistWindowModelView.this.context, "" + urlAPI);
                            FulibaoSdkOnMainThread.setTestServerInfo(urlAPI);
                            Api.createSession(RegistWindowModelView.this.context, new SessionHander(needLogin), MsgSession.class,
                                    AccountManager.getPayContext().getAppId(), AccountManager.getPayContext().getAppKey());
                            return;
                        }
                    }
                }
                AccountManager.getPayContext().setBalanceFeeText(msession.getData().show_content);
                Log.d("garletor", "SessionId[***]");
                // Without needLogin the session is only prepared, so the inputs are unlocked here.
                if (needLogin)
                    requestPwdLogin();
                else
                    showLoading(false);
            } else {
                // A rejected session clears session and user data, then closes with code 1000, so
                // the listener learns the app id or key setup failed.
                AccountManager.getInstance().setSession(null);
                AccountManager.getInstance().setUserData(null);
                resultCode = 1000;
                resultMessage = "请检查AndroidManifest.xml里的 XIAOBEN_APPID 和 XIAOBEN_APPKEY!";
                close();
            }
        }

        @Override
        public void onError(Context context, String url, int status) {
            // Dropping the session makes the next _createOrPwdLogin call request a new one.
            AccountManager.getInstance().setSession(null);
            onLoginError(status,"");

        }
    }

    /**
     * Handles verify-code login replies from requestLogin; on success, close() makes the dismiss
     * listener report the new uid and token.
     */
    private class LoginHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object ret) {
            MsgLogin msgLogin = (MsgLogin) ret;
            EventHelper.Instance().notify("loginwindow_onRecvLogined", msgLogin);
            if (msgLogin.isSucceed()) {
                MsgLogin.UserData userData = msgLogin.getData();
                AccountManager.getInstance().setUserData(userData);
                resultCode = 0;
                resultMessage = "";
                saveUserInfo();//save the login success record
                close();
            } else {
                AccountManager.getInstance().setUserData(null);
                // Blanks the saved code, so the phone-field watcher will not refill a code that
                // was rejected.
                userInfo.setVerifyCode("");
                saveUserInfo();
                onLoginError(msgLogin.getCode(),"验证码错误或者会话已过期");
            }
        }

        @Override
        public void onError(Context context, String url, int status) {

            String statusMsg;
            if (600 != status) {
                statusMsg = "";
            }
            else {
                statusMsg = "";
            }

            Log.d("garletor", " request login onError:" + statusMsg);
            onLoginError(status,statusMsg);
        }
    }

    /**
     * Same flow as LoginHandler, but for password login; this is the handler that finishes the
     * register-then-login chain.
     */
    private class PwdLoginHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object ret) {
            MsgLogin msgLogin = (MsgLogin) ret;
            EventHelper.Instance().notify("loginwindow_onRecvLogined", msgLogin);
            if (msgLogin.isSucceed()) {
                MsgLogin.UserData userData = msgLogin.getData();
                AccountManager.getInstance().setUserData(userData);
                resultCode = 0;
                resultMessage = "";
                saveUserInfo();//save the login success record
                close();
            } else {
                AccountManager.getInstance().setUserData(null);
                // The failed attempt is saved with its code blanked before the error is shown and
                // the inputs are unlocked.
                userInfo.setVerifyCode("");
                saveUserInfo();
                onLoginError(msgLogin.getCode(),"登录密码错误或者会话已过期");
            }
        }

        @Override
        public void onError(Context context, String url, int status) {

            String statusMsg;
            if (600 != status) {
                statusMsg = "";
            }
            else {
                statusMsg = "";
            }

            Log.d("garletor", " request login onError:" + statusMsg);
            onLoginError(status,statusMsg);
        }
    }
    /**
     * On success the loading state is kept and _createOrPwdLogin(true) logs in with the new
     * password; on a server refusal its message is shown and the inputs are unlocked.
     */
    private class RegistHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object ret) {
            MsgBase msgBase = (MsgBase) ret;
            if (msgBase.isSucceed()) {
                ToastUtils.show(context, type == 1 ? "" : "修改密码成功");
                _createOrPwdLogin(true);
            } else if (msgBase != null) {
                ToastUtils.show(RegistWindowModelView.this.context, msgBase.getMessage());
                showLoading(false);
            } else {
                ToastUtils.show(context, "");
                showLoading(false);
            }
        }
        @Override
        public void onError(Context context, String url, int status) {
            super.onError(context, url, status);
            ToastUtils.show(RegistWindowModelView.this.context, "");
            showLoading(false);
        }
    }
    /**
     * Sends the loginwindow_onRecvVerifyCode event with the reply, then leaves the button locked
     * on success so the countdown controls it; a failure or a network error makes the button
     * clickable again.
     */
    private class VerifyCodeHandler extends DefaultCallback {
        @Override
        public void onSuccess(Context context, String url, Object ret) {
            MsgBase msgBase = (MsgBase) ret;
            EventHelper.Instance().notify("loginwindow_onRecvVerifyCode", msgBase);
            if (msgBase.isSucceed()) {
                ToastUtils.show(context, "验证码发送成功");
                return;
            }
            ToastUtils.show(RegistWindowModelView.this.context, "验证码发送失败");
            layout.sendVerifyCodeButton.setClickable(true);
        }

        @Override
        public void onError(Context context, String url, int status) {
            super.onError(context, url, status);
            layout.sendVerifyCodeButton.setClickable(true);
        }
    }
}
