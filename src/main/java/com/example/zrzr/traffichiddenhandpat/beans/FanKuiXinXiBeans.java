/*
 * Holds four string values, one of them a status code kept as a String rather than the int that
 * FanKuiTuPianBeans uses; each field has a plain getter and setter and stays null until set.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

public class FanKuiXinXiBeans {

    /**
     * Compare it as text; a numeric check needs parsing first.
     */
    private String code;
    private String FEEDBACK_INFO;
    private String RECTIFICATION;
    private String ZHENGGAI;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFEEDBACK_INFO() {
        return FEEDBACK_INFO;
    }

    public void setFEEDBACK_INFO(String FEEDBACK_INFO) {
        this.FEEDBACK_INFO = FEEDBACK_INFO;
    }

    public String getRECTIFICATION() {
        return RECTIFICATION;
    }

    public void setRECTIFICATION(String RECTIFICATION) {
        this.RECTIFICATION = RECTIFICATION;
    }

    public String getZHENGGAI() {
        return ZHENGGAI;
    }

    public void setZHENGGAI(String ZHENGGAI) {
        this.ZHENGGAI = ZHENGGAI;
    }
}
