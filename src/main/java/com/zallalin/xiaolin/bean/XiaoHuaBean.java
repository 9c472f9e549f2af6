/*
 * Holds one joke's text, id and timestamps, all as strings; only the content is read back, and the
 * list adapter displays it.
 */
package com.zallalin.xiaolin.bean;

/**
 * 一条笑话
 */
public class XiaoHuaBean {

    private String content;
    private String hashId;
    /**
     * The timestamp is kept as text, not as a number.
     */
    private String unixtime;
    private String updatetime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public void setUnixtime(String unixtime) {
        this.unixtime = unixtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
