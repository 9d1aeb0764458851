/*
 * Gson-mapped feedback response; success is false when missing, and msg carries the text to show.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

/**
 * 意见反馈的返回: success 为 true 时页面弹出 msg
 */
public class YiJianFanKuiBean {

    private boolean success;
    private String msg;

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
}
