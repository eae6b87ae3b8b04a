/*
 * Marks a view as important for accessibility and gives it a delegate that reports its node with
 * the Button class name, so screen readers announce it as a button; a null view is skipped.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

/**
 * Lets a screen reader take a clickable row or icon as one button.
 */
public class AccessibilityHelper {

    public static void apply(View view) {
        if (view == null) {
            return;
        }
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The super call fills in the text, state and actions first, and only the class
                // name is overwritten afterwards.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
    }
}
