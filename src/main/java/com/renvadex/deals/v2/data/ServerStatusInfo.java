/*
 * Holds a server status flag and its content text, which BaseNetworkFragment fills by parsing a
 * status response with Gson.
 */
package com.renvadex.deals.v2.data;

public class ServerStatusInfo {
	private String serverStatus;
	private String content;

	public String getContent() {
		return content;
	}

	public String getServerStatus() {
		return serverStatus;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
}
