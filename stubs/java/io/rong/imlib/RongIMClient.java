// Stand-in for io.rong.imlib.RongIMClient (RongCloud IM): the callback and status types RongIM answers with.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * Only UNKNOWN exists here; RongCloud's ErrorCode has many specific codes.
         */
        UNKNOWN
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    /** Called on the main thread. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
