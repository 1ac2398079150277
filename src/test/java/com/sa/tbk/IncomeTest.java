/*
 * Robolectric tests of the earnings screens: order lists with paging and a failed page, the
 * statement with Alipay binding and withdrawal, and distribution income. The private orders helper
 * opens MineOrderActivity with a given intent and checks its first page. The tests compare the
 * text shown with the backend's orders and with changes the tests make to the backend's state.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.BindZFBActivity;
import com.sa.tbk.activity.FenXiaoActivity;
import com.sa.tbk.activity.IncomeListActivity;
import com.sa.tbk.activity.MineOrderActivity;
import com.sa.tbk.activity.StatementActivity;
import com.sa.tbk.activity.WithdrawActivity;
import com.sa.tbk.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class IncomeTest extends JobTest {
    @Test
    public void orderRecordsAndIncomeOrdersPage() throws Exception {
        login(PHONE, PASSWORD);
        // pageType 0 shows the commission with a ¥ sign; pageType 1 below shows the same amount as
        // +3.20.
        ListView list = orders(new Intent().putExtra("pageType", 0).putExtra("title", "订单记录"), "订单记录");
        assertEquals("¥3.20", text(row(list, 0), R.id.price));
        assertEquals("春季新款碎花连衣裙", text(row(list, 0), R.id.content));
        // The first load of page two fails because the orders table is removed; once the table is
        // restored, the retry must still bring the list to 13 rows, with order 12 at row 11.
        scrollToEndAfterAFailure(list, "orders");
        waitFor(() -> list.getCount() == 13);
        assertEquals("订单编号：202403000012", text(row(list, 11), R.id.name));
        assertEquals("¥2.40", text(row(list, 11), R.id.price));

        ListView income = orders(new Intent().putExtra("pageType", 1).putExtra("title", "订单列表"), "订单列表");
        assertEquals("+3.20", text(row(income, 0), R.id.price));
    }

    @Test
    public void statementAndWithdrawal() throws Exception {
        // An extra order for user 10001, earned now with a commission of 6.50, so that it falls
        // into the statement's current amounts.
        JSONObject order = new JSONObject();
        order.put("tradeId", "202499000001");
        order.put("userId", 10001);
        order.put("itemTitle", "保温杯");
        order.put("earningTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.put("commission", "6.50");
        Backend.state().getJSONArray("orders").add(order);
        login(PHONE, PASSWORD);
        ActivityController<StatementActivity> sc = Robolectric.buildActivity(StatementActivity.class, fromMineMenu("我的报表", StatementActivity.class)).setup();
        StatementActivity statement = sc.get();
        // Waits for the statement to load a total of 64.50; number_1 must then show the added
        // order's 6.50 and number_2 0.00.
        waitFor(() -> text(statement, R.id.number).equals("64.50"));
        assertEquals("¥6.50", text(statement, R.id.number_1));
        assertEquals("¥0.00", text(statement, R.id.number_2));

        // With no Alipay account yet, withdraw must start BindZFBActivity, and binding must save
        // the account in the stored user.
        statement.findViewById(R.id.withdraw).performClick();
        ActivityController<BindZFBActivity> bc = Robolectric.buildActivity(BindZFBActivity.class, nextStarted()).setup();
        ((EditText) bc.get().findViewById(R.id.phone)).setText("zfb13900001");
        bc.get().findViewById(R.id.btn).performClick();
        waitFor(() -> "zfb13900001".equals(SpUtils.getUser(statement).getUser().getAlipayNo()));
        bc.destroy();

        // Now that an account is bound, the same button must start WithdrawActivity instead.
        statement.findViewById(R.id.withdraw).performClick();
        Intent intent = nextStarted();
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WithdrawActivity> wc = Robolectric.buildActivity(WithdrawActivity.class, intent).setup();
        WithdrawActivity withdraw = wc.get();
        assertEquals("¥64.50", text(withdraw, R.id.yue));
        assertEquals("zfb13900001", text(withdraw, R.id.zfb));
        EditText amount = withdraw.findViewById(R.id.editText);
        // Each bad amount must give its own toast and send nothing to the backend: an empty amount
        // or a lone dot counts as missing, 0 is refused, and 64.51 is one cent over the 64.50
        // balance.
        String[][] refused = {{"", "请输入提现金额"}, {".", "请输入提现金额"}, {"0", "提现金额不能为0元"}, {"64.51", "提现金额超出可提现金额"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            withdraw.findViewById(R.id.btn).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, Backend.state().getJSONArray("withdrawals").size());

        // A valid amount is stored as typed, "20.5", and the statement, still open, must refresh
        // to 64.50 − 20.50 = 44.00.
        amount.setText("20.5");
        withdraw.findViewById(R.id.btn).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("20.5", Backend.state().getJSONArray("withdrawals").getJSONObject(0).getString("money"));
        waitFor(() -> text(statement, R.id.number).equals("44.00"));
        wc.destroy();
        sc.destroy();
    }

    @Test
    public void distributionIncomeOpensIncomeDetailAndRecords() throws Exception {
        login(PHONE, PASSWORD);
        FenXiaoActivity fenxiao = Robolectric.buildActivity(FenXiaoActivity.class, fromMineMenu("分销收益", FenXiaoActivity.class)).setup().get();
        // Row 0 of the list is its header, which holds the income-detail and more buttons.
        View header = row(fenxiao.findViewById(R.id.listView), 0);
        header.findViewById(R.id.btn).performClick();
        Intent intent = nextStarted();
        assertEquals(MineOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The detail button must start MineOrderActivity titled 收入明细, with the same first order
        // shown as income.
        ListView list = orders(intent, "收入明细");
        assertEquals("订单编号：202403000001", text(row(list, 0), R.id.name));
        assertEquals("+3.20", text(row(list, 0), R.id.price));

        header.findViewById(R.id.more).performClick();
        IncomeListActivity incomes = Robolectric.buildActivity(IncomeListActivity.class, nextStarted()).setup().get();
        ListView rows = incomes.findViewById(R.id.listView);
        // The income list must give exactly 10 rows at once, with the member's name on row 1.
        assertEquals(10, rows.getCount());
        assertEquals("消费会员：王小明", text(row(rows, 1), R.id.person));
    }

    /**
     * Sets the target class on the caller's intent, waits for the first page of 11 rows, and
     * checks the title and the first order number before returning the list.
     */
    private static ListView orders(Intent intent, String title) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), MineOrderActivity.class);
        MineOrderActivity activity = Robolectric.buildActivity(MineOrderActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 11);
        assertEquals(title, text(activity, R.id.title));
        assertEquals("订单编号：202403000001", text(row(list, 0), R.id.name));
        return list;
    }

    /**
     * Reads text from anywhere in the activity's window.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

}
