/*
 * Immutable event pairing a numeric type with a text content, both set at construction.
 */
package com.sa.tbk.event;

public class UserInfoChangedEvent {
    private int type;
    private String content;

    public UserInfoChangedEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
