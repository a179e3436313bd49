/*
 * Holds the announcement list in data: one Notice each, with id, title, content and the read flag.
 * There are no setters. When the list is parsed through JsonUtils, Gson fills the private fields
 * by name, so renaming a field changes the JSON key it reads.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The announcements, each with read 0 until the user has read it.
 */
public class NoticeBean extends BaseData {

    private List<Notice> data;

    public List<Notice> getData() {
        return data;
    }

    public static class Notice {
        private int id;
        private String title;
        private String content;
        private int read;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getRead() {
            return read;
        }
    }
}
