// Stand-in for the crash-reporting SDK's initialiser (outside code no registry serves): does nothing.
package crash;

import android.content.Context;

public class CrashReporter {

    public static void init(Context context) {
    }
}
