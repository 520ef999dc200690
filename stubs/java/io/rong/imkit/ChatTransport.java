// Stand-in for RongCloud's servers: the ONE place where chat traffic plugs in (no chat server is wired yet).
package io.rong.imkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Every method runs on RongIM's worker thread, so it may block on the network; throw to report a
 * failure (the caller gets ErrorCode.UNKNOWN). For now: the token stands for the user id, the
 * blacklist lives in memory, there are no messages and sending fails.
 */
final class ChatTransport {

    private static final Set<String> blacklist = new HashSet<>();

    /** The user id the token belongs to, or null when the token is refused. */
    static String connect(String token) {
        return token == null || token.length() == 0 ? null : token;
    }

    static void disconnect() {
    }

    static List<Conversation> conversations() {
        return new ArrayList<>();
    }

    static int totalUnreadCount() {
        return 0;
    }

    /** The messages with targetId, oldest first; reading them marks the conversation read. */
    static List<Message> history(String targetId) {
        return new ArrayList<>();
    }

    /** Sends the message and returns it as stored (sender, sent time). */
    static Message send(Message message) throws IOException {
        throw new IOException("no chat server");
    }

    static void deleteMessages(String targetId) {
    }

    static void clearConversations() {
    }

    static void addToBlacklist(String userId) {
        blacklist.add(userId);
    }

    static void removeFromBlacklist(String userId) {
        blacklist.remove(userId);
    }

    static boolean isInBlacklist(String userId) {
        return blacklist.contains(userId);
    }
}
