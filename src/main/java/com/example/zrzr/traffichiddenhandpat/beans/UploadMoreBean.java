/*
 * Gson-mapped multi-photo upload response; on success img lists one stored name per uploaded
 * photo.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

import java.util.List;

/**
 * 多张照片上传 (doUploadMore) 的返回: status 为 1 时 img 是各照片保存后的文件名, 顺序同上传顺序
 */
public class UploadMoreBean {

    private int status;
    private List<String> img;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
