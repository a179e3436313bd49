package com.eltator.gamesdk.net.model;

/**
 * The answer to a phone registration.
 */
public class RegisterModel extends BaseData {
}
