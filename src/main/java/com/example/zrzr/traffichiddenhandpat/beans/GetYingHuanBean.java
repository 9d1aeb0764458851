/*
 * Gson-mapped response for the list of all hazards: a success flag plus DataBean rows of ids, bt,
 * nr, sj and ico, all strings.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 全部隐患 (wodeyinhuan, tag=2) 的返回: 第 rn 到 rownum-1 条隐患
 */
public class GetYingHuanBean {

    private boolean success;
    /**
     * Gson leaves this null when the data field is missing, so callers check before use.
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
     * Static nested so Gson can build each row without an outer instance; fields absent from a row
     * stay null.
     */
    public static class DataBean {

        private String ids;
        private String bt;
        private String nr;
        private String sj;
        /**
         * 第一张照片: 完整地址或上传目录下的文件名
         */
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
    }
}
