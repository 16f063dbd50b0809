/*
 * Read-only notice. NoticeHelper shows its title and content for type 1 and opens its url for type
 * 2.
 */
package com.lanrenia.welfareh5sdk.data.http;

/**
 * 公告
 */
public class NoticeBean {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
