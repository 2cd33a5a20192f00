/*
 * Builds and runs a payment dialog for a single order. init takes the caller's parameters,
 * replaces any dialog left from an earlier call, checks the session, wires the views and the pay
 * step, draws the prices, and then asks for the account in the background. Each account reply and
 * each checkbox change runs updateUI again. updateUI works out the amount still to pay by taking
 * off, in this order, the discount, first-card, hongbao, voucher and balance. The pay button
 * copies the chosen options into the PayParams map and runs its PayStep. MyPayResult stores
 * results in the ret fields, and the dismiss listener passes them to the caller unless close(true)
 * was used. Shared PayState statics carry hongbao, price and pending flags.
 */
package com.garletor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.garletor.account.AccountManager;
import com.garletor.account.PayState;
import com.garletor.bsjsdk.storage.AccountStore;
import com.garletor.events.EventHelper;
import com.garletor.layout.RechargeDialog;
import com.garletor.net.Api;
import com.garletor.net.DefaultCallback;
import com.garletor.net.ToastUtils;
import com.garletor.net.message.MsgAccount;
import com.garletor.net.message.MsgAccount.Account;
import com.garletor.net.message.MsgSession.Session;
import com.garletor.pay.IPayResult;
import com.garletor.pay.channel.OrderPayChannel;
import com.garletor.pay.order.PayChannel;
import com.garletor.pay.order.PayOrderCallback;
import com.garletor.pay.order.PayParams;
import com.garletor.pay.order.PayStep;
import com.garletor.utils.ResourceUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;

/**
 * One instance can be reused for several orders, because each init call resets the result state
 * and builds a new dialog; the fields hold state for the current order only.
 */
public class RechargeWindowModelView {
    private static String TAG                  = RechargeWindowModelView.class.getName();
    /**
     * Points to the same dialog as rechargeDialog while it is shown, and close() and onDismiss set
     * it to null; if it is non-null the dialog is still open and close() will act on it.
     */
    private Dialog        visibleDialog        = null;
    private Activity      activity             = null;
    private Context       context              = null;
    /**
     * Kept across init calls so that the next init can detach this dialog's listener and dismiss
     * it.
     */
    private Dialog        rechargeDialog       = null;
    private PayParams     payParams            = null;
    private RechargeDialog                 layout               = null;
    /**
     * Replaced only when init gets a non-null listener, so a later init with null keeps reporting
     * to the earlier listener.
     */
    private IPayResult    payResultListener    = null;
    private PayChannel    payChannel           = null;

    private String     retSdkOrderId;// 透传订单号
    private String     retOrderId;// 支付成功后返回的订单号
    /**
     * _initParams resets this to PayState.ERROR_USER_CANCEL on every init, so dismissing before
     * any pay result arrives reports a cancel.
     */
    private int        retCode;// 返回码
    private String     retMessage;// 提示信息

    /**
     * When true, onDismiss skips the caller's listener; init resets it to false, and
     * close(boolean) is the only other place that sets it.
     */
    private boolean       resultReported   = false;

    public RechargeWindowModelView() {

    }

