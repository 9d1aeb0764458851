/*
 * Collects five int values and one remark string and turns them into JSON through toJson, which
 * uses Gson to reflect over the fields so that each field name becomes a key.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import com.google.gson.Gson;

public class PingJiaYingHuanModeBean {

    private int chulisudu;
    private int fankuijishi;
    private String reamk;
    private int userid;
    private int yihuanid;
    private int zhenggaidaowei;

    /**
     * Builds a new Gson on each call. Ints that were never set are written as 0, while a null
     * reamk is left out, since Gson skips null fields by default.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }

    public int getChulisudu() {
        return chulisudu;
    }

    public void setChulisudu(int chulisudu) {
        this.chulisudu = chulisudu;
    }

    public int getFankuijishi() {
        return fankuijishi;
    }

    public void setFankuijishi(int fankuijishi) {
        this.fankuijishi = fankuijishi;
    }

    public String getReamk() {
        return reamk;
    }

    public void setReamk(String reamk) {
        this.reamk = reamk;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getYihuanid() {
        return yihuanid;
    }

    public void setYihuanid(int yihuanid) {
        this.yihuanid = yihuanid;
    }

    public int getZhenggaidaowei() {
        return zhenggaidaowei;
    }

    public void setZhenggaidaowei(int zhenggaidaowei) {
        this.zhenggaidaowei = zhenggaidaowei;
    }
}
