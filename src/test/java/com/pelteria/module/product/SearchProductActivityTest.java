/*
 * Checks product search, the member's search history and the hot words. Searches go to the server,
 * history rows are read back from the store, and the screen is checked for staying usable when
 * replies are empty or have no data. The first test follows one history through repeat searches, a
 * hot-word search, a single removal and a removal of all. The second sets a one-item page size,
 * which is restored after the test like in the product list test. search() types a word and
 * presses search, and keywords() reads the words shown in a panel.
 */
package com.pelteria.module.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.module.Screen;
import com.pelteria.server.ShopServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J12: search by keyword, the member's history (kept once per keyword, removed one or all) and hot words. */
public class SearchProductActivityTest extends ServerTest {
    private final int pageSize = General.pageSize;

    @After
    public void restorePageSize() {
        General.pageSize = pageSize;
    }

    @Test
    public void searchKeepsHistoryOncePerKeywordAndRemovesIt() {
        login("2");
        SearchProductActivity a = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        RecyclerView history = a.findViewById(R.id.historyRecyclerView);
        RecyclerView hot = a.findViewById(R.id.hotRecyclerView);
        RecyclerView results = a.findViewById(R.id.recycler_product);
        // Member 2 starts with two history entries, and the panel shows them in this order.
        waitUntil(() -> Screen.count(history) == 2);
        assertEquals(Arrays.asList("连衣裙", "耳机"), keywords(history));
        assertEquals(Arrays.asList("连衣裙", "耳机", "坚果", "防晒", "T恤"), keywords(hot));

        // A keyword searched before stays one history entry.
        ((EditText) a.findViewById(R.id.tv_keyword)).setText("耳机");
        a.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> Screen.count(results) == 1);
        assertEquals("蓝牙无线耳机", Screen.text(Screen.row(results, 0), R.id.title));
        // Once there are results, the search panel with history and hot words is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
        idle();
        // Searching an existing keyword again leaves one row for it. idle() lets the history write
        // finish before the store is read.
        assertEquals(Arrays.asList("耳机", "连衣裙"), storedHistory());

        // A hot word searches and is added to the history.
        Screen.row(hot, 2).performClick();
        waitUntil(() -> Screen.count(results) == 1 && "每日坚果礼盒".equals(Screen.text(Screen.row(results, 0), R.id.title)));
        assertEquals("坚果", ((EditText) a.findViewById(R.id.tv_keyword)).getText().toString());
        waitUntil(() -> storedHistory().contains("坚果"));

        // Long press removes one entry; the panel is loaded again.
        Screen.row(history, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_search).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("坚果", "耳机"), keywords(history));
        assertEquals(Arrays.asList("耳机", "坚果"), storedHistory());

        // The bin removes them all.
        a.findViewById(R.id.im_search_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_history).getVisibility() == View.GONE);
        assertEquals(0, storedHistory().size());
    }

    @Test
    public void emptyAndDataLessRepliesKeepTheScreenWorking() {
        General.pageSize = 1;
        SearchProductActivity a = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        RecyclerView results = a.findViewById(R.id.recycler_product);
        View noinfo = a.findViewById(R.id.noinfo);
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh);
        search(a, "新品");
        // No product matches yet, so the empty hint is shown.
        waitUntil(() -> noinfo.getVisibility() == View.VISIBLE);
        // Two products become "新品" meanwhile: loading more shows the second page.
        for (String id : new String[]{"1", "2"}) server.store().find("products", "id", id).addProperty("keywords", "新品");
        // Loading more asks for page 2. With one item per page, that page holds the second of the
        // two products, so one row appears and the hint is hidden.
        refresh.startLoadMore();
        waitUntil(() -> Screen.count(results) == 1);
        assertEquals(View.GONE, noinfo.getVisibility());

        // Replies without data count as empty pages.
        server.on("searchProduct", req -> ShopServer.Reply.ok("操作成功", null));
        refresh.startLoadMore();
        waitUntil(() -> "暂无更多商品".equals(Screen.toast()));
        refresh.startLoadMore();
        // The extra load after the no-more toast must not break anything. idle() lets it run out
        // before the next search.
        idle();
        search(a, "新品");
        waitUntil(() -> noinfo.getVisibility() == View.VISIBLE);
        refresh.startRefresh();
        idle();
        // A refresh that also gets no data keeps the empty hint showing.
        assertEquals(View.VISIBLE, noinfo.getVisibility());
    }

    private static void search(SearchProductActivity a, String word) {
        ((EditText) a.findViewById(R.id.tv_keyword)).setText(word);
        a.findViewById(R.id.tv_search).performClick();
    }

    private static List<String> keywords(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Screen.count(list); i++) out.add(Screen.text(Screen.row(list, i), R.id.tv_search_key));
        return out;
    }

    /** The member's history rows in the server, oldest first. */
    private List<String> storedHistory() {
        List<String> out = new ArrayList<>();
        // Collects the keyWord of each of member 2's history rows, in the order the store returns
        // them.
        for (JsonObject h : server.store().where("searchHistory", "memberId", "2")) out.add(h.get("keyWord").getAsString());
        return out;
    }
}
