/*
 * Drives MainActivity through its three tabs after logging the seeded user in, checking what it
 * shows against the in-process Backend.state(). Each home-tab entry button is clicked in turn and
 * the Intent it starts is checked. Then the product grid is compared with the stored products, the
 * message tab's unread count is awaited, and the mine tab's header and rows are read. The home
 * view fetched at the start is the same one found hidden once the mine tab is chosen.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSONArray;
import com.sa.tbk.activity.AgentActivity;
import com.sa.tbk.activity.BindTbActivity;
import com.sa.tbk.activity.InviteActivity;
import com.sa.tbk.activity.MainActivity;
import com.sa.tbk.activity.ProductListActivity;
import com.sa.tbk.activity.SearchActivity;
import com.sa.tbk.model.ProductModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends JobTest {
    @Test
    public void tabsShowProductsTheUnreadCountAndTheUser() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View home = tab(activity, 0);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, tab(activity, 1).getVisibility());
        assertEquals("首页", text(home, R.id.title));
        // entries and screens are parallel arrays: button i must start screen i, so both must keep
        // the same order.
        int[] entries = {R.id.search, R.id.productList, R.id.welfare, R.id.agent, R.id.bindTb};
        Class<?>[] screens = {SearchActivity.class, ProductListActivity.class, InviteActivity.class, AgentActivity.class, BindTbActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the welfare entry carries pageType 2; for the others an extra of 0 and no extra
            // at all both read as getIntExtra's default 0.
            assertEquals(entries[i] == R.id.welfare ? 2 : 0, intent.getIntExtra("pageType", 0));
        }
        // the grid's after-coupon price is the backend's price: the coupon's amount taken off the final price
        GridView grid = home.findViewById(R.id.gridView);
        JSONArray products = Backend.state().getJSONArray("products");
        // The grid fills asynchronously, so rows are compared only once all ten are bound.
        waitFor(() -> grid.getCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertEquals("¥" + products.getJSONObject(i).getString("price"), text(grid.getAdapter().getView(i, null, grid), R.id.priceAfter));
        }
        ((ProductModel) grid.getAdapter().getItem(0)).setCouponInfo("");
        assertEquals("¥" + products.getJSONObject(0).getString("zkFinalPrice"), text(grid.getAdapter().getView(0, null, grid), R.id.priceAfter));
        // Position 4 is the fifth stored product, whose id is "5".
        grid.performItemClick(null, 4, 4);
        assertEquals("5", ((ProductModel) nextStarted().getSerializableExtra("entity")).getId());

        activity.findViewById(R.id.tab_msg).performClick();
        ListView messages = tab(activity, 1).findViewById(R.id.listView);
        // Row 0 of the message tab is the system-message entry; its count is filled by a later
        // fetch, so the test waits for it.
        waitFor(() -> text(row(messages, 0), R.id.count).equals("8条"));
        assertEquals("系统消息", text(row(messages, 0), R.id.name));

        activity.findViewById(R.id.tab_mine).performClick();
        assertEquals(View.GONE, home.getVisibility());
        assertEquals("我的", text(tab(activity, 2), R.id.title));
        ListView mine = tab(activity, 2).findViewById(R.id.listView);
        // Row 0 of the mine list is the user header, filled once the user loads; the nine entries
        // include this header.
        View header = row(mine, 0);
        waitFor(() -> text(header, R.id.name).equals("小淘"));
        assertEquals("用户ID:10001", text(header, R.id.number));
        assertEquals(9, mine.getCount());
        assertEquals("我的报表", text(row(mine, 2), R.id.name));
    }
}
