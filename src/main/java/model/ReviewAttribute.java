/*
 * Immutable triple of name, type and value strings, fixed at construction and returned unchanged
 * by the getters, with no checks on any of them.
 */
package model;

public class ReviewAttribute {
    private final String name;
    private final String type;
    private final String value;

    public ReviewAttribute(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
