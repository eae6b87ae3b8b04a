/*
 * Holds app version, update and notice strings as plain fields; status is the only one with a
 * setter, and the others are read through getters.
 */
package com.renvadex.deals.v2.data;

public class AppVersionInfo {
	private String recentVersion;
	private String updateYn;
	private String updateWy;
	private String status;
	private String notice;
	private String storeUrl;
	private String statusMessage;
	public String getNotice() {
		return notice;
	}
	public String getRecentVersion() {
		return recentVersion;
	}
	public String getStatus() {
		return status;
	}
	public String getUpdateWy() {
		return updateWy;
	}
	public String getUpdateYn() {
		return updateYn;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
