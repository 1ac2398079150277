// Stand-in for the Umeng share SDK (not the real SDK): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only two of Umeng's many platforms exist here.
     */
    WEIXIN, WEIXIN_CIRCLE
}
