// Stand-in for io.rong.push.notification.PushNotificationMessage (RongCloud push): a pushed chat notification.
package io.rong.push.notification;

public class PushNotificationMessage {
    /**
     * Keeps only three of the fields that RongCloud's class carries.
     */
    private String targetId, targetUserName, pushContent;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }
}
