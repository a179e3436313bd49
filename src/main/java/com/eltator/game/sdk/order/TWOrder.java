package com.eltator.game.sdk.order;

/**
 * The order id the back end gave for a payment, and its extension.
 */
public class TWOrder {

	private final String order;
	private final String extension;

	public TWOrder(String order, String extension) {
		this.order = order;
		this.extension = extension;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}
}
