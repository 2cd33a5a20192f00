/*
 * Runs a phone login dialog. It fills the fields from a stored account record, checks the password
 * or SMS-code input, gets a server session when none is cached, then logs in. init must be called
 * first: it builds the dialog, installs the dismiss handler that reports to the caller's listener,
 * and wires the buttons. Network replies arrive in inner callback classes that write the shared
 * fields resultCode, resultMessage, loginSucceeded and roleChooserShown and the AccountManager
 * singleton, then call close(). Dismissing the dialog turns those fields into the single callback
 * to the listener. A session reply that names a different server URL makes the code switch to it
 * and request a new session, at most twice.
 */
package com.garletor.dialog;

import android.app.Activity;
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
import com.garletor.account.PayState;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.bsjsdk.storage.AccountStore.AccountData;
import com.garletor.bsjsdk.channel.ChannelConfig;
import com.garletor.bsjsdk.channel.ChannelConfigProvider;
import com.garletor.callback.VerifyCodeListener;
import com.garletor.session.SmsCodeReader;
import com.garletor.events.EventHelper;
import com.garletor.layout.LoginDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

/**
*   <p>登录窗口Model，处理登陆流程的业务逻辑
*
**/
public class LoginWindowModelView {

	/**
	 * Used for resources and toasts, and also cast to Activity when another window is opened, so
	 * it must be an Activity there.
	 */
	private Context					context;
	/**
	 * Working copy of the stored account record. Click handlers overwrite its phone, password and
	 * code from the fields, and the login handlers write it back through AccountStore.
	 */
	private AccountData					localLoginInfo;
	/**
	 * Outcome passed to the listener on dismiss. initViews sets -1, a successful login sets 0, a
	 * rejected password login sets 1 and a rejected session sets 1000.
	 */
	private int 					resultCode;
	private String					resultMessage;
	private LoginDialog  				loginView;
	/**
	 * Nulled both in the dismiss listener and in close(), so a second close() does nothing.
	 */
	private Dialog 					dialog;
	// 流程进行过程中设置的标志
	private boolean 				loginSucceeded;        //登陆成功标志
	/**
	 * Set when the register or find-password window replaces this dialog; that window receives the
	 * same listener, so the dismiss handler must not report too.
	 */
	private boolean 				openedOtherWindow;
	/**
	 * Set when a login reply carries a role list; the chooser window then reports to the listener
	 * instead of this dialog.
	 */
	private boolean 				roleChooserShown;
	private ILoginResult 			loginResultListener;
	/**
	 * Registered when the send-code button is clicked, and unregistered and nulled on dismiss.
	 */
	private SmsCodeReader 			smsCodeReader;
	private VerifyCodeListener 		verifyCodeCallback;
	// Session请求次数
	private  int sessionRetryCount=0;

