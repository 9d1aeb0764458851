/*
 * Gson-mapped result of submitting an evaluation; code is 0 if missing, and message holds the
 * server's text.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

/**
 * 评价隐患 (pingjiaxinxi) 的返回: code 为 200 时评价已保存
 */
public class PingJiaYingHuanBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
