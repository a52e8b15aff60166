/*
 * Opens the order detail screen for member 2, by order id or by order number, and follows its
 * tracking link to the logistics screen. The first test covers a shipped order paid from the
 * balance, with a courier company and four tracking events. The second covers a closed, unpaid
 * order and a tracking query that finds nothing.
 */
package com.pelteria.module.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelteria.R;
import com.pelteria.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends ServerTest {

    @Test
    public void shippedOrderByIdWithItsCompanyAndLatestTrackingThenTheTrackingPage() {
        login("2");
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "1")).setup().get();
        // The latest tracking line fills in after the order itself, so waiting for its text makes
        // sure both parts are loaded.
        waitUntil(() -> text(d, R.id.tv_logistics).contains("正在派送"));
        assertEquals("20261210000001", text(d, R.id.tv_ordersn));
        assertEquals("配送中...", text(d, R.id.tv_status));
        assertEquals("张三", text(d, R.id.tv_address_name));
        assertEquals("余额支付", text(d, R.id.tv_paytype));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_psfs).getVisibility());
        assertEquals("顺丰速运", text(d, R.id.tv_psfs));
        // The paid amount is shown as the plain number, not padded to two decimals.
        assertEquals("298.8", text(d, R.id.tv_paymoney));
        // The order's two goods lines fill the inner list.
        assertEquals(2, count((RecyclerView) d.findViewById(R.id.recycler_order_goods)));

        d.findViewById(R.id.ll_logistics).performClick();
        // The tracking row starts LogisticsActivity. Its intent is passed on as it is to build
        // that screen.
        Intent track = shadowOf(d).getNextStartedActivity();
        assertEquals(LogisticsActivity.class.getName(), track.getComponent().getClassName());
        LogisticsActivity l = Robolectric.buildActivity(LogisticsActivity.class, track).setup().get();
        RecyclerView rv = l.findViewById(R.id.recycler_order_goods);
        // Four tracking events load, newest first, so the oldest one, the pick-up, is row 3.
        waitUntil(() -> count(rv) == 4);
        assertEquals("物流详情", text(l, R.id.title));
        assertEquals("20261210000001", text(l, R.id.tv_ordersn));
        assertEquals("SF1400000000001", text(l, R.id.tv_logisticssn));
        // Newest first.
        assertEquals("2026-12-12 10:30:00", text(row(rv, 0), R.id.tv_logistics_time));
        assertEquals("【深圳市】您的快件已由顺丰速运揽收", text(row(rv, 3), R.id.tv_logistics_xq));
    }

    @Test
    public void orderBySnAndUnknownTracking() {
        login("2");
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderSn", "20261120000003")).setup().get();
        // Looking up by order number alone also works. A closed order hides the delivery-method
        // row and shows as unpaid.
        waitUntil(() -> "已关闭".equals(text(d, R.id.tv_status)));
        assertEquals(View.GONE, d.findViewById(R.id.ll_psfs).getVisibility());
        assertEquals("未支付", text(d, R.id.tv_paytype));

        LogisticsActivity l = Robolectric.buildActivity(LogisticsActivity.class,
                new Intent().putExtra("com", "SF").putExtra("no", "SF0")).setup().get();
        idle();
        assertEquals(0, count((RecyclerView) l.findViewById(R.id.recycler_order_goods)));
        assertEquals("暂无物流信息", toast());
    }
}
