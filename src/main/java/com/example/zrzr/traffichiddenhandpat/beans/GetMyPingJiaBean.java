/*
 * Holds an int code, a message and a list of records with seven string fields each, with plain
 * accessors at both levels. The list is null until setList is called, and getList returns that
 * same reference, so callers must null-check it and will share any edits.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

public class GetMyPingJiaBean {

    private int code;
    private String message;
    /**
     * Named List with a capital L. Java keeps type names and variable names apart, so
     * java.util.List still works in the declarations, while the bare List in this.List = List
     * means the field or the parameter.
     */
    private List<ListBean> List;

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

    public List<ListBean> getList() {
        return List;
    }

    public void setList(List<ListBean> List) {
        this.List = List;
    }

    public static class ListBean {

        /**
         * Every value here, YIHUANID included, is a String, while PingJiaYingHuanModeBean holds
         * yihuanid as an int, so moving a value between the two needs a conversion.
         */
        private String YIHUANID;
        private String CHULISUDU;
        private String FANKUIJISHI;
        private String ZHENGGAIDAOWEI;
        private String REAMK;
        private String ZHENGGAINEIRONG;
        private String PINGJIATIME;

        public String getYIHUANID() {
            return YIHUANID;
        }

        public void setYIHUANID(String YIHUANID) {
            this.YIHUANID = YIHUANID;
        }

        public String getCHULISUDU() {
            return CHULISUDU;
        }

        public void setCHULISUDU(String CHULISUDU) {
            this.CHULISUDU = CHULISUDU;
        }

        public String getFANKUIJISHI() {
            return FANKUIJISHI;
        }

        public void setFANKUIJISHI(String FANKUIJISHI) {
            this.FANKUIJISHI = FANKUIJISHI;
        }

        public String getZHENGGAIDAOWEI() {
            return ZHENGGAIDAOWEI;
        }

        public void setZHENGGAIDAOWEI(String ZHENGGAIDAOWEI) {
            this.ZHENGGAIDAOWEI = ZHENGGAIDAOWEI;
        }

        public String getREAMK() {
            return REAMK;
        }

        public void setREAMK(String REAMK) {
            this.REAMK = REAMK;
        }

        public String getZHENGGAINEIRONG() {
            return ZHENGGAINEIRONG;
        }

        public void setZHENGGAINEIRONG(String ZHENGGAINEIRONG) {
            this.ZHENGGAINEIRONG = ZHENGGAINEIRONG;
        }

        public String getPINGJIATIME() {
            return PINGJIATIME;
        }

        public void setPINGJIATIME(String PINGJIATIME) {
            this.PINGJIATIME = PINGJIATIME;
        }
    }
}
