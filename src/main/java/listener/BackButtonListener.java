/*
 * A single no-argument callback; implementers decide what a back click does.
 */
package listener;

/**
 * Told when the back button of a title bar (TopTitleFragment) is clicked.
 */
public interface BackButtonListener {
    void onClickBackButton();
}
