package com.eltator.gamesdk.net.model;

/**
 * state is true when the account can be upgraded (it has no phone bound).
 */
public class ChackAccountUpgradeBean extends BaseData {

    private boolean state;

    public boolean getState() {
        return state;
    }
}
