package com.qualalia.rhealthpartner.model.response;

/**
 * One closed text chat in the doctor's previous-chats list: the same keys as an active chat, whose unread count
 * the previous-chats list does not show.
 */
public class OldChat extends ActiveChat {
}
