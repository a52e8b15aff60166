/*
 * Checks a category's product list page by page, using pull to load more and pull to refresh. The
 * tests set the static General.pageSize to 1, so each page holds one product. The field keeps the
 * value it had when the test object was made, and the @After method puts it back, so the change
 * does not leak into other tests. open() starts the list for category 1 and waits for the first
 * page.
 */
package com.pelteria.module.product;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.module.Screen;
import com.pelteria.general.General;
import com.pelteria.server.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** J11: a category's products, page by page. */
public class ProductListActivityTest extends ServerTest {
    private final int pageSize = General.pageSize;

    @After
    public void restorePageSize() {
        General.pageSize = pageSize;
    }

    private ProductListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
                .putExtra("lb", "女装").putExtra("id", "1");
        ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
        waitUntil(() -> Screen.count(a.findViewById(R.id.recycler_you_hui_quan)) == 1);
        return a;
    }

    @Test
    public void categoryProductsByPage() {
        // With one product per page, the two products in this category come as pages 1 and 2, and
        // page 3 is empty.
        General.pageSize = 1;
        ProductListActivity a = open();
        RecyclerView list = a.findViewById(R.id.recycler_you_hui_quan);
        assertEquals("女装", Screen.text(a, R.id.title));
        assertEquals("碎花雪纺连衣裙", Screen.text(Screen.row(list, 0), R.id.title));

        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh);
        refresh.startLoadMore();
        waitUntil(() -> Screen.count(list) == 2);
        assertEquals("针织开衫外套", Screen.text(Screen.row(list, 1), R.id.title));
        refresh.startLoadMore();
        // The empty third page adds no row. It only shows the no-more toast.
        waitUntil(() -> "暂无更多商品！".equals(Screen.toast()));
        assertEquals(2, Screen.count(list));

        // Pull to refresh starts again from the first page.
        refresh.startRefresh();
        // A refresh asks for page 1 again and replaces the list, so the count drops back to 1.
        waitUntil(() -> Screen.count(list) == 1);
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        General.pageSize = 1;
        TwinklingRefreshLayout refresh = open().findViewById(R.id.refresh);
        // The server handler adds to this list on its own thread while the test thread polls it,
        // so a thread-safe list is used.
        List<String> pages = new CopyOnWriteArrayList<>();
        // From now on every list request is recorded and then fails with the server error.
        server.on("homeProductlist", req -> {
            pages.add(req.param("pageNum"));
            throw new ShopServer.Fail("系统繁忙");
        });
        refresh.startLoadMore();
        waitUntil(() -> "系统繁忙".equals(Screen.toast()));
        refresh.startLoadMore();
        waitUntil(() -> pages.size() == 2);
        // A failed load does not move the page on, so both attempts ask for page 2.
        assertEquals(Arrays.asList("2", "2"), pages);
    }
}
