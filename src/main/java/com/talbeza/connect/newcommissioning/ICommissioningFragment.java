/*
 * What the host activity calls on the current screen: refresh Next, handle back, read the title.
 */
package com.talbeza.connect.newcommissioning;

public interface ICommissioningFragment {

    void refreshNextButton();
    boolean isAtFirstStep();
    String getTitle();
}
