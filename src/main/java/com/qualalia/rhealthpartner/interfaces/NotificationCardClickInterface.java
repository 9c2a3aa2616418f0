/*
 * Single callback reporting the list position of a tapped notification card.
 */
package com.qualalia.rhealthpartner.interfaces;

public interface NotificationCardClickInterface {
    void onNotificationCardClick(int position);
}
