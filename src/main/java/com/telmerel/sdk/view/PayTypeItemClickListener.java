/*
 * Reacts to a tap on a pay-type row. It clears the check icon on every visible row, checks the
 * tapped one, and hands the tapped row's label to TanZiPayActivity.setPayType. It then redraws the
 * amount due, either in bindcoin units computed from the order money or through showOrderMoney.
 * The loader passes itself in, so the pay type is stored on the activity reached through
 * loader.fetcher. The Activity field is used here only for resource id lookups.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerel.sdk.utils.ResourceUtil;

/**
 * 支付方式ListView的item点击事件监听器
 */
class PayTypeItemClickListener implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final PayTypeLoader loader;
    private final ListView listView;

    PayTypeItemClickListener(PayTypeLoader loader, ListView listView, Activity activity) {
        this.loader = loader;
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        View child;
        // getChildAt() indexes only the visible rows
        int childCount = this.listView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            child = this.listView.getChildAt(index);
            // Every row layout must contain this check view, because a row without it yields null
            // here and the next call fails.
            ImageView img_check = child.findViewById(ResourceUtil.getId(activity, "ycx_iv_check_item"));
            img_check.setImageResource(ResourceUtil.getDrawableId(activity, "ycx_img_pay_nocheck"));
        }
        ImageView img_check_tapped = view.findViewById(ResourceUtil.getId(activity, "ycx_iv_check_item"));
        img_check_tapped.setImageResource(ResourceUtil.getDrawableId(activity, "ycx_img_pay_check"));
        TextView tv_paytype = view.findViewById(ResourceUtil.getId(activity, "ycx_tv_paytype_item"));

        // The row's displayed text becomes the pay type, so the bindcoin branch below is taken
        // only when that text is exactly bindcoin.
        TanZiPayActivity.setPayType(loader.fetcher.activity, tv_paytype.getText().toString());
        /*绑银币*/
        if (TanZiPayActivity.getPayType(loader.fetcher.activity) != null && TanZiPayActivity.getPayType(loader.fetcher.activity).equals("bindcoin")) {
            // Removing ".0" turns an order money value such as 6.0 into 6, which parses and gives
            // a price of 60, at ten bindcoin per unit of order money.
            String orderMoney = TanZiPayActivity.getOrderMoney(loader.fetcher.activity).replace(".0", "");

            int price = Integer.parseInt(orderMoney) * 10;
            TanZiPayActivity.getMoneyText(loader.fetcher.activity).setText(Html.fromHtml("需付: <font color='#ff6600'><b>" + price + "</b></font>个绑银币"));
        } else {
            TanZiPayActivity.showOrderMoney(loader.fetcher.activity);
        }
        Log.e("19you", "payType = " + TanZiPayActivity.getPayType(loader.fetcher.activity));
    }

}
