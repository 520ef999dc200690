// Stand-in for io.rong.imlib.model.Message (RongCloud IM): one chat message.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

public class Message {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private TextMessage content;
    private boolean read;

    public static Message obtain(String targetId, Conversation.ConversationType type, TextMessage content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /**
     * Always a TextMessage here; RongCloud's Message holds any MessageContent.
     */
    public TextMessage getContent() {
        return content;
    }

    /** Whether the receiver has read it. */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
