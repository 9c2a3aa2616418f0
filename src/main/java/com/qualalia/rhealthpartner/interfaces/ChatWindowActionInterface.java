/*
 * Single callback with no arguments, fired when an end-of-chat message is received.
 */
package com.qualalia.rhealthpartner.interfaces;

public interface ChatWindowActionInterface {
    void onEndChatMessageReceived();
}
