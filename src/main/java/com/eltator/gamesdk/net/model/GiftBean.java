package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The gifts for a user; code is empty until the user has claimed the gift. The claim answer is
 * one Gift with its code.
 */
public class GiftBean extends BaseData {

    private List<Gift> data;

    public List<Gift> getData() {
        return data;
    }

    public static class Gift {
        private int id;
        private String name;
        private String content;
        private String code;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCode() {
            return code;
        }
    }
}
