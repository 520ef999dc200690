// Stand-in for io.rong.imkit.RongIM (RongCloud IM kit): runs each call through ChatTransport on one worker thread, answers on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RongIM");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * It is only ever told CONNECTED, after a successful connect, while RongCloud's client also
     * reports other states such as a lost connection.
     */
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static String currentUserId;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Nothing to set up: the transport needs no app key. */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        call(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return ChatTransport.connect(token);
            }
        }, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String userId) {
                if (userId == null) {
                    callback.onTokenIncorrect();
                    return;
                }
                currentUserId = userId;
                if (connectionStatusListener != null) {
                    connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                }
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        // isCacheUserInfo is ignored and the provider is set whatever its value, unlike RongCloud,
        // where it chooses whether provided user info is cached.
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** The id of the connected user, null when not connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** Ends the connection and forgets the cached user info, which belonged to this user's session. */
    public void disconnect() {
        currentUserId = null;
        RongUserInfoManager.getInstance().clear();
        call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ChatTransport.disconnect();
                return null;
            }
        }, null);
    }

    /**
     * Here this is the same as disconnect, while RongCloud's logout also stops push notifications,
     * which its disconnect keeps.
     */
    public void logout() {
        disconnect();
    }

    public void clearConversations(Conversation.ConversationType... conversationTypes) {
        // The types are ignored and nothing is removed, since ChatTransport.clearConversations is
        // empty, while RongCloud deletes the conversations of those types.
        call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ChatTransport.clearConversations();
                return null;
            }
        }, null);
    }

    public void deleteMessages(Conversation.ConversationType type, final String targetId,
                               RongIMClient.ResultCallback<Boolean> callback) {
        // It always reports true though ChatTransport.deleteMessages removes nothing, so the
        // messages come back on the next history fetch, while RongCloud deletes them.
        call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ChatTransport.deleteMessages(targetId);
                return true;
            }
        }, callback);
    }

    public void addToBlacklist(final String userId, RongIMClient.OperationCallback callback) {
        call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ChatTransport.addToBlacklist(userId);
                return null;
            }
        }, operation(callback));
    }

    public void removeFromBlacklist(final String userId, RongIMClient.OperationCallback callback) {
        call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ChatTransport.removeFromBlacklist(userId);
                return null;
            }
        }, operation(callback));
    }

    public void getBlacklistStatus(final String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        call(new Callable<RongIMClient.BlacklistStatus>() {
            @Override
            public RongIMClient.BlacklistStatus call() throws Exception {
                return ChatTransport.isInBlacklist(userId)
                        ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST;
            }
        }, callback);
    }

    public void getTotalUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return ChatTransport.totalUnreadCount();
            }
        }, callback);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        call(new Callable<List<Conversation>>() {
            @Override
            public List<Conversation> call() throws Exception {
                return ChatTransport.conversations();
            }
        }, callback);
    }

    public void getHistoryMessages(Conversation.ConversationType type, final String targetId,
                                   RongIMClient.ResultCallback<List<Message>> callback) {
        call(new Callable<List<Message>>() {
            @Override
            public List<Message> call() throws Exception {
                return ChatTransport.history(targetId);
            }
        }, callback);
    }

    public void sendMessage(final Message message, RongIMClient.ResultCallback<Message> callback) {
        call(new Callable<Message>() {
            @Override
            public Message call() throws Exception {
                return ChatTransport.send(message);
            }
        }, callback);
    }

    private static RongIMClient.ResultCallback<Void> operation(final RongIMClient.OperationCallback callback) {
        return callback == null ? null : new RongIMClient.ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        };
    }

    /** Runs work on the worker thread; its result, or ErrorCode.UNKNOWN if it throws, goes to callback on the main thread. */
    private static <T> void call(final Callable<T> work, final RongIMClient.ResultCallback<T> callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                boolean ok = true;
                try {
                    result = work.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final T answer = result;
                final boolean success = ok;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                callback.onSuccess(answer);
                            } else {
                                callback.onError(RongIMClient.ErrorCode.UNKNOWN);
                            }
                        }
                    });
                }
            }
        });
    }
}
