/*
 * Immutable record of one sticker entry: its name, update date, size and whether its download
 * finished, all fixed at construction. Date and size stay strings exactly as passed, with no
 * parsing or checks.
 */
package model;

public class DownloadedSticker {
    private final String name;
    private final String updateDate;
    private final String size;
    private final boolean downCompleted;

    public DownloadedSticker(String name, String updateDate, String size, boolean downCompleted) {
        this.name = name;
        this.updateDate = updateDate;
        this.size = size;
        this.downCompleted = downCompleted;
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

    public boolean isDownCompleted() {
        return downCompleted;
    }
}
