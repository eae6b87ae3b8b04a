/*
 * Holds a single integer constant, stringId, for other code to reference.
 */
package app.resources;

public final class StringIds2 {
    public static final int stringId = 2131689841;
}
