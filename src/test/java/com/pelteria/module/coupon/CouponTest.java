/*
 * Checks the coupon centre for member 2: claiming from the offer list, the member's own coupons
 * split by state, redeeming a code, and how rows behave across reloads. Each test opens
 * CouponActivity on the tab given by the which extra, gets the fragment's RecyclerView through
 * list, and waits for the rows. It then acts on a row found by its coupon name. held counts the
 * member's stored coupon records, so a claim is checked in the store as well as by the toast.
 */
package com.pelteria.module.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.coupon.fragment.AllCouponFragment;
import com.pelteria.module.coupon.fragment.ExpiredFragment;
import com.pelteria.module.coupon.fragment.NoUsesFragment;
import com.pelteria.module.coupon.fragment.UsesFragment;
import com.pelteria.util.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.list;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CouponTest extends ServerTest {

    /**
     * Logs in before the screen is built, so the first page load already runs as member 2. which
     * picks the starting tab: 0 for all offers, 1 for the member's unused coupons.
     */
    private CouponActivity centre(int which) {
        login("2");
        return Robolectric.buildActivity(CouponActivity.class, new Intent().putExtra("which", which)).setup().get();
    }

    /**
     * Finds a row by the coupon name shown in it, not by position, and fails the test when no row
     * has that name.
     */
    private View rowOf(RecyclerView rv, String name) {
        for (int i = 0; i < count(rv); i++) {
            if (name.equals(text(row(rv, i), R.id.coupon_name))) return row(rv, i);
        }
        throw new AssertionError("no coupon " + name);
    }

    /**
     * A second accepted claim for the same coupon would make this count 2, which is how the
     * duplicate check sees it.
     */
    private int held(int couponId) {
        int n = 0;
        for (JsonObject c : server.store().where("memberCoupons", "memberId", 2)) {
            if (c.get("couponId").getAsInt() == couponId) n++;
        }
        return n;
    }

    @Test
    public void claimOnceThenTheSecondClaimIsTurnedDown() {
        CouponActivity a = centre(0);
        RecyclerView rv = list(a, AllCouponFragment.class, R.id.dingdanliebiao_rv);
        // The claimable ones still on offer: not run out (满50减8) nor ended (夏日满99减15).
        waitUntil(() -> count(rv) == 3);
        View free = rowOf(rv, "满200减30");
        // The button on an offer the member does not hold yet reads 立即领取.
        assertEquals("立即领取", text(free, R.id.tv_btn));
        free.findViewById(R.id.tv_btn).performClick();
        waitUntil(() -> "领取成功".equals(toast()));
        assertEquals(1, held(2));

        // After a claim the list reloads and rebinds, so the row is looked up again instead of
        // reusing the old view.
        idle(); // the list reloads
        rowOf(rv, "满200减30").findViewById(R.id.tv_btn).performClick();
        waitUntil(() -> "您已领取过该优惠券".equals(toast()));
        assertEquals(1, held(2));
    }

    @Test
    public void ownCouponsByState() {
        CouponActivity a = centre(1);
        RecyclerView unused = list(a, NoUsesFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(unused) == 1);
        assertEquals("满100减10", text(row(unused, 0), R.id.coupon_name));
        // Rows of owned coupons keep the button's space but hide it.
        assertEquals(View.INVISIBLE, row(unused, 0).findViewById(R.id.tv_btn).getVisibility());

        ViewPager pager = a.findViewById(R.id.c_viewPager);
        pager.setCurrentItem(2);
        RecyclerView used = list(a, UsesFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(used) == 1);
        assertEquals("5元无门槛券", text(row(used, 0), R.id.coupon_name));

        pager.setCurrentItem(3);
        RecyclerView expired = list(a, ExpiredFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(expired) == 1);
        assertEquals("夏日满99减15", text(row(expired, 0), R.id.coupon_name));
    }

    @Test
    public void redeemACodeAndAnUnknownOneIsTurnedDown() {
        CouponActivity a = centre(0);
        assertEquals("兑换", text(a, R.id.btn2));
        a.findViewById(R.id.btn2).performClick();
        // The redeem dialog's input is a static field on AlertDialog. An unknown code is refused
        // with a toast.
        AlertDialog.txt_edite.setText("NOPE");
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> "兑换码无效".equals(toast()));

        a.findViewById(R.id.btn2).performClick();
        AlertDialog.txt_edite.setText("VIP2026");
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> toast().startsWith("兑换成功"));
        List<JsonObject> mine = server.store().where("memberCoupons", "memberId", 2);
        // The last of member 2's stored coupon records is read as the one the code just added,
        // coupon 6.
        assertEquals(6, mine.get(mine.size() - 1).get("couponId").getAsInt());
    }

    @Test
    public void theClaimProgressEndsThoughTheRowsBindAgainMeanwhile() {
        CouponActivity a = centre(0);
        RecyclerView rv = list(a, AllCouponFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(rv) == 3);
        rowOf(rv, "满200减30").findViewById(R.id.tv_btn).performClick();
        // The claim's progress dialog is kept so it can be checked after the rows have been
        // rebound under it.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Rebinding every row and fetching row 0 while the claim is still under way must not leave
        // that dialog showing.
        rv.getAdapter().notifyDataSetChanged();
        row(rv, 0);
        waitUntil(() -> "领取成功".equals(toast()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aRefreshWithTheLastCouponUsedLeavesNoRows() {
        CouponActivity a = centre(1);
        RecyclerView unused = list(a, NoUsesFragment.class, R.id.dingdanliebiao_rv);
        waitUntil(() -> count(unused) == 1);
        // Fetching the row lays it out, so there is a real child view that the refresh has to
        // remove.
        row(unused, 0);
        // Used at a checkout meanwhile.
        server.store().find("memberCoupons", "id", 1).addProperty("useStatus", 1);
        ((TwinklingRefreshLayout) unused.getParent()).startRefresh();
        idle();
        // The child view count, not the adapter's count, shows that the stale row has really left
        // the screen.
        assertEquals(0, unused.getChildCount());
    }
}
