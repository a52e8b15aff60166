/*
 * Runs the points shop against the server's store. open waits until exactly two coupons are
 * listed, and exchangeCoupon taps a coupon row and confirms in the dialog that opens. The tests
 * check the points label, the toast and the member's coupon rows that owned counts, and that a
 * product row opens its detail page in exchange mode. Member 2 starts with 1500 points and member
 * 1 with 120.
 */
package com.pelteria.module.signin;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;
import com.pelteria.module.product.GoodsNewDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J39: the points shop; a coupon for points, refused when the points are too few. */
public class ShopActivityTest extends ServerTest {

    private ShopActivity open() {
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        RecyclerView coupons = a.findViewById(R.id.couponlist);
        waitUntil(() -> Screen.count(coupons) == 2);
        return a;
    }

    /**
     * The confirm button is read from the latest dialog, so the tap must open a dialog first.
     */
    private static void exchangeCoupon(ShopActivity a, int row) {
        Screen.row((RecyclerView) a.findViewById(R.id.couponlist), row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void couponForPoints() {
        login("2");
        ShopActivity a = open();
        // The first coupon costs 300, so one exchange moves 1500 to 1200 and gives one coupon 80.
        assertEquals("1500", Screen.text(a, R.id.tv_jifen));
        View coupon = Screen.row((RecyclerView) a.findViewById(R.id.couponlist), 0);
        assertEquals("-300", Screen.text(coupon, R.id.tv_integral));

        exchangeCoupon(a, 0);
        waitUntil(() -> "1200".equals(Screen.text(a, R.id.tv_jifen)));
        assertEquals("兑换成功，已扣除300金条", Screen.toast());
        assertEquals(1, owned("2", 80));

        // The products for points open in exchange mode.
        RecyclerView products = a.findViewById(R.id.splist);
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_product).getVisibility());
        // The click goes to the row's items view; the started intent carries type exchange and the
        // product's 800 points.
        Screen.row(products, 0).findViewById(R.id.items).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsNewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("exchange", next.getStringExtra("type"));
        assertEquals("800", next.getStringExtra("integration"));
    }

    @Test
    public void tooFewPointsAreRefused() {
        login("1");
        ShopActivity a = open();
        assertEquals("120", Screen.text(a, R.id.tv_jifen));
        // 120 points are fewer than 300, so the exchange ends in a toast; after idle the store
        // still shows 120 and no coupon 80.
        exchangeCoupon(a, 0);
        assertEquals("您的金条不足", Screen.toast());
        idle();
        assertEquals(120, server.store().find("members", "id", "1").get("integration").getAsLong());
        assertEquals(0, owned("1", 80));
    }

    @Test
    public void aTapExchangesTheCouponItsRowShows() {
        login("2");
        ShopActivity a = open();
        // The first coupon ends, so the reload after this exchange lists only the second.
        server.store().find("coupons", "id", 80).addProperty("endTime", 0L);
        exchangeCoupon(a, 1);
        waitUntil(() -> "900".equals(Screen.text(a, R.id.tv_jifen)));
        exchangeCoupon(a, 1);
        waitUntil(() -> "300".equals(Screen.text(a, R.id.tv_jifen)));
        assertEquals(2, owned("2", 81));
    }

    /**
     * Counts the member's coupon rows for one coupon; memberId is matched as a string and couponId
     * as an int.
     */
    private int owned(String memberId, int couponId) {
        int n = 0;
        for (JsonObject c : server.store().where("memberCoupons", "memberId", memberId)) {
            if (c.get("couponId").getAsInt() == couponId) n++;
        }
        return n;
    }
}
