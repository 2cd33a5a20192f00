/*
 * Recharge confirmation dialog on the bsj_recharge_window layout, using the
 * bsj_RechargeCenterDialog style instead of the bsj_CustomDialog style the other dialogs use.
 * initViews looks up each widget by resource name on the built dialog and keeps it in a public
 * field. There are five deduction options: first card, balance, discount, hongbao and voucher.
 * Each one is a check box plus text views and a row view, and every box is cleared before the
 * dialog is used.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garletor.utils.ResourceUtils;
import com.garletor.widget.ImageButton;

public final class RechargeDialog extends BaseDialog
{

	public View closeView; // 关闭

	public TextView amountText; // 充值金额

	/**
	 * Each option group below pairs a CheckBox with its row and text views. initViews only binds
	 * them, and nothing here links a box's checked state to its amount or text.
	 */
	public CheckBox firstCardCheck;
	public View firstCardLayout;
	public TextView firstCardAmountText;
	public TextView firstCardUseText;

	public CheckBox balanceCheck;
	public TextView balanceUseText;
	public View balanceLayout; // 使用游戏账户余额
	public TextView balanceAmountText;

	public TextView realityAmountText;

	public ImageButton payButton;

	public TextView mobileNickText;// 用户
	public TextView productNameText; // 商品

	public CheckBox discountCheck;
	public TextView discountUseText;
	public TextView discountAmountText;
	public View discountLayout;

	public TextView titleText;
	public TextView summaryText;
	public TextView rebatesDescText;

	public View hongbaoLayout;
	public CheckBox hongbaoCheck;
	public TextView hongbaoText;
	public TextView hongbaoUseText;

	public View fanliLayout;
	public TextView orangeInfoText;

	public View voucherLayout;
	public CheckBox voucherCheck;
	public TextView voucherUseText;
	public TextView voucherText;

	@Override
	protected final int getLayoutId()
	{
		return ResourceUtils.getLayoutId(context, "bsj_recharge_window");
	}

	@Override
	protected final String getStyle()
	{
		return "bsj_RechargeCenterDialog";
	}

	@Override
	protected final void initViews()
	{
		// Every id string must match a view name in the layout exactly as written. An id that
		// finds no view leaves its field null, and for the five check boxes that fails at the
		// setChecked calls at the end.
		closeView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));

		amountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_amount"));

		firstCardCheck = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_first_card"));
		balanceCheck = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_balance"));

		realityAmountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_reality_amount"));

		payButton = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay"));
		// The label is looked up inside the pay button rather than the dialog and set to 支付. A
		// button without a bsj_loadingtext child makes setText throw a NullPointerException.
		TextView loadingText = payButton.findViewById(ResourceUtils.getIdId(context, "bsj_loadingtext"));
		loadingText.setText("支付");

		firstCardAmountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_first_card_amount"));
		balanceAmountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_blance_amount"));

		firstCardLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_first_card_layout"));
		balanceLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_balance_layout"));

		firstCardUseText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_first_card_text"));
		balanceUseText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_blance_text"));

		mobileNickText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_mobileNick"));
		productNameText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_productName"));

		discountAmountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_discount_amount"));
		discountCheck = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_discount"));
		discountUseText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_discount_text"));
		discountLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_discount_layout"));

		titleText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_title"));
		summaryText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_summary"));
		rebatesDescText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rebates_desc"));

		hongbaoLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_hongbao_layout"));
		hongbaoCheck = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_hongbao"));
		hongbaoText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_hongbao"));
		hongbaoUseText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_hongbao_text"));
		// fanliLayout and orangeInfoText are bound next to the hongbao group but have no check box
		// of their own.
		fanliLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_hid_fanli"));
		orangeInfoText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_orange_info"));

		voucherLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_vouche_layout"));
		voucherCheck = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_voucher"));
		voucherUseText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_use_voucher_text"));
		voucherText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_voucher"));

		// Clears all five option boxes after binding, so each one starts unselected whatever the
		// layout declares. For example, a voucher box marked checked in the XML still opens
		// cleared. These calls need the check boxes found above, so they must stay after the
		// lookups.
		firstCardCheck.setChecked(false);
		balanceCheck.setChecked(false);
		discountCheck.setChecked(false);
		hongbaoCheck.setChecked(false);
		voucherCheck.setChecked(false);
	}

}
