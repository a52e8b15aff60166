/*
 * Exercises the address screens against the server for member 2. It covers the list with its
 * default marker, adding an address with a picked area and the default switch, and editing and
 * deleting through the add screen opened from a row's edit icon. It also checks that the chooser
 * returns the tapped address as its result. open builds each add screen from the intent the list
 * started, so it gets the same extras. Outcomes are checked both on screen and in the server
 * store's addresses table.
 */
package com.pelteria.module.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.address.bean.Address_item;
import com.pelteria.util.dialog.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends ServerTest {

    private AddaddressActivity open(Intent intent) {
        return Robolectric.buildActivity(AddaddressActivity.class, intent).setup().get();
    }

    /**
     * Looks up an address by its name field; gives null once that address is deleted.
     */
    private JsonObject address(String name) {
        return server.store().find("addresses", "name", name);
    }

    @Test
    public void listAddEditDeleteWithOneDefault() {
        login("2");
        ActivityController<AddressActivity> c = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = c.get();
        RecyclerView rv = list.findViewById(R.id.shdz_rv);
        // Member 2 starts with two addresses, the first one the default.
        waitUntil(() -> count(rv) == 2);
        assertEquals("张三", text(row(rv, 0), R.id.shdz_name_tv));
        assertEquals("广东省深圳市南山区科技园示例路8号2栋301", text(row(rv, 0), R.id.shdz_dizhi_tv));
        // On non-default rows the marker is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.isdefault).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.isdefault).getVisibility());

        // A new address, picked area, made the default.
        list.findViewById(R.id.shdz_btn).performClick();
        AddaddressActivity add = open(shadowOf(list).getNextStartedActivity());
        assertEquals("新建收货地址", text(add, R.id.title));
        ((EditText) add.findViewById(R.id.add_shouhuoren_et)).setText("王五");
        ((EditText) add.findViewById(R.id.add_dhhm_et)).setText("13600136000");
        ((EditText) add.findViewById(R.id.add_xiangxidizhi_et)).setText("示例路1号");
        ((EditText) add.findViewById(R.id.add_postcode_et)).setText("250000");
        // Opening the area field shows a picker dialog; confirming it unscrolled takes the
        // picker's initial selection.
        add.findViewById(R.id.add_suozaiquyu_et).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked area reach the field before it is read.
        idle();
        assertEquals("山东省济南市历下区", text(add, R.id.add_suozaiquyu_et));
        add.findViewById(R.id.btn_default).performClick();
        add.findViewById(R.id.add_save_btn).performClick();
        // Save asks for confirmation, confirmed through the static btn_pos field of the app's
        // AlertDialog.
        AlertDialog.btn_pos.performClick();
        waitUntil(add::isFinishing);
        JsonObject added = address("王五");
        assertEquals("2", added.get("memberId").getAsString());
        // The stored region is only the district part of the picked area text.
        assertEquals("历下区", added.get("region").getAsString());
        assertEquals(1, added.get("defaultStatus").getAsInt());
        // Making the new address the default cleared the old default, so the member has one
        // address with defaultStatus 1.
        assertEquals(0, address("张三").get("defaultStatus").getAsInt());

        // Back on the list, the new address is the only default.
        c.pause().stop().restart().resume();
        waitUntil(() -> count(rv) == 3);
        for (int i = 0; i < 3; i++) {
            boolean isWang = "王五".equals(text(row(rv, i), R.id.shdz_name_tv));
            assertEquals(isWang ? View.VISIBLE : View.INVISIBLE, row(rv, i).findViewById(R.id.isdefault).getVisibility());
        }

        // Edit 李四 and delete 王五, each opened from its row's edit icon (prefilled).
        int li = -1, wang = -1;
        // Row order after the reload is not assumed, so rows are found by name.
        for (int i = 0; i < 3; i++) {
            String name = text(row(rv, i), R.id.shdz_name_tv);
            if ("李四".equals(name)) li = i;
            if ("王五".equals(name)) wang = i;
        }
        row(rv, li).findViewById(R.id.im_banji).performClick();
        AddaddressActivity edit = open(shadowOf(list).getNextStartedActivity());
        assertEquals("修改收货地址", text(edit, R.id.title));
        // The edit screen is prefilled with the stored area.
        assertEquals("广东省广州市天河区", text(edit, R.id.add_suozaiquyu_et));
        ((EditText) edit.findViewById(R.id.add_xiangxidizhi_et)).setText("示例大道200号");
        edit.findViewById(R.id.add_save_btn).performClick();
        AlertDialog.btn_pos.performClick();
        waitUntil(edit::isFinishing);
        assertEquals("示例大道200号", address("李四").get("detailAddress").getAsString());
        // Editing leaves defaultStatus at 0.
        assertEquals(0, address("李四").get("defaultStatus").getAsInt());

        row(rv, wang).findViewById(R.id.im_banji).performClick();
        AddaddressActivity delete = open(shadowOf(list).getNextStartedActivity());
        // Opened for an existing address, the second button reads 删除 and deletes the address.
        assertEquals("删除", text(delete, R.id.btn2));
        delete.findViewById(R.id.btn2).performClick();
        waitUntil(delete::isFinishing);
        assertNull(address("王五"));
        List<JsonObject> left = server.store().where("addresses", "memberId", 2);
        // Only the member's two original addresses remain.
        assertEquals(2, left.size());
    }

    @Test
    public void chooseAddressReturnsTheTappedOne() {
        login("2");
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                new Intent().putExtra("aid", "1")).setup().get();
        RecyclerView rv = choose.findViewById(R.id.shdz_rv);
        waitUntil(() -> count(rv) == 2);
        // In the chooser, row 1 shows the check mark and hides the edit icon.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.iv_checked).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.im_banji).getVisibility());
        row(rv, 1).performClick();
        // Tapping a row sets RESULT_OK and puts the row's Address_item in the serializable extra
        // bean, with name and id intact.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Address_item bean = (Address_item) shadowOf(choose).getResultIntent().getSerializableExtra("bean");
        assertEquals("李四", bean.getName());
        assertEquals("2", bean.getId());
    }
}
