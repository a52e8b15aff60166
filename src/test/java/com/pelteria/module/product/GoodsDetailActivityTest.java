/*
 * Drives the older product page in its normal, points-exchange and limited-time modes, and the
 * selection sheets behind its cart and buy-now buttons. Each page is built from intent extras and
 * checked once the product title has loaded. open() waits for that title and then idles so the
 * remaining loads finish, and sheet() presses a button and returns the SelectMoreDialog it opens,
 * which is told apart from any dialog shown before. After the cart sheet has been dismissed, the
 * buy-now sheet still goes on to the checkout.
 */
package com.pelteria.module.product;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;
import com.pelteria.module.order.PayOrderActivity;
import com.pelteria.view.home.SelectMoreDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J14: the older product page, GoodsDetailActivity with its GoodsFragment tab, started with its extras. */
public class GoodsDetailActivityTest extends ServerTest {

    @Test
    public void showsTheProductInItsTabAndItsModes() {
        login("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("spbh", "1");
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        waitUntil(() -> "碎花雪纺连衣裙".equals(Screen.text(a, R.id.tv_pic_title)));
        assertEquals("商品", ((TabLayout) a.findViewById(R.id.tab_goods)).getTabAt(0).getText().toString());
        assertEquals("¥199.00", Screen.text(a, R.id.tv_price));
        assertEquals("299.00", Screen.text(a, R.id.tv_original_price));
        assertEquals("购买最低可得199积分", Screen.text(a, R.id.tv_ji_fen));
        // The favourite state comes in after the title, so it is waited for separately.
        waitUntil(() -> "未收藏".equals(Screen.text(a, R.id.tv_store)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());

        // In exchange mode the extra "integration" gives the points price. The page shows the
        // exchange bar, and one press spends 800 points.
        Intent exchange = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("spbh", "9").putExtra("type", "exchange").putExtra("integration", "800");
        GoodsDetailActivity e = Robolectric.buildActivity(GoodsDetailActivity.class, exchange).setup().get();
        waitUntil(() -> "北欧简约抱枕".equals(Screen.text(e, R.id.tv_pic_title)));
        assertEquals(View.VISIBLE, e.findViewById(R.id.ll_exchange).getVisibility());
        assertEquals("所需积分：800", Screen.text(e, R.id.tv_integral));
        e.findViewById(R.id.tv_exchange).performClick();
        waitUntil(() -> "兑换成功，已扣除800金条".equals(Screen.toast()));
    }

    private GoodsDetailActivity open(Intent intent, String name) {
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        waitUntil(() -> name.equals(Screen.text(a, R.id.tv_pic_title)));
        // After the title, idle() lets the other posted work run, so later clicks find the bottom
        // buttons ready.
        idle();
        return a;
    }

    private Dialog sheet(GoodsDetailActivity a, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(button).performClick();
        // Both conditions are needed. A new dialog that is not a SelectMoreDialog, or the same one
        // as before, must not be returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof SelectMoreDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void buyNowAfterTheCartSheetStillBuys() {
        login("2");
        GoodsDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("spbh", "1"), "碎花雪纺连衣裙");
        // The cart sheet is opened and closed first, so that the next step shows buy-now still
        // works after that sheet has been used.
        sheet(a, R.id.tv_add_to_shop_car).findViewById(R.id.iv_dismiss_dialog).performClick();
        Dialog d = sheet(a, R.id.tv_buy_now);
        d.findViewById(R.id.tv_sure).performClick();
        // Confirming closes the sheet, and then the next started screen must be the checkout.
        waitUntil(() -> !d.isShowing());
        assertEquals(PayOrderActivity.class.getName(), next(a));
    }

    @Test
    public void originalPriceBuyShowsThePriceAndServiceShowsTheNumber() {
        login("2");
        GoodsDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("spbh", "11").putExtra("type", "limited").putExtra("productstatus", "0"), "保湿补水精华");
        assertEquals("原价购买", Screen.text(a, R.id.tv_buy_now));
        Dialog d = sheet(a, R.id.tv_buy_now);
        assertEquals("139.00", Screen.text(d.getWindow().getDecorView(), R.id.tv_goods_price));
        d.dismiss();

        // The service button loads the contacts from the server and shows them in a popup window.
        // The test waits for that window and then reads the phone number.
        a.findViewById(R.id.qqkf).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("400-800-1234", Screen.text(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), R.id.phone_txt));
    }
}
