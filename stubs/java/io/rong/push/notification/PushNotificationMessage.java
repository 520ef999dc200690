// Stand-in for io.rong.push.notification.PushNotificationMessage (RongCloud push): a pushed chat notification.
package io.rong.push.notification;

public class PushNotificationMessage {
    private String targetId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
