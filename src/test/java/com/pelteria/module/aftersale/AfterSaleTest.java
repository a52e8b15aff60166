/*
 * Covers after-sale requests for member 2. It applies for order 9, reads the service contact popup
 * and has a second open request refused. It walks the records screen's three tabs with progress
 * and cancel, has a submit refused when the order failed to load, and checks a recycled row moving
 * from a cancelled request to a rejected one. apply builds AfterSaleActivity for an order id and
 * waits until the order number and the default reason are shown. Outcomes are checked in the
 * store's applies table.
 */
package com.pelteria.module.aftersale;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.aftersale.fragment.CompleteHandleFragment;
import com.pelteria.module.aftersale.fragment.WaitHandleFragment;
import com.pelteria.module.order.fragment.CompleteFragment;
import com.pelteria.util.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.list;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSaleTest extends ServerTest {

    private AfterSaleActivity apply(String orderId) {
        AfterSaleActivity a = Robolectric.buildActivity(AfterSaleActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        // Both the order number and the preset reason must be on screen before choices or submit
        // are made.
        waitUntil(() -> !text(a, R.id.tv_ordersn).isEmpty() && "商品质量问题".equals(text(a, R.id.tv_sqyy)));
        return a;
    }

    /** Picks an entry of the single-choice dialog that the view opens. */
    private void choose(View opener, int which) {
        opener.performClick();
        // The list belongs to a support-library AlertDialog; performItemClick needs a row view, so
        // one is built through the adapter, with id equal to position.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    @Test
    public void applyForAFinishedOrderOnceAndSeeTheServiceContacts() {
        login("2");
        AfterSaleActivity a = apply("9");
        assertEquals("20261201000009", text(a, R.id.tv_ordersn));
        assertEquals("张三", text(a, R.id.returnname));
        // Order 9 has one product line.
        assertEquals(1, count((RecyclerView) a.findViewById(R.id.recycler_aftersale)));

        a.findViewById(R.id.btn_lxkf).performClick();
        // The popup appears only after the contact data arrives, so it is awaited through the
        // application's shadow.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("400-800-1234", text(pop.getContentView(), R.id.phone_txt));
        assertEquals("800012345", text(pop.getContentView(), R.id.qq_txt));
        pop.dismiss();

        // Index 1 of the type choices is 退货退款 and index 2 of the reasons is 发错货/漏发, as the stored
        // record below confirms.
        choose(a.findViewById(R.id.tv_shlx), 1);
        choose(a.findViewById(R.id.tv_sqyy), 2);
        assertEquals("退货退款", text(a, R.id.tv_shlx));
        a.findViewById(R.id.btn_tj).performClick();
        waitUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        // Exactly one application for order 9, saved with the chosen type as description, the
        // reason, and status 0.
        List<JsonObject> mine = server.store().where("applies", "orderId", 9);
        assertEquals(1, mine.size());
        assertEquals("退货退款", mine.get(0).get("description").getAsString());
        assertEquals("发错货/漏发", mine.get(0).get("reason").getAsString());
        assertEquals(0, mine.get(0).get("status").getAsInt());

        // A second application while the first is open is turned down.
        AfterSaleActivity again = apply("9");
        // The second screen loads normally, but the server refuses its submit while the first
        // request is open, so no new row is stored.
        again.findViewById(R.id.btn_tj).performClick();
        waitUntil(() -> "该订单的售后申请正在处理中".equals(toast()));
        assertEquals(1, server.store().where("applies", "orderId", 9).size());
    }

    @Test
    public void recordsByTabCancelAndProgress() {
        login("2");
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class,
                new Intent().putExtra("which", 0)).setup().get();
        assertEquals("售后/退款", text(a, R.id.title));
        // The first tab's list, from CompleteFragment, holds 3 entries for this member.
        RecyclerView finished = list(a, CompleteFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(finished) == 3);

        ViewPager pager = a.findViewById(R.id.c_viewPager);
        // Moving to page 1 brings up WaitHandleFragment, whose list holds the one open request.
        pager.setCurrentItem(1);
        RecyclerView open = list(a, WaitHandleFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(open) == 1);
        // This view stays bound to position 0 and is used again for both button clicks below.
        View row = row(open, 0);
        assertEquals("20261201000002", text(row, R.id.dingdanhao));
        assertEquals("待处理", text(row, R.id.dingdanzhuangtai));

        // Its progress.
        row.findViewById(R.id.tv_btn1).performClick();
        SaleSpeedActivity speed = Robolectric.buildActivity(SaleSpeedActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("提交申请", text(speed, R.id.tv_status));
        assertEquals("退货退款", text(speed, R.id.tv_sqlx));
        assertEquals("收到商品破损", text(speed, R.id.tv_sqyy));
        assertEquals("每日坚果礼盒", text(speed, R.id.tv_goods_des));
        // The first progress step, already reached, is drawn in the white text colour.
        assertEquals(speed.getResources().getColor(R.color.white), ((TextView) speed.findViewById(R.id.tv_tj)).getCurrentTextColor());

        // Cancelled, it leaves the open tab and shows among the handled ones.
        row.findViewById(R.id.tv_btn2).performClick();
        // Confirming the cancel dialog removes the row from the open tab and sets the request's
        // store status to 4.
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> count(open) == 0);
        assertEquals("取消成功", toast());
        assertEquals(4, server.store().find("applies", "id", 1).get("status").getAsInt());

        pager.setCurrentItem(2);
        RecyclerView handled = list(a, CompleteHandleFragment.class, R.id.dingdanliebiao_rv);
        // The handled tab now holds two requests, finished or cancelled, in either order.
        waitUntil(() -> count(handled) == 2);
        for (int i = 0; i < 2; i++) {
            String state = text(row(handled, i), R.id.dingdanzhuangtai);
            assertTrue(state, "已完成".equals(state) || "已取消".equals(state));
        }
    }

    @Test
    public void submitWithoutTheOrderIsRefused() {
        login("2");
        // Order 99 is not in the store, so loading it ends in a toast and the screen holds no
        // order data.
        AfterSaleActivity a = Robolectric.buildActivity(AfterSaleActivity.class,
                new Intent().putExtra("orderId", "99")).setup().get();
        waitUntil(() -> "订单不存在".equals(toast()));
        ((EditText) a.findViewById(R.id.returnname)).setText("张三");
        ((EditText) a.findViewById(R.id.returnphone)).setText("13800138000");
        // The contact fields are filled so that only the missing order can block the submit, and
        // the screen stays open.
        a.findViewById(R.id.btn_tj).performClick();
        assertEquals("未获取到订单信息", toast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void rejectedRequestInARowLastBoundToACancelledOne() {
        login("2");
        // The statuses are changed before the screen is built, so the handled tab loads the edited
        // requests.
        server.store().find("applies", "id", 1).addProperty("status", 4);
        server.store().find("applies", "id", 2).addProperty("status", 3);
        ApplyListActivity a = Robolectric.buildActivity(ApplyListActivity.class,
                new Intent().putExtra("which", 0)).setup().get();
        ((ViewPager) a.findViewById(R.id.c_viewPager)).setCurrentItem(2);
        RecyclerView handled = list(a, CompleteHandleFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(handled) == 2);
        // One row view shows the cancelled request, then is reused for the rejected one.
        RecyclerView.Adapter adapter = handled.getAdapter();
        // The holder is created and bound twice by hand to imitate recycling, with viewType 0 used
        // for both rows.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(handled, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("已拒绝", text(holder.itemView, R.id.dingdanzhuangtai));
        // After the rebind, the rejected row shows its button bar ll1, whatever the cancelled row
        // left it as.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ll1).getVisibility());

        // The second button of the rejected row opens its progress, which shows the rejection as
        // both the status and the final step.
        holder.itemView.findViewById(R.id.tv_btn2).performClick();
        SaleSpeedActivity speed = Robolectric.buildActivity(SaleSpeedActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("已拒绝", text(speed, R.id.tv_status));
        assertEquals("已拒绝", text(speed, R.id.tv_wc));
    }
}
