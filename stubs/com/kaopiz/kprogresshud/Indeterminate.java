// Stand-in for the progress-HUD library's com.kaopiz.kprogresshud.Indeterminate (outside code no registry serves): a spinner view whose speed the HUD sets.
package com.kaopiz.kprogresshud;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
