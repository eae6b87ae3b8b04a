package config;

/**
 * Stand-in for the payment SDK's settings-menu choice (also named common.SettingMenu by its
 * callers; one enum, because it travels in an Intent from one to the other).
 */
public enum SettingMenu {
    ROOT, PAYMENT_METHOD_ADDING_CARD
}
