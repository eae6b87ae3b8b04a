/*
 * Plain data holder for shared content: a title, description and link URL, plus an optional nested
 * image record whose URL, width and height are all kept as strings. Every field starts null and
 * changes only through its setter, and nothing here validates or parses the values.
 */
package com.renvadex.deals.v3.data;

public class ShareItemData {

    /**
     * Image details nested inside the share data; width and height stay strings, so any numeric
     * use needs parsing by the caller.
     */
    public static class ImageInfoClass {
        private String height;

        private String imageUrl;

        private String width;

        public String getHeight() {
            return height;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getWidth() {
            return width;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }

    private String description;

    private ImageInfoClass imageInfo;

    private String linkUrl;

    private String title;

    public String getDescription() {
        return description;
    }

    public ImageInfoClass getImageInfo() {
        return imageInfo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageInfo(ImageInfoClass imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
