/*
 * Gson fills this from the chat-group JSON. The message list stays null, not empty, when its key
 * is missing, so callers must check before iterating.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A text-chat group: its messages, the S3 bucket path its images go to, and the chat's price.
 */
public class ChatGroup {
    @SerializedName("chatMessage")
    @Expose
    private List<ChatMessage> chatMessage = null;
    @SerializedName("s3bucketName")
    @Expose
    private String s3bucketName;
    /**
     * Price as text. Gson stores a JSON number or string here unchanged as text, so parse it
     * before doing arithmetic.
     */
    @SerializedName("messagingCost")
    @Expose
    private String messagingCost;

    public List<ChatMessage> getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(List<ChatMessage> chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getS3bucketName() {
        return s3bucketName;
    }

    public void setS3bucketName(String s3bucketName) {
        this.s3bucketName = s3bucketName;
    }

    public String getMessagingCost() {
        return messagingCost;
    }

    public void setMessagingCost(String messagingCost) {
        this.messagingCost = messagingCost;
    }
}
