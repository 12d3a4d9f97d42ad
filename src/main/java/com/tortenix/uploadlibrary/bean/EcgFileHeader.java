/*
 * Serializable value carried inside an UploadBean; its four fields are set only by the
 * constructor, with no setters, and the boxed Integers may be null.
 */
package com.tortenix.uploadlibrary.bean;

import java.io.Serializable;

/**
 * 上传心电文件头信息：导联数、事件数、采集时间、时长
 */
public class EcgFileHeader implements Serializable {

    private Integer chs;
    private Integer eventCount;
    private String collectTime;
    private String length;

    public EcgFileHeader(Integer chs, Integer eventCount, String collectTime, String length) {
        this.chs = chs;
        this.eventCount = eventCount;
        this.collectTime = collectTime;
        this.length = length;
    }
}
