package env;

/**
 * Stand-in for the payment SDK's server selection (also named server.EnvironmentSelector and
 * environment.EnvironmentSelector by its callers; one class, so the selection made by
 * SyrupPayManager is the one the others read).
 */
public class EnvironmentSelector {

    private static int selected;

    public static void select(int serverType) {
        selected = serverType;
    }

    public static int getServerType() {
        return selected;
    }

    public static int getPhase() {
        return selected;
    }
}
