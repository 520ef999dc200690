// Stand-in for io.rong.imlib.model.Conversation (RongCloud IM): one conversation of the conversation list.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }

    private ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private int unreadMessageCount;
    private TextMessage latestMessage;

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.conversationType = type;
        conversation.targetId = targetId;
        conversation.conversationTitle = title;
        return conversation;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Typed TextMessage here; RongCloud's Conversation returns a MessageContent, which can be any
     * message type.
     */
    public TextMessage getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(TextMessage latestMessage) {
        this.latestMessage = latestMessage;
    }
}
