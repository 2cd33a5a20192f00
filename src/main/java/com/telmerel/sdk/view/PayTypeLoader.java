/*
 * Turns the pay-type JSON reply into the list shown on the pay screen. run parses result and
 * datas. On result 1 it builds one PayTypeBean per array entry, orders the beans by their sort
 * value, passes the first bean's code to setPayType, and binds a PayAdapter and a
 * PayTypeItemClickListener to the pay-type ListView. Because run touches views and shows Toasts,
 * it needs the UI thread. The fetcher field is package-visible so the click listener can reach the
 * same activity.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.telmerel.sdk.Adapter.PayAdapter;
import com.telmerel.sdk.bean.PayTypeBean;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载支付方式
 */
class PayTypeLoader implements Runnable {
    final PayTypeFetcher fetcher;
    private final String json;
    private final Activity activity;

    PayTypeLoader(PayTypeFetcher fetcher, String json, Activity activity) {
        this.fetcher = fetcher;
        this.json = json;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A malformed reply, or a datas value that is not a JSON array, lands in the catch
            // below and shows a Toast instead of the list.
            JSONObject jsonObject = new JSONObject(this.json);
            int result = jsonObject.optInt("result");
            String datas = jsonObject.optString("datas");
            // Only result 1 builds the list. Result 0 clears the value set by setPayType and shows
            // a Toast, and any other value does nothing.
            if (1 == result) {
                Log.e("19you", datas);
                JSONArray array = new JSONArray(datas);
                ArrayList<PayTypeBean> payTypeList = new ArrayList<>();
                int len = array.length();
                // Beans are keyed by sort value so that, once the sort values alone are ordered,
                // each bean can be looked up again in that order.
                HashMap<Integer, PayTypeBean> payTypeMap = new HashMap<>();
                int[] payTypeSortInt = new int[len];
                for (int i = 0; i < len; i++) {
                    JSONObject objJson = (JSONObject) array.get(i);
                    PayTypeBean bean = new PayTypeBean();
                    bean.setId(objJson.optString("id"));
                    bean.setType(objJson.optString("code"));
                    bean.setName(objJson.optString("name"));
                    bean.setIconurl(objJson.optString("icon"));
                    int sortInt = objJson.optInt("sort");
                    payTypeSortInt[i] = sortInt;
                    payTypeMap.put(sortInt, bean);
                }
                int i, j;
                // Bubble sort puts the sort values in ascending order. For example, 3, 1, 2
                // becomes 1, 2, 3 over the two passes.
                for (i = 0; i < len - 1; i++) {
                    for (j = 0; j < (len - 1) - i; j++) {
                        if (payTypeSortInt[j] > payTypeSortInt[j + 1]) {
                            int temp = payTypeSortInt[j];
                            payTypeSortInt[j] = payTypeSortInt[j + 1];
                            payTypeSortInt[j + 1] = temp;
                        }
                    }
                }
                // With an empty array nothing is added and setPayType is not called, so the
                // adapter gets an empty list and whatever pay type was set earlier.
                for (i = 0; i < len; i++) {
                    PayTypeBean payTypeBean = payTypeMap.get(payTypeSortInt[i]);
                    payTypeList.add(payTypeBean);
                    // The entry with the lowest sort value is passed to setPayType before any row
                    // is tapped.
                    if (i == 0) {
                        TanZiPayActivity.setPayType(this.fetcher.activity, payTypeBean.getType());
                    }
                }
                ListView listView = this.fetcher.activity.findViewById(ResourceUtil.getId(this.fetcher.activity.context, "ycx_paytype_listView"));
                // The adapter receives the pay type just set, which belongs to the lowest-sort
                // entry.
                PayAdapter payAdapter = new PayAdapter(this.fetcher.activity.context, TanZiPayActivity.getPayType(this.fetcher.activity), payTypeList);
                listView.setAdapter(payAdapter);

                listView.setOnItemClickListener(new PayTypeItemClickListener(this, listView, activity));

            } else if (result == 0) {
                TanZiPayActivity.setPayType(this.fetcher.activity, "");
                Toast.makeText(this.fetcher.activity.context, "获取支付方式失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.fetcher.activity.context, "json数据异常", Toast.LENGTH_SHORT).show();
        }
    }
}
