/*
 * Holds a response made of a success flag, a message and a nested DataBean with an int ids and six
 * user strings. The outer class only stores and returns its three fields. The nested record is
 * null until setData runs, so getData() must be checked before any user field is read.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

public class LoginBean {

    private DataBean data;
    private String msg;
    /**
     * False unless set, so a default instance reads as unsuccessful.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        /**
         * An int here, reading 0 when unset; ForgetBean holds the same name as a String, so
         * copying between the two needs Integer.parseInt or String.valueOf.
         */
        private int ids;
        private String user_ADDRESS;
        private String user_HEADIMG;
        private String user_NAME;
        private String user_PHONE;
        private String user_REGISTER;
        private String usrr_PASSWORD;

        public int getIds() {
            return ids;
        }

        public void setIds(int ids) {
            this.ids = ids;
        }

        public String getUser_ADDRESS() {
            return user_ADDRESS;
        }

        public void setUser_ADDRESS(String user_ADDRESS) {
            this.user_ADDRESS = user_ADDRESS;
        }

        public String getUser_HEADIMG() {
            return user_HEADIMG;
        }

        public void setUser_HEADIMG(String user_HEADIMG) {
            this.user_HEADIMG = user_HEADIMG;
        }

        public String getUser_NAME() {
            return user_NAME;
        }

        public void setUser_NAME(String user_NAME) {
            this.user_NAME = user_NAME;
        }

        public String getUser_PHONE() {
            return user_PHONE;
        }

        public void setUser_PHONE(String user_PHONE) {
            this.user_PHONE = user_PHONE;
        }

        public String getUser_REGISTER() {
            return user_REGISTER;
        }

        public void setUser_REGISTER(String user_REGISTER) {
            this.user_REGISTER = user_REGISTER;
        }

        public String getUsrr_PASSWORD() {
            return usrr_PASSWORD;
        }

        public void setUsrr_PASSWORD(String usrr_PASSWORD) {
            this.usrr_PASSWORD = usrr_PASSWORD;
        }
    }
}
