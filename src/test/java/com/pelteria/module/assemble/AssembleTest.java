/*
 * Tests the group-buy screens. The public list opens the product detail in group-buy mode, and
 * member 2's own group buys show by tab and open their detail. An open group shows slots and a
 * countdown while a finished one shows its end. A refresh can empty the open tab, after which
 * destroying the screen must clear the fragment's static fields. Server data is read from and
 * edited in the store's groups table before screens load again.
 */
package com.pelteria.module.assemble;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.assemble.fragment.MyAssembleFragment;
import com.pelteria.module.assemble.fragment.MyAssembleNowFragment;
import com.pelteria.module.product.GoodsNewDetailActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.list;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AssembleTest extends ServerTest {

    @Test
    public void groupBuyListOpensTheProductInGroupBuyMode() {
        AssembleListActivity a = Robolectric.buildActivity(AssembleListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_you_hui_quan);
        // Two group-buy products are listed.
        waitUntil(() -> count(rv) == 2);
        assertEquals("拼团", text(a, R.id.title));
        View first = row(rv, 0);
        assertEquals("纯棉短袖T恤", text(first, R.id.title));
        // Prices here are plain two-decimal strings, without the ¥ sign the home teasers use.
        assertEquals("59.00", text(first, R.id.jiage));
        assertEquals("79.00", text(first, R.id.yuanjia));
        assertEquals("3人团", text(first, R.id.teamnum));

        // The buy button, not the row, starts the detail; spbh and groupnum carry the product id
        // and team size as strings, and type is assemble.
        first.findViewById(R.id.tv_btn).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("spbh"));
        assertEquals("3", detail.getStringExtra("groupnum"));
        assertEquals("assemble", detail.getStringExtra("type"));
    }

    @Test
    public void myGroupBuysByStateThenTheDetail() {
        login("2");
        MyAssembleListActivity a = Robolectric.buildActivity(MyAssembleListActivity.class).setup().get();
        assertEquals("我的拼团", text(a, R.id.title));
        RecyclerView all = list(a, MyAssembleFragment.class, R.id.dingdanliebiao_rv);
        // The first tab holds all three of the member's groups: one in progress, one succeeded,
        // one failed.
        waitUntil(() -> count(all) == 3);
        assertEquals("G20261214000001", text(row(all, 0), R.id.dingdanhao));
        assertEquals("拼团中", text(row(all, 0), R.id.tv_status));
        assertEquals("拼团成功", text(row(all, 1), R.id.tv_status));
        assertEquals("拼团失败", text(row(all, 2), R.id.tv_status));
        assertEquals("¥39.90", text(row(all, 1), R.id.tv_price));

        ((ViewPager) a.findViewById(R.id.c_viewPager)).setCurrentItem(1);
        // Only the in-progress group shows on the second tab.
        RecyclerView open = list(a, MyAssembleNowFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(open) == 1);
        View row = row(open, 0);
        assertEquals("3人团", text(row, R.id.teamnum));
        assertEquals("纯棉短袖T恤", text(row, R.id.tv_goods_des));

        row.findViewById(R.id.tv_btn2).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MyAssembleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("groupId"));
        // payAmount is passed on as the two-decimal price string.
        assertEquals("59.00", detail.getStringExtra("payAmount"));
    }

    @Test
    public void openGroupShowsMembersPlacesLeftAndCountdownAndADoneGroupItsEnd() {
        login("2");
        // The detail shows payAmount and productAttr as given in the intent, so 59.0 becomes ¥59.0
        // without reformatting.
        MyAssembleDetailActivity d = Robolectric.buildActivity(MyAssembleDetailActivity.class,
                new Intent().putExtra("groupId", "1").putExtra("payAmount", "59.0").putExtra("productAttr", "白色 L"))
                .setup().get();
        waitUntil(() -> text(d, R.id.now_people).length() > 0);
        assertEquals("纯棉短袖T恤", text(d, R.id.tv_goods_des));
        assertEquals("白色 L", text(d, R.id.goods_size));
        assertEquals("¥59.0", text(d, R.id.tv_price));
        assertEquals("3人团", text(d, R.id.teamnum));
        // One member so far, two places left, shown as two empty slots.
        assertEquals("已有1人参与拼团，还差", text(d, R.id.now_people));
        // A team of 3 with 1 member leaves 2 places; the people list has 3 entries, the member
        // plus two empty slots.
        assertEquals("2", text(d, R.id.need_people));
        assertEquals(3, count((RecyclerView) d.findViewById(R.id.peopleRecyclerView)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_time_ready).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.assemble_invite_btn).getVisibility());
        // Recommended products load separately and are awaited after the group data.
        waitUntil(() -> count((RecyclerView) d.findViewById(R.id.splist)) == 2);

        MyAssembleDetailActivity done = Robolectric.buildActivity(MyAssembleDetailActivity.class,
                new Intent().putExtra("groupId", "2").putExtra("payAmount", "39.9").putExtra("productAttr", ""))
                .setup().get();
        // Group 2 is done, so the end text shows and the countdown and invite button are gone; its
        // people list has 2 entries.
        waitUntil(() -> "拼团成功".equals(text(done, R.id.tv_assemble_end)));
        assertEquals(View.GONE, done.findViewById(R.id.ll_time_ready).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.assemble_invite_btn).getVisibility());
        assertEquals(2, count((RecyclerView) done.findViewById(R.id.peopleRecyclerView)));
    }

    @Test
    public void openTabEmptiedByARefreshThenLeftHoldsNothing() {
        login("2");
        ActivityController<MyAssembleListActivity> c = Robolectric.buildActivity(MyAssembleListActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.c_viewPager)).setCurrentItem(1);
        RecyclerView open = list(c.get(), MyAssembleNowFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(open) == 1);
        // Lets the list lay out, so its child count reflects the one row.
        idle();
        assertEquals(1, open.getChildCount());
        // The group fills up; pulling down shows no open group.
        server.store().find("groups", "id", 1).addProperty("state", 1);
        ((TwinklingRefreshLayout) open.getParent()).startRefresh();
        // Setting the group's state to 1 before the pull takes it off the open tab; the empty view
        // zwsp sits in the refresh layout's parent and is awaited.
        waitUntil(() -> ((View) open.getParent().getParent()).findViewById(R.id.zwsp).getVisibility() == View.VISIBLE);
        idle();
        // No stale row view stays attached once the list is emptied.
        assertEquals(0, open.getChildCount());

        // Destroying the activity must clear the fragment's static cont, handler and sp fields, so
        // none of them holds on to the destroyed screen.
        c.pause().stop().destroy();
        assertNull(MyAssembleNowFragment.cont);
        assertNull(MyAssembleNowFragment.handler);
        assertNull(MyAssembleNowFragment.sp);
    }
}
