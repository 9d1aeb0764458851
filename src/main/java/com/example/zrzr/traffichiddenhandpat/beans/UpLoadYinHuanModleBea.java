/*
 * Request body for reporting a hazard: callers fill the fields through setters, then upJson
 * serialises the whole object with Gson into the JSON that is submitted.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import com.google.gson.Gson;

import java.util.List;

/**
 * 上报隐患的请求体: 描述、地点、照片文件名、可选的录音文件名和上报人 id, upJson 转成 JSON 提交
 */
public class UpLoadYinHuanModleBea {

    private int userid;
    private String bt;
    private String nr;
    private String address;
    /**
     * Sent under the key user_AREA exactly as written, since no Gson naming policy is set.
     */
    private String user_AREA;
    private String ico;
    private List<String> imgs;
    private String voicesurl;

    /**
     * Gson omits null fields by default, so an unset voicesurl or imgs is left out of the JSON;
     * userid is a primitive and is always written, as 0 if never set.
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

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUser_AREA() {
        return user_AREA;
    }

    public void setUser_AREA(String user_AREA) {
        this.user_AREA = user_AREA;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getVoicesurl() {
        return voicesurl;
    }

    public void setVoicesurl(String voicesurl) {
        this.voicesurl = voicesurl;
    }
}
