/*
 * Mutable holder filled through setters; getTitle returns the value given to setLabel.
 */
package model;

import java.util.ArrayList;

/**
 * A multiple-choice question of the review form, with its answer options.
 */
public class ReviewQuestion {
    private String label;
    private String name;
    private String hint;
    private String require;
    /**
     * getOptions returns this list itself, so callers add options by mutating it; the field is
     * final, so the list is never replaced.
     */
    private final ArrayList<RatingLabel> options = new ArrayList<>();
    /**
     * -1 until setSelectedIndex is called; nothing here checks that a stored index fits the
     * options list.
     */
    private int selectedIndex = -1;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return label;
    }

    public ArrayList<RatingLabel> getOptions() {
        return options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
