/*
 * Drives the spec sheet of the product pages through Robolectric and checks it against the
 * server's store. open waits for the product title, sheet clicks a page button and waits for a
 * newly shown SelectMoreDialog, and choose taps one value in one spec row. Each test then reads
 * the sheet's labels, the latest toast, the store's cart rows or the PayOrderActivity intent that
 * checkout unpacks. The sheet must be opened after the page has loaded, and values must be chosen
 * before tv_sure is clicked.
 */
package com.pelteria.module.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;
import com.pelteria.module.order.PayOrderActivity;
import com.pelteria.module.order.bean.pay.PayOrder_Bean;
import com.pelteria.view.home.SelectMoreDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: the spec sheet after getspecs: the SKU chosen by its values, the count within stock, cart and buy now. */
public class SelectMoreDialogTest extends ServerTest {

    /**
     * The wait ends only once the loaded product name shows in tv_pic_title, so no button is used
     * before the page has its data.
     */
    private GoodsNewDetailActivity open(Intent intent, String name) {
        GoodsNewDetailActivity a = Robolectric.buildActivity(GoodsNewDetailActivity.class, intent).setup().get();
        waitUntil(() -> name.equals(Screen.text(a, R.id.tv_pic_title)));
        return a;
    }

    /** Clicks a button of the page and waits for the spec sheet it opens. */
    private Dialog sheet(Activity a, int button) {
        // The dialog shown before the click is kept so the wait ends only at a new dialog; without
        // it, a SelectMoreDialog left from an earlier sheet would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SelectMoreDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the value at index of the spec row. */
    private static void choose(Dialog d, int row, int index) {
        // Rows are the children of ln_add_view in spec order, and each row's values are the
        // children of its custom_list_view; both indexes count from zero, and an index past the
        // end gives a null child, so the click throws.
        ViewGroup rows = d.findViewById(R.id.ln_add_view);
        ViewGroup values = rows.getChildAt(row).findViewById(R.id.custom_list_view);
        values.getChildAt(index).performClick();
    }

    @Test
    public void valuesPickTheSkuCountStaysInStockAndCartAdds() {
        login("2");
        GoodsNewDetailActivity a = open(GoodsNewDetailActivityTest.product("1"), "碎花雪纺连衣裙");
        Dialog d = sheet(a, R.id.tv_add_to_shop_car);
        // Before any value is tapped, the sheet shows the product's price and a stock figure of
        // 27.
        assertEquals("199.00", text(d, R.id.tv_goods_price));
        assertEquals("库存 27", text(d, R.id.tv_goods_count));

        // Each tap moves the stock label to the SKU that matches the values now chosen, so 48 and
        // then 25 come from two different SKUs.
        choose(d, 0, 1); // 黑色 M
        assertEquals("库存 48", text(d, R.id.tv_goods_count));
        choose(d, 1, 1); // 黑色 L
        assertEquals("库存 25", text(d, R.id.tv_goods_count));

        // The count stays between 1 and the stock.
        d.findViewById(R.id.iv_minus_counts).performClick();
        assertEquals("1", text(d, R.id.tv_counts));
        for (int i = 0; i < 30; i++) d.findViewById(R.id.iv_plus_counts).performClick();
        assertEquals("25", text(d, R.id.tv_counts));
        for (int i = 0; i < 23; i++) d.findViewById(R.id.iv_minus_counts).performClick();
        assertEquals("2", text(d, R.id.tv_counts));

        // Unchoosing a value blocks the submit.
        choose(d, 1, 1);
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择规格！", Screen.toast());
        choose(d, 1, 1);
        d.findViewById(R.id.iv_plus_counts).performClick();

        d.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !d.isShowing());
        assertEquals("添加成功", Screen.toast());
        assertEquals(2, cartLine("5").get("quantity").getAsInt());

        // The same SKU again adds to that line's count.
        Dialog again = sheet(a, R.id.tv_add_to_shop_car);
        choose(again, 0, 1);
        choose(again, 1, 1);
        again.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !again.isShowing());
        assertEquals(3, cartLine("5").get("quantity").getAsInt());
        assertEquals(2, server.store().where("cartItems", "memberId", "2").size());
    }

    @Test
    public void aValueEndingAsAnotherPicksItsOwnSkuAndNoSkuStillOpens() {
        login("2");
        // Colours 深红色 (SKUs 1-3) and 红色 (SKUs 4-6): one value ends with the other.
        server.store().find("productAttributes", "id", "1").addProperty("inputList", "深红色,红色");
        for (JsonObject k : server.store().where("skus", "productId", "1")) {
            // Every SKU of product 1 with 红色 becomes 深红色 and every other one becomes 红色, so the
            // values swap between the two SKU groups.
            k.addProperty("sp1", "红色".equals(k.get("sp1").getAsString()) ? "深红色" : "红色");
        }
        Dialog d = sheet(open(GoodsNewDetailActivityTest.product("1"), "碎花雪纺连衣裙"), R.id.tv_add_to_shop_car);
        choose(d, 1, 1); // 深红色 L
        assertEquals("库存 34", text(d, R.id.tv_goods_count));
        d.dismiss();

        // The older page opens the sheet of a product without SKUs too.
        server.store().table("skus").removeIf(k -> k.get("productId").getAsInt() == 11);
        GoodsDetailActivity b = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("spbh", "11")).setup().get();
        waitUntil(() -> "保湿补水精华".equals(Screen.text(b, R.id.tv_pic_title)));
        idle();
        Dialog none = sheet(b, R.id.tv_add_to_shop_car);
        choose(none, 0, 0);
        none.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选择规格！", Screen.toast());
    }

    @Test
    public void cartLineChangesItsSku() {
        login("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("spbh", "1").putExtra("type", "buycar").putExtra("cartid", "1");
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        waitUntil(() -> "碎花雪纺连衣裙".equals(Screen.text(a, R.id.tv_pic_title)));
        idle();
        Dialog d = sheet(a, R.id.tv_buy_now);
        choose(d, 0, 1); // 黑色 M
        d.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !d.isShowing());
        assertEquals("添加成功", Screen.toast());
        JsonObject line = server.store().find("cartItems", "id", "1");
        assertEquals(4, line.get("productSkuId").getAsInt());
        assertEquals("黑色", line.get("sp1").getAsString());
    }

    @Test
    public void buyNowAnswersTheOrderForCheckout() {
        login("1");
        GoodsNewDetailActivity a = open(GoodsNewDetailActivityTest.product("1"), "碎花雪纺连衣裙");
        Dialog d = sheet(a, R.id.tv_buy_now);
        // One plus from the default count of 1 orders 2 units, so the total is 2 × 199 = 398.
        d.findViewById(R.id.iv_plus_counts).performClick();
        d.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !d.isShowing());
        PayOrder_Bean order = checkout(a, "buynow");
        assertEquals(398.0, order.getData().getCalcAmount().getTotalAmount(), 0.001);

        // A running flash sale buys at the flash price.
        Intent running = GoodsNewDetailActivityTest.product("5").putExtra("type", "limited").putExtra("productstatus", "1")
                .putExtra("flashPromotionCount", 20).putExtra("endTime", System.currentTimeMillis() + 3600000L);
        GoodsNewDetailActivity flash = open(running, "蓝牙无线耳机");
        Dialog fd = sheet(flash, R.id.tv_buy_now);
        assertEquals("249.00", text(fd, R.id.tv_goods_price));
        fd.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !fd.isShowing());
        assertEquals(249.0, checkout(flash, "limited").getData().getCalcAmount().getTotalAmount(), 0.001);

        // Joining the open group buys at the group price in that group.
        Intent group = GoodsNewDetailActivityTest.product("3").putExtra("type", "assemble").putExtra("groupnum", "3");
        GoodsNewDetailActivity g = open(group, "纯棉短袖T恤");
        Dialog gd = sheet(g, R.id.assemble_join);
        assertEquals("59.00", text(gd, R.id.tv_goods_price));
        gd.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !gd.isShowing());
        PayOrder_Bean joined = checkout(g, "addassemble");
        assertEquals("1", joined.getData().getGroupId());
        assertEquals("3", joined.getData().getGroupPurchase());
        assertEquals(59.0, joined.getData().getCalcAmount().getTotalAmount(), 0.001);
    }

    /**
     * getNextStartedActivity takes the oldest unread started intent, so each call here reads the
     * checkout the last submit started; the intent must target PayOrderActivity, carry the type
     * and hold an order with data.
     */
    private PayOrder_Bean checkout(Activity a, String type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        PayOrder_Bean order = (PayOrder_Bean) next.getSerializableExtra("mOrderBean");
        assertTrue(order.getData() != null);
        return order;
    }

    /**
     * Only member 2's cart rows are searched, and productSkuId is compared as a string; when none
     * matches, an AssertionError names the SKU.
     */
    private JsonObject cartLine(String skuId) {
        for (JsonObject l : server.store().where("cartItems", "memberId", "2")) {
            if (l.get("productSkuId").getAsString().equals(skuId)) return l;
        }
        throw new AssertionError("no cart line of sku " + skuId);
    }

    /**
     * Dialog views are not in the activity's view tree, so they are looked up from the dialog
     * window's decor view.
     */
    private static String text(Dialog d, int id) {
        return Screen.text(d.getWindow().getDecorView(), id);
    }
}
