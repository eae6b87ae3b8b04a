/*
 * Plain holder for click-log data: item, key, URL and an optional ts string, which
 * BaseCellModel.sendClickCode passes to AccessLogManager.logClick.
 */
package com.renvadex.deals.v3.model.cell;

public class ClickCodeInfo {
	private String item;
    private String key;
    private String url;
    private String ts;
	
	/**
	 * This three-argument form leaves ts null; use the four-argument form when a ts value is
	 * known.
	 */
	public ClickCodeInfo(String item, String key, String url){
		this.item = item;
		this.key = key;
		this.url = url;
	}
	
	public ClickCodeInfo(String item, String key, String url, String ts){
		this.item = item;
		this.key = key;
		this.url = url;
		this.ts = ts;
	}
	
	public String getItem(){
		return item;
	}
	
	public String getKey(){
		return key;
	}
	
	public String getTs(){
		return ts;
	}
	
	public String getUrl(){
		return url;
	}
	
	public void setItem(String item){
		this.item = item;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	public void setTs(String ts){
		this.ts = ts;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
}