	/**
	 * Builds the dialog and must run before any other method. The dismiss listener set here is the
	 * only place where the result listener is called from this class.
	 */
	public void init(final Context context, final ILoginResult resultListener) {
		this.context = context;
		this.loginResultListener = resultListener;
		loginView = new LoginDialog();
		// loginView's widget fields are used only after createDialog has built them.
		Dialog dialog = loginView.createDialog(this.context);
		dialog.setCancelable(false);// 按返回键，不能关闭dialog窗口
		dialog.setCanceledOnTouchOutside(false);// 不允许点击外部区域关闭dialog窗口

		// close处理
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				// Clearing the outer reference first makes any later close() a no-op.
				LoginWindowModelView.this.dialog = null;
				EventHelper.Instance().notify("loginwindow_destroy", resultCode);
				MsgLogin.UserData data = AccountManager.getInstance().getUserData();
				// 如果有设置监听函数，执行callback
				if (loginResultListener != null) {
					// Missing user data becomes empty strings, so a failed or cancelled login
					// reports ("", "", resultCode, resultMessage) and never nulls.
					String retUid = null;
					String retToken = null;
					if (data != null) {
						retUid = data.gu;
						retToken = data.t;
					}
					if (retUid == null) {
						retUid = "";
					}
					if (retToken == null) {
						retToken = "";
					}

					Log.d("garletor", "LoginWindow.onLoginResult mRetUid=" + retUid + ""
							+ resultCode + " mRetMessage=" + resultMessage);
					// 注册按钮窗口有其它Window回调，流程未结束，为了防止多次回调，只在不需要打开其它窗口时执行回调
					if (!openedOtherWindow && !roleChooserShown) {
						loginResultListener.onLoginResult(retUid, retToken, resultCode, resultMessage);
					}
				}
				// 注销验证码短信读取
				if (smsCodeReader != null) {
					// Nulling the reader keeps it from being unregistered a second time.
					smsCodeReader.unregister();
					smsCodeReader = null;
				}
			}
		});
		this.dialog = dialog;
		// Bridges the SMS reader to this class, so a code read from an incoming message lands in
		// the code field.
		verifyCodeCallback = new VerifyCodeListener() {
			@Override
			public void setVerifyCode(String verifyCode) {
				LoginWindowModelView.this.setVerifyCode(verifyCode);
			}
		};
		smsCodeReader = new SmsCodeReader();
		smsCodeReader.init(context, verifyCodeCallback);

		// 读取本地保存的登录信息并填充
		readLocalLoginData();
		//如果本地保存过登录信息
		if (localLoginInfo.getPhone() != null && (localLoginInfo.getPassword() != null || localLoginInfo.getVerifyCode()!=null)) {
			// With stored credentials, initViews is skipped only when loginSucceeded is already
			// true; in every other case both branches run initViews.
			Log.e("LoginWindowModelView","requestPwdLogin方法已经执行过了");
			Log.e("LoginWindowModelView", "" + loginSucceeded);
			//如果已经登录成功
			if(loginSucceeded){
				Log.e("LoginWindowModelView","chooseAutoLoginRole方法已经执行过了");
			}else {
				//初始化界面
				initViews();
				Log.e("LoginWindowModelView","initViews方法已经执行过了");
			}
		}else {
			//初始化界面
			initViews();
		}

		// Installed on every path. The phone must be exactly 11 characters after trimming, and the
		// password only needs to be non-empty. Passing usePwdLogin true makes a freshly fetched
		// session continue into the password login.
		loginView.pwdEnterGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				localLoginInfo.setPhone(loginView.mobilePwdEdit.getText().toString().trim());
				localLoginInfo.setPassword(loginView.pwdPwdEdit.getText().toString().trim());
				// 检测手机号
				if (TextUtils.isEmpty(localLoginInfo.getPhone()) || localLoginInfo.getPhone().length() != 11) {
					ToastUtils.show(context, "");
				}else {
					// 检测密码
					if (TextUtils.isEmpty(localLoginInfo.getPassword())) {
						ToastUtils.show(context, "密码不能为空");
					} else {
						// 尝试登录
						showLoading(true);
						_createOrPwdLogin(true, true);
					}
				}
			}
		});
	}
	//用来保存的密码帐号等信息
	private void readLocalLoginData() {
		// load may return null; an empty AccountData then keeps the getters below usable.
		localLoginInfo = AccountStore.load();

		if (localLoginInfo == null) {
			localLoginInfo = new AccountData();
		}
		// 界面显示
		if(localLoginInfo.getPassword()!=null){
			loginView.pwdPwdEdit.setText(localLoginInfo.getPassword());
		}
		if(localLoginInfo.getPhone()!=null){
			// The saved phone fills the phone field on both the password tab and the code tab.
			loginView.mobilePwdEdit.setText(localLoginInfo.getPhone());
			loginView.mobileVerifyEdit.setText(localLoginInfo.getPhone());

		}
		if(localLoginInfo.getVerifyCode()!=null){
			loginView.verifyCodeEdit.setText(localLoginInfo.getVerifyCode());
		}
		// 通知读取本地数据事件
		EventHelper.Instance().notify("loginwindow_readlocaldata", localLoginInfo);
	}
	
	// 填充验证码回调函数
	private void setVerifyCode(String verifyCode) {
		// Called by the SMS reader through verifyCodeCallback.
		loginView.verifyCodeEdit.setText(verifyCode);
	}
	// 显示Loading界面
	private void showLoading(boolean flagShow) {
		// Locks the inputs while a request is in flight. The spinner is shown only on the code-tab
		// enter button; onLoginError calls this with false to unlock.
		loginView.mobilePwdEdit.setEnabled(!flagShow);
		loginView.verifyCodeEdit.setEnabled(!flagShow);
		loginView.sendVerifyCodeButton.setEnabled(!flagShow);
		if (flagShow) {
			loginView.enterGameButton.showLoading();
		}else {
			loginView.enterGameButton.hideLoading();
		}
	}

	/**
	 * Wires the close, register, tab, login, send-code and find-password controls, then resets the
	 * outcome to "no result" before the user acts.
	 */
	private void initViews() {
		// 关闭按钮事件
		loginView.closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// 注册按钮事件
		loginView.enterRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before cancel() so that the dismiss listener skips its callback; the
				// register window reports through the same listener instead.
				openedOtherWindow = true;
				dialog.cancel();
				FulibaoSdkOnMainThread.showRegistWindow(((Activity) context), loginResultListener);
			}
		});
		loginView.pwdTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Switches to the password tab by showing its input and button layouts and
					// hiding the code-tab ones.
					loginView.pwdTitle.setImageResource(ResourceUtils.getDrawableId(context, ""));
					loginView.verTitle.setImageResource(ResourceUtils.getDrawableId(context, ""));
					loginView.enterInputLayout.setVisibility(View.VISIBLE);
					loginView.verifyCodeInputLayout.setVisibility(View.GONE);
					loginView.pwdLoginLayout.setVisibility(View.VISIBLE);
					loginView.verifyLoginLayout.setVisibility(View.GONE);
				}catch (Exception e){
					Log.e("LOGIN",e.getMessage()+"");
				}
			   }
		});
		// 验证码登录按钮事件
		loginView.enterGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Code login needs an 11-character phone and a code of exactly 4 characters, for
				// example "1234"; "123" is rejected before any request is made.
				localLoginInfo.setPhone(loginView.mobileVerifyEdit.getText().toString().trim());
				localLoginInfo.setVerifyCode(loginView.verifyCodeEdit.getText().toString().trim());

				if (TextUtils.isEmpty(localLoginInfo.getPhone()) || localLoginInfo.getPhone().length() != 11) {
					ToastUtils.show(context, "");
				} else {
					if (TextUtils.isEmpty(localLoginInfo.getVerifyCode())) {
						ToastUtils.show(context, "验证码不能为空");
					} else {
						if (localLoginInfo.getVerifyCode().length() != 4) {
							ToastUtils.show(context, "验证码位数不对");
						} else {
							showLoading(true);
							_createOrLogin(true);
						}
					}
				}
			}
		});
		
		// 发送验证码
		loginView.sendVerifyCodeButton.setOnClickListener(new SendVerifyCodeOnClickListener());
		//判断是否需要填充数据
		if (localLoginInfo.getPhone() != null && localLoginInfo.getPhone().length() != 0 &&
				localLoginInfo.getVerifyCode() != null && localLoginInfo.getVerifyCode().length() != 0) {
			// Focuses the code-tab phone field only when both a phone and a code were saved.
			loginView.mobileVerifyEdit.requestFocus();
		}
		// 手机号改变之后将显示之前保存的验证码
		loginView.mobileVerifyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					if(localLoginInfo != null && localLoginInfo.getPhone() != null && localLoginInfo.getPhone().equals(s.toString())) {
						// 显示上次有效的验证码
						if(localLoginInfo.getVerifyCode() != null && localLoginInfo.getVerifyCode().length() > 0)
							loginView.verifyCodeEdit.setText(localLoginInfo.getVerifyCode());
					}	
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 清空缓存数据
		AccountManager.getInstance().setUserData(null);
		resultCode = -1;
		resultMessage = "";

		loginView.enterGameButton.hideLoading();
		loginView.pwdEnterGameButton.hideLoading();
		loginView.enterRegisterButton.hideLoading();
		loginView.verTitle.setOnClickListener(new View.OnClickListener() {
			// The tap counter is a field of this anonymous listener, so it persists across clicks.
			// Each tap switches to the code tab, and every sixth tap shows version and channel
			// info, then resets the counter to 0.
			private int count;		//该属性用来统计6连击用的
			@Override
			public void onClick(View v) {
				loginView.pwdTitle.setImageResource(ResourceUtils.getDrawableId(context, ""));
				loginView.verTitle.setImageResource(ResourceUtils.getDrawableId(context, ""));
				loginView.enterInputLayout.setVisibility(View.GONE);
				loginView.verifyCodeInputLayout.setVisibility(View.VISIBLE);
				loginView.pwdLoginLayout.setVisibility(View.GONE);
				loginView.verifyLoginLayout.setVisibility(View.VISIBLE);

				count++;
				if(count >= 6){
					count = 0;
					String versionInfo = "" + context.getString(ResourceUtils.getStringId(context, "bsj_sdk_version"));
					ChannelConfig channelConfig = ChannelConfigProvider.getConfig(context);
					if (channelConfig != null) {
						Integer channelId = channelConfig.getChannelId();
						// Only channel and invite IDs that are non-null and non-zero, and flags
						// that are true, are appended to the message.
						if (null != channelId && 0 != channelId) {
							versionInfo += "\nChannelID:" + channelId;
						}

						Integer inviteUid = channelConfig.getInviteUid();
						if (null != inviteUid && 0 != inviteUid) {
							versionInfo += "\nInviteUID:" + inviteUid;
						}

						Boolean noBalancePaid = channelConfig.getNoSupportBalancePaid();
						if (null != noBalancePaid && noBalancePaid) {
							versionInfo += "\nNoBalance:" + noBalancePaid;
						}

						Boolean noFirstCardPaid = channelConfig.getNoSupportFirstCardPaid();
						if (null != noFirstCardPaid && noFirstCardPaid) {
							versionInfo += "\nNoFirstCard:" + noFirstCardPaid;
						}
					}

					ToastUtils.show(context, versionInfo);
				}
			}
		});
		loginView.findPwdView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same hand-off as the register button: the flag suppresses this dialog's
				// callback.
				openedOtherWindow = true;
				dialog.cancel();
				FulibaoSdkOnMainThread.showFindPwdWindow(((Activity) context), loginResultListener);
			}
		});
		// 通知控件创建事件
		EventHelper.Instance().notify("loginwindow_create", dialog);
	}

	/**
	 * With no session ID, null or empty, a session is requested and its reply calls requestLogin
	 * when flagLogin is true. With a cached session, the login is sent directly; if flagLogin is
	 * false, nothing happens.
	 */
	private void _createOrLogin(boolean flagLogin) {
		String sessionId = null;
		MsgSession.Session session = AccountManager.getInstance().getSession();
		if(session!= null){
			sessionId = session.sessionId;
		}
		Log.d("garletor", " _createOrLogin,Session:" + sessionId);

		// 如果Session无效，重新申请
		if (sessionId == null || sessionId.length() == 0) {
			showLoading(true);
			createSession(flagLogin, false);
		} else {
				if (flagLogin) {
				showLoading(true);
				requestLogin();
			}
		}
	}

	/**
	 * Same flow as _createOrLogin, but usePwdLogin travels through the session reply so that it
	 * ends in requestPwdLogin.
	 */
	private void _createOrPwdLogin(boolean flagLogin, boolean usePwdLogin) {
		String sessionId = null;
		MsgSession.Session session = AccountManager.getInstance().getSession();
		if(session!= null){
			sessionId = session.sessionId;
		}
		Log.d("garletor", " _createOrLogin,Session:" + sessionId);

		// 如果Session无效，重新申请
		if (sessionId == null || sessionId.length() == 0) {
			showLoading(true);
			createSession(flagLogin, usePwdLogin);
		} else {
				if (flagLogin) {
				showLoading(true);
				requestPwdLogin();
			}
		}
	}

	/**
	 * 尝试保存登录信息
	 */
	private void saveUserInfo() {
			// Writes the whole record, including the password and code, as they stand after the
			// last handler changed them.
			AccountStore.save(localLoginInfo);
	}

	/**
	 * Any exception thrown by dismiss is printed and swallowed; the reference is nulled either
	 * way.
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
	 * 获取Session。
	 * @param needLogin 获取后是否需要进行登录操作。
	 * @param usePwdLogin 登录时是否使用密码登录。
	 */
	public void createSession(boolean needLogin, boolean usePwdLogin) {

		// The app credentials come from the pay context first. If either is missing, they are read
		// from the manifest meta-data keys XIAOBEN_APPID and XIAOBEN_APPKEY and cached back into
		// the pay context.
		String appId = AccountManager.getPayContext().getAppId();
		String appKey = AccountManager.getPayContext().getAppKey();
		try {

			// 参数校验
			if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {

				Context applicationContext = context.getApplicationContext();
				// getApplicationInfo throws NameNotFoundException if the package cannot be found;
				// the catch below handles it.
				ApplicationInfo applicationInfo =applicationContext.getPackageManager()
						.getApplicationInfo(applicationContext.getPackageName(),
								PackageManager.GET_META_DATA);

				// 无Application标签
				if (applicationInfo == null) {
					ToastUtils.show(context, "");
					return;
				}

				// 无meta-data标签
				if (applicationInfo.metaData == null) {
					ToastUtils.show(context, "");
					return;
				}
				Bundle metaData = applicationInfo.metaData;

				appId = metaData.getString("XIAOBEN_APPID");
				appKey = metaData.getString("XIAOBEN_APPKEY");
				// 保存AppID, AppKey到全局配置
				AccountManager.getPayContext().setAppId(appId);
				AccountManager.getPayContext().setAppKey(appKey);		
			}

			// The values may still be empty after the manifest lookup, and then no session request
			// is made.
			if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
				// 缺少AppId, AppKey
				ToastUtils.show(context, "" + appId + " XIAOBEN_APPKEY=" + appKey);
				return;
			}
			
			Log.d("garletor", "XIAOBEN_APPID[" + appId + "]XIAOBEN_APPKEY[***]");
			
		} catch (Exception e) {
			// After an exception, execution leaves the catch and continues to the request below
			// with whatever appId and appKey hold.
			e.printStackTrace();

			// 异常情况
			ToastUtils.show(context, "");
		}

		// The handler carries needLogin and usePwdLogin forward, so the reply knows whether to log
		// in and by which method.
		Api.createSession(context, new SessionHander(needLogin, usePwdLogin), MsgSession.class, appId, appKey);
	}

	/**
	 * 请求登陆
	 */
	private void requestLogin() {
		Log.d("garletor", " request login");
		// The session is read again here because SessionHander stores it just before calling this
		// method; the ID may be null if the session was cleared.
		MsgSession.Session session = AccountManager.getInstance().getSession();
		String sessionId = null;
		if(session!= null){
			sessionId = session.sessionId;
		}
		
		Api.sdkLoginOrReg(context, new LoginHandler(), MsgLogin.class, localLoginInfo.getPhone(), localLoginInfo.getVerifyCode(), sessionId);
	}

	private void requestPwdLogin() {
		Log.d("garletor", " request login");
		MsgSession.Session session = AccountManager.getInstance().getSession();
		String sessionId = null;
		if(session!= null){
			sessionId = session.sessionId;
		}

		// Sends the phone, the password and the current session ID; PwdLoginHandler handles the
		// reply.
		Api.pwdLogin(context, new PwdLoginHandler(), MsgLogin.class, localLoginInfo.getPhone(), localLoginInfo.getPassword(),
				sessionId);
	}

	//Getting message of session
	private class SessionHander extends DefaultCallback{

		/**
		 * Both flags are copied from createSession and passed on unchanged to any retry handler.
		 */
		boolean needLogin;
		boolean usePwdLogin;

		public SessionHander(boolean needLogin, boolean usePwdLogin) {
			this.needLogin = needLogin;
			this.usePwdLogin = usePwdLogin;
		}

		@Override
		public void onSuccess(Context context, String tag, Object object) {
			MsgSession msg = (MsgSession) object;
			EventHelper.Instance().notify("loginwindow_onRecvSession", msg);
			if (msg.isSucceed()) {
				// Stored first, because requestLogin and requestPwdLogin read the session from
				// AccountManager.
				AccountManager.getInstance().setSession(msg.getData());

				AccountManager.getPayContext().setAppName(msg.getData().app_name);

				// When a channel flag is true, the session value is replaced by false. For
				// example, NoSupportBalancePaid true gives noBalance false, so
				// setBalancePayEnabled receives true.
				Boolean noBalance = msg.getData().noBalance;
				Boolean noFirstCard = msg.getData().noFirstcard;
				ChannelConfig channelConfig = ChannelConfigProvider.getConfig(context);

				if (null != channelConfig) {
					if (null != channelConfig.getNoSupportBalancePaid()) {
						if (channelConfig.getNoSupportBalancePaid()) {
							noBalance = false;
						}
					}

					if (null != channelConfig.getNoSupportFirstCardPaid()) {
						if (channelConfig.getNoSupportFirstCardPaid()) {
							noFirstCard = false;
						}
					}
				}

				// 添加可用支付方式设置
				AccountManager.getPayContext().setBalancePayEnabled(!noBalance);
				AccountManager.getPayContext().setFirstCardPayEnabled(!noFirstCard);

				String sdrSrvUrl = msg.getData().sdrSrvUrl;
				// A server-provided URL that differs from the current one, or any URL when the
				// current one is empty, triggers a switch. On mismatches 1 and 2, the URL is
				// applied and a new session is requested. On the third, the count is 3, so this
				// reply is accepted and the flow continues.
				if(sdrSrvUrl != null && sdrSrvUrl.length() > 0){
					//后台配置了服务器地址，如果与默认不同，应用到请求
					String defaultUrl = AccountManager.getPayContext().getServerUrl();
					if(defaultUrl == null || defaultUrl.length() == 0 || !sdrSrvUrl.equals(defaultUrl)){
						// 最多重新请求2次
						sessionRetryCount++;
						if(sessionRetryCount < 3){
							AccountManager.getPayContext().setServerUrl(sdrSrvUrl);
							ToastUtils.show(LoginWindowModelView.this.context, "" + sdrSrvUrl);
							FulibaoSdkOnMainThread.setTestServerInfo(sdrSrvUrl);
							Api.createSession(LoginWindowModelView.this.context, new SessionHander(needLogin, usePwdLogin), MsgSession.class,
									AccountManager.getPayContext().getAppId(), AccountManager.getPayContext().getAppKey());
							return;
						}
					}
				}

				// Reached only when no retry was started, so the fee text and the login step
				// always come from the final session.
				AccountManager.getPayContext().setBalanceFeeText(msg.getData().show_content);
				Log.d("garletor", "SessionId["+msg.getData().sessionId+"]");
				if (needLogin){
					if(usePwdLogin){
						requestPwdLogin();
					}else {
						requestLogin();
					}
				}else{
					// With no login pending, only the inputs are unlocked.
					showLoading(false);
				}
			} else {
				// A rejected session clears the cached state and closes the dialog, so the
				// listener receives resultCode 1000.
				AccountManager.getInstance().setSession(null);
				AccountManager.getInstance().setUserData(null);

				resultCode = 1000;
				resultMessage = "";
				close();
			}
		}

		@Override
		public void onError(Context context, String tag, int errorId) {
			// Clearing the session makes the next login click request a fresh one.
			AccountManager.getInstance().setSession(null);        //将session置为空
			onLoginError(errorId, "");
		}
	}

	//Getting message of login
	private class LoginHandler extends DefaultCallback{
		@Override
		public void onSuccess(Context context, String tag, Object object) {
			MsgLogin msg = (MsgLogin) object;
			EventHelper.Instance().notify("loginwindow_onRecvLogined", msg);
			if (msg.isSucceed() == true) {
				MsgLogin.UserData userData = msg.getData();
				AccountManager.getInstance().setUserData(userData);	
				// 登陆成功后，将登陆手机号码及验证码保存到全局参数
				PayState.loginPhone = localLoginInfo.getPhone();
				PayState.loginVerifyCode = localLoginInfo.getVerifyCode();
				resultCode = 0;
				resultMessage = "";	
				loginSucceeded = true;
				//保存用户信息
				saveUserInfo();
				// 查看是否需要显示角色选择
				if (msg.getData().list != null) {
					Log.e("VerCodeLoginHandler", msg.getData().list.size()+"");
					roleChooserShown = true;
					FulibaoSdkOnMainThread.showLoginChooseWindow(((Activity) LoginWindowModelView.this.context), loginResultListener, msg.getData().list);
				}
				close();
			} else {
				// On rejection the stored code is cleared and saved, so it is not refilled later.
				// resultCode keeps its earlier value and the dialog stays open for another try.
				AccountManager.getInstance().setUserData(null);
				localLoginInfo.setVerifyCode("");
				saveUserInfo();
				onLoginError(msg.getCode(), "验证码错误或者会话已过期");
			}			
		}

		@Override
		public void onError(Context context, String tag, int errorId) {
			String msg = "";
			// The message depends only on whether errorId is 600; onLoginError then toasts it and
			// unlocks the inputs.
			if (600 == errorId) {
				msg = "";
			}
			Log.d("garletor", " request login onError:" + msg);
			
			onLoginError(errorId, msg);
		}
	}

	//Getting message of pwdLogin
	private class PwdLoginHandler extends DefaultCallback{
		@Override
		public void onSuccess(Context context, String tag, Object object) {
			MsgLogin msg = (MsgLogin) object;
			// 通知收到登录结果事件
			EventHelper.Instance().notify("loginwindow_onRecvLogined", msg);
			if (msg.isSucceed() == true) {
				// Set before the user data is stored, and before close(), like the flag in the
				// code-login handler.
				loginSucceeded = true;
				MsgLogin.UserData userData = msg.getData();
				AccountManager.getInstance().setUserData(userData);	
				// 登陆成功后，将登陆手机号码及密码保存到全局参数
				PayState.loginPhone = localLoginInfo.getPhone();
				PayState.loginPassword = localLoginInfo.getPassword();
				resultCode = 0;
				resultMessage = "";	
				//保存用户信息

				saveUserInfo();
				// 查看是否需要显示角色选择
				if (msg.getData().list != null) {
					Log.e("PwdLoginHandler", msg.getData().list.size()+"");
					roleChooserShown = true;
					// 登陆成功弹出角色选择框
					FulibaoSdkOnMainThread.showLoginChooseWindow(((Activity) LoginWindowModelView.this.context), loginResultListener, msg.getData().list);
				}
				close();
			} else {
				AccountManager.getInstance().setUserData(null);
				// resultCode 1 is recorded, but the dialog stays open, so it reaches the listener
				// only on a later dismiss. The saved code, not the password, is cleared. A
				// non-empty server message replaces the default text.
				resultCode = 1;
				localLoginInfo.setVerifyCode("");
				saveUserInfo();
				String errorMsg = "登录密码错误或者会话已过期";
				if( !(msg.getMessage()==null)  && !"".equals(msg.getMessage())){
					errorMsg = msg.getMessage();
				}
				onLoginError(msg.getCode(), errorMsg );
			}
		}

		@Override
		public void onError(Context context, String tag, int errorId) {

			String msg = "";
			if (600 == errorId) {
				msg = "";
			}
			Log.d("garletor", " request login onError:" + msg);

			onLoginError(errorId, msg);
		}
	}
	
	// 请求登陆失败处理
	private void onLoginError(int error, String msg){
		// The error code is not used; only the message is toasted and the inputs are unlocked.
		ToastUtils.show(context, msg);
		showLoading(false);
	}

	//Getting message of verify code
	private class VerifyCodeHandler extends DefaultCallback{
		@Override
		public void onSuccess(Context context, String tag, Object object) {
			MsgBase msg = (MsgBase) object;
			EventHelper.Instance().notify("loginwindow_onRecvVerifyCode", msg);
			// Success only confirms that the code was sent; the code itself arrives by SMS,
			// through the reader or typed by the user.
			if (msg.isSucceed()) {
				ToastUtils.show(context, "验证码发送成功");
			} else {
				ToastUtils.show(LoginWindowModelView.this.context, "验证码发送失败");
				// Makes the send button clickable again after the server rejects the request.
				loginView.sendVerifyCodeButton.setClickable(true);
			}
		}

		@Override
		public void onError(Context context, String tag, int errorId) {
			super.onError(context, tag, errorId);
			// Runs the base class error handling, then makes the send button clickable again.
			loginView.sendVerifyCodeButton.setClickable(true);
		}
	}
	
	/**
	 * 验证码操作
	 */
	private class SendVerifyCodeOnClickListener implements View.OnClickListener {
		/**
		 * Shared between the click handler and the countdown Runnable, both on the UI thread.
		 */
		private int countdown = 0;
		@Override
		public void onClick(View view) {
			// 注册收取短信的请求
			smsCodeReader.register();

			// Here the phone only needs at least 11 characters, while both login buttons require
			// exactly 11.
			localLoginInfo.setPhone(loginView.mobileVerifyEdit.getText().toString().trim());
			if (TextUtils.isEmpty(localLoginInfo.getPhone())) {
				ToastUtils.show(context, "请输入手机号");
			} else {
				if (localLoginInfo.getPhone().length() < 11) {
					ToastUtils.show(context, "");
				} else {
					loginView.sendVerifyCodeButton.setClickable(false);
					// The first run is posted at once and shows 60. Each run shows the value,
					// schedules itself one second later and decrements. After 1 is shown the
					// counter is 0, so the next run makes the button clickable again and clears
					// its text.
					countdown = 60;
					loginView.sendVerifyCodeButton.post(new Runnable() {
						@Override
						public void run() {
							if (countdown > 0) {
								loginView.sendVerifyCodeButton.setClickable(false);
								loginView.sendVerifyCodeButton.setText(countdown + "");
								loginView.sendVerifyCodeButton.postDelayed(this, 1000);
								countdown--;
							} else {
								loginView.sendVerifyCodeButton.setClickable(true);
								loginView.sendVerifyCodeButton.setText("");
							}
						}
					});
					// 取得验证码
					Api.requestVerifyCode(context, new VerifyCodeHandler(), MsgBase.class, localLoginInfo.getPhone());
				}
			}
		}
	}
}
