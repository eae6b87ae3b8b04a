/*
 * Lazily created process-wide holder for one HomeData reference, shared by every caller of
 * getInstance; the getter and setter only return and replace that reference.
 */
package com.renvadex.deals.v2.data;

import com.renvadex.deals.v2.model.HomeData;

public class DataManager {
	private static DataManager instance = null;

	HomeData homeData;
	
	public static DataManager getInstance(){
		if(instance == null){
			instance = new DataManager();
		}
		return instance;
	}
	
	public HomeData getHomeData() {
		return this.homeData;
	}
	
	public void setHomeData(HomeData value) {
		this.homeData = value;
	}
}
