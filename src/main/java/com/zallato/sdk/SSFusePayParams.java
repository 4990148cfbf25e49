/*
 * Holds the details of one purchase request (product, price and quantity, the buying role and its
 * server, and order and callback data) as a serializable bean of getters and setters. Each String
 * setter passes its value through checkNotNull, which only logs an error for null and never
 * rejects it, so any String field can still end up null. The int setters store any value,
 * including zero or negatives, with no check.
 */
package com.zallato.sdk;

import java.io.Serializable;

public class SSFusePayParams implements Serializable
{
	private String productId;
	private String productName;
	private String productDesc;
	private int price;
	private int buyNum;
	private String roleId;
	private String roleName;
	private String serverId;
	private String serverName;
	private int roleLevel;
	private String vip;
	private String orderID;
	private String extension;
	private String remark;
	private String payNotifyUrl;
	private int coinNum;
	private int ratio;
	private String type;

	/**
	 * Reports a null value by building a Throwable whose message is "error:" plus desc, catching
	 * it at once and logging that message through SSFuseLogger; nothing reaches the caller. For
	 * example, a null productId logs "error:productId is null", and setProductId then stores null
	 * anyway.
	 */
	private static void checkNotNull(String value, String desc) {
		if (value == null)
			try {
				throw new Throwable("error:" + desc);
			} catch (Throwable e) {
				SSFuseLogger.getInstance().e(e.getMessage());
			}
	}
	/**
	 * Each getter returns its field as last set, or 0 or null when its setter was never called.
	 */
	public int getBuyNum()
	{
		return this.buyNum;
	}

	public int getCoinNum()
	{
		return this.coinNum;
	}

	public String getExtension()
	{
		return this.extension;
	}

	public String getOrderID()
	{
		return this.orderID;
	}

	public String getPayNotifyUrl()
	{
		return this.payNotifyUrl;
	}

	public int getPrice()
	{
		return this.price;
	}

	public String getProductDesc()
	{
		return this.productDesc;
	}

	public String getProductId()
	{
		return this.productId;
	}

	public String getProductName()
	{
		return this.productName;
	}

	public int getRatio()
	{
		return this.ratio;
	}

	public String getRemark()
	{
		return this.remark;
	}

	public String getRoleId()
	{
		return this.roleId;
	}

	public int getRoleLevel()
	{
		return this.roleLevel;
	}

	public String getRoleName()
	{
		return this.roleName;
	}

	public String getServerId()
	{
		return this.serverId;
	}

	public String getServerName()
	{
		return this.serverName;
	}

	public String getType()
	{
		return this.type;
	}

	public String getVip()
	{
		return this.vip;
	}

	/**
	 * The int setters do no checking, so a buyNum of 0 or below is stored as given.
	 */
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setExtension(String extension) {
		checkNotNull(extension, "extension is null");
		this.extension = extension;
	}

	public void setOrderID(String orderID) {
		checkNotNull(orderID, "orderID is null");
		this.orderID = orderID;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		checkNotNull(payNotifyUrl, "payNotifyUrl is null");
		this.payNotifyUrl = payNotifyUrl;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		checkNotNull(productDesc, "productDesc is null");
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		checkNotNull(productId, "productId is null");
		this.productId = productId;
	}

	public void setProductName(String productName) {
		checkNotNull(productName, "productName is null");
		this.productName = productName;
	}

	public void setRatio(int ratio)
	{
		this.ratio = ratio;
	}

	public void setRemark(String remark)
	{
		checkNotNull(remark, "remark is null");
		this.remark = remark;
	}

	public void setRoleId(String roleId) {
		checkNotNull(roleId, "roleId is null");
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		checkNotNull(roleName, "roleName is null");
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		checkNotNull(serverId, "serverId is null");
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		checkNotNull(serverName, "serverName is null");
		this.serverName = serverName;
	}

	public void setType(String type) {
		checkNotNull(type, "type is null");
		this.type = type;
	}

	/**
	 * vip is a String, unlike the numeric roleLevel, so it goes through the same null logging as
	 * the other String fields.
	 */
	public void setVip(String vip) {
		checkNotNull(vip, "vip is null");
		this.vip = vip;
	}
}
