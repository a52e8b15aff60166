/*
 * Drives the newer product page: its data, favourite toggle, photo gallery and service contacts,
 * and the extras that switch it to points exchange, flash sale or group buy. product() builds the
 * base intent for a product id, and each test adds mode extras to it. open() starts the page and
 * waits until the title shows the expected name. Effects on the server are checked through store
 * rows: collect() finds a favourite and points() reads a member's points.
 */
package com.pelteria.module.product;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J13: the product page, its gallery, favourite, service contacts and its flash-sale, group-buy and points modes. */
public class GoodsNewDetailActivityTest extends ServerTest {

    static Intent product(String spbh) {
        return new Intent(RuntimeEnvironment.getApplication(), GoodsNewDetailActivity.class).putExtra("spbh", spbh);
    }

    private GoodsNewDetailActivity open(Intent intent, String name) {
        GoodsNewDetailActivity a = Robolectric.buildActivity(GoodsNewDetailActivity.class, intent).setup().get();
        waitUntil(() -> name.equals(Screen.text(a, R.id.tv_pic_title)));
        return a;
    }

    @Test
    public void productPageGalleryFavouriteAndService() {
        login("2");
        GoodsNewDetailActivity a = open(product("1"), "碎花雪纺连衣裙");
        waitUntil(() -> "未收藏".equals(Screen.text(a, R.id.tv_store)));
        assertEquals("夏季新款 清新显瘦", Screen.text(a, R.id.tv_pic_subtitle));
        assertEquals("¥199.00", Screen.text(a, R.id.tv_price));
        assertEquals("299.00", Screen.text(a, R.id.tv_original_price));
        assertEquals("购买最低可得199积分", Screen.text(a, R.id.tv_ji_fen));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_comment).getVisibility());

        // Favourite on, then off again.
        a.findViewById(R.id.iv_rl).performClick();
        // The label changes at once on the click, while the server row is written later, so the
        // test waits for the row and not for the label.
        assertEquals("已收藏", Screen.text(a, R.id.tv_store));
        waitUntil(() -> collect("2", "1") != null);
        a.findViewById(R.id.iv_rl).performClick();
        assertEquals("未收藏", Screen.text(a, R.id.tv_store));
        waitUntil(() -> collect("2", "1") == null);

        // A tap on the album opens the gallery at that picture.
        ViewPager album = (ViewPager) ((ViewGroup) a.findViewById(R.id.convenientBanner)).getChildAt(0);
        // Without a measure and layout pass the pager has no child page to click, so it is given a
        // 720×720 size first.
        album.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        album.layout(0, 0, 720, 720);
        album.getChildAt(0).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), gallery.getComponent().getClassName());
        ShowPhotoActivity photos = Robolectric.buildActivity(ShowPhotoActivity.class, gallery).setup().get();
        ViewPager pager = photos.findViewById(R.id.images_view);
        // The gallery holds the product's three pictures and opens at the one tapped, which is
        // index 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Service contacts from the server.
        a.findViewById(R.id.qqkf).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("400-800-1234", Screen.text(pop.getContentView(), R.id.phone_txt));
        assertEquals("800012345", Screen.text(pop.getContentView(), R.id.qq_txt));
    }

    @Test
    public void pointsExchangeSpendsPointsNeverBelowZero() {
        login("2");
        Intent intent = product("9").putExtra("type", "exchange").putExtra("integration", "800");
        GoodsNewDetailActivity a = open(intent, "北欧简约抱枕");
        // In exchange mode the normal bottom bar is hidden and only the exchange bar is used.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals("所需积分：800", Screen.text(a, R.id.tv_integral));

        a.findViewById(R.id.tv_exchange).performClick();
        waitUntil(() -> "兑换成功，已扣除800金条".equals(Screen.toast()));
        // After one exchange of 800 the member has 700 points.
        assertEquals(700, points("2"));
        a.findViewById(R.id.tv_exchange).performClick();
        // 700 is less than 800, so the second exchange is refused and the points stay at 700
        // instead of going below zero.
        waitUntil(() -> "您的金条不足".equals(Screen.toast()));
        assertEquals(700, points("2"));
    }

    @Test
    public void flashSaleAndGroupBuyModes() {
        login("1");
        // A running flash sale needs a count and an end time. Here the end time is one hour ahead
        // (3,600,000 ms), so the page counts down to the end and hides the cart button.
        Intent running = product("5").putExtra("type", "limited").putExtra("productstatus", "1")
                .putExtra("flashPromotionCount", 20).putExtra("endTime", System.currentTimeMillis() + 3600000L);
        GoodsNewDetailActivity flash = open(running, "蓝牙无线耳机");
        assertEquals("¥249.00", Screen.text(flash, R.id.tv_price));
        assertEquals("299.00", Screen.text(flash, R.id.tv_original_price));
        assertEquals("距离结束", Screen.text(flash, R.id.limited_time_tv));
        assertEquals(View.GONE, flash.findViewById(R.id.tv_add_to_shop_car).getVisibility());

        // The same product without those extras is shown as sold out, and pressing buy only shows
        // a toast.
        Intent soldOut = product("5").putExtra("type", "limited").putExtra("productstatus", "1");
        GoodsNewDetailActivity gone = open(soldOut, "蓝牙无线耳机");
        assertEquals("已抢完", Screen.text(gone, R.id.tv_buy_now));
        gone.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("商品已抢完", Screen.toast());

        // productstatus 0 means the sale has not started, so the button and the countdown say so.
        Intent coming = product("11").putExtra("type", "limited").putExtra("productstatus", "0");
        GoodsNewDetailActivity soon = open(coming, "保湿补水精华");
        assertEquals("即将开始", Screen.text(soon, R.id.tv_buy_now));
        assertEquals("距离开始", Screen.text(soon, R.id.limited_time_tv));

        // groupnum 3 sets a three-person group. One member is already in the group, so two more
        // are needed.
        Intent group = product("3").putExtra("type", "assemble").putExtra("groupnum", "3");
        GoodsNewDetailActivity g = open(group, "纯棉短袖T恤");
        assertEquals("¥59.00", Screen.text(g, R.id.tv_price));
        assertEquals("3人团", Screen.text(g, R.id.tv_groupnum));
        assertEquals("79.00", Screen.text(g, R.id.old_price));
        assertEquals("59.00", Screen.text(g, R.id.assemble_price));
        assertEquals(View.VISIBLE, g.findViewById(R.id.ll_assemble_show).getVisibility());
        assertEquals("张三", Screen.text(g, R.id.group_people_name));
        assertEquals("还差2人成团", Screen.text(g, R.id.group_need_people));
    }

    private JsonObject collect(String memberId, String productId) {
        // Returns the first collects row of this member for this product, or null when there is
        // none. It walks a copy of the rows that where() returns.
        for (JsonObject c : new ArrayList<>(server.store().where("collects", "memberId", memberId))) {
            if (c.get("productId").getAsString().equals(productId)) return c;
        }
        return null;
    }

    private long points(String memberId) {
        // Points are stored in the member row's "integration" field.
        return server.store().find("members", "id", memberId).get("integration").getAsLong();
    }
}
