/*
 * Holds one result record: an int status code, a message, several text fields and a list of image
 * entries, where each entry wraps a single IMG string. All state sits in plain private fields with
 * matching getters and setters, and nothing is checked or derived, so whatever is set is read back
 * unchanged.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

public class FanKuiTuPianBeans {

    /**
     * Defaults to 0 until set, so an instance that was never filled looks the same as one whose
     * code was set to 0.
     */
    private int code;
    private String message;
    private String FEEDBACK_INFO;
    private String DEPT_NAME;
    private String RECTIFICATION;
    private String SUDEHIDDENDANGER;
    private String ZHENGGAI;
    private String REAMK;
    private String STATE;
    /**
     * Null until setList is called, and getList returns this same list reference, so callers must
     * check for null, and any change they make to the list shows up here too.
     */
    private List<ListBean> list;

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

    public String getFEEDBACK_INFO() {
        return FEEDBACK_INFO;
    }

    public void setFEEDBACK_INFO(String FEEDBACK_INFO) {
        this.FEEDBACK_INFO = FEEDBACK_INFO;
    }

    public String getDEPT_NAME() {
        return DEPT_NAME;
    }

    public void setDEPT_NAME(String DEPT_NAME) {
        this.DEPT_NAME = DEPT_NAME;
    }

    public String getRECTIFICATION() {
        return RECTIFICATION;
    }

    public void setRECTIFICATION(String RECTIFICATION) {
        this.RECTIFICATION = RECTIFICATION;
    }

    public String getSUDEHIDDENDANGER() {
        return SUDEHIDDENDANGER;
    }

    public void setSUDEHIDDENDANGER(String SUDEHIDDENDANGER) {
        this.SUDEHIDDENDANGER = SUDEHIDDENDANGER;
    }

    public String getZHENGGAI() {
        return ZHENGGAI;
    }

    public void setZHENGGAI(String ZHENGGAI) {
        this.ZHENGGAI = ZHENGGAI;
    }

    public String getREAMK() {
        return REAMK;
    }

    public void setREAMK(String REAMK) {
        this.REAMK = REAMK;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String IMG;

        public String getIMG() {
            return IMG;
        }

        public void setIMG(String IMG) {
            this.IMG = IMG;
        }
    }
}
