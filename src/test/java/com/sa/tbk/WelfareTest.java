/*
 * Robolectric tests that drive the welfare, invite and agent screens against the local Backend and
 * then read the backend's JSON state to check what was stored. Views are driven by clicks and
 * filled fields, using the fill, text, popup and nextStarted helpers inherited from JobTest.
 * Replies arrive over HTTP off the main thread, so each check of a result first polls with
 * waitFor. Both stored-record checks need a prior login, because the backend ties each record to
 * the user found by the request's api_key.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.AgentActivity;
import com.sa.tbk.activity.EditInfoActivity;
import com.sa.tbk.activity.InviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class WelfareTest extends JobTest {
    @Test
    public void inviteAndWelfareClaim() throws Exception {
        ActivityController<InviteActivity> friends = Robolectric.buildActivity(InviteActivity.class).setup();
        assertEquals("邀请好友", text(friends.get().getWindow().getDecorView(), R.id.title));
        // This first part runs before login: the plain invite page's button must open a popup, and
        // the popup's own btn must close it again.
        friends.get().findViewById(R.id.btn).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn).performClick();
        assertFalse(popup.isShowing());
        friends.destroy();

        // Logging in must come first, since the backend answers /index/getMyWelfare with 401 when
        // no user matches the api_key header.
        login(PHONE, PASSWORD);
        // The test expects the pageType extra of 2 to make InviteActivity show the welfare page,
        // whose WebView loads the backend's welfare text.
        ActivityController<InviteActivity> invite = Robolectric.buildActivity(InviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class).putExtra("pageType", 2)).setup();
        WebView web = invite.get().findViewById(R.id.webView);
        // The page content comes back asynchronously, so the test polls until loadData has been
        // called on the WebView.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // The loaded data must equal the state's welfare string unchanged, which is what
        // /index/welfare returns as content.
        assertEquals(Backend.state().getString("welfare"), shadowOf(web).getLastLoadData().data);

        invite.get().findViewById(R.id.btn).performClick();
        // The started intent is reused to build EditInfoActivity, so any extras the welfare page
        // put on it reach the form.
        Intent next = nextStarted();
        assertEquals(EditInfoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<EditInfoActivity> edit = Robolectric.buildActivity(EditInfoActivity.class, next).setup();
        EditInfoActivity e = edit.get();
        fill(e, R.id.name, "王小明");
        fill(e, R.id.phone, "13900001111");
        fill(e, R.id.address, "杭州市西湖区文三路1号");
        fill(e, R.id.remark, "周末送货");
        e.findViewById(R.id.btn).performClick();
        // A showing dialog means the reply has come back, and only then is the stored claim read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Index 0 assumes the claim table held no record before this submit, because the backend
        // appends each new record to the end.
        JSONObject claim = Backend.state().getJSONArray("welfareClaims").getJSONObject(0);
        assertEquals("王小明", claim.getString("receiveName"));
        assertEquals("13900001111", claim.getString("receivePhone"));
        assertEquals("杭州市西湖区文三路1号", claim.getString("receiveAddress"));
        assertEquals("周末送货", claim.getString("remark"));
        // 10001 must be the id of the user logged in with PHONE, since the backend copies that
        // user's id into userId.
        assertEquals(10001, claim.getIntValue("userId"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog must close it and finish both the edit form and the welfare page
        // beneath it.
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(e.isFinishing());
        assertTrue(invite.get().isFinishing());
        edit.destroy();
        invite.destroy();
    }

    @Test
    public void agentApplicationIsStored() throws Exception {
        login(PHONE, PASSWORD);
        AgentActivity a = Robolectric.setupActivity(AgentActivity.class);
        fill(a, R.id.name, "李四");
        fill(a, R.id.phone, "13700002222");
        fill(a, R.id.weixin, "lisi_wx");
        fill(a, R.id.remark, "有社群资源");
        a.findViewById(R.id.btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's message is compared verbatim, including its line break.
        assertEquals("我们已收到申请\n请耐心等候审核结果。", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));
        JSONObject agent = Backend.state().getJSONArray("agents").getJSONObject(0);
        assertEquals("李四", agent.getString("name"));
        // The phone field must reach the backend as contactInfo and the weixin field as wxNo, so
        // the app renames these fields before posting.
        assertEquals("13700002222", agent.getString("contactInfo"));
        assertEquals("lisi_wx", agent.getString("wxNo"));
        assertEquals("有社群资源", agent.getString("remark"));
        assertEquals(10001, agent.getIntValue("userId"));
    }
}
