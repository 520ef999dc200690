// Stand-in for RongCloud's servers: the ONE place where chat traffic plugs in. It talks to the
// replacement server's chat relay (/chat/connect, /chat/send, /chat/list, /chat/blacklist) at the
// app's base URL (system property octopus.baseurl), as the user the login's chat token belongs to.
package io.rong.imkit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Every method runs on RongIM's worker thread, so it may block on the network; throw to report a
 * failure (the caller gets ErrorCode.UNKNOWN). The server keeps the messages, their read state and
 * the blacklist (the same table as /friend/blacklist); nothing is kept on the phone.
 */
final class ChatTransport {

    /** The server's refusal (code other than "0"), with its message. */
    static final class Refused extends IOException {
        Refused(String msg) {
            super(msg);
        }
    }

    private static String token, userId;

    /** The user id the token belongs to, or null when the token is refused. */
    static String connect(String t) throws IOException {
        if (t == null || t.length() == 0) {
            return null;
        }
        try {
            userId = post("/chat/connect", "token", t).getString("userId");
            token = t;
            return userId;
        } catch (Refused e) {
            return null;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static void disconnect() {
        token = null;
        userId = null;
    }

    /** One conversation per other user, the latest first, with the unread messages received in it. */
    static List<Conversation> conversations() throws IOException {
        Map<String, Conversation> byTarget = new LinkedHashMap<>();
        List<Message> all = messages("");
        for (int i = all.size() - 1; i >= 0; i--) {
            Message m = all.get(i);
            boolean received = !m.getSenderUserId().equals(userId);
            String other = received ? m.getSenderUserId() : m.getTargetId();
            Conversation c = byTarget.get(other);
            if (c == null) {
                c = Conversation.obtain(Conversation.ConversationType.PRIVATE, other, null);
                c.setLatestMessage(m.getContent());
                byTarget.put(other, c);
            }
            if (received && !m.isRead()) {
                c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            }
        }
        return new ArrayList<>(byTarget.values());
    }

    static int totalUnreadCount() throws IOException {
        int count = 0;
        for (Conversation c : conversations()) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    /** The messages with targetId, oldest first; reading them marks the conversation read. */
    static List<Message> history(String targetId) throws IOException {
        return messages(targetId);
    }

    /** Sends the message and returns it as stored (sender, sent time). */
    static Message send(Message message) throws IOException {
        try {
            return message(post("/chat/send", "token", token, "targetId", message.getTargetId(),
                    "content", message.getContent().getContent()).getJSONObject("message"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The phone keeps no messages: there is nothing to delete here. */
    static void deleteMessages(String targetId) {
    }

    static void clearConversations() {
    }

    static void addToBlacklist(String targetId) throws IOException {
        post("/chat/blacklist", "token", token, "targetId", targetId, "isBlack", "1");
    }

    static void removeFromBlacklist(String targetId) throws IOException {
        post("/chat/blacklist", "token", token, "targetId", targetId, "isBlack", "0");
    }

    static boolean isInBlacklist(String targetId) throws IOException {
        return "1".equals(post("/chat/blacklist", "token", token, "targetId", targetId).optString("isBlack"));
    }

    /** None while not connected (logged out). */
    private static List<Message> messages(String targetId) throws IOException {
        List<Message> out = new ArrayList<>();
        if (token == null) {
            return out;
        }
        try {
            JSONArray a = post("/chat/list", "token", token, "targetId", targetId).getJSONArray("messages");
            for (int i = 0; i < a.length(); i++) {
                out.add(message(a.getJSONObject(i)));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return out;
    }

    private static Message message(JSONObject o) {
        Message m = Message.obtain(o.optString("targetId"), Conversation.ConversationType.PRIVATE,
                TextMessage.obtain(o.optString("content")));
        m.setSenderUserId(o.optString("fromUserId"));
        m.setRead(o.optBoolean("read"));
        return m;
    }

    /** POSTs the form to the relay; returns `result`, or throws Refused with the server's msg. */
    private static JSONObject post(String path, String... kv) throws IOException {
        if (token == null && !path.equals("/chat/connect")) {
            throw new IOException("not connected");
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("octopus.baseurl",
                "https://api.app-server.example") + path).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!"0".equals(answer.optString("code"))) {
                throw new Refused(answer.optString("msg"));
            }
            return answer.getJSONObject("result");
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }
}
