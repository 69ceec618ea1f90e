package com.talbeza.connect.applianceUI.dashboard.helper;

/**
 * Marks the listener that the dashboard adapter is given for card drags. Dragging starts on a
 * long press through {@link CardItemTouchHelperCallback}, so nothing is called on it.
 */
public interface OnCardStartDragListener {
}
