/*
 * Holds the upload reply's status, message and list of stored-file URLs, with plain getters and
 * setters.
 */
package com.zalnovan.utilslibrary.bean;

import java.util.List;

/**
 * 上传文件的返回：status "success"，data[0] is the URL of the stored file.
 */
public class ImageBean {
    private String status;
    private String msg;
    /**
     * May be null or empty; check before reading index 0.
     */
    private List<String> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
