/*
 * Gson-mapped SMS response; code stays 0 if the field is absent, and randNum is read only when
 * code is 200.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

/**
 * 短信验证码接口的返回: code 为 200 时 randNum 是发给该手机号的验证码
 */
public class MsmBack {

    private int code;
    private String randNum;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRandNum() {
        return randNum;
    }

    public void setRandNum(String randNum) {
        this.randNum = randNum;
    }
}
