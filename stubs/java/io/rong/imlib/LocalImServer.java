// Stand-in for the RongCloud IM server (not available): runs inside this process. It issues tokens
// for user ids (as the server API's user/getToken does), authenticates connects, keeps every
// published message and delivers each one to the connected client of its recipient; messages for
// a user who is not connected wait until that user connects. A peer (an employer, the recruiting
// server) sends through sendMessage/publish, so its messages reach the app as the server delivers.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalImServer {
    public static final class Record {
        public final String from;
        public final String to;
        public final Conversation.ConversationType type;
        public final String objectName;
        public final byte[] content;
        public final String pushContent;
        public final long time;
        boolean delivered;

        Record(String from, String to, Conversation.ConversationType type, String objectName,
               byte[] content, String pushContent, long time) {
            this.from = from;
            this.to = to;
            this.type = type;
            this.objectName = objectName;
            this.content = content;
            this.pushContent = pushContent;
            this.time = time;
        }

        public String contentJson() {
            return new String(content, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static final LocalImServer INSTANCE = new LocalImServer();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private RongIMClient client;
    private String clientUser;
    private long lastTime;

    public static LocalImServer get() {
        return INSTANCE;
    }

    /** Issues a token for the user (a new one on each call; earlier ones stay valid). */
    public synchronized String getToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    synchronized String authenticate(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized void attach(RongIMClient c, String userId) {
        client = c;
        clientUser = userId;
        for (Record r : records) {
            if (!r.delivered && userId.equals(r.to)) {
                r.delivered = true;
                c.deliver(r, true);
            }
        }
    }

    synchronized void detach(RongIMClient c) {
        if (client == c) {
            client = null;
            clientUser = null;
        }
    }

    /**
     * Keeps the message and delivers it: to the recipient's client, and, when the server itself
     * sends on behalf of the connected user, to that user's client as a sent message. Returns the
     * server's send time, unique and increasing.
     */
    public synchronized long publish(String from, Conversation.ConversationType type, String to,
                                     String objectName, byte[] content, String pushContent, boolean fromClient) {
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        Record record = new Record(from, to, type, objectName, content, pushContent, time);
        records.add(record);
        if (client != null && to.equals(clientUser)) {
            record.delivered = true;
            client.deliver(record, true);
        } else if (client != null && !fromClient && from.equals(clientUser)) {
            client.deliver(record, false);
        }
        return time;
    }

    /** A peer's (or the server's) send of a message content. */
    public long sendMessage(String from, Conversation.ConversationType type, String to, MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return publish(from, type, to, tag.value(), content.encode(), null, false);
    }

    /** Everything published to the user, oldest first. */
    public synchronized List<Record> messagesTo(String userId) {
        List<Record> list = new ArrayList<>();
        for (Record r : records) if (r.to.equals(userId)) list.add(r);
        return list;
    }
}
