/*
 * Lists the phone numbers a driver can call about one order. onCreate reads the OrderInfo passed
 * in the starting intent and builds contactRows in display order. That order is company numbers,
 * then an order-contacts header, the order source, the customer, and, for team orders, a second
 * header and the team drivers. Each row is a String[4] of type code, label, shown text and number
 * to dial, and "9" rows are headers with empty text. The finished list goes to PhoneListAdapter
 * together with this activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderPhoneActivity extends AbstractBaseFrameActivity {

    /**
     * 本地订单信息
     */
    private OrderInfo orderInfo;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 拨打电话按钮
     */
    private Button phoneButton;
    /**
     * 电话列表
     */
    private ListView phoneList;
    /**
     * Filled once in onCreate; the row order here is the order shown on screen.
     */
    List<String[]> contactRows = new ArrayList<String[]>();

    @Override
    protected final int getLayoutResId() {
        return R.layout.order_phone_activity;
    }

    @Override
    protected final int getTitleResId() {
        return R.string.title_phone_who;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry this extra, because the rows below use orderInfo without
        // a null check.
        this.orderInfo = (OrderInfo) this.getIntent().getSerializableExtra("BUNDLE_ORDER_INFO");

        backButton = (Button) findViewById(R.id.btn_back);
        phoneButton = (Button) findViewById(R.id.btn_phone);
        phoneList = (ListView) findViewById(R.id.lv_phones);
        backButton.setVisibility(View.GONE);
        phoneButton.setVisibility(View.GONE);

        findViewById(R.id.btn_cancel).setOnClickListener(new BackClickListener(OrderPhoneActivity.this));

        String companyTelephone = app.getAppConfig().getCompanyTelephone();
        if (!DataUtils.isEmpty(companyTelephone)) {
        	// A trailing comma is dropped, then each number gets its own type "1" row. For
        	// example, "111,222," gives two rows showing and dialing "111" and "222".
        	if (companyTelephone.lastIndexOf(",") == companyTelephone.length() - 1) {
            	companyTelephone = companyTelephone.substring(0, companyTelephone.lastIndexOf(","));
            }
            String[] split = companyTelephone.split(",");
            for (int i = 0; i < split.length; i++) {
            	contactRows.add(new String[] { "1", "联系公司：", split[i],split[i] });
			}
        }
        contactRows.add(new String[] { "9", "订单相关联系人", "", "" });

        if (!DataUtils.isEmpty(orderInfo.getFromCompanyName())) {
            String number = null;
            // With no service phone on the order, the whole configured company telephone string is
            // used unsplit.
            if (DataUtils.isEmpty(orderInfo.getFromCompanyServicePhone())) {
                number = app.getAppConfig().getCompanyTelephone();
            } else {
                number = orderInfo.getFromCompanyServicePhone();
            }
            contactRows.add(new String[] { "2", "订单来源：", orderInfo.getFromCompanyName(), number });
        }
        contactRows
                .add(new String[] { "2", "联系客户：",
                        DataUtils.isEmpty(orderInfo.getCustomerUserName()) ? "无" : orderInfo.getCustomerUserName(),
                        orderInfo.getCustomerUserPhone() });
        if (orderInfo.isTeamOrder()) {
            contactRows.add(new String[] { "9", "集体代驾员", "", "" });
            // Each team driver entry is read as [name, phone]. An empty list falls back to one row
            // built from the order's single team driver name and phone.
            int teamDriverSize = orderInfo.getTeamOrderDriver().size();
            if (teamDriverSize > 0) {
                for (int i = 0; i < teamDriverSize; i++) {
                    contactRows.add(new String[] { "3", orderInfo.getTeamOrderDriver().get(i)[0], "", orderInfo.getTeamOrderDriver().get(i)[1] });
                }
            } else {
	            contactRows.add(new String[] { "3", this.orderInfo.getTeamDriverName(), "",
	                    orderInfo.getTeamDriverPhone() });
            }
        }

        // The adapter is handed this activity, from which it can read contactRows.
        PhoneListAdapter phoneListAdapter = new PhoneListAdapter(this, OrderPhoneActivity.this);
        phoneList.setAdapter(phoneListAdapter);
    }

}
