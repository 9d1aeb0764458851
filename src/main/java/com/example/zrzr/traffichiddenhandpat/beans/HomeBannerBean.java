/*
 * Gson-mapped banner response: a success flag and a list of entries that each carry only an image
 * file name.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 首页轮播图的返回: 每条一张图片 (上传目录下的文件名)
 */
public class HomeBannerBean {

    private boolean success;
    /**
     * Null if the response has no data field.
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

    public static class DataBean {

        /**
         * A bare file name, which callers join to the upload directory themselves.
         */
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
