/*
 * Exercises the order list's tabs for member 2: the all tab, paying an unpaid order by WeChat Pay
 * or from the balance, confirm-receipt on the shipped tab, and after-sale and delete on the
 * finished tab. orders logs in and builds OrderActivity on the tab chosen by which. It keeps the
 * controller so a test can later take the screen through pause, stop and destroy. Rows are found
 * by order number, and each action is checked both on screen and in the stored order record. Extra
 * unpaid orders are copies of order 8 and its one item under a new id.
 */
package com.pelteria.module.order;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.aftersale.AfterSaleActivity;
import com.pelteria.module.order.fragment.AllOrderFragment;
import com.pelteria.module.order.fragment.CompleteFragment;
import com.pelteria.module.order.fragment.TransportFragment;
import com.pelteria.module.order.fragment.WaitDeliverFragment;
import com.pelteria.module.order.fragment.WaitPayFragment;
import com.pelteria.util.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.list;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends ServerTest {

    /**
     * Kept so a test can take the same activity through its later lifecycle steps after the
     * checks.
     */
    private ActivityController<OrderActivity> screen;

    private OrderActivity orders(int which) {
        login("2");
        screen = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("which", which)).setup();
        return screen.get();
    }

    /** The row of the order with this number. */
    private View rowOf(RecyclerView rv, String orderSn) {
        // Returns the first row showing this order number and fails the test when none does.
        for (int i = 0; i < count(rv); i++) {
            if (orderSn.equals(text(row(rv, i), R.id.dingdanhao))) return row(rv, i);
        }
        throw new AssertionError("no row for " + orderSn);
    }

    private JsonObject order(int id) {
        return server.store().find("orders", "id", id);
    }

    @Test
    public void allTabShowsEveryOrderWithItsState() {
        OrderActivity a = orders(0);
        assertEquals("我的订单", text(a, R.id.title));
        RecyclerView rv = list(a, AllOrderFragment.class, R.id.dingdanliebiao_rv);
        // All seven seeded orders show, newest order number first.
        waitUntil(() -> count(rv) == 7);
        assertEquals("20261214000008", text(row(rv, 0), R.id.dingdanhao));
        assertEquals("配送中", text(rowOf(rv, "20261210000001"), R.id.dingdanzhuangtai));
        assertEquals("已关闭", text(rowOf(rv, "20261120000003"), R.id.dingdanzhuangtai));
        // The total reads ¥ followed by the stored pay amount as Java prints a double, so the
        // expected text follows the stored value.
        assertEquals("¥" + order(3).get("payAmount").getAsDouble(), text(rowOf(rv, "20261120000003"), R.id.total_money));
        RecyclerView goods = rowOf(rv, "20261210000001").findViewById(R.id.recycler_shsq);
        assertEquals(2, count(goods));
        assertEquals("碎花雪纺连衣裙", text(row(goods, 0), R.id.tv_goods_des));
    }

    @Test
    public void confirmReceiptThenDeleteAndAfterSaleOnTheFinishedTab() {
        OrderActivity a = orders(3);
        RecyclerView shipped = list(a, TransportFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(shipped) == 1);
        View row = rowOf(shipped, "20261210000001");
        assertEquals("确认收货", text(row, R.id.tv_btn2));
        // Confirming receipt asks first. After the positive button the row leaves the shipped tab
        // and the order's status becomes 3.
        row.findViewById(R.id.tv_btn2).performClick();
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> count(shipped) == 0);
        assertEquals("确认收货成功", toast());
        assertEquals(3, order(1).get("status").getAsInt());

        // The finished tab now holds it too; an after-sale entry and a delete.
        ((ViewPager) a.findViewById(R.id.c_viewPager)).setCurrentItem(4);
        RecyclerView done = list(a, CompleteFragment.class, R.id.dingdanliebiao_rv);
        // The finished tab now has four orders, the one just received among them.
        waitUntil(() -> count(done) == 4);
        View finished = rowOf(done, "20261201000002");
        assertEquals("申请售后", text(finished, R.id.tv_btn1));
        finished.findViewById(R.id.tv_btn1).performClick();
        Intent apply = shadowOf(a).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), apply.getComponent().getClassName());
        // The after-sale screen gets the order id as a string extra.
        assertEquals("2", apply.getStringExtra("orderId"));

        finished.findViewById(R.id.tv_btn2).performClick();
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> count(done) == 3);
        // Deleting sets deleteStatus to 1 and leaves the order record in place, and the tab drops
        // to three rows.
        assertEquals(1, order(2).get("deleteStatus").getAsInt());

        // Leaving the screen lets go of the tabs' static context, handler and progress.
        screen.pause().stop().destroy();
        assertNull(TransportFragment.cont);
        assertNull(TransportFragment.handler);
        assertNull(WaitDeliverFragment.sp);
    }

    @Test
    public void payAnUnpaidOrderFromItsTab() throws InterruptedException {
        // An order made a minute ago and not paid: 0.29 yuan.
        JsonObject o = order(8).deepCopy();
        o.addProperty("id", 20);
        o.addProperty("orderSn", "20261215000020");
        o.addProperty("createTime", System.currentTimeMillis() - 60000);
        o.addProperty("status", 0);
        o.addProperty("payType", 0);
        o.addProperty("orderType", 0);
        o.add("groupId", null);
        o.addProperty("totalAmount", 0.29);
        o.addProperty("payAmount", 0.29);
        server.store().insert("orders", o);
        // The order's single item is copied as well and pointed at order 20 through orderId and
        // orderSn.
        JsonObject item = server.store().find("orderItems", "orderId", 8).deepCopy();
        item.addProperty("id", 20);
        item.addProperty("orderId", 20);
        item.addProperty("orderSn", "20261215000020");
        server.store().insert("orderItems", item);

        OrderActivity a = orders(1);
        RecyclerView unpaid = list(a, WaitPayFragment.class, R.id.dingdanliebiao_rv);
        // Only the new order is unpaid, so the unpaid tab shows one row.
        waitUntil(() -> count(unpaid) == 1);
        View row = row(unpaid, 0);
        assertEquals("待付款", text(row, R.id.dingdanzhuangtai));
        assertEquals("¥0.29", text(row, R.id.total_money));
        // The pay-now area is visible on this unpaid row; tv_btn2 in it opens the payment choice.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_waitpay).getVisibility());

        Thread.sleep(1100); // the pay button ignores a second press within a second
        // WeChat Pay asks for 29 fen (the server turns any other amount down); the stand-in answers
        // nothing paid.
        row.findViewById(R.id.tv_btn2).performClick();
        ((RadioButton) AlertDialog.btn_pos.getRootView().findViewById(R.id.rb_wxpay)).setChecked(true);
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> "获取订单中...".equals(toast()));
        // 0.29 yuan goes out as 29 fen. No payment is made, so the order stays at status 0.
        assertEquals(0, order(20).get("status").getAsInt());

        // From the balance.
        Thread.sleep(1100);
        row.findViewById(R.id.tv_btn2).performClick();
        ((RadioButton) AlertDialog.btn_pos.getRootView().findViewById(R.id.rb_balance)).setChecked(true);
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> "支付成功".equals(toast()));
        waitUntil(() -> count(unpaid) == 0);
        assertEquals(1, order(20).get("status").getAsInt());
        // Paying from the balance takes 0.29 from 268.50, leaving 268.21. It also sets the status
        // to 1 and moves the row off the unpaid tab.
        assertEquals(268.21, server.store().find("members", "id", 2).get("balance").getAsDouble(), 0.001);
    }

    /** An unpaid copy of order 8 (one item) made minutesAgo minutes ago. */
    private void unpaid(int id, double total, double pay, int minutesAgo) {
        JsonObject o = order(8).deepCopy();
        o.addProperty("id", id);
        // Appending the two-digit id gives a 14-digit order number, as long as the seeded ones.
        // minutesAgo times 60000L is a long offset in milliseconds.
        o.addProperty("orderSn", "202612150000" + id);
        o.addProperty("createTime", System.currentTimeMillis() - minutesAgo * 60000L);
        o.addProperty("status", 0);
        o.addProperty("orderType", 0);
        o.add("groupId", null);
        o.addProperty("totalAmount", total);
        o.addProperty("payAmount", pay);
        server.store().insert("orders", o);
        JsonObject item = server.store().find("orderItems", "orderId", 8).deepCopy();
        item.addProperty("id", id);
        item.addProperty("orderId", id);
        item.addProperty("orderSn", "202612150000" + id);
        server.store().insert("orderItems", item);
    }

    @Test
    public void scrolledUnpaidRowsShowOnlyTheirOwnOriginalPriceAndAnOrderClosedMeanwhileSaysSo() throws InterruptedException {
        // Order 20 is paid at 0.99 against a total of 1.29, so its row shows the original price.
        // Orders 21 and 22 are paid in full and show none.
        unpaid(20, 1.29, 0.99, 1);
        unpaid(21, 0.39, 0.39, 2);
        unpaid(22, 0.29, 0.29, 3);
        OrderActivity a = orders(1);
        RecyclerView rv = list(a, WaitPayFragment.class, R.id.dingdanliebiao_rv);
        // Made 1, 2 and 3 minutes ago, the rows come newest first: 20, 21, 22.
        waitUntil(() -> count(rv) == 3);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.yuanjia).getVisibility());
        // A screen one row tall, scrolled down row by row: the rows reuse each other's views.
        int h = row(rv, 0).getHeight();
        // With no view cache, a row scrolled off is recycled and bound again, so the view at
        // position 2 was last bound for an earlier order.
        rv.setItemViewCacheSize(0);
        // The list is laid out 1080 wide and one row tall, so each scroll by h moves exactly one
        // row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, h);
        rv.scrollBy(0, h);
        rv.scrollBy(0, h);
        View last = rv.getLayoutManager().findViewByPosition(2);
        assertEquals("¥0.29", text(last, R.id.total_money));
        // Order 22's total equals its pay amount, so the reused view must hide the original price
        // that order 20's row showed.
        assertEquals(View.GONE, last.findViewById(R.id.yuanjia).getVisibility());

        // Its 20 minutes run out before the user pays it by Alipay.
        order(22).addProperty("createTime", System.currentTimeMillis() - 21 * 60000L);
        Thread.sleep(1100); // the pay button ignores a second press within a second
        last.findViewById(R.id.tv_btn2).performClick();
        // The first press pays by the default choice, Alipay, and the server refuses the order now
        // that it is out of time.
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> "订单状态不可支付".equals(toast()));
        Thread.sleep(1100);
        last.findViewById(R.id.tv_btn2).performClick();
        ((RadioButton) AlertDialog.btn_pos.getRootView().findViewById(R.id.rb_wxpay)).setChecked(true);
        AlertDialog.btn_pos.performClick();
        // Through WeChat Pay the order is refused again, and the toast shows the WeChat Pay error
        // code.
        waitUntil(() -> "微信支付错误码：ERR_COMM".equals(toast()));
    }
}
