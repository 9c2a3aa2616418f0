/*
 * Single callback reporting the list position of a tapped home card.
 */
package com.qualalia.rhealthpartner.interfaces;

public interface HomeCategoryActionInterface {
    void onCardViewClick(int position);
}
