/*
 * Holds one user as an int ids and six strings, and can turn itself into JSON through toJson. It
 * stands alone, and the DataBean classes elsewhere in this package that carry the same fields have
 * no such method.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import com.google.gson.Gson;

public class UserBean {
    private int ids;
    private String user_ADDRESS;
    private String user_HEADIMG;
    private String user_NAME;
    private String user_PHONE;
    private String user_REGISTER;
    private String usrr_PASSWORD;

    /**
     * Builds a new Gson on each call and writes every non-null field under its exact name. So ids
     * always appears, as 0 if unset, usrr_PASSWORD appears whenever it is set, and renaming any
     * field changes its JSON key.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }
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
