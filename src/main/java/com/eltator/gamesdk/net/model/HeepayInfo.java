package com.eltator.gamesdk.net.model;

/**
 * The answer to a Heepay WeChat pay upload.
 */
public class HeepayInfo extends BaseData {
}
