/*
 * Robolectric tests of the login dialog, driven through its views by resource name. They cover
 * code login, SMS code autofill, password login, refused input, registration, password reset and
 * choosing between several game accounts. Each test opens the window through
 * FulibaoSdkOnMainThread, acts on the latest dialog and waits with Await for server replies. It
 * then checks the listener results, AppServer's recorded requests and the stored account data.
 */
package com.garletor.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.message.MsgBase;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.ILoginResult;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginWindowModelViewTest {
    private Activity activity;
    /**
     * One array is appended per listener call, holding uid, token, code and message, so tests can
     * check both what was reported and that it was reported only once.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    private final ILoginResult listener = (uid, token, code, message) -> results.add(new Object[]{uid, token, code, message});

    @Before
    public void setUp() throws Exception {
        // Each test starts the server and points the SDK at it before building a fresh activity.
        StandInServer.start();
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the login window as PluginSdkInterfaceImpl does; the first one also creates the session. */
    private void open() {
        FulibaoSdkOnMainThread.showLoginWindow(activity, listener);
        // After the first open the session already exists, so later opens do not wait.
        Await.until(() -> AccountManager.getInstance().getSession() != null);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        // Always searches the most recently shown dialog, so the helpers follow the window when it
        // switches dialogs. It returns null if the id is absent from that dialog.
        return (T) ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId(activity, name));
    }

    private String text(String name) {
        return this.<TextView>view(name).getText().toString();
    }

    private void type(String name, String text) {
        this.<TextView>view(name).setText(text);
    }

    private void click(String name) {
        view(name).performClick();
    }

    private String sendCode(String mobile, String edit, String button) {
        // The toast count is taken before the click, so only a new toast ends the wait, even if
        // the last one had the same text.
        int toasts = ShadowToast.shownToastCount();
        type(edit, mobile);
        click(button);
        Await.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        // The code is taken from the server's record of what it sent.
        return AppServer.lastCode(mobile);
    }

    private void registered(String mobile, String password) {
        // This callback ignores replies; the waits below poll the server state instead.
        DefaultCallback none = new DefaultCallback() {
            @Override
            public void onSuccess(Context context, String url, Object response) {
            }
        };
        Api.requestVerifyCode(activity, none, MsgBase.class, mobile);
        Await.until(() -> AppServer.lastCode(mobile) != null);
        // This needs the session from open(), so callers open the window first.
        Api.userRegist(activity, none, MsgBase.class, mobile, AccountManager.getInstance().getSession().sessionId,
                AppServer.lastCode(mobile), password);
        Await.until(() -> AppServer.user(mobile) != null);
    }

    private void passwordLogin(String mobile, String password) {
        // Switches to the password tab and checks that its layout became visible before typing.
        click("bsj_pwd_title");
        assertEquals(View.VISIBLE, view("bsj_pwd_login_layout").getVisibility());
        type("bsj_mobile_pwd_edit", mobile);
        type("bsj_pwd_pwd_edit", password);
        click("bsj_pwd_enter_game");
    }

    @Test
    public void codeLoginReportsUserAndFillsTheAccountInNextTime() {
        open();
        String code = sendCode("13900000001", "bsj_mobile_verify_edit", "bsj_send_verify_code");
        type("bsj_verify_code_edit", code);
        click("bsj_enter_game");
        Await.until(() -> !results.isEmpty());
        AppServer.User user = AppServer.user("13900000001");
        // A successful code login reports the server's gu and t, with code 0 and an empty message.
        assertArrayEquals(new Object[]{user.gu, user.t, 0, ""}, results.get(0));
        assertEquals(user.t, AccountManager.getInstance().getUserData().t);

        // Reopening must prefill the mobile and the code from the saved account, and the password
        // tab gets the same mobile.
        open();
        assertEquals("13900000001", text("bsj_mobile_verify_edit"));
        assertEquals(code, text("bsj_verify_code_edit"));
        assertEquals("13900000001", text("bsj_mobile_pwd_edit"));
    }

    /** The phone's SMS inbox, holding the one message the code came in. */
    public static class SmsInbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the same single-row cursor, with one body column, for any query.
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{"【游戏】您的验证码是4321，请勿泄露"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void codeFromAnArrivingSmsIsFilledIn() {
        // Registers the provider under the sms authority, so the window's inbox query reaches it.
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        open();
        sendCode("13900000008", "bsj_mobile_verify_edit", "bsj_send_verify_code");
        // Signals that a new message has arrived; the window then reads the inbox and fills in
        // 4321.
        activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        Await.until(() -> "4321".equals(text("bsj_verify_code_edit")));
    }

    @Test
    public void passwordLoginReportsUserAndSavesThePassword() {
        open();
        registered("13900000002", "secret2");
        passwordLogin("13900000002", "secret2");
        Await.until(() -> !results.isEmpty());
        AppServer.User user = AppServer.user("13900000002");
        assertArrayEquals(new Object[]{user.gu, user.t, 0, ""}, results.get(0));
        // The typed password is kept in AccountStore after login.
        assertEquals("secret2", AccountStore.load().getPassword());
    }

    @Test
    public void shortPhoneIsRefusedWithoutRequestAndWrongPasswordKeepsTheWindow() {
        open();
        registered("13900000003", "secret3");
        // Requests are counted after registration. The seven-digit number must be refused locally
        // by send code, code login and password login alike, leaving the count unchanged.
        int requests = AppServer.received.size();
        type("bsj_mobile_verify_edit", "1390000");
        click("bsj_send_verify_code");
        type("bsj_verify_code_edit", "1234");
        click("bsj_enter_game");
        passwordLogin("1390000", "secret3");
        assertEquals(requests, AppServer.received.size());

        type("bsj_mobile_pwd_edit", "13900000003");
        type("bsj_pwd_pwd_edit", "wrong3");
        click("bsj_pwd_enter_game");
        Await.until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong password does reach the server, which answers with the error toast. Nothing is
        // reported, no user data is set and the dialog stays open.
        assertEquals("wrong3", AppServer.lastRequest("access/pwdLogin").get("password"));
        assertTrue(results.isEmpty());
        assertNull(AccountManager.getInstance().getUserData());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerThenLoginWithTheNewPassword() {
        open();
        click("bsj_enter_register");
        String code = sendCode("13900000004", "bsj_regist_mobile_edit", "bsj_regist_send_verify_code");
        type("bsj_regist__verify_code_edit", code);
        type("bsj_regist_password", "secret4");
        click("bsj_regist_enter_game");
        Await.until(() -> !results.isEmpty());
        AppServer.User user = AppServer.user("13900000004");
        assertEquals("secret4", user.password);
        // Registration ends with a password login using the new password, and exactly one result
        // is reported.
        assertEquals("secret4", AppServer.lastRequest("access/pwdLogin").get("password"));
        assertArrayEquals(new Object[]{user.gu, user.t, 0, ""}, results.get(0));
        assertEquals(1, results.size());
    }

    @Test
    public void findPasswordSetsTheNewOneAndLogsIn() {
        open();
        registered("13900000005", "secret5");
        click("bsj_pwd_title");
        // Find-password reuses the registration fields, so the same view names are typed into.
        click("bsj_findpwd");
        String code = sendCode("13900000005", "bsj_regist_mobile_edit", "bsj_regist_send_verify_code");
        type("bsj_regist__verify_code_edit", code);
        type("bsj_regist_password", "renewed5");
        click("bsj_regist_enter_game");
        Await.until(() -> !results.isEmpty());
        AppServer.User user = AppServer.user("13900000005");
        assertEquals("renewed5", user.password);
        // The reset request carries the sent code in its verify field.
        assertEquals(code, AppServer.lastRequest("access/updatePwd").get("verify"));
        assertArrayEquals(new Object[]{user.gu, user.t, 0, ""}, results.get(0));
    }

    /** Registers a player with two game accounts and logs in with the password, which opens the role choice. */
    private AppServer.User loginWithTwoAccounts(String mobile, String first, String second) {
        open();
        registered(mobile, "secret6");
        AppServer.User user = AppServer.user(mobile);
        // Accounts are added to the server's user after registration and before login, so the
        // login reply lists two accounts.
        user.accounts = new ArrayList<HashMap<String, String>>();
        for (String[] account : Arrays.asList(new String[]{first, "甲"}, new String[]{second, "乙"})) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("gId", account[0]);
            map.put("name", account[1]);
            user.accounts.add(map);
        }
        passwordLogin(mobile, "secret6");
        // Login waits for the choose button to appear rather than for a result, because with
        // several accounts nothing is reported until a choice is made.
        Await.until(() -> view("bsj_login_choose_btn") != null);
        return user;
    }

    @Test
    public void loginWithAccountsOpensRoleChoiceAndReportsTheChosenId() {
        AppServer.User user = loginWithTwoAccounts("13900000006", "G61", "G62");
        assertEquals("乙", text("bsj_login_radio_2"));
        // Only as many radio buttons are shown as there are accounts, so the third stays hidden.
        assertEquals(View.GONE, view("bsj_login_radio_3").getVisibility());
        assertTrue(results.isEmpty());

        click("bsj_login_radio_2");
        click("bsj_login_choose_btn");
        Await.until(() -> !results.isEmpty());
        assertEquals("G62", AppServer.lastRequest("access/selectUser").get("gId"));
        assertEquals("G62", user.gu);
        // After the choice, the server's gu becomes the chosen id and the report carries a
        // non-empty success message.
        assertArrayEquals(new Object[]{"G62", user.t, 0, "登陆成功"}, results.get(0));
        assertEquals(1, results.size());
    }

    @Test
    public void choosingWithoutTickingTakesTheFirstAccount() {
        loginWithTwoAccounts("13900000007", "G71", "G72");
        // Clicking choose with no radio button ticked selects the first account, G71.
        click("bsj_login_choose_btn");
        Await.until(() -> !results.isEmpty());
        assertEquals("G71", AppServer.lastRequest("access/selectUser").get("gId"));
        assertEquals("G71", results.get(0)[0]);
    }
}
