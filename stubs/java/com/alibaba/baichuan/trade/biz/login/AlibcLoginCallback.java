// Stand-in for the Alibaba Baichuan SDK (not the real SDK): Taobao sign-in result.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int loginResult);

    void onFailure(int code, String msg);
}
