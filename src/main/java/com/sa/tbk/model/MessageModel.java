/*
 * Data for one message: name, content and time as strings, plus an id, a price, a person and two
 * int fields, type and isRead. Values are stored exactly as given; nothing is checked or
 * converted.
 */
package com.sa.tbk.model;

public class MessageModel {
    private String id;
    private String name;
    private String content;
    private String time;
    private String price;
    private String person;
    private int type;
    private int isRead;

    public MessageModel() {
    }

    /**
     * Leaves id, price and person null and type and isRead at 0.
     */
    public MessageModel(String name, String content, String time) {
        this.name = name;
        this.content = content;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
