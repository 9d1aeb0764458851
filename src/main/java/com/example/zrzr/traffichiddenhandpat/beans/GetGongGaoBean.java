/*
 * Gson-mapped response for the announcement list: a success flag and a list of DataBean entries,
 * each with id, bt, nr (HTML, per its comment), sj, ico and dianzhan.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 公告列表 (Getgonggao) 的返回: 第 rn 到 rownum-1 条公告
 */
public class GetGongGaoBean {

    private boolean success;
    /**
     * Gson leaves this null when the JSON has no data field, so callers must check before
     * iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared static so Gson can create it without an enclosing GetGongGaoBean instance.
     */
    public static class DataBean {

        private int id;
        private String bt;
        /**
         * 公告内容 (HTML)
         */
        private String nr;
        private String sj;
        /**
         * 图片路径, 以 "/" 开头, 接在 snapShot/files 之后
         */
        private String ico;
        /**
         * A primitive int, so it stays 0 when the field is missing from the JSON.
         */
        private int dianzhan;

        /**
         * Numeric id, whereas the hazard beans carry their key as the String ids.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getSj() {
            return sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public String getIco() {
            return ico;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public int getDianzhan() {
            return dianzhan;
        }

        public void setDianzhan(int dianzhan) {
            this.dianzhan = dianzhan;
        }
    }
}
