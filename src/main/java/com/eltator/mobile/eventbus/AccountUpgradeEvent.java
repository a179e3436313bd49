package com.eltator.mobile.eventbus;

/**
 * The account was upgraded: the user center closes.
 */
public class AccountUpgradeEvent {
}
