/*
 * Immutable description of a sticker on offer: its name, update date, size and url. All are
 * strings, stored exactly as passed to the constructor and returned unchanged.
 */
package model;

public class StickerInfo {
    private final String name;
    private final String updateDate;
    private final String size;
    private final String url;

    public StickerInfo(String name, String updateDate, String size, String url) {
        this.name = name;
        this.updateDate = updateDate;
        this.size = size;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }
}
