/*
 * Drives the home tab of MainActivity under Robolectric against the server and checks what it
 * shows: the banner, the flash-sale and group-buy teasers, the category list and the paged product
 * list. It also covers what happens when the server leaves teaser and category data out, and which
 * screens the home entries start. startHome builds the activity, waits until both lists have
 * adapters and the group-buy teaser has text, then lays the window out so RecyclerView children
 * exist for texts and getChildAt. General.pageSize is a static shared across tests; one test
 * lowers it and restorePageSize puts back the value captured when the test instance was built.
 */
package com.pelteria.mian.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.mian.MainActivity;
import com.pelteria.module.assemble.AssembleListActivity;
import com.pelteria.module.limited.LimitedActivity;
import com.pelteria.module.product.GoodsNewDetailActivity;
import com.pelteria.module.product.ProductListActivity;
import com.pelteria.module.product.SearchProductActivity;
import com.pelteria.server.ShopServer;
import com.pelteria.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J10: the home tab (banner, flash-sale and group-buy teasers, categories, recommended products). */
public class HomeFragementTest extends ServerTest {
    private final int pageSize = General.pageSize;
    private Activity activity;

    @After
    public void restorePageSize() {
        // Without this, a lowered page size would carry into later tests in the same JVM, since
        // General.pageSize is static.
        General.pageSize = pageSize;
    }

    private Activity startHome() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView products = activity.findViewById(R.id.splist);
        final RecyclerView categories = activity.findViewById(R.id.rllist);
        final TextView assemble = activity.findViewById(R.id.tv_assemble_two);
        // Each of the three is filled asynchronously, so the test waits for all of them rather
        // than just the first.
        waitUntil(() -> products.getAdapter() != null && categories.getAdapter() != null
                && assemble.getText().length() > 0);
        // RecyclerViews only create row views once laid out; before this, getChildCount is 0 and
        // texts would return an empty list.
        layout();
        return activity;
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 720x1280 whatever its content asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads view id from each currently attached child, so it sees only rows that are laid out,
     * not the adapter's whole data; each child must contain a TextView with that id.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void homeShowsBannerTeasersCategoriesAndPagedProducts() {
        // With a page size of 5, the 8 recommended products come back as pages of 5, 3 and then 0,
        // which the load-more steps below rely on.
        General.pageSize = 5;
        startHome();

        // The banner group's first child is cast to its ViewPager; the adapter count is the number
        // of banner pages.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.lbt)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals("¥249.00", text(R.id.tv_discount_one));
        assertEquals("¥29.00", text(R.id.tv_discount_two));
        assertEquals("3人团", text(R.id.tv_assemble_one));
        assertEquals("2人团", text(R.id.tv_assemble_two));
        // Categories in ascending sort order.
        assertEquals(Arrays.asList("数码", "美食", "女装", "男装", "美妆", "家居"),
                texts((RecyclerView) activity.findViewById(R.id.rllist), R.id.home_tv));

        // Recommended products by page: 5, then 3 more, then an empty page shows "no more".
        RecyclerView products = activity.findViewById(R.id.splist);
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "针织开衫外套", "纯棉短袖T恤", "蓝牙无线耳机", "智能手环"),
                texts(products, R.id.title));
        View noMore = activity.findViewById(R.id.tv_nolist);
        // The "no more" hint stays hidden while pages still come back with items.
        assertEquals(View.GONE, noMore.getVisibility());
        TwinklingRefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.startLoadMore();
        // The first load-more appends page 2: 5 + 3 = 8 rows.
        waitUntil(() -> products.getAdapter().getItemCount() == 8);
        refresh.startLoadMore();
        // The second load-more gets an empty page, which shows the hint and a toast while the list
        // keeps its 8 rows.
        waitUntil(() -> noMore.getVisibility() == View.VISIBLE);
        assertEquals("暂无更多商品", ShadowToast.getTextOfLatestToast());
        assertEquals(8, products.getAdapter().getItemCount());

        // Pull to refresh starts again from the first page, without doubling the banner.
        refresh.startRefresh();
        // Refresh replaces the list with page 1 only, so the count drops from 8 to 5 instead of
        // growing to 13.
        waitUntil(() -> products.getAdapter().getItemCount() == 5);
        // Lets the remaining refresh work run first, so a banner re-added by the refresh would
        // show as 6 pages rather than 3.
        idle();
        assertEquals(3, banner.getAdapter().getCount());
    }

    @Test
    public void teasersAndCategoriesMayBeMissing() {
        // A banner reply without the flash-sale product list and the group buys, and categories
        // without data.
        server.on("homeppt", req -> {
            // The banner reply keeps the stored advertise list but gives an empty flash-promotion
            // object and no group-buy data.
            JsonObject o = new JsonObject();
            o.add("advertiseList", Store.array(server.store().table("advertises")));
            o.add("homeFlashPromotion", new JsonObject());
            return o;
        });
        // The category reply succeeds but carries null data.
        server.on("homemodule", req -> ShopServer.Reply.ok("操作成功", null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = activity.findViewById(R.id.splist);
        // Only the product list's adapter is awaited, since the category list never gets one in
        // this case.
        waitUntil(() -> products.getAdapter() != null);
        idle();
        assertEquals("", text(R.id.tv_discount_one));
        assertEquals("", text(R.id.tv_assemble_one));
        // With no category data, the category RecyclerView is left without any adapter.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.rllist)).getAdapter());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        // Each click below must start exactly one activity, because next() takes the started
        // intents in order; a click that starts nothing would leave null or the wrong intent for
        // the assertion.
        startHome();
        activity.findViewById(R.id.fl_edit).performClick();
        assertEquals(SearchProductActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.ll_discount).performClick();
        assertEquals(LimitedActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.ll_assemble).performClick();
        assertEquals(AssembleListActivity.class.getName(), next().getComponent().getClassName());

        ((RecyclerView) activity.findViewById(R.id.rllist)).getChildAt(0).performClick();
        // The first category in sort order passes its name as lb and its id as id, both as
        // strings.
        Intent category = next();
        assertEquals(ProductListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("数码", category.getStringExtra("lb"));
        assertEquals("3", category.getStringExtra("id"));

        ((RecyclerView) activity.findViewById(R.id.splist)).getChildAt(0).performClick();
        // The first recommended product passes its id as spbh.
        Intent product = next();
        assertEquals(GoodsNewDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("spbh"));
    }

    /**
     * Takes the next intent recorded by the activity's shadow, or null when none is left.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
