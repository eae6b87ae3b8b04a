/*
 * Holds a single integer constant, themeAttrId, for other code to reference.
 */
package app.resources;

public final class ThemeAttrIds {
    public static final int themeAttrId = 2130772002;
}
