/*
 * Carries three strings from a purchase (extension, product id and product name) through plain
 * getters and setters that store any value, null included, without checks or logging.
 */
package com.zallato.sdk;

public class SSFusePayResult
{
	private String extension;
	private String productID;
	private String productName;

	public String getExtension()
	{
		return this.extension;
	}

	public String getProductID()
	{
		return this.productID;
	}

	public String getProductName()
	{
		return this.productName;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public void setProductID(String productID)
	{
		this.productID = productID;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}
}
