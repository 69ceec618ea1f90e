package com.talbeza.connect.applianceUI.dashboard.helper;

/**
 * Implemented by a view holder that reacts when its item is picked up or let go by
 * {@link CardItemTouchHelperCallback}.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item is picked up for dragging or swiping.
     */
    void onItemSelected();

    /**
     * Called when the drag or swipe of the item has ended.
     */
    void onItemClear();
}
