// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIM (not served): the kit's entry. It sets up the
// client (RongIMClient) and the kit, keeps the registered message and conversation templates that
// draw the lists, the user-info cache and the app's send hook, and opens conversations through their
// rong://<package>/conversation/<type> uri.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    public interface OnSendMessageListener {
        /** Returns the message to send, or null to hold it back. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode code);
    }

    public enum SentMessageErrorCode { NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST }

    private static RongIM instance;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> messageTemplates = new HashMap<>();
    private static final Map<String, IContainerItemProvider.ConversationProvider<?>> conversationTemplates = new HashMap<>();

    private final Map<String, UserInfo> userCache = new ConcurrentHashMap<>();
    private volatile OnSendMessageListener sendListener;
    private UserInfo currentUserInfo;
    private boolean attachUserInfo;

    /** Sets the kit up for this application (again when the application is another one). */
    public static synchronized void init(Context context) {
        if (instance != null && RongContext.getInstance().getBaseContext() == context.getApplicationContext()) return;
        RongExtensionManager.getInstance().getExtensionModules().clear();
        RongContext.init(context);
        RongIMClient.init(context);
        instance = new RongIM();
        RongIMClient.getInstance().addStoreObserver(new RongIMClient.StoreObserver() {
            @Override
            public void onStoreChanged(Message message) {
                MessageContent content = message == null ? null : message.getContent();
                if (content != null && content.getUserInfo() != null) instance.refreshUserInfoCache(content.getUserInfo());
            }
        });
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider(context));
        registerMessageTemplate(new ImageMessageItemProvider());
        instance.registerConversationTemplate(new PrivateConversationProvider());
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        synchronized (messageTemplates) {
            messageTemplates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentType) {
        synchronized (messageTemplates) {
            return messageTemplates.get(contentType);
        }
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<?> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ConversationProviderTag");
        synchronized (conversationTemplates) {
            conversationTemplates.put(tag.conversationType(), provider);
        }
    }

    /** The template of the type, else the private-chat one. */
    public static IContainerItemProvider.ConversationProvider<?> getConversationTemplate(String type) {
        synchronized (conversationTemplates) {
            IContainerItemProvider.ConversationProvider<?> p = conversationTemplates.get(type);
            return p != null ? p : conversationTemplates.get("private");
        }
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        if (info != null) userCache.put(info.getUserId(), info);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info != null && info.getUserId() != null) userCache.put(info.getUserId(), info);
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : userCache.get(userId);
    }

    /**
     * Passes the message through the app's send hook (which may hold it back by returning null),
     * attaches the current user's info when asked to, then sends it; the hook hears the result.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final OnSendMessageListener listener = sendListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return;
        }
        if (attachUserInfo && currentUserInfo != null && message.getContent() != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (listener != null) listener.onSent(m, null);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                // On an error this stub tells the hook null, as on success; IMKit passes the
                // matching SentMessageErrorCode instead.
                if (listener != null) listener.onSent(m, null);
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("subconversationlist").appendQueryParameter("type", type.getName()).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
