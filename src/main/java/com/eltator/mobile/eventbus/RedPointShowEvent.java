package com.eltator.mobile.eventbus;

/**
 * A notice's read state changed; "0" asks the user center to check its red dot again.
 */
public class RedPointShowEvent {

    private final String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
