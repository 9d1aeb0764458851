/*
 * Feedback request body: callers set userid and content, and upJson turns the object into JSON
 * with Gson.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import com.google.gson.Gson;

/**
 * 意见反馈的请求体: 用户 id 和反馈内容, upJson 转成 JSON 提交
 */
public class YijianfankuiModeBean {

    private int userid;
    private String content;

    /**
     * A new Gson is made on each call; a null content is left out of the output by Gson's default.
     */
    public String upJson() {
        return new Gson().toJson(this);
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
