/*
 * Turns a JSON array of banner objects into a list of entries, each holding an image URL, a link
 * and a background colour. All parsing happens once in the constructor, and the getter then
 * returns that list itself.
 */
package com.renvadex.deals.detail.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailImageBannerData {
	private ArrayList<DetailImageBannerItem> descriptionImageBanners = null;

	public static class DetailImageBannerItem {
		private String bannerLink;
		private String bannerImgUrl;
		private String bgColor;

		public String getBannerImgUrl() {
			return bannerImgUrl;
		}

		public String getBannerLink() {
			return bannerLink;
		}

		public String getBgColor() {
			return bgColor;
		}
		public void setBannerImgUrl(String bannerImgUrl) {
			this.bannerImgUrl = bannerImgUrl;
		}

		public void setBannerLink(String bannerLink) {
			this.bannerLink = bannerLink;
		}

		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}
	}
	
	/**
	 * The list is created before the null check, so the getter never returns null; a null array
	 * simply leaves it empty.
	 */
	public DetailImageBannerData(JSONArray bannerList) {
		descriptionImageBanners = new ArrayList<DetailImageBannerData.DetailImageBannerItem>();
		if (null != bannerList) {
			JSONObject tmpBanner = null;
			DetailImageBannerItem item = null;
			for (int i = 0; i < bannerList.length(); i++) {
				// optJSONObject yields null for elements that are not objects, and those are
				// skipped. For example, an array of two objects and one string gives two items.
				tmpBanner = bannerList.optJSONObject(i);
				if (null != tmpBanner) {
					item = new DetailImageBannerItem();
					// A missing key is stored as an empty string rather than null.
					item.setBannerImgUrl(tmpBanner.optString("bannerImgUrl", ""));
					item.setBannerLink(tmpBanner.optString("bannerLink", ""));
					item.setBgColor(tmpBanner.optString("bgColor", ""));
					descriptionImageBanners.add(item);
				}
			}
		}
	}
	
	public ArrayList<DetailImageBannerItem> getDescriptionImageBanners() {
		return descriptionImageBanners;
	}
}
