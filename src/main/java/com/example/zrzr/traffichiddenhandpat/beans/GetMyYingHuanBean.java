/*
 * Gson-mapped response for one status tab of the user's hazard list: a success flag and one page
 * of DataBean rows with ids, bt, address, sj and ico, all strings.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 我的隐患 (wodeyinhuan, tag=1) 的返回: 某一状态 (1 处理中, 2 待评价, 3 已完成) 下第 rn 到 rownum-1 条
 */
public class GetMyYingHuanBean {

    private boolean success;
    /**
     * Left null by Gson if the response has no data field.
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
     * Static nested so Gson can instantiate it without an enclosing instance.
     */
    public static class DataBean {

        /**
         * Kept as a String, unlike the int id in the announcement bean.
         */
        private String ids;
        private String bt;
        private String address;
        /**
         * "yyyy-MM-dd HH:mm:ss", 列表显示前 19 位
         */
        private String sj;
        private String ico;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getBt() {
            return bt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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
    }
}
