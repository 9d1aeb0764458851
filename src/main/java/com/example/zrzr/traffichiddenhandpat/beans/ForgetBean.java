/*
 * Holds a response made of a success flag, a message and a nested DataBean with seven string
 * fields about one user. The outer object only stores and returns its fields. The nested record
 * stays null until setData is called, so callers read getData() and must check it before reaching
 * any user field.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

public class ForgetBean {

    private String msg;
    private DataBean data;
    /**
     * False by default, so an instance whose flag was never set reads as unsuccessful.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as a String here, while LoginBean, RegisterBean and UpLoadYinHuanBean hold ids as
         * an int, so code that moves values between them must convert, and Integer.parseInt throws
         * on null or non-numeric text.
         */
        private String ids;
        private String user_ADDRESS;
        private String user_HEADIMG;
        private String user_NAME;
        private String user_PHONE;
        private String user_REGISTER;
        private String usrr_PASSWORD;

        public String getUser_HEADIMG() {
            return user_HEADIMG;
        }

        public void setUser_HEADIMG(String user_HEADIMG) {
            this.user_HEADIMG = user_HEADIMG;
        }

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getUser_REGISTER() {
            return user_REGISTER;
        }

        public void setUser_REGISTER(String user_REGISTER) {
            this.user_REGISTER = user_REGISTER;
        }

        public String getUser_ADDRESS() {
            return user_ADDRESS;
        }

        public void setUser_ADDRESS(String user_ADDRESS) {
            this.user_ADDRESS = user_ADDRESS;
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

        public String getUsrr_PASSWORD() {
            return usrr_PASSWORD;
        }

        public void setUsrr_PASSWORD(String usrr_PASSWORD) {
            this.usrr_PASSWORD = usrr_PASSWORD;
        }
    }
}
