package com.talbeza.connect.applianceUI.dashboard.helper;

/**
 * Implemented by an adapter whose items can be moved or swiped away through
 * {@link CardItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item has been dragged far enough to take the place of another.
     *
     * @return true when the item was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item has been swiped away.
     */
    void onItemDismiss(int position);
}
