package com.pelteria.mian.buycar;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.mian.MainActivity;
import com.pelteria.module.order.PayOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: the cart tab: list, + and −, check out, edit and delete. */
public class CartTest extends ServerTest {
    private MainActivity main;
    private Intent pay;

    private View cart() {
        login("2");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.ly_tab_menu_buycar).performClick();
        waitUntil(() -> {
            ExpandableListView list = main.findViewById(R.id.listView);
            return list != null && list.getExpandableListAdapter() != null;
        });
        layout();
        return main.findViewById(R.id.listView);
    }

    private void layout() {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The first product row on the screen. */
    private View row() {
        layout();
        ViewGroup list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.goods_Num) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no product row");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JsonObject line() {
        return server.store().find("cartItems", "id", 1);
    }

    @Test
    public void changeQuantityAndCheckOut() {
        cart();
        View row = row();
        assertEquals("碎花雪纺连衣裙", text(row, R.id.goods_name));
        assertEquals("规格：红色 M", text(row, R.id.goods_size));
        assertEquals("¥199.00", text(row, R.id.goods_price));
        assertEquals("1", text(row, R.id.goods_Num));

        // Nothing chosen: no checkout.
        main.findViewById(R.id.go_pay).performClick();
        assertEquals("请选择要支付的商品！", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.single_checkBox).performClick();
        assertEquals("¥199.00", text(main.getWindow().getDecorView(), R.id.total_price));

        row().findViewById(R.id.increase_goods_Num).performClick();
        waitUntil(() -> line().get("quantity").getAsInt() == 2);
        idle();
        assertEquals("2", text(row(), R.id.goods_Num));
        assertEquals("¥398.00", text(main.getWindow().getDecorView(), R.id.total_price));

        row().findViewById(R.id.reduce_goodsNum).performClick();
        waitUntil(() -> line().get("quantity").getAsInt() == 1);
        idle();
        assertEquals("¥199.00", text(main.getWindow().getDecorView(), R.id.total_price));
        // Never below 1.
        row().findViewById(R.id.reduce_goodsNum).performClick();
        idle();
        assertEquals(1, line().get("quantity").getAsInt());

        main.findViewById(R.id.go_pay).performClick();
        waitUntil(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            pay = i != null && i.getComponent() != null ? i : pay;
            return pay != null;
        });
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("cartids"));
        assertEquals("buycar", pay.getStringExtra("type"));
        assertEquals(1, line().get("status").getAsInt());
    }

    @Test
    public void editAndDelete() {
        cart();
        TextView edit = main.findViewById(R.id.actionBar_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.share_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.go_pay).getVisibility());

        main.findViewById(R.id.del_goods).performClick();
        assertEquals("请选择要删除的商品！", ShadowToast.getTextOfLatestToast());

        row().findViewById(R.id.single_checkBox).performClick();
        main.findViewById(R.id.del_goods).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.store().table("cartItems").stream().noneMatch(l -> l.get("memberId").getAsInt() == 2));
        idle();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noinfo_ll).getVisibility());
    }
}
