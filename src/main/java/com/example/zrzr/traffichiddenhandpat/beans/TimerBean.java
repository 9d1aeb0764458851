/*
 * Holds an int code, a message and a list of entries with four string fields each, with plain
 * accessors. The list is null until set, and its getter returns that same reference.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

public class TimerBean {

    /**
     * 0 by default, the same as an explicit 0.
     */
    private int code;
    private String message;
    private List<YinhuanlistBean> yinhuanlist;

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

    public List<YinhuanlistBean> getYinhuanlist() {
        return yinhuanlist;
    }

    public void setYinhuanlist(List<YinhuanlistBean> yinhuanlist) {
        this.yinhuanlist = yinhuanlist;
    }

    public static class YinhuanlistBean {

        /**
         * A String here, while GetYingHuanInfoBean.YinhuanlistBean keeps the same name as an int.
         * Comparing it with a number needs parsing, and Integer.parseInt throws on null or
         * non-numeric text.
         */
        private String cureestate;
        private String reamk;
        private String shijian;
        private String statestr;

        public String getCureestate() {
            return cureestate;
        }

        public void setCureestate(String cureestate) {
            this.cureestate = cureestate;
        }

        public String getReamk() {
            return reamk;
        }

        public void setReamk(String reamk) {
            this.reamk = reamk;
        }

        public String getShijian() {
            return shijian;
        }

        public void setShijian(String shijian) {
            this.shijian = shijian;
        }

        public String getStatestr() {
            return statestr;
        }

        public void setStatestr(String statestr) {
            this.statestr = statestr;
        }
    }
}
