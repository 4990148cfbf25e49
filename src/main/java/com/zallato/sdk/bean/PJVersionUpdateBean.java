/*
 * Holds the version-check reply fields that PJVersionUpdate copies from the server's data object.
 */
package com.zallato.sdk.bean;

/**
 * 版本检查的回复（data 里的字段）。新建的对象 descript 为缺少配置的提示，
 * ZallaToFuseSDK 读不到开发者配置时打印它。
 */
public class PJVersionUpdateBean {

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	/**
	 * PJVersionUpdate always overwrites this default with the reply's "descript", which optString
	 * gives as "" when absent. The default therefore remains only on beans whose setter is never
	 * called.
	 */
	private String descript = "没有读到开发者配置（assets/developer_config.properties），请参考 demo 完成配置";

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}
}
