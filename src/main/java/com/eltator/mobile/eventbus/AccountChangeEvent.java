package com.eltator.mobile.eventbus;

/**
 * The account changed (its password did): screens of the old login close.
 */
public class AccountChangeEvent {

    private final String account;

    public AccountChangeEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
