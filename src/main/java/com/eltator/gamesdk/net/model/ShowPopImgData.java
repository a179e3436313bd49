package com.eltator.gamesdk.net.model;

/**
 * The notice before login: show 1 shows the page at url.
 */
public class ShowPopImgData extends BaseData {

    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
