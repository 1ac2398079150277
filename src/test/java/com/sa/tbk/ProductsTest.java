/*
 * Tests product browsing against the backend state: the paged, sorted and filtered list, search by
 * name, the detail screen and the share screen with its history. The detail screen is checked for
 * its coupon header, liked goods and buttons. List contents are compared through the two titles
 * helpers: one reads stored products, the other reads the rows a ListView binds. detailOf gets
 * detail Intents by clicking a row of a fresh ProductListActivity, so detail screens receive
 * exactly the extras the list sends.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.LoginActivity;
import com.sa.tbk.activity.ProductDetailActivity;
import com.sa.tbk.activity.ProductListActivity;
import com.sa.tbk.activity.SearchActivity;
import com.sa.tbk.activity.ShareActivity;
import com.sa.tbk.activity.ShareListActivity;
import com.sa.tbk.activity.WebActivity;
import com.sa.tbk.model.ProductModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends JobTest {
    @Test
    public void listPagesSortsAndFilters() throws Exception {
        ProductListActivity a = Robolectric.setupActivity(ProductListActivity.class);
        ListView list = a.findViewById(R.id.listView);
        List<JSONObject> all = Backend.state().getJSONArray("products").toJavaList(JSONObject.class);
        // 11 adapter entries are the first ten products plus a trailing row, which
        // titles(ListView) skips through the footer count; after scrolling, 13 means all twelve
        // stored products.
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(titles(all.subList(0, 10)), titles(list));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals(titles(all), titles(list));

        a.findViewById(R.id.btn).performClick();
        ListView sort = popup().getContentView().findViewById(R.id.sortList);
        // Sort position 1 orders by descending price. The expected list sorts the stored products
        // the same way, and the list restarts at page one, hence ten titles again.
        sort.performItemClick(null, 1, 1);
        assertEquals("价格从高到低", text(a.getWindow().getDecorView(), R.id.name));
        all.sort(Comparator.comparing((JSONObject p) -> p.getBigDecimal("price")).reversed());
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(titles(all.subList(0, 10)), titles(list));

        a.findViewById(R.id.right_menu_img).performClick();
        View filter = popup().getContentView();
        AdapterView<?> grid = filter.findViewById(R.id.filterGrid);
        // The category grid loads its four entries from the backend; position 3 is the one picked.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("数码", ((TextView) grid.getAdapter().getView(3, null, grid)).getText().toString());
        grid.performItemClick(null, 3, 3);
        ((EditText) filter.findViewById(R.id.beginPrice)).setText("20");
        ((EditText) filter.findViewById(R.id.endPrice)).setText("90");
        filter.findViewById(R.id.confirm).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("蓝牙耳机无线运动款", "便携充电宝20000毫安"), titles(list));
    }

    @Test
    public void searchByName() throws Exception {
        SearchActivity a = Robolectric.setupActivity(SearchActivity.class);
        ListView list = a.findViewById(R.id.listView);
        EditText name = a.findViewById(R.id.nameEt);
        a.findViewById(R.id.right_menu).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        // Sleeping and draining the main looper after the empty-name toast gives any stray result
        // time to arrive; the list must still hold only its trailing row.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        name.setText("男");
        a.findViewById(R.id.right_menu).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("男士休闲修身长裤", "男款透气运动跑鞋"), titles(list));

        // "男" once more, still out when the next search starts: its answer must not land in the new list
        a.findViewById(R.id.right_menu).performClick();
        name.setText("手表");
        // This search starts before the previous one answers, so the wait is for the no-data view
        // and only the trailing row may remain.
        a.findViewById(R.id.right_menu).performClick();
        waitFor(() -> a.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void detailShowsCouponLikedGoodsAndShare() throws Exception {
        // The header at row 0 shows stored product 7's coupon amount and title straight away, from
        // the Intent's data.
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, detailOf(7)).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertEquals("5元", text(row(list, 0), R.id.amount));
        assertEquals("手撕面包整箱早餐", text(row(list, 0), R.id.name));
        // liked goods are of the product's own category (美食)
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals(Arrays.asList("坚果礼盒每日混合装", "手撕面包整箱早餐", "云南小粒咖啡豆500g"), titles(list));

        // Position 3 is the third liked product, counted after the header row; its id is "9".
        list.performItemClick(row(list, 3), 3, 3);
        assertEquals("9", ((ProductModel) nextStarted().getSerializableExtra("entity")).getId());
        // btn opens the stored couponClickUrl in WebActivity.
        a.findViewById(R.id.btn).performClick();
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Backend.state().getJSONArray("products").getJSONObject(7).getString("couponClickUrl"), web.getStringExtra("url"));
        // No user is logged in yet, so the share menu leads to LoginActivity.
        a.findViewById(R.id.right_menu).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login(PHONE, PASSWORD);
        // With the stored user's apiKey replaced by "ended", a second detail screen must still
        // bind its header row with the product's name.
        Backend.state().getJSONArray("users").getJSONObject(0).put("apiKey", "ended");
        ListView stale = Robolectric.buildActivity(ProductDetailActivity.class, detailOf(7)).setup().get().findViewById(R.id.listView);
        waitFor(() -> stale.getHeaderViewsCount() == 1);
        assertEquals("手撕面包整箱早餐", text(row(stale, 0), R.id.name));
    }

    @Test
    public void shareIsRecordedAndListed() throws Exception {
        login(PHONE, PASSWORD);
        ProductDetailActivity d = Robolectric.buildActivity(ProductDetailActivity.class, detailOf(4)).setup().get();
        ListView detailList = d.findViewById(R.id.listView);
        // Sharing is started only once the header row is in place.
        waitFor(() -> detailList.getHeaderViewsCount() == 1);
        d.findViewById(R.id.right_menu).performClick();
        Intent intent = nextStarted();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The two pictures show as 1/2, and tapping the second picture leaves the counter
        // unchanged.
        assertEquals("1/2", text(a.getWindow().getDecorView(), R.id.count));
        RecyclerView pics = a.findViewById(R.id.recycleView);
        pics.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("1/2", text(a.getWindow().getDecorView(), R.id.count));

        a.findViewById(R.id.wxBtn).performClick();
        // The share button records one share for the logged-in user; its img field holds one
        // picture address ending in a comma.
        waitFor(() -> Backend.state().getJSONArray("shares").size() == 1);
        JSONObject share = Backend.state().getJSONArray("shares").getJSONObject(0);
        assertEquals("5", share.getString("goodsId"));
        assertEquals("http://203.0.113.10/img/5b.png,", share.getString("img"));
        assertEquals("男款透气运动跑鞋", share.getString("content"));
        // Ten more shares for goods 1 to 10 are stored after the recorded one. The history
        // therefore spans two pages: 11 entries with the trailing row, then 12.
        for (int i = 1; i <= 10; i++) {
            JSONObject more = new JSONObject();
            more.put("userId", 10001);
            more.put("goodsId", String.valueOf(i));
            Backend.state().getJSONArray("shares").add(more);
        }
        ShareListActivity shares = Robolectric.setupActivity(ShareListActivity.class);
        ListView list = shares.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("春季新款碎花连衣裙", titles(list).get(9));
        scrollToEndAfterAFailure(list, "shares");
        waitFor(() -> list.getAdapter().getCount() == 12);
        // The share recorded through the button, for goods 5, comes last, on the second page.
        assertEquals("男款透气运动跑鞋", titles(list).get(10));
    }

    // the detail Intent ProductListActivity starts for its row at position
    private static Intent detailOf(int position) throws Exception {
        ProductListActivity a = Robolectric.setupActivity(ProductListActivity.class);
        ListView list = a.findViewById(R.id.listView);
        // Waits for the first page so the row at position is bound. Positions match stored product
        // indexes: 7 gives products[7], whose couponClickUrl the detail test checks.
        waitFor(() -> list.getAdapter().getCount() == 11);
        list.performItemClick(row(list, position), position, position);
        return nextStarted();
    }

    /**
     * Titles of stored products in their given order, for comparison with titles(ListView).
     */
    private static List<String> titles(List<JSONObject> products) {
        return products.stream().map(p -> p.getString("title")).collect(Collectors.toList());
    }

    private static List<String> titles(ListView list) {
        List<String> l = new ArrayList<>();
        // Runs from after the header rows to before the footer rows, so only product rows count;
        // each row is bound through row() and its name view is read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            l.add(text(row(list, i), R.id.name));
        }
        return l;
    }
}
