/*
 * Holds the order history in data: one Record per order with id, amount, product name, time and
 * state. All fields are kept as strings as received, so callers compare state as text and parse
 * money themselves. When parsed through JsonUtils, Gson fills the fields by name.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The user's orders, newest first; state "1" is paid.
 */
public class PayRecordBean extends BaseData {

    private List<Record> data;

    public List<Record> getData() {
        return data;
    }

    public static class Record {
        private String orderid;
        private String money;
        private String productname;
        private String time;
        private String state;

        public String getOrderid() {
            return orderid;
        }

        public String getMoney() {
            return money;
        }

        public String getProductname() {
            return productname;
        }

        public String getTime() {
            return time;
        }

        public String getState() {
            return state;
        }
    }
}
