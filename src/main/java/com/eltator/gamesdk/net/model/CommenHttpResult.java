package com.eltator.gamesdk.net.model;

/**
 * An answer that carries an error code when ret is not 1.
 */
public class CommenHttpResult extends BaseData {

    private int error;

    public int getError() {
        return error;
    }
}
