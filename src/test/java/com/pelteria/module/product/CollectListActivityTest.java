/*
 * Checks the favourites list screen. Member 2's one favourite appears as a row that opens its
 * product page, and member 1, who has none, sees the empty hint.
 */
package com.pelteria.module.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: the member's favourites; a row opens its product. */
public class CollectListActivityTest extends ServerTest {

    @Test
    public void listsFavouritesAndOpensOne() {
        login("2");
        CollectListActivity a = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_you_hui_quan);
        // The list fills in the background, so the test waits for exactly one row before reading
        // it.
        waitUntil(() -> Screen.count(list) == 1);
        assertEquals("我的收藏", Screen.text(a, R.id.title));
        View row = Screen.row(list, 0);
        assertEquals("手撕牛肉干", Screen.text(row, R.id.title));
        assertEquals("内蒙古风味 250g", Screen.text(row, R.id.content));
        assertEquals("49.90", Screen.text(row, R.id.jiage));
        // Only the row's items view takes the click. It starts the new product page, and the extra
        // "spbh" is the product id 7.
        row.findViewById(R.id.items).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsNewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("spbh"));
    }

    @Test
    public void noFavouritesShowsTheHint() {
        login("1");
        CollectListActivity a = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        // With no favourites, the screen shows the noinfo view instead of rows.
        waitUntil(() -> a.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE);
    }
}
