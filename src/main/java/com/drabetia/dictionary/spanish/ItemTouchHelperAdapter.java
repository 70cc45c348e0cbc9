/*
 * Contract for list adapters to drop the item at a position or move one between positions.
 */
package com.drabetia.dictionary.spanish;

public interface ItemTouchHelperAdapter{

    void onItemDismiss(int position);
    void onItemMove(int oldPosition, int newPosition);

}
