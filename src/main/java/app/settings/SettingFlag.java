/*
 * Holds one mutable on/off switch, which is enabled until a caller clears it.
 */
package app.settings;

public class SettingFlag {
    public boolean enabled = true;
}
