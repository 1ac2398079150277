/*
 * Robolectric tests of the account screens against the local backend: phone login, the WeChat and
 * Taobao sign-ins, SMS registration, password reset and the handling of HTTP failures. Each test
 * drives real activities by filling fields and clicking buttons, and waits on the main looper for
 * the backend's answers. It then checks both the user saved through SpUtils and the backend's
 * state.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.ForgetPwdActivity;
import com.sa.tbk.activity.LoginActivity;
import com.sa.tbk.activity.MessageDetailActivity;
import com.sa.tbk.activity.RegisterActivity;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.SpUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends JobTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        fill(a, R.id.phone, PHONE);
        fill(a, R.id.pwdEt, "654321");
        a.findViewById(R.id.btn).performClick();
        // A wrong password must give the error toast and leave the user logged out on the same
        // screen.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SpUtils.isLogin(app));
        assertFalse(a.isFinishing());

        fill(a, R.id.pwdEt, PASSWORD);
        a.findViewById(R.id.btn).performClick();
        waitFor(a::isFinishing);
        PersonModel user = SpUtils.getUser(app);
        // key10001, the nick and 110 points are the values the backend returns for the PHONE
        // account.
        assertEquals("key10001", user.getApiKey());
        assertEquals("小淘", user.getUser().getUserNick());
        assertEquals(110, user.getUser().getPointNum());
    }

    @Test
    public void signInThroughTaobaoAndWeChat() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        TextView showTv = a.findViewById(R.id.showTv);
        a.findViewById(R.id.wxBtn).performClick();
        // The WeChat button must show the returned profile in showTv as newline-ended lines: id,
        // name, then gender.
        waitFor(() -> showTv.getText().toString().equals("standin-uid-0001\nstand-in user\n男\n"));

        a.findViewById(R.id.tbBtn).performClick();
        waitFor(a::isFinishing);
        PersonModel user = SpUtils.getUser(app);
        assertEquals("stand-in taobao user", user.getUser().getUserNick());
        // The second backend user must carry the same key the app saved, with the Taobao open id
        // as its union id.
        JSONObject saved = Backend.state().getJSONArray("users").getJSONObject(1);
        assertEquals(user.getApiKey(), saved.getString("apiKey"));
        assertEquals("standin-tb-openid-0001", saved.getString("unionId"));
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
        TextView yzm = a.findViewById(R.id.btn_yzm);
        // A phone field of blanks only must count as empty: it gives the prompt toast, and no SMS
        // is sent.
        fill(a, R.id.phone, "   ");
        yzm.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.state().getJSONArray("smsOutbox").isEmpty());

        fill(a, R.id.phone, "13911112222");
        yzm.performClick();
        waitFor(() -> yzm.getText().toString().equals("60s"));
        // Advancing the looper clock by one second must tick the countdown from 60s to 59s while
        // the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("59s", yzm.getText().toString());
        assertFalse(yzm.isEnabled());

        // Uses the code the backend actually sent to this phone.
        fill(a, R.id.yzm, Backend.lastCode("13911112222"));
        fill(a, R.id.pwdEt, "pass777");
        a.findViewById(R.id.btn).performClick();
        waitFor(a::isFinishing);
        // Logging in with the new phone and password shows that the account exists with that
        // password.
        login("13911112222", "pass777");
        assertEquals("13911112222", SpUtils.getUser(app).getUser().getUserPhone());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        ForgetPwdActivity a = Robolectric.setupActivity(ForgetPwdActivity.class);
        fill(a, R.id.phone, PHONE);
        a.findViewById(R.id.btn_yzm).performClick();
        waitFor(() -> Backend.lastCode(PHONE) != null);
        fill(a, R.id.pwdEt, "newpw88");
        // Appending a digit makes the code wrong, so the stored password of users[0] must stay
        // PASSWORD.
        fill(a, R.id.yzm, Backend.lastCode(PHONE) + "9");
        a.findViewById(R.id.btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PASSWORD, Backend.state().getJSONArray("users").getJSONObject(0).getString("password"));

        fill(a, R.id.yzm, Backend.lastCode(PHONE));
        a.findViewById(R.id.btn).performClick();
        waitFor(a::isFinishing);
        login(PHONE, "newpw88");
        // Getting key10001 again shows that the reset changed the existing account rather than
        // creating another.
        assertEquals("key10001", SpUtils.getApiKey(app));
    }

    @Test
    public void httpErrorsReachOnFailureAndClosedScreensGetNoAnswer() throws Exception {
        // nobody logged in: /msg/{id} answers 401
        Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("id", "1")).setup();
        // The 401 must reach the failure path, which shows the network-failure toast.
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));

        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        fill(c.get(), R.id.phone, PHONE);
        fill(c.get(), R.id.pwdEt, PASSWORD);
        c.get().findViewById(R.id.btn).performClick();
        // The screen is destroyed before the login answer arrives; the sleep lets the okhttp
        // answer come back, and idle runs whatever it posted.
        c.destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No saved user and still only the one earlier toast: the destroyed screen must ignore the
        // answer.
        assertNull(SpUtils.getUser(app));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
