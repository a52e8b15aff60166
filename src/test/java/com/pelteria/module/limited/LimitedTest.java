/*
 * Checks the flash-sale screen. The running tab lists current sales with price, original price,
 * stock left and a countdown label. The coming tab lists sales not yet started, and tapping a row
 * opens the product in flash-sale mode. The data comes from the store's flashSales table, which
 * the tests change before building the screen or before a refresh.
 */
package com.pelteria.module.limited;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.limited.fragment.NextLimitedFragment;
import com.pelteria.module.limited.fragment.NowLimitedFragment;
import com.pelteria.module.product.GoodsNewDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.list;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LimitedTest extends ServerTest {

    @Test
    public void runningAndComingSalesWithStockAndARowOpensTheProductInFlashSaleMode() {
        // One running sale has sold out.
        server.store().find("flashSales", "id", 2).addProperty("flashPromotionCount", 0);
        LimitedActivity a = Robolectric.buildActivity(LimitedActivity.class).setup().get();
        RecyclerView now = list(a, NowLimitedFragment.class, R.id.dingdanliebiao_rv);
        // Two running sales show, including the one set to zero stock, which is listed rather than
        // hidden.
        waitUntil(() -> count(now) == 2);
        View first = row(now, 0);
        assertEquals("蓝牙无线耳机", text(first, R.id.title));
        assertEquals("249.00", text(first, R.id.jiage));
        assertEquals("299.00", text(first, R.id.yuanjia));
        assertEquals("剩余20件", text(first, R.id.limited_num));
        // A running sale counts down to its end, so the label reads 结束. A coming one counts to its
        // start and reads 开始.
        assertEquals("结束", text(first, R.id.time_status));
        assertEquals("马上抢", text(first, R.id.tv_btn));
        assertEquals("剩余0件", text(row(now, 1), R.id.limited_num));
        // With zero stock the button shows the sold-out label instead of the buy label.
        assertEquals("已抢完", text(row(now, 1), R.id.tv_btn));

        first.findViewById(R.id.items).performClick();
        // The intent carries what the detail screen needs for flash-sale mode: the product number
        // as a string, the limited type, a status of 1, the stock left and an end time still
        // ahead.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsNewDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("spbh"));
        assertEquals("limited", open.getStringExtra("type"));
        assertEquals("1", open.getStringExtra("productstatus"));
        assertEquals(20, open.getIntExtra("flashPromotionCount", -1));
        assertTrue(open.getLongExtra("endTime", 0) > System.currentTimeMillis());

        ((ViewPager) a.findViewById(R.id.c_viewPager)).setCurrentItem(1);
        RecyclerView next = list(a, NextLimitedFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(next) == 1);
        assertEquals("保湿补水精华", text(row(next, 0), R.id.title));
        assertEquals("开始", text(row(next, 0), R.id.time_status));
        assertEquals("未开始", text(row(next, 0), R.id.tv_btn));
    }

    @Test
    public void aRefreshWithNoRunningSaleLeavesNoRows() {
        LimitedActivity a = Robolectric.buildActivity(LimitedActivity.class).setup().get();
        RecyclerView now = list(a, NowLimitedFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(now) == 2);
        // idle lets the rows lay out, so two real child views exist before the data changes.
        idle();
        assertEquals(2, now.getChildCount());
        // Moving every running sale to status 2 leaves nothing for the running tab on the next
        // load.
        for (JsonObject f : server.store().where("flashSales", "status", 1)) f.addProperty("status", 2);
        ((TwinklingRefreshLayout) now.getParent()).startRefresh();
        // The empty-state view lives in the list's grandparent and shows once the refresh finds no
        // sale. Only then is the child count checked.
        waitUntil(() -> ((View) now.getParent().getParent()).findViewById(R.id.zwsp).getVisibility() == View.VISIBLE);
        idle();
        assertEquals(0, now.getChildCount());
    }
}
