package com.talbeza.connect.viewUtility;

/**
 * Told when a reveal animation has shown its target and when a hide animation has ended.
 */
public interface OnRevealAnimationListener {
    void onRevealStart();

    void onRevealEnd();
}
