/*
 * Gson-mapped points-history response: a success flag, msg text and a list of DataBean entries
 * holding jifen, jifentime and laiyuan, all as strings.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 积分明细 (jifenmingxi) 的返回: 每条积分的分数、时间和来源
 */
public class GetMyJiFenBean {

    private boolean success;
    private String msg;
    /**
     * Null when the response has no data field; callers summing the list must check first.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested so Gson can build it without an outer instance; because jifen is a String, a
     * non-numeric or null value only fails once a caller parses it.
     */
    public static class DataBean {

        /**
         * 分数, 页面用 Integer.parseInt 求和
         */
        private String jifen;
        /**
         * "yyyy-MM-dd HH:mm:ss", 页面显示前 10 位
         */
        private String jifentime;
        private String laiyuan;

        public String getJifen() {
            return jifen;
        }

        public void setJifen(String jifen) {
            this.jifen = jifen;
        }

        public String getJifentime() {
            return jifentime;
        }

        public void setJifentime(String jifentime) {
            this.jifentime = jifentime;
        }

        public String getLaiyuan() {
            return laiyuan;
        }

        public void setLaiyuan(String laiyuan) {
            this.laiyuan = laiyuan;
        }
    }
}
