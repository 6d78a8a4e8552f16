// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient (not served): the IM client of this
// process. It connects to the in-process LocalImServer with a token, keeps the local store of
// messages and conversations (unread counts, pinned state), encodes contents to send them and
// decodes what the server delivers through the registered message types.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {
    private static final String TAG = "RongIMClient";

    public enum ErrorCode { UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR, PARAMETER_ERROR }

    public enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Told of every message added to or changed in the local store (on the main thread). */
    public interface StoreObserver {
        void onStoreChanged(Message message);
    }

    private static RongIMClient instance;
    private static OnReceiveMessageListener receiveListener;
    private static final Map<String, Class<? extends MessageContent>> types = new LinkedHashMap<>();

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<StoreObserver> observers = new CopyOnWriteArrayList<>();
    private volatile String currentUserId;
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private String foregroundKey;
    private int nextId = 1;

    private RongIMClient(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) instance.logout();
            instance = new RongIMClient(context.getApplicationContext());
            registerMessageType(TextMessage.class);
            registerMessageType(VoiceMessage.class);
            registerMessageType(ImageMessage.class);
            registerMessageType(RichContentMessage.class);
        }
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) throw new IllegalArgumentException(type + " has no @MessageTag");
        synchronized (types) {
            types.put(tag.value(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Connects with a token the IM server issued; the callback runs on the main thread. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        if (client == null) throw new IllegalStateException("RongIMClient.init was not called");
        client.status = ConnectionStatus.CONNECTING;
        final String userId = LocalImServer.get().authenticate(token);
        client.main.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    client.status = ConnectionStatus.TOKEN_INCORRECT;
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                client.currentUserId = userId;
                client.status = ConnectionStatus.CONNECTED;
                if (callback != null) callback.onSuccess(userId);
                LocalImServer.get().attach(client, userId);
            }
        });
        return client;
    }

    public void logout() {
        LocalImServer.get().detach(this);
        currentUserId = null;
        status = ConnectionStatus.DISCONNECTED;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public Context getContext() {
        return context;
    }

    public void addStoreObserver(StoreObserver observer) {
        observers.add(observer);
    }

    public void removeStoreObserver(StoreObserver observer) {
        observers.remove(observer);
    }

    /**
     * Stores the message, hands its encoded content to the server and reports through the
     * callback on the main thread: onAttached once stored, then onSuccess or onError.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final String me = currentUserId;
        message.setSenderUserId(me);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        store(message, false);
        post(callback, message, 0, null);
        if (me == null || status != ConnectionStatus.CONNECTED) {
            message.setSentStatus(Message.SentStatus.FAILED);
            changed(message);
            post(callback, message, 2, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        byte[] data = message.getContent().encode();
        long time = LocalImServer.get().publish(me, message.getConversationType(), message.getTargetId(),
                message.getObjectName(), data, pushContent, true);
        message.setSentTime(time);
        message.setSentStatus(Message.SentStatus.SENT);
        changed(message);
        post(callback, message, 1, null);
    }

    private void post(final IRongCallback.ISendMessageCallback callback, final Message message,
                      final int what, final ErrorCode code) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (what == 0) callback.onAttached(message);
                else if (what == 1) callback.onSuccess(message);
                else callback.onError(message, code);
            }
        });
    }

    /** The server's delivery of one message to this client. */
    void deliver(final LocalImServer.Record record, final boolean received) {
        Class<? extends MessageContent> type;
        synchronized (types) {
            type = types.get(record.objectName);
        }
        if (type == null) {
            RLog.e(TAG, "unregistered message type " + record.objectName);
            return;
        }
        final MessageContent content;
        try {
            content = type.getConstructor(byte[].class).newInstance((Object) record.content);
        } catch (Exception e) {
            RLog.e(TAG, "cannot decode " + record.objectName + ": " + e);
            return;
        }
        final Message message = Message.obtain(received ? record.from : record.to, record.type, content);
        message.setSenderUserId(record.from);
        message.setMessageDirection(received ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
        message.setSentStatus(received ? Message.SentStatus.RECEIVED : Message.SentStatus.SENT);
        message.setSentTime(record.time);
        message.setReceivedTime(System.currentTimeMillis());
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean onScreen = store(message, received);
                OnReceiveMessageListener listener = receiveListener;
                boolean handled = received && listener != null && listener.onReceived(message, 0);
                if (received && !handled && !onScreen) notifyPush(message, record.pushContent);
            }
        });
    }

    /** Hands an arrived message to the push receivers, as the push service would. */
    private void notifyPush(Message message, String pushContent) {
        PushNotificationMessage push = new PushNotificationMessage(message.getConversationType(),
                message.getTargetId(), message.getSenderUserId(), message.getObjectName(), pushContent);
        Intent intent = new Intent(PushNotificationMessage.ACTION_ARRIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", push);
        context.sendBroadcast(intent);
    }

    /** Returns true when the message's conversation is on screen (then it is read at once). */
    private boolean store(Message message, boolean received) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        int flag = tag == null ? MessageTag.ISCOUNTED : tag.flag();
        String key = key(message.getConversationType(), message.getTargetId());
        boolean onScreen;
        synchronized (this) {
            onScreen = key.equals(foregroundKey);
            if ((flag & MessageTag.ISPERSISTED) != 0) {
                message.setMessageId(nextId++);
                messages.add(message);
                Conversation conversation = conversations.get(key);
                if (conversation == null) {
                    conversation = new Conversation(message.getConversationType(), message.getTargetId());
                    conversations.put(key, conversation);
                }
                conversation.setLatestMessage(message);
                if (received && flag == MessageTag.ISCOUNTED && !onScreen) {
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                }
            }
        }
        changed(message);
        return onScreen;
    }

    private void changed(final Message message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    changed(message);
                }
            });
            return;
        }
        for (StoreObserver observer : observers) observer.onStoreChanged(message);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) list.add(m);
        }
        return list;
    }

    /** Conversations of the given types, pinned ones first, then the latest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... filter) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (filter.length == 0) list.add(c);
            for (Conversation.ConversationType t : filter) if (t == c.getConversationType()) list.add(c);
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(key(type, targetId));
    }

    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Conversation c : conversations.values()) count += c.getUnreadMessageCount();
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = getConversation(type, targetId);
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            changed(conversation.getLatestMessage());
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        Conversation conversation;
        synchronized (this) {
            String key = key(type, targetId);
            conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(type, targetId);
                conversations.put(key, conversation);
            }
        }
        conversation.setTop(top);
    }

    /** The conversation shown on screen (null when none): its messages are read as they come. */
    public void setForegroundConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            foregroundKey = type == null ? null : key(type, targetId);
        }
        if (type != null) clearMessagesUnreadStatus(type, targetId);
    }

    public static Map<String, Class<? extends MessageContent>> getRegisteredTypes() {
        synchronized (types) {
            return new HashMap<>(types);
        }
    }
}
