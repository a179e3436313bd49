package com.eltator.gamesdk.net.model;

/**
 * The login or pay type of a channel: "1" the platform's own, "0" the channel's.
 */
public class WxPlatform extends BaseData {

    private String platform;

    public String getPlatform() {
        return platform;
    }
}
