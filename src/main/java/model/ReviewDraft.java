/*
 * Plain holder written field by field. The lists start empty, content starts as an empty string
 * rather than null, and ratingIndex is -1 until set.
 */
package model;

import java.util.ArrayList;

/**
 * The values of a review being written, read by the uploader.
 */
public class ReviewDraft {
    public ArrayList<PhotoItem> photos = new ArrayList<>();
    public int ratingIndex = -1;
    public String ratingLabel;
    public String content = "";
    public ArrayList<String> optionValues = new ArrayList<>();
    public ArrayList<Integer> selectedOptionIndices = new ArrayList<>();
}
