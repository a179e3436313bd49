package com.eltator.gamesdk.net.model;

/**
 * The answer to a UnionPay or WeChat pay upload.
 */
public class AlipayOrderResult extends BaseData {
}
