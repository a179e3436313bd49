package com.eltator.gamesdk.net.model;

/**
 * A channel's privileged call (TWCode.CODE_PRIVILEGE) as the game gets it.
 */
public class ExtensionBean {

    private final String channelId;
    private final String extension;

    public ExtensionBean(String channelId, String extension) {
        this.channelId = channelId;
        this.extension = extension;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExtension() {
        return extension;
    }
}
