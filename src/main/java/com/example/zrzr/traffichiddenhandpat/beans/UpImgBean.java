/*
 * Gson-mapped avatar upload response; status and the stored file name img are read together.
 */
package com.example.zrzr.traffichiddenhandpat.beans;

/**
 * 头像上传 (doUpload) 的返回: status 为 1 时 img 是保存后的文件名
 */
public class UpImgBean {

    private int status;
    private String img;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
