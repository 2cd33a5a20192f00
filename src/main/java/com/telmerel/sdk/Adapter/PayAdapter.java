/*
 * Binds a list of PayTypeBean items to rows of an adapter view, loading each icon from its URL
 * with Glide and marking the row whose type equals the selection given at construction. payType is
 * final, so showing a new selection needs a new adapter rather than notifyDataSetChanged.
 */
package com.telmerel.sdk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmerel.sdk.bean.PayTypeBean;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 支付方式列表：图标、名称，选中的支付方式打勾；ycx_tv_paytype_item 保存支付方式代码
 */
public class PayAdapter extends BaseAdapter {
    private final Context context;
    private final String payType;
    private final List<PayTypeBean> list;

    public PayAdapter(Context context, String payType, List<PayTypeBean> list) {
        this.context = context;
        this.payType = payType;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view; every binding below runs on both
        // new and recycled rows, so no stale data survives reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ycx_item_paytype"), parent, false);
        }
        PayTypeBean bean = list.get(position);
        ImageView icon = convertView.findViewById(ResourceUtil.getId(context, "ycx_iv_icon_item"));
        // Glide ties the load to the context and replaces any earlier request on a recycled
        // ImageView.
        Glide.with(context).load(bean.getIconurl()).into(icon);
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_name_item"))).setText(bean.getName());
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "ycx_tv_paytype_item"))).setText(bean.getType());
        ImageView check = convertView.findViewById(ResourceUtil.getId(context, "ycx_iv_check_item"));
        check.setImageResource(ResourceUtil.getDrawableId(context,
                bean.getType().equals(payType) ? "ycx_img_pay_check" : "ycx_img_pay_nocheck"));
        return convertView;
    }
}
