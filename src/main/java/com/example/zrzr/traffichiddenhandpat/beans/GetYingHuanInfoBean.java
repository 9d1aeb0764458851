/*
 * Holds one detailed record: a state string, a message and success flag, a nested data object, and
 * three lists of sub-records. The nesting goes two levels deep, because yinhuanData wraps a
 * YinhuanBean plus a list of image strings. Reaching the address therefore takes
 * getYinhuanData().getYinhuan().getAddress(), and each step can be null when that part was never
 * set. Every class here only stores and returns values; nothing is checked, copied or computed.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

public class GetYingHuanInfoBean {

    /**
     * Kept as a String, separate from the int cureestate in each YinhuanlistBean; nothing here
     * keeps the two in step.
     */
    private String currState;
    private String msg;
    /**
     * False until set, so a default instance reads as a failure.
     */
    private boolean success;
    private YinhuanDataBean yinhuanData;
    /**
     * This list and the two below are null until their setters run. Their getters return the
     * stored reference itself, so a caller that adds or removes entries changes this object.
     */
    private List<CgpicBean> cgpic;
    private List<PjBean> pj;
    private List<YinhuanlistBean> yinhuanlist;

    public String getCurrState() {
        return currState;
    }

    public void setCurrState(String currState) {
        this.currState = currState;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public YinhuanDataBean getYinhuanData() {
        return yinhuanData;
    }

    public void setYinhuanData(YinhuanDataBean yinhuanData) {
        this.yinhuanData = yinhuanData;
    }

    public List<CgpicBean> getCgpic() {
        return cgpic;
    }

    public void setCgpic(List<CgpicBean> cgpic) {
        this.cgpic = cgpic;
    }

    public List<PjBean> getPj() {
        return pj;
    }

    public void setPj(List<PjBean> pj) {
        this.pj = pj;
    }

    public List<YinhuanlistBean> getYinhuanlist() {
        return yinhuanlist;
    }

    public void setYinhuanlist(List<YinhuanlistBean> yinhuanlist) {
        this.yinhuanlist = yinhuanlist;
    }

    /**
     * Groups the main record with its image list; either field can be null on its own.
     */
    public static class YinhuanDataBean {

        private YinhuanBean yinhuan;
        /**
         * Images come in three shapes in this file: here a list of strings, in YinhuanBean a
         * single img string, and in CgpicBean a single imgs string per entry. Code that gathers
         * every image must read all three.
         */
        private List<String> imgs;

        public YinhuanBean getYinhuan() {
            return yinhuan;
        }

        public void setYinhuan(YinhuanBean yinhuan) {
            this.yinhuan = yinhuan;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public static class YinhuanBean {

            private String address;
            private String bt;
            private String ico;
            /**
             * An int that reads 0 when unset; the yinhuanid in CgpicBean is a String, so comparing
             * the two needs a conversion on one side.
             */
            private int ids;
            private String img;
            private String nr;
            private String sj;
            private String userid;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getBt() {
                return bt;
            }

            public void setBt(String bt) {
                this.bt = bt;
            }

            public String getIco() {
                return ico;
            }

            public void setIco(String ico) {
                this.ico = ico;
            }

            public int getIds() {
                return ids;
            }

            public void setIds(int ids) {
                this.ids = ids;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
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

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }
        }
    }

    /**
     * Holds ids as an int but yinhuanid as a String, so the two identifiers in one entry behave
     * differently when unset: ids reads 0 and yinhuanid reads null.
     */
    public static class CgpicBean {

        private int ids;
        private String imgs;
        private String yinhuanid;

        public int getIds() {
            return ids;
        }

        public void setIds(int ids) {
            this.ids = ids;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getYinhuanid() {
            return yinhuanid;
        }

        public void setYinhuanid(String yinhuanid) {
            this.yinhuanid = yinhuanid;
        }
    }

    public static class PjBean {

        private String address;
        private String bt;
        private String chulisudu;
        private String fankuijishi;
        private String nr;
        private String pingjiatime;
        private String reamk;
        private String zhenggaidaowei;
        /**
         * Unlike the other image holders in this file, img here is a List of strings, so one pj
         * entry can carry several images or none, and the list is null when never set.
         */
        private List<String> img;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBt() {
            return bt;
        }

        public void setBt(String bt) {
            this.bt = bt;
        }

        public String getChulisudu() {
            return chulisudu;
        }

        public void setChulisudu(String chulisudu) {
            this.chulisudu = chulisudu;
        }

        public String getFankuijishi() {
            return fankuijishi;
        }

        public void setFankuijishi(String fankuijishi) {
            this.fankuijishi = fankuijishi;
        }

        public String getNr() {
            return nr;
        }

        public void setNr(String nr) {
            this.nr = nr;
        }

        public String getPingjiatime() {
            return pingjiatime;
        }

        public void setPingjiatime(String pingjiatime) {
            this.pingjiatime = pingjiatime;
        }

        public String getReamk() {
            return reamk;
        }

        public void setReamk(String reamk) {
            this.reamk = reamk;
        }

        public String getZhenggaidaowei() {
            return zhenggaidaowei;
        }

        public void setZhenggaidaowei(String zhenggaidaowei) {
            this.zhenggaidaowei = zhenggaidaowei;
        }

        public List<String> getImg() {
            return img;
        }

        public void setImg(List<String> img) {
            this.img = img;
        }
    }

    /**
     * Its cureestate is an int, while TimerBean.YinhuanlistBean declares the same four names with
     * cureestate as a String. The two classes are not interchangeable, and a value passed between
     * them needs converting.
     */
    public static class YinhuanlistBean {

        private int cureestate;
        private String reamk;
        private String shijian;
        private String statestr;

        /**
         * Returns 0 when never set, which cannot be told apart from a stored 0.
         */
        public int getCureestate() {
            return cureestate;
        }

        public void setCureestate(int cureestate) {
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
