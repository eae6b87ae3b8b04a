/*
 * Immutable pair of display text and integer value; getLabel returns the text given as the first
 * constructor argument.
 */
package model;

public class RatingLabel {
    private final String text;
    private final int value;

    public RatingLabel(String text, int value) {
        this.text = text;
        this.value = value;
    }

    public String getLabel() {
        return text;
    }

    public int getValue() {
        return value;
    }
}
