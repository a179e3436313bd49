package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * The game's customer service: phone (kft), QQ (kfq), online page (onkf), QQ group (pyq) and
 * forum (game_url). An empty or "0" entry is not offered.
 */
public class GetGameCssBean extends BaseData implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String kft;
        private String kfq;
        private String onkf;
        private String pyq;
        private String game_url;

        public String getKft() {
            return kft;
        }

        public String getKfq() {
            return kfq;
        }

        public String getOnkf() {
            return onkf;
        }

        public String getPyq() {
            return pyq;
        }

        public String getGame_url() {
            return game_url;
        }
    }
}
