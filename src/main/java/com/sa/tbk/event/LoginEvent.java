/*
 * Event carrying a pageType number fixed at construction.
 */
package com.sa.tbk.event;

public class LoginEvent {
    private int pageType;

    public LoginEvent(int pageType) {
        this.pageType = pageType;
    }
}
