/*
 * Plain holder for one purchase: the game fills the product, price and role fields, and toString
 * joins every field into one query-like string for logs.
 */
package com.eltator.game.sdk;

/**
 * What the game pays for. The price is in yuan.
 */
public class TWPayParams {

	private String productId;
	private String productName;
	/**
	 * Whole yuan as an int, so 6 means 6 yuan and fractions cannot be expressed.
	 */
	private int price;
	private String serverId;
	private String roleId;
	private String roleName;
	/**
	 * Not set by the game in the example; it starts null and stays so until something calls
	 * setOrderID.
	 */
	private String orderID;
	private String extension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@Override
	public String toString() {
		// Values are joined as they are, without URL encoding, and unset fields show as "null",
		// e.g. "productId=gold60&...&orderID=null&extension=null".
		return "productId=" + productId + "&productName=" + productName
				+ "&price=" + price + "&serverId=" + serverId
				+ "&roleId=" + roleId + "&roleName=" + roleName
				+ "&orderID=" + orderID + "&extension=" + extension;
	}
}
