/*
 * Stored login state: an API key plus the user's profile. SpUtils saves and restores the whole
 * object as JSON with Gson, so the field names are the stored keys.
 */
package com.sa.tbk.model;

public class PersonModel {
    /**
     * Has no setter; it only gets a value through Gson deserialisation.
     */
    private String apiKey;
    private UserBean user;

    public String getApiKey() {
        return apiKey;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Profile fields as received; only userPhone and alipayNo can be changed after loading.
     */
    public static class UserBean {
        private int id;
        private String userNick;
        private String userImg;
        private String userPhone;
        private String alipayNo;
        private int gender;//0 保密, 1 男, 2 女
        private int pointNum;

        public int getId() {
            return id;
        }

        public String getUserNick() {
            return userNick;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getAlipayNo() {
            return alipayNo;
        }

        public void setAlipayNo(String alipayNo) {
            this.alipayNo = alipayNo;
        }

        public int getGender() {
            return gender;
        }

        public int getPointNum() {
            return pointNum;
        }
    }
}
