/*
 * Runs the recharge, pay-type, pay-password and pay-success windows end to end against
 * StandInServer and AppServer on a Robolectric activity. Setup starts the server, points the
 * shared pay context at it, initialises the SDK and waits for a session; most tests then log a
 * player in through the same code flow the login window uses and set their balance on AppServer.
 * Each pay window reports through one IPayResult listener into the results list, so assertions
 * read the orderId, orderSeq, code and message in arrival order. AccountManager and PayState are
 * shared singletons and statics, so any test that changes them either restores them or sets every
 * field it depends on.
 */
package com.garletor.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garletor.Await;
import com.garletor.account.AccountManager;
import com.garletor.account.PayChannel;
import com.garletor.account.PayState;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.message.MsgBase;
import com.garletor.net.message.MsgLogin;
import com.garletor.net.message.MsgSession;
import com.garletor.pay.IPayResult;
import com.garletor.pay.order.PayParams;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.XiaobenSdk;
import com.garletor.xiaobenandroidsdk2.FulibaoSdkOnMainThread;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AppServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayWindowsTest {
    private Activity activity;
    /**
     * Each entry is the four listener arguments in order: orderId, orderSeq, result code, message.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    private final IPayResult listener = (orderId, orderSeq, code, message) -> results.add(new Object[]{orderId, orderSeq, code, message});

    @Before
    public void sdkStarted() throws Exception {
        StandInServer.start();
        AccountManager.getPayContext().setServerUrl(StandInServer.APP_SERVER);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel type is set before init so the SDK opens the native pay windows tested here;
        // the web pay page is covered in WebSdkServiceImplTest.
        PayChannel.channelType = "Plugin";
        XiaobenSdk.init(activity);
        // Tests build their requests on this session id, so nothing may run before the session
        // reply has been stored.
        Await.until(() -> AccountManager.getInstance().getSession() != null);
    }

    /** Logs in with a code as the login window does, then gives the player a balance. */
    private void login(String mobile, double balance) {
        // One slot is shared by both requests; it is cleared between them so the second wait only
        // ends on the login reply.
        Object[] reply = new Object[1];
        DefaultCallback callback = new DefaultCallback() {
            @Override
            public void onSuccess(Context context, String url, Object response) {
                reply[0] = response;
            }
        };
        Api.requestVerifyCode(activity, callback, MsgBase.class, mobile);
        Await.until(() -> reply[0] != null);
        reply[0] = null;
        // The code comes from AppServer.lastCode, which holds the code the server issued for this
        // number, so the verify request must finish first.
        Api.sdkLoginOrReg(activity, callback, MsgLogin.class, mobile, AppServer.lastCode(mobile),
                AccountManager.getInstance().getSession().sessionId);
        Await.until(() -> reply[0] != null);
        AccountManager.getInstance().setUserData(((MsgLogin) reply[0]).getData());
        // The balance is written on the server's user record after login, so the recharge window
        // sees it when it fetches the account.
        AppServer.user(mobile).balance = balance;
    }

    /** Opens the recharge window and waits for the account reply to be drawn. */
    private Dialog recharge(String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);
        params.put("orderId", "G" + amount);
        // The account is cleared first so the wait below ends only when the window's own account
        // request has answered; a leftover account would let the test read the window before it is
        // filled in.
        AccountManager.getInstance().setAccount(null);
        FulibaoSdkOnMainThread.pay(activity, params, listener);
        Dialog window = ShadowDialog.getLatestDialog();
        Await.until(() -> AccountManager.getInstance().getAccount() != null);
        return window;
    }

    private <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtils.getIdId(activity, name));
    }

    private String text(Dialog dialog, String name) {
        return this.<TextView>view(dialog, name).getText().toString();
    }

    /** Sends the order, then pays it with Alipay in the pay-type window the order opens. */
    private Dialog orderPaidWithAlipay(Dialog recharge) {
        view(recharge, "bsj_pay").performClick();
        // Sending the order replaces the recharge window with the pay-type window, so a change of
        // the latest dialog marks the server's answer.
        Await.until(() -> ShadowDialog.getLatestDialog() != recharge);
        Dialog payType = ShadowDialog.getLatestDialog();
        this.<RadioButton>view(payType, "bsj_rd_alipay").setChecked(true);
        view(payType, "bsj_pay").performClick();
        // The first listener call ends the wait, whether Alipay reports paid or cancelled.
        Await.until(() -> !results.isEmpty());
        return payType;
    }

    @Test
    public void balanceAndDiscountTickedOrderOpensPayTypeWindowAndAlipayCancels() {
        login("13900000001", 30);
        // A discount of 80 on an amount of 100 shows 20.00 off, and it is ticked by default as the
        // assertion below requires.
        AppServer.discount = 80;
        AppServer.counterFee = 2;
        Dialog recharge = recharge("100");
        assertTrue(this.<CheckBox>view(recharge, "bsj_use_discount").isChecked());
        assertEquals("- 20.00", text(recharge, "bsj_discount_amount"));
        // Ticking the balance takes the whole balance of 30, since it is below the amount: 100 −
        // 20 − 30 = 50, and the window shows 50.60 once the counter fee of 2 is set.
        view(recharge, "bsj_use_balance_layout").performClick();
        assertEquals("- 30.00", text(recharge, "bsj_blance_amount"));
        assertEquals("￥50.60", text(recharge, "bsj_reality_amount"));

        Dialog payType = orderPaidWithAlipay(recharge);
        // The order request carries the original amount with both ticks as the text true and the
        // session id, so the server works out the discount and balance itself.
        Map<String, Object> sent = AppServer.lastRequest("access/initOrderNew");
        assertEquals("100", sent.get("amount"));
        assertEquals("true", sent.get("balancePay"));
        assertEquals("true", sent.get("discountPay"));
        assertEquals(AccountManager.getInstance().getSession().sessionId, sent.get("sessionId"));
        assertFalse(recharge.isShowing());
        // The pay-type window shows the amount left to pay without the currency sign or trailing
        // zero: 50.6.
        assertEquals("50.6", text(payType, "bsj_choose_amount"));
        // orderSeq is whatever the server gave the order, read back from the Alipay config
        // request; code 1 with the fixed message means Alipay returned unpaid.
        assertArrayEquals(new Object[]{"G100", AppServer.lastRequest("access/alipayConfig").get("orderSeq"), 1, "支付取消"}, results.get(0));
    }

    @Test
    public void alipayPaysWhenTheTestSetsIt() {
        login("13900000002", 0);
        // PayTask's paid switch is static, so it is reset in finally to keep the other tests on
        // the unpaid path.
        PayTask.setPaidForTest(true);
        try {
            Dialog recharge = recharge("6");
            Dialog payType = orderPaidWithAlipay(recharge);
            assertFalse(recharge.isShowing() || payType.isShowing());
        } finally {
            PayTask.setPaidForTest(false);
        }
        // A paid Alipay answer reaches the game as code 0 with the fixed success message.
        assertEquals(0, results.get(0)[2]);
        assertEquals("支付成功", results.get(0)[3]);
    }

    @Test
    public void orderLeftAtZeroIsPaidAtOnce() {
        // A balance of 500 covers the whole 30, so the amount left to pay is 0.00.
        login("13900000003", 500);
        Dialog recharge = recharge("30");
        view(recharge, "bsj_use_balance_layout").performClick();
        assertEquals("￥0.00", text(recharge, "bsj_reality_amount"));
        view(recharge, "bsj_pay").performClick();
        Await.until(() -> !results.isEmpty());
        // With nothing left to pay, success is reported at once and orderSeq repeats the game's
        // order id "G30".
        assertArrayEquals(new Object[]{"G30", "G30", 0, "支付成功"}, results.get(0));
        assertFalse(recharge.isShowing());
        // No pay-type window opens, so the recharge window stays the latest dialog even after it
        // closes.
        assertEquals(recharge, ShadowDialog.getLatestDialog());
    }

    @Test
    public void windowReusedForANewOrderReportsOnlyTheNewOrderWhenClosed() {
        login("13900000006", 0);
        // The same window object gets two init calls, for 6 and then 7, before anything is closed.
        RechargeWindowModelView window = new RechargeWindowModelView();
        for (String amount : new String[]{"6", "7"}) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("amount", amount);
            params.put("orderId", "G" + amount);
            window.init(activity, params, listener);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        // Draining the main looper shows that re-initialising does not report the first order.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        window.close();
        Await.until(() -> !results.isEmpty());
        assertFalse(shown.isShowing());
        // Only the second order is reported on close, with no orderSeq and code 1, as a cancel by
        // the user.
        assertArrayEquals(new Object[]{"G7", null, 1, "用户取消"}, results.get(0));
    }

    @Test
    public void payWithoutSessionIsRefusedAsCancelled() {
        MsgSession.Session session = AccountManager.getInstance().getSession();
        // The session is taken away to test the refusal path and put back in finally, because the
        // singleton is shared with the tests that follow.
        AccountManager.getInstance().setSession(null);
        int requests = AppServer.received.size();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", "G6");
        params.put("amount", "6");
        try {
            FulibaoSdkOnMainThread.pay(activity, params, listener);
            Await.until(() -> !results.isEmpty());
        } finally {
            AccountManager.getInstance().setSession(session);
        }
        assertEquals("支付失败,SessionId 为空", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new Object[]{null, null, 1, "用户取消"}, results.get(0));
        // The refusal happens before any request, so the server's count of received requests is
        // unchanged.
        assertEquals(requests, AppServer.received.size());
        // payPending must be cleared on refusal, or the next pay call would find an order still
        // pending.
        assertFalse(PayState.payPending);
    }

    @Test
    public void ipayNowAnswersReachTheGameMappedToResultCodes() {
        login("13900000004", 0);
        // Discount 0 keeps the full 6.5 as the amount sent to iPayNow.
        AppServer.discount = 0;
        for (boolean paid : new boolean[]{false, true}) {
            IpaynowPlugin.setPaidForTest(paid);
            Dialog recharge = recharge("6.5");
            view(recharge, "bsj_pay").performClick();
            // Each pass waits for the pay-type window; with paid false the first pass ends at one
            // result, and with paid true the second ends at two.
            Await.until(() -> ShadowDialog.getLatestDialog() != recharge);
            Dialog payType = ShadowDialog.getLatestDialog();
            this.<RadioButton>view(payType, "bsj_rd_weixin").setChecked(true);
            view(payType, "bsj_pay").performClick();
            Await.until(() -> results.size() == (paid ? 2 : 1));
        }
        IpaynowPlugin.setPaidForTest(false);
        assertEquals(1, results.get(0)[2]);
        assertEquals("交易状态:取消", results.get(0)[3]);
        assertEquals(0, results.get(1)[2]);
        // 6.5 is sent as mhtOrderAmt=650, the amount in hundredths, in the data the server signs.
        assertTrue(((String) AppServer.lastRequest("access/ipayNowSign").get("payData")).contains("mhtOrderAmt=650&"));

        PayParams order = new PayParams();
        order.setParams(new HashMap<String, String>());
        PayTypeChooseWindowModelView window = new PayTypeChooseWindowModelView();
        // A window started with a bare order and no recharge window lets onIpaynowTransResult be
        // fed answers directly.
        window.init(activity, null, order, listener);
        for (String code : new String[]{"01", "03"}) {
            ResponseParams answer = new ResponseParams();
            answer.respCode = code;
            window.onIpaynowTransResult(answer);
            // Both response codes "01" and "03" reach the game as result code 2.
            assertEquals(2, results.get(results.size() - 1)[2]);
        }
    }

    @Test
    public void payPasswordCallsBackAtSixDigits() {
        String[] entered = new String[1];
        FulibaoSdkOnMainThread.showPyaPwdWindow(activity, pwd -> entered[0] = pwd);
        EditText edit = view(ShadowDialog.getLatestDialog(), "bsj_edt_pay_pwd");
        // Five digits do not call back; the callback fires as soon as the field holds six.
        edit.setText("12345");
        assertNull(entered[0]);
        edit.setText("123456");
        assertEquals("123456", entered[0]);
    }

    @Test
    public void paySuccessShowsRedPacketFromPayState() {
        PayState.hongbaoEnabled = true;
        // The text is a format template with one number slot.
        PayState.hongbaoText = "获得%.2f元红包";
        PayState.hongbaoMinAmount = 10;
        PayState.hongbaoRatio = 0.1;
        PayState.price = 100;
        PayState.lastAmount = 50;
        // The number is price times ratio, 100 × 0.1 = 10.00, and the content is visible because
        // lastAmount 50 is at least hongbaoMinAmount 10.
        FulibaoSdkOnMainThread.paySuccess(activity);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("获得10.00元红包", text(success, "bsj_pay_callback_msg"));
        assertEquals(View.VISIBLE, view(success, "bsj_pay_success_content").getVisibility());

        // With lastAmount 5 below the minimum of 10, the content is hidden and the text shows the
        // template with its number left out.
        PayState.lastAmount = 5;
        FulibaoSdkOnMainThread.paySuccess(activity);
        assertEquals("获得元红包", text(ShadowDialog.getLatestDialog(), "bsj_pay_callback_msg"));
        assertEquals(View.GONE, view(ShadowDialog.getLatestDialog(), "bsj_pay_success_content").getVisibility());
    }
}
