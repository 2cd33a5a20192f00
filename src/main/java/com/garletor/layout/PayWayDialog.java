/*
 * Payment-method dialog built on the bsj_pay_way_window layout with the bsj_CustomDialog style.
 * initViews looks up each widget by resource name on the already-built dialog and stores it in a
 * public field, and attaches no listeners or behaviour of its own. The only widget it changes is
 * the pay button's label. The four radio buttons and their group are bound, but no option is
 * selected here.
 */
package com.garletor.layout;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.utils.ResourceUtils;
import com.garletor.widget.ImageButton;

public final class PayWayDialog extends BaseDialog
{

	public View payOrderView;// 支付信息
	public TextView productNameText; // 商品名称
	public TextView amountText; // 金额

	public RadioGroup chooseGroup;
	public RadioButton alipayRadio;
	public RadioButton weixinRadio;
	public RadioButton qqRadio;
	public RadioButton bankRadio;

	public Button closeButton;

	public ImageButton payButton;
	public ImageView alipayShowIcon;
	public ImageView alipayGoneIcon;
	public RelativeLayout alipayLayout;

	@Override
	protected final int getLayoutId()
	{
		return ResourceUtils.getLayoutId(context, "bsj_pay_way_window");
	}

	@Override
	protected final String getStyle()
	{
		return "bsj_CustomDialog";
	}

	@Override
	protected final void initViews()
	{
		closeButton = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_close"));

		payButton = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay"));
		// The label is searched inside payButton rather than the whole dialog, so only a
		// bsj_loadingtext child of that button matches. If the button has no such child, the
		// lookup returns null and setText below throws a NullPointerException.
		TextView loadingText = payButton.findViewById(ResourceUtils.getIdId(context, "bsj_loadingtext"));
		loadingText.setText("支付");

		payOrderView = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay_order"));

		productNameText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_choose_product_name"));

		amountText = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_choose_amount"));

		// Only the Alipay option gets two icons and its own row bound here. The other three
		// options are bound only as radio buttons.
		alipayShowIcon = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_iv_alipay_show"));
		alipayGoneIcon = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_iv_alipay_gone"));
		alipayLayout = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_pay_choose_alipay"));

		alipayRadio = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rd_alipay"));
		weixinRadio = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rd_weixin"));
		qqRadio = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rd_qq"));
		bankRadio = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rd_bank"));

		chooseGroup = dialog.findViewById(ResourceUtils.getIdId(context, "bsj_rg_choose"));
	}

}
