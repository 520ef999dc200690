// Stand-in for io.rong.message.TextMessage (RongCloud IM): a text message body.
package io.rong.message;

public class TextMessage {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
