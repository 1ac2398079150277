/*
 * Robolectric tests of the help, feedback and settings screens, each run after logging in through
 * JobTest.login. They check the help list's paging and article view, that feedback reaches the
 * backend under the user's id, and that settings toggles push, opens its sub-screens and logs out
 * through a confirm dialog.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.AboutActivity;
import com.sa.tbk.activity.FeedBackActivity;
import com.sa.tbk.activity.HelpActivity;
import com.sa.tbk.activity.HelpDetailActivity;
import com.sa.tbk.activity.LoginActivity;
import com.sa.tbk.activity.SettingActivity;
import com.sa.tbk.utils.SpUtils;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpSettingsTest extends JobTest {
    @Test
    public void helpListPagesAndOpensAnArticle() throws Exception {
        login(PHONE, PASSWORD);
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        ListView list = help.findViewById(R.id.listView);
        // The first page gives 11 rows; scrolling to the end must load the next page and bring the
        // count to 13.
        waitFor(() -> list.getCount() == 11);
        assertEquals("如何领取优惠券", text(row(list, 0), R.id.name));
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 13);
        assertEquals("如何联系客服", text(row(list, 11), R.id.name));

        // The fourth row must start the detail screen with id "4"; that intent then builds the
        // detail screen, which loads the article's title and body.
        list.performItemClick(row(list, 3), 3, 3);
        Intent intent = nextStarted();
        assertEquals("4", intent.getStringExtra("id"));
        View detail = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        waitFor(() -> text(detail, R.id.titleTv).equals("如何提现"));
        assertEquals("在“我的账单”中点击提现，输入金额并确认，需先绑定支付宝。", text(detail, R.id.contentTv));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        login(PHONE, PASSWORD);
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        fill(activity, R.id.name, "希望增加夜间模式");
        activity.findViewById(R.id.btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JSONObject stored = Backend.state().getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望增加夜间模式", stored.getString("content"));
        // 10001 is the user id the backend keeps for the logged-in PHONE account.
        assertEquals(10001, stored.getIntValue("userId"));
    }

    @Test
    public void settingsSwitchPushOpenPagesAndLogOut() throws Exception {
        login(PHONE, PASSWORD);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, fromMineMenu("设置", SettingActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Each pass checks the push row's icon and then taps it, so the icon must be on at first,
        // off after one tap and on after two; row rebuilds the view each time, so it shows the
        // current state.
        for (int icon : new int[]{R.mipmap.on, R.mipmap.off, R.mipmap.on}) {
            View push = row(list, 0);
            assertEquals(icon, shadowOf(((ImageView) push.findViewById(R.id.rightImg)).getDrawable()).getCreatedFromResId());
            list.performItemClick(push, 0, 0);
        }
        // Row 1 must start the feedback screen and row 2 the about screen, whose title and version
        // are checked.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        list.performItemClick(row(list, 2), 2, 2);
        View about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get().getWindow().getDecorView();
        assertEquals("关于我们", text(about, R.id.title));
        assertEquals("版本 1.0", text(about, R.id.version));

        activity.findViewById(R.id.btn).performClick();
        // Logging out needs the confirm button of the dialog the button just showed; after it, the
        // user is cleared, settings finishes and the login screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.my_tishi_dialog_queding).performClick();
        assertFalse(SpUtils.isLogin(activity));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
