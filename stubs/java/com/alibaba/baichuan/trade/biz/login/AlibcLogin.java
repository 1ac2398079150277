// Stand-in for the Alibaba Baichuan SDK (not the real SDK): signs in a stand-in Taobao account, answering on the main thread.
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * No Taobao page opens and onFailure is never called, unlike Baichuan's showLogin, which shows
     * authorization.
     */
    public void showLogin(final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session = new Session();
                callback.onSuccess(0);
            }
        });
    }

    public Session getSession() {
        return session;
    }

    public static class Session {
        public String openId = "standin-tb-openid-0001";
        public String nick = "stand-in taobao user";
        public String avatarUrl = "http://203.0.113.10/standin-avatar.png";
    }
}
