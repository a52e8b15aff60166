/*
 * Runs the checkout screen end to end against the in-process shop server from ServerTest: an order
 * from the cart, an order from a buy-now reply, and payments that are refused, cancelled or too
 * small. Each test drives the real activities and then reads the server's rows to check the
 * effects on orders, stock, coupons, the cart and the member's balance. The helpers share the
 * store rows and one order of steps: checkout() loads the screen, payWith() waits out the pay
 * button's one-second guard before opening the pay sheet, and answer() passes a chooser screen's
 * result back to the checkout.
 */
package com.pelteria.module.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.mian.buycar.connect.AddCartConnection;
import com.pelteria.module.address.ChooseAddressActivity;
import com.pelteria.module.coupon.ChooseCouponActivity;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayOrderTest extends ServerTest {

    /** Member 2 checks out cart line 1 (one 碎花雪纺连衣裙, 199.00). */
    private PayOrderActivity checkout() {
        login("2");
        // The cart row is changed before the activity is built, so the screen sees status 1 on its
        // first load.
        server.store().find("cartItems", "id", 1).addProperty("status", 1);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("type", "buycar").putExtra("cartids", "1")).setup().get();
        // The goods amount appearing is the sign that the order data has loaded, so the caller can
        // read the screen straight away.
        waitUntil(() -> "199.00".equals(text(pay, R.id.tv_goods_money)));
        return pay;
    }

    /** The user picks a way to pay on the bottom sheet and presses pay. */
    private void payWith(PayOrderActivity pay, int way) {
        // This runs before the click, because an earlier press in this test or in an earlier one
        // may still be inside the guard window.
        pause();
        pay.findViewById(R.id.tv_ti_jiao_ding_dan).performClick();
        // Pressing submit opens the pay-way sheet, so the newest dialog is that sheet, and both
        // the way and the pay button are found on it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(way).performClick();
        sheet.findViewById(R.id.btn_pay).performClick();
    }

    /** Hands what the started screen answered back to the checkout. */
    private void answer(PayOrderActivity pay, ShadowActivity.IntentForResult started, Activity chooser) {
        // The request intent is the one the checkout started, and the code and data are what the
        // chooser set, so onActivityResult runs as it would after a real return.
        shadowOf(pay).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** The pay button ignores a second press within a second (of any earlier test too). */
    private static void pause() {
        try {
            // 1100 ms is a little over the one-second guard, so the next press always counts.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
    }

    private JsonObject order(String sn) {
        return server.store().find("orders", "orderSn", sn);
    }

    /** Orders made during the test (the seed has 11). */
    private int countNew() {
        // An empty result means no order was written. When this returns 1, the new order is the
        // row with id 12, the first id after the 11 seeded orders.
        return server.store().table("orders").size() - 11;
    }

    private double balance() {
        return server.store().find("members", "id", 2).get("balance").getAsDouble();
    }

    @Test
    public void cartCheckoutWithChosenAddressAndCouponPaidFromBalance() {
        // The stock is read before checkout so the one unit taken by the order can be checked at
        // the end.
        int stock = server.store().find("skus", "id", 1).get("stock").getAsInt();
        PayOrderActivity pay = checkout();
        assertEquals("收货人:张三", text(pay, R.id.tv_address_name));
        assertEquals("1张可用", text(pay, R.id.tv_you_hui_quan_num));
        assertEquals("199.00", text(pay, R.id.tv_total_money));
        RecyclerView goods = pay.findViewById(R.id.recycler_tian_xie_ding_dan_goods);
        assertEquals("碎花雪纺连衣裙", text(row(goods, 0), R.id.tv_goods_des));
        assertEquals("规格：红色 M ", text(row(goods, 0), R.id.goods_size));

        // Another address, chosen in ChooseAddressActivity.
        pay.findViewById(R.id.ll_address_choose).performClick();
        ShadowActivity.IntentForResult toAddress = shadowOf(pay).getNextStartedActivityForResult();
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, toAddress.intent).setup().get();
        RecyclerView addresses = choose.findViewById(R.id.shdz_rv);
        // The chooser loads two addresses, and the second row is the one picked.
        waitUntil(() -> count(addresses) == 2);
        row(addresses, 1).performClick();
        answer(pay, toAddress, choose);
        assertEquals("收货人:李四", text(pay, R.id.tv_address_name));

        // The coupon that fits the amount (满100减10), chosen in ChooseCouponActivity.
        pay.findViewById(R.id.ll_you_hui_quan).performClick();
        ShadowActivity.IntentForResult toCoupon = shadowOf(pay).getNextStartedActivityForResult();
        ChooseCouponActivity coupons = Robolectric.buildActivity(ChooseCouponActivity.class, toCoupon.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.shdz_rv);
        assertEquals(1, count(list));
        assertEquals("满100减10", text(row(list, 0), R.id.coupon_name));
        assertEquals("满100可用", text(row(list, 0), R.id.coupon_minPoint));
        row(list, 0).performClick();
        answer(pay, toCoupon, coupons);
        // Only the start of the text is checked, and the message shows the full text if the
        // assertion fails.
        assertTrue(text(pay, R.id.tv_you_hui_money), text(pay, R.id.tv_you_hui_money).startsWith("-¥10"));
        // 199.00 minus the 10 off from the coupon gives 189.00.
        assertEquals("189.00", text(pay, R.id.tv_total_money));

        // Submit, pay from the balance, confirm.
        payWith(pay, R.id.layout_balancepay);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The pay sheet shows the balance before payment, 268.50, which is enough for 189.00.
        assertEquals("(268.50)", ((TextView) sheet.findViewById(R.id.tv_pay_balance)).getText().toString());
        // A new dialog in place of the sheet is the confirm box, and its positive button is
        // reached through AlertDialog's static field.
        waitUntil(() -> ShadowDialog.getLatestDialog() != sheet);
        AlertDialog.btn_pos.performClick();
        // The checkout closes itself once the payment succeeds, and then the success screen has
        // been started with the order number.
        waitUntil(pay::isFinishing);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        String sn = done.getStringExtra("orderSn");

        JsonObject order = order(sn);
        assertEquals(1, order.get("status").getAsInt());
        // This is the pay type that the balance path records.
        assertEquals(3, order.get("payType").getAsInt());
        assertEquals(189.0, order.get("payAmount").getAsDouble(), 0.001);
        assertEquals("李四", order.get("receiverName").getAsString());
        // The chosen coupon's row now has useStatus 1.
        assertEquals(1, server.store().find("memberCoupons", "id", 1).get("useStatus").getAsInt());
        // 268.50 minus 189.00 leaves 79.50.
        assertEquals(79.5, balance(), 0.001);
        assertEquals(stock - 1, server.store().find("skus", "id", 1).get("stock").getAsInt());
        // The cart line that was paid for is gone from the store.
        assertNull(server.store().find("cartItems", "id", 1));

        // The success screen opens the paid order.
        PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, done).setup().get();
        assertEquals("支付完成", text(success, R.id.title));
        // The button on the success screen opens the order detail for the same order number.
        success.findViewById(R.id.btn_go_order).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sn, detail.getStringExtra("orderSn"));
    }

    @Test
    public void buyNowOrderPaidFromBalance() {
        login("2");
        // The order answered by buynow, as the spec sheet gets it (two 纯棉短袖T恤 红色 M at 79.00).
        final PayOrder_Bean[] answer = new PayOrder_Bean[1];
        // AddCartConnection answers through this handler. A message with what == 2 carries the
        // PayOrder_Bean, and the array lets the lambda below see the value set on the main thread.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) answer[0] = (PayOrder_Bean) msg.obj;
            }
        };
        String item = "{\"productId\":\"3\",\"productSkuId\":\"13\",\"quantity\":\"2\",\"price\":\"79.0\","
                + "\"memberId\":\"2\",\"sp1\":\"红色\",\"sp2\":\"M\",\"sp3\":\"\"}";
        // The buy-now URL is the string resource with memberId=2 added. The call runs in the
        // background until the handler gets the answer.
        new AddCartConnection(h, item, null, RuntimeEnvironment.getApplication().getString(R.string.buynow)
                + "?memberId=2", "buynow").start();
        waitUntil(() -> answer[0] != null);
        Bundle extras = new Bundle();
        extras.putSerializable("mOrderBean", answer[0]);
        // The bean from buy-now reaches the checkout as the serializable extra "mOrderBean", so
        // this screen does not load a cart.
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("type", "buynow").putExtras(extras)).setup().get();
        // The total is 2 × 79.00 = 158.00.
        assertEquals("158.00", text(pay, R.id.tv_total_money));
        assertEquals("收货人:张三", text(pay, R.id.tv_address_name));
        assertEquals("数量:  ×2", text(row((RecyclerView) pay.findViewById(R.id.recycler_tian_xie_ding_dan_goods), 0), R.id.tv_goods_num));

        int stock = server.store().find("skus", "id", 13).get("stock").getAsInt();
        payWith(pay, R.id.layout_balancepay);
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != sheet);
        AlertDialog.btn_pos.performClick();
        waitUntil(pay::isFinishing);
        JsonObject order = order(shadowOf(pay).getNextStartedActivity().getStringExtra("orderSn"));
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(158.0, order.get("payAmount").getAsDouble(), 0.001);
        assertEquals(stock - 2, server.store().find("skus", "id", 13).get("stock").getAsInt());
        // 268.50 minus 158.00 leaves 110.50.
        assertEquals(110.5, balance(), 0.001);
    }

    @Test
    public void soldOutIsRefusedAndCancelledOrShortPaymentsLeaveTheOrderUnpaid() {
        PayOrderActivity pay = checkout();
        // A balance of 50.00 is set now and is used only in the last step, where it is too small
        // for 199.00.
        server.store().find("members", "id", 2).addProperty("balance", 50.0);

        // Sold out meanwhile: no order is made.
        JsonObject sku = server.store().find("skus", "id", 1);
        int stock = sku.get("stock").getAsInt();
        sku.addProperty("stock", 0);
        payWith(pay, R.id.layout_alipay);
        // The order is refused before any row is written, so countNew stays 0. The stock is then
        // put back for the later steps.
        waitUntil(() -> "碎花雪纺连衣裙 库存不足".equals(toast()));
        assertEquals(0, countNew());
        sku.addProperty("stock", stock);

        // Alipay: the stand-in answers cancelled.
        payWith(pay, R.id.layout_alipay);
        waitUntil(() -> "用户中途取消".equals(toast()));
        // The cancelled Alipay payment still leaves order 12 written, unpaid (status 0), with its
        // unit of stock already taken.
        assertEquals(1, countNew());
        JsonObject order = server.store().find("orders", "id", 12);
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(stock - 1, sku.get("stock").getAsInt());

        // WeChat Pay: the stand-in answers cancelled through WXPayEntryActivity.
        payWith(pay, R.id.layout_wxpay);
        // The WeChat path starts an activity. Building that activity from the started intent lets
        // it deliver the cancel result.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
        // Half a second on the main looper lets the posted cancel toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("微信支付取消", toast());
        // The same order 12 stays unpaid. It is the JsonObject read earlier, so a change in the
        // store shows up here too.
        assertEquals(0, order.get("status").getAsInt());

        // Balance: 50.00 does not cover 199.00.
        payWith(pay, R.id.layout_balancepay);
        AlertDialog.btn_pos.performClick();
        // The previous toast is still the WeChat one, so a different text shows that the balance
        // reply has arrived.
        waitUntil(() -> !"微信支付取消".equals(toast()));
        assertTrue(toast(), toast().contains("余额不足"));
        assertEquals(0, order.get("status").getAsInt());
        assertEquals(50.0, balance(), 0.001);
        // A failed balance payment keeps the checkout open and does not change the 50.00.
        assertTrue(!pay.isFinishing());
    }
}