    /**
     * The dialog is created before the parameters are checked. This lets any failure path call
     * close(), whose onDismiss then gives the caller the cancel result that _initParams stored.
     */
    public void init(Activity activity, Map<String, String> params,
                     IPayResult payResultListener) {
        this.activity = activity;
        context = activity;
        resultReported = false;

        // A new PayParams on each init, so the options chosen for an earlier order do not carry
        // over.
        payParams = new PayParams();
        payParams.setParams(params);// 设置支付参数

        layout = new RechargeDialog();
        // Reusing this object for a new order dismisses the dialog it built before, so only one is
        // kept. Its dismiss listener is removed first, so it neither reports nor clears the new one.
        if(rechargeDialog != null) {
            rechargeDialog.setOnDismissListener(null);
            rechargeDialog.dismiss();
        }
        // The dialog's layout views are built here; initViews and updateUI need them to exist.
        rechargeDialog = layout.createDialog(context);
        // With the back key and outside touches disabled, the dialog goes away only through
        // close(), close(boolean), the close view, or a later init.
        rechargeDialog.setCancelable(false);// 用户不能返回
        rechargeDialog.setCanceledOnTouchOutside(false);// 点击其他地方不关闭
        rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 // Always posts the destroy event with retCode, but calls the listener only when
                 // no result was already marked as reported.
                 Log.e("RechargeWindowColse", "onDismiss>>>>>>>>>>>>>" + "mRetSdkOrderId:" + retSdkOrderId + "___________mRetCode:" + retCode + "__________mRetMessage:" + retMessage);
                EventHelper.Instance().notify("rechargewindow_destroy",  retCode);
                if (RechargeWindowModelView.this.payResultListener != null && !resultReported) {
                    RechargeWindowModelView.this.payResultListener.onPayResult(retSdkOrderId, retOrderId, retCode, retMessage);
                }
            // Cleared here as well, so that close() after a dismissal from anywhere else does
            // nothing.
            visibleDialog = null;
            }
        });
        visibleDialog = rechargeDialog;

        // On failure the listener has already been stored, so close() reports the cancel code to
        // the listener passed in this call.
        if (!_initParams(params, payResultListener)) {
            close();
            return;
        }

        // An exception while wiring the views closes the dialog first, which reports the cancel
        // result, and only then shows the toast.
        try {
            initViews();
        }
        catch(Exception e) {
            Log.e("BSJ_PAY_INITVIEWS_ERROR", "初始化控件异常" + e.getMessage());
            close();
            ToastUtils.show(context,"初始化支付控件异常");
            return;
        }

        // This first pass uses whatever account AccountManager already holds. With no account it
        // only parses the amount, and a missing or non-numeric "amount" ends in close().
        updateUI();

        // The account request is asynchronous; AccountHander stores the reply and runs updateUI
        // again.
        EventHelper.Instance().notify("rechargewindow_create", visibleDialog);
        Api.getAccount(context, new AccountHander(), MsgAccount.class, params);
    }

    /**
     * Returns false with a toast when params are null or there is no session id. The caller must
     * then close the dialog. It first resets the stored result to "cancelled"; on success it fills
     * defaults into the caller's map.
     */
    private boolean _initParams(Map<String, String> params,
                                IPayResult payResultListener) {
        // The session is read before any check, and if it has no sessionId the payment fails at
        // once.
        Session session = AccountManager.getInstance().getSession();
        // Reset before the checks, so even a failed validation leaves a cancel result ready for
        // onDismiss.
        retCode = PayState.ERROR_USER_CANCEL;
        retMessage = "用户取消";
        if (payResultListener != null) {
            this.payResultListener = payResultListener;
        }
        if (params == null) {
            ToastUtils.show(context, "支付失败,params 为空");
            return false;
        }
        if (session == null || session.sessionId == null) {
            ToastUtils.show(context, "支付失败,SessionId 为空");
            return false;
        }
        // These defaults fill only missing keys; a key that is present with a null value stays as
        // it is, because containsKey returns true for it.
        params.put("sessionId", session.sessionId);
        if (params.containsKey("gameServerId") == false) {
            params.put("gameServerId", "1");
        }
        if (params.containsKey("gameServerName") == false) {
            params.put("gameServerName", "default");
        }
        if (params.containsKey("productName") == false) {
            params.put("productName", "示例乐园");
        }

        // Read from payParams' map rather than from params, and retOrderId is cleared so nothing
        // from an earlier order can be reported.
        retSdkOrderId = this.payParams.getParams().get("orderId");
        retOrderId = null;
        return true;
    }

    private void _showLoading(boolean showLoading) {
        if (showLoading) {
            layout.payButton.showLoading();
        } else {
            layout.payButton.hideLoading();
        }
    }

    /**
     * Needs the views built by createDialog and a non-null visibleDialog. Both hold when init
     * calls it after _initParams succeeds.
     */
    private void initViews() {

        if(PayState.hideRebate){
            layout.fanliLayout.setVisibility(View.GONE);
        }

        layout.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // Pressing pay does nothing until an account has been loaded. Each option is either
        // written to the map or removed from it, so a second press never sends a choice the user
        // has since unchecked.
        layout.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Account account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    // goodSn is sent only when the first-card row is visible, its box is checked
                    // and the account has a non-empty goodSn.
                    if (layout.firstCardLayout.getVisibility() == View.VISIBLE
                            && layout.firstCardCheck.isChecked()
                            && account.goodSn != null
                            && account.goodSn.length() > 0) {
                        payParams.getParams().put("goodSn", account.goodSn);
                    } else {
                        if (payParams.getParams().containsKey("goodSn")) {
                            payParams.getParams().remove("goodSn");
                        }
                    }
                    // Both flags are always sent, as the strings "true" or "false".
                    payParams.getParams().put("balancePay", Boolean.toString(layout.balanceCheck.isChecked()));
                    payParams.getParams().put("discountPay", Boolean.toString(layout.discountCheck.isChecked()));
                    if (layout.hongbaoCheck.isChecked()) {
                        // A checked hongbao box with PayState.hongbaoId equal to 0 stops the
                        // payment here, before anything is requested.
                        if(PayState.hongbaoId == 0) {
                            Toast.makeText(context,"红包ID为空红包ID为空红包ID为空",Toast.LENGTH_LONG).show();
                            return;
                        }
                        payParams.getParams().put("hongbaoId", PayState.hongbaoId + "");
                        Log.e("SdkConstant.HONGBAO_ID",PayState.hongbaoId + "");
                    } else if(payParams.getParams().containsKey("hongbaoId") == true) {
                        payParams.getParams().remove("hongbaoId");
                    }

                    if (layout.voucherCheck.isChecked()) {
                        payParams.getParams().put("voucherId", String.valueOf(account.voucherId));
                    } else if (payParams.getParams().containsKey("voucherId") == true) {
                        payParams.getParams().remove("voucherId");
                    }
                    // Copied into shared PayState so that code outside this class can read the
                    // game's order id.
                    PayState.gameOrderId = payParams.getParams().get("orderId");
                    Log.d("PAY", "PAYT_YPE:" + (payParams.getParams().get("balancePay") == null ?"":payParams.getParams().get("balancePay")));
                    // Runs the PayStep set further down in initViews, which requests the order.
                    payParams.getPayStep().handle();
                }
            }
        });

        // One shared listener serves four boxes; discountCheck is not given it, so only updateUI
        // changes that box.
        CheckedChangeListener checkChangeListener = new CheckedChangeListener();
        layout.balanceCheck.setOnCheckedChangeListener(checkChangeListener);
        layout.firstCardCheck.setOnCheckedChangeListener(checkChangeListener);
        layout.hongbaoCheck.setOnCheckedChangeListener(checkChangeListener);
        layout.voucherCheck.setOnCheckedChangeListener(checkChangeListener);

        layout.firstCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.firstCardCheck.performClick();
            }
        });
        layout.balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.balanceCheck.performClick();
            }
        });

        String nickName = AccountStore.getNickName();
        if (nickName == null) {
            nickName = "";
        }
        layout.mobileNickText.setText(nickName);
        layout.productNameText.setText(payParams.getParams().get("productName"));

        // Falls back to the Activity passed to init. If both are null it only logs, and payParams
        // gets a null activity.
        Activity owner = visibleDialog.getOwnerActivity();
        if (owner == null) {
            owner = this.activity;
            if (owner == null) {
                Log.e(TAG, "Activity is null");
            }
        }

        payParams.setActivity(owner);
        payParams.setPayResult(new MyPayResult());
        // Builds a new PayOrderCallback on each press, with the caller's listener, which is
        // separate from the MyPayResult set just above.
        payParams.setPayStep(new PayStep() {

            @Override
            public void handle() {
                PayOrderCallback callback = new PayOrderCallback(payParams, payResultListener);
                callback.requestOrder(context);

            }

        });

        // The channel is built on the filled-in payParams and initialized before it is attached to
        // them.
        payChannel = new OrderPayChannel(payParams);
        payChannel.init();
        payParams.setPayChannel(payChannel);

        // The title changes only when the session has a non-empty pay_title; otherwise the
        // layout's own title stays.
        Session session = AccountManager.getInstance().getSession();
        if (session != null && session.pay_title != null
                && session.pay_title.length() != 0) {
            layout.titleText.setText(session.pay_title);
        }
        // The row shows only when hongbao is enabled and an id is known. AccountHander may show it
        // later if the account reply has a nonzero hongbao_id.
        if (PayState.hongbaoEnabled && PayState.hongbaoId != 0 ) {
            layout.hongbaoLayout.setVisibility(View.VISIBLE);
        } else {
            layout.hongbaoLayout.setVisibility(View.GONE);
        }

        // Tapping a row flips its box. Because each of these boxes has the shared listener, every
        // flip runs updateUI again.
        layout.firstCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.firstCardCheck.setChecked(!layout.firstCardCheck.isChecked());
            }
        });

        layout.balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.balanceCheck.setChecked(!layout.balanceCheck.isChecked());
            }
        });

        layout.voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.voucherCheck.setChecked(!layout.voucherCheck.isChecked());
            }
        });

        layout.hongbaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.hongbaoCheck.setChecked(!layout.hongbaoCheck.isChecked());
            }
        });
    }

    /**
     * Works on a running remainder. For example, amount "100" with discount 90 gives a rate of
     * 0.9, so "- 10.00" is shown and 90 remains. A checked first card with goodPrice 30 leaves 60.
     * A checked voucher with balance 20 leaves 40. Balance with counter_fee 5 (0.05) and
     * userBalance 100 turns 40 into 42 and takes all of it, so ￥0.00 is shown.
     */
    private void updateUI() {
        Log.e("BSJ_PAY_UPDATEUI","init order start--------->");
        try {
            // PayState.price is set from this total, and any exception, including a null "amount",
            // goes to the catch block and closes the dialog.
            double totalAmount = Double.parseDouble(payParams.getParams().get("amount"));
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                // 待支付金额
                double amount = totalAmount;
                DecimalFormat df = new DecimalFormat("0.00");
                PayState.price = totalAmount;
                // account.discount is a percentage of the price that is paid, so 90 becomes a rate
                // of 0.9 and the amount shown as taken off is total × (1 − rate).
                double discountRate = (double) account.discount / 100;// 折扣率
                String discountText = account.discountText;// 折扣描述
                double counter_fee = account.counter_fee;
                // The fee comes as a percentage and is changed to a fraction; values at or below
                // 0.001 are left as they are.
                if(counter_fee > 0.001) {
                    counter_fee = counter_fee / 100;
                }
                // The discount is applied only when the rate is above 0.001 and there is text to
                // show, and the discount box is forced to match.
                if (discountRate > 0.001 && discountText != null&& discountText.length() > 0) {
                    layout.discountCheck.setChecked(true);
                    layout.discountLayout.setVisibility(View.VISIBLE);
                    layout.discountUseText.setText(discountText);
                    layout.discountAmountText.setText("- " + df.format(totalAmount * (1 - discountRate)));
                    amount = amount * discountRate;
                } else {
                    layout.discountCheck.setChecked(false);
                    layout.discountLayout.setVisibility(View.GONE);
                }
                // 第一次充值能使用
                if (!AccountManager.getPayContext().getFirstCardPayEnabled()) {
                    layout.firstCardLayout.setVisibility(View.GONE);
                    layout.firstCardCheck.setChecked(false);
                } else {
                    // A first-card price at or below 0.001 hides the row. When checked, it takes
                    // off at most what remains: goodPrice 30 against 20 remaining shows "- 20.00"
                    // and leaves 0.
                    if (account.goodPrice <= 0.001) {
                        layout.firstCardLayout.setVisibility(View.GONE);
                    } else {
                        layout.firstCardLayout.setVisibility(View.VISIBLE);
                        if (layout.firstCardCheck.isChecked()) {
                            if (account.goodPrice >= amount) {
                                layout.firstCardAmountText.setText("- "+ df.format(amount));
                                amount = 0;
                            } else {
                                amount = amount - account.goodPrice;
                                layout.firstCardAmountText.setText("- "+ df.format(account.goodPrice));
                            }
                        } else {
                            layout.firstCardAmountText.setText("");
                        }
                    }
                }
                // Replaces the literal "%.2f" with String.valueOf, so an amount of 5.0 appears as
                // "5.0", not "5.00".
                layout.hongbaoUseText.setText(PayState.hongbaoVoucherText.replace("%.2f",String.valueOf(PayState.hongbaoAmount)));
                if (!PayState.hongbaoWithFirstCard) {
                    layout.hongbaoCheck.setChecked(false);
                    layout.hongbaoCheck.setVisibility(View.GONE);
                }
                // Applies only when the box is checked and an id is known. If nothing remains, the
                // box is unchecked instead. That change runs the shared listener, which calls
                // updateUI again before this pass ends.
                if (layout.hongbaoCheck.isChecked() && PayState.hongbaoId != 0 ) {
                    // PayState.rechargeAmount is updated only when a ratio is set, and it is the
                    // total times that ratio, not the remainder.
                    if(PayState.hongbaoRatio != 0d){
                        PayState.rechargeAmount = totalAmount * PayState.hongbaoRatio ;
                        layout.hongbaoUseText.setText(PayState.hongbaoVoucherText.replace("%.2f",String.valueOf(PayState.hongbaoAmount)));
                        layout.hongbaoText.setText("- " + PayState.hongbaoAmount);
                        layout.hongbaoText.setVisibility(View.VISIBLE);
                    }

                    if(amount != 0d) {
                        amount = amount -  PayState.hongbaoAmount;
                    } else {
                        layout.hongbaoCheck.setChecked(false);
                    }

                    // A hongbao larger than what remains would leave a negative amount, so the
                    // amount is clamped to 0.
                    if(amount <= 0d) {
                        amount = 0d;
                    }
                    layout.realityAmountText.setText("￥" + df.format(amount));
                } else {
                    layout.hongbaoText.setText("- 0");
                    layout.hongbaoText.setVisibility(View.GONE);
                    layout.realityAmountText.setText("￥" + df.format(amount));
                }
                // A voucherId of 0 hides the row. Otherwise a checked voucher takes off the
                // smaller of the remainder and voucherBalance, and with nothing left the box is
                // unchecked, which runs updateUI again.
                if (account.voucherId == 0) {// 没有代金券
                    layout.voucherLayout.setVisibility(View.GONE);
                    layout.voucherCheck.setChecked(false);
                } else {
                    layout.voucherText.setText(account.voucherText);
                    if (layout.voucherCheck.isChecked()) {
                        double use = 0d;
                        if (amount <= 0.001) {
                            layout.voucherCheck.setChecked(false);
                        } else if (amount <= account.voucherBalance) {
                            use = amount;
                            amount = 0d;
                        } else {
                            amount = amount - account.voucherBalance;
                            use = account.voucherBalance;
                        }
                        layout.voucherUseText.setText("- "+ df.format(use));
                    } else {
                        layout.voucherUseText.setText("");
                    }
                    if (amount < 0) {
                        amount = 0d;
                    }
                }
                // 余额不能使用
                if (!AccountManager.getPayContext().getBalancePayEnabled()) {
                    layout.balanceLayout.setVisibility(View.GONE);
                    layout.balanceCheck.setChecked(false);
                } else {
                    // Before the balance is taken off, the fee is added. If the balance covers the
                    // remainder the fee is on the whole remainder; if not, it is on the balance
                    // only. For example, 40 remaining, balance 30 and fee 0.05 give 41.5, then 30
                    // is used and 11.5 is left.
                    if (layout.balanceCheck.isChecked()) {
                        double use = 0d;
                        if (amount <= 0.001) {
                            layout.balanceCheck.setChecked(false);
                        } else {
                            if (account.userBalance >= amount) {// 余额大于待支付的金额
                                amount = amount + amount * counter_fee;
                            } else {
                                amount = amount + account.userBalance * counter_fee;
                            }
                        }
                        if (amount <= account.userBalance) {
                            use = amount;
                            amount = 0d;
                        } else {
                            amount = amount - account.userBalance;
                            use = account.userBalance;
                        }
                        // Checked again because the box may have been unchecked above when nothing
                        // remained; in that case no amount is shown.
                        if (layout.balanceCheck.isChecked()) {
                            layout.balanceAmountText.setText("- "+ df.format(use));
                        } else {
                            layout.balanceAmountText.setText("");
                        }
                    } else {
                        layout.balanceAmountText.setText("");
                    }
                    if (amount < 0) {
                        amount = 0;
                    }
                }

                // Writes the final remainder, replacing the value the hongbao step wrote earlier.
                layout.realityAmountText.setText("￥" + df.format(amount));
                layout.firstCardUseText.setText(context.getResources().getString(ResourceUtils.getStringId(context, "bsj_use_first_card"), account.goodPrice));
                // A configured fee text is used as a format string with userBalance. Otherwise the
                // app name is put before the resource text.
                String fmtBalanceText = AccountManager.getPayContext().getBalanceFeeText();
                String balanceText = "";
                if (fmtBalanceText == null || fmtBalanceText.length() == 0) {
                    balanceText = AccountManager.getPayContext().getAppName() + context.getResources().getString(ResourceUtils.getStringId(context,"bsj_use_balance"), account.userBalance);
                } else {
                    balanceText = String.format(Locale.CHINESE, fmtBalanceText, account.userBalance);
                }
                layout.balanceUseText.setText(balanceText);
                // Hidden when there is no explain text or when hideRebate is set.
                if (account.explainText == null || account.explainText.length() <= 0 || PayState.hideRebate == true) {
                    layout.summaryText.setVisibility(View.GONE);
                } else {
                    layout.orangeInfoText.setText(account.explainText);
                    layout.orangeInfoText.setVisibility(View.VISIBLE);
                }
                // 金额和返利
                layout.amountText.setText("￥" + df.format(totalAmount));
                // The rebate is worked out on the final remainder. Type "1" always uses
                // high_rebate. Type "2" uses low_rebate below critical_amount, so 40 with a
                // critical amount of 50 and low_rebate 3 gives 1.2. Any other type leaves 0.
                double rebatesAmount = 0d;
                if (account.fanliText != null && account.fanliText.length() > 0) {
                    if ("1".equals(account.rebate_type)) {
                        rebatesAmount = account.high_rebate * amount / 100.0;
                    }
                    if ("2".equals(account.rebate_type)) {
                        if (amount < account.critical_amount) {
                            rebatesAmount = account.low_rebate * amount / 100.0;
                        } else {
                            rebatesAmount = account.high_rebate * amount / 100.0;
                        }
                    }
                    layout.rebatesDescText.setText(String.format(Locale.CHINESE,account.fanliText, rebatesAmount));
                    layout.rebatesDescText.setVisibility(View.VISIBLE);
                } else {
                    layout.rebatesDescText.setVisibility(View.GONE);
                }

            }
        }catch (Exception e){
            // Closing here reports the stored result, usually the cancel code, through onDismiss
            // before the toast is shown.
            Log.e("BSJ_PAY_UPDATE_UI_ERROR","初始化支付订单UI异常" + e.getMessage());
            close();
            ToastUtils.show(context,"初始化支付订单UI异常");
        }

    }

    /**
     * Does nothing once the dialog is gone. PayState.payPending is cleared only when a dialog was
     * actually dismissed. Dismissal runs onDismiss, which reports the stored result.
     */
    public void close() {
        if (visibleDialog != null) {
            try {
                // A failed dismiss is only printed. The fields are still cleared, so later calls
                // do nothing.
                visibleDialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            visibleDialog = null;
            PayState.payPending = false;
        }
    }

    /**
     * Passing true marks the result as already reported, so onDismiss skips the listener; false
     * lets it report. The flag is stored even when the dialog is already gone.
     */
    public void close(boolean doNotifyPayResult) {
        // Set before dismissing, because dismiss runs onDismiss, which reads this flag.
        resultReported = doNotifyPayResult;
        if (visibleDialog != null) {
            try {
                visibleDialog.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            visibleDialog = null;
            PayState.payPending = false;
        }
    }


    /**
     * Handles the account reply that init requests, and may also be reached from shared network
     * code through DefaultCallback.
     */
    private class AccountHander extends DefaultCallback {
        /**
         * 更新账户信息回调
         */
        @Override
        public void onSuccess(Context context, String url,
                              Object msgObject) {
            MsgAccount account = (MsgAccount) msgObject;
            EventHelper.Instance().notify("loginwindow_onRecvAccount", account);
            _showLoading(false);
            if (account.isSucceed()) {
                if (account.getData() != null) {
                    // The hongbao globals below change only for nonzero values, so a reply with 0
                    // keeps the id and amount already known.
                    AccountManager.getInstance().setAccount(account.getData());
                    Log.e("HintText","hint_text = " + account.getData().explainText);
                    if(account.getData().hongbao_id != 0) {
                        PayState.hongbaoId = account.getData().hongbao_id;
                        layout.hongbaoLayout.setVisibility(View.VISIBLE);
                    }
                    if(account.getData().hongbao_amount != 0) {
                        PayState.hongbaoAmount = account.getData().hongbao_amount;
                    }
                }
                // Runs again with the new account, which fills in the rows that the first pass in
                // init skipped.
                updateUI();
            } else {
                // A failed reply clears the stored account and closes the dialog, which reports
                // the cancel result.
                AccountManager.getInstance().setAccount(null);
                ToastUtils.show(RechargeWindowModelView.this.context, account.getMessage());
                close();
            }
            // Posted in both cases, and it carries null if the dialog was just closed.
            EventHelper.Instance().notify("loginwindow_OnRecvUpdatedAccount",visibleDialog);
        }

        @Override
        public void onError(Context context, String url,int errorCode) {
            // A network error only shows a toast and leaves the dialog open with what it last
            // drew.
            _showLoading(false);
            ToastUtils.show(context, "网络连接错误");
        }
    }

    /**
     * Keeps hongbao from being combined with other options. If hongbao is checked after any
     * change, all five boxes are cleared and only the one that fired is checked again, whatever
     * its new state. Each setChecked that changes a registered box runs this listener again.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
            if (layout.hongbaoCheck.isChecked()) {
                layout.hongbaoCheck.setChecked(false);
                layout.firstCardCheck.setChecked(false);
                layout.balanceCheck.setChecked(false);
                layout.discountCheck.setChecked(false);
                layout.voucherCheck.setChecked(false);
                if(buttonView.getId() == layout.hongbaoCheck.getId()) {
                    layout.hongbaoCheck.setChecked(true);
                } else if(buttonView.getId() == layout.firstCardCheck.getId()) {
                    layout.firstCardCheck.setChecked(true);
                } else if(buttonView.getId() == layout.balanceCheck.getId()) {
                    layout.balanceCheck.setChecked(true);
                } else if(buttonView.getId() == layout.discountCheck.getId()) {
                    layout.discountCheck.setChecked(true);
                } else if(buttonView.getId() == layout.voucherCheck.getId()) {
                    layout.voucherCheck.setChecked(true);
                }
            }
            // Runs after the boxes are settled, so the amount matches the final selection.
            updateUI();
        }
    }



    /**
     * 支付回调
     *
     */
    private class MyPayResult implements IPayResult {
        /**
         * Installed on payParams in initViews, so this is the payment code's path back to the
         * dialog.
         */
        @Override
        public void onPayResult(String sdkOrderId, String orderId, int code, String message) {
            retCode = code;
            // An empty or null id keeps the order id read in _initParams.
            if (sdkOrderId != null && sdkOrderId.length() > 0) {
                retSdkOrderId = sdkOrderId;
            }
            retOrderId = orderId;
            retMessage = message;
            // Only code 0 closes the dialog, and onDismiss then reports it. Any other code is
            // stored, and the dialog stays open until it is closed.
            if (retCode == 0) {
                close();
            }
        }
    }


}
