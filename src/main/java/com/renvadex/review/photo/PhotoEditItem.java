/*
 * Holds one photo's id, file path and rotation together with its MediaItem. Only rotation can be
 * changed after construction, through setRotation.
 */
package com.renvadex.review.photo;

import model.MediaItem;

public class PhotoEditItem {
	
	private MediaItem	data;
	private long	id;
	private String	path;
	private int	rotation;
	
	public PhotoEditItem(long id, String path, int rotation, MediaItem data) {
		this.id  = id;
		this.path = path;
		this.rotation = rotation;
		this.data = data;
	}
	
	public String getPath() {
		return path;
	}
	
	public long getId() {
		return id;
	}
	
	public int getRotation() {
		return rotation;
	}
	
	public MediaItem getData() {
		return data;
	}
	
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
