package com.zennora.zhaopin.im;

import static com.zennora.zhaopin.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.zennora.home.im.AudioSrc;
import com.zennora.home.im.FangVoiceMsgProvider;
import com.zennora.home.im.utils.VoiceBack;
import com.zennora.home.im.utils.VoiceMsgUtil;
import com.sun.net.httpserver.HttpServer;
import com.zennora.zhaopin.standin.ZpApiServer;
import com.zennora.zhaopin.utils.RongIMHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.LocalImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A voice message is held until its upload gives a url; a received one is fetched before it plays. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {
    private ZpApiServer api;
    private String me;
    private String boss;

    @Before
    public void setUp() throws Exception {
        api = ZpApiServer.start();
        // The upload goes to the api server, so the hosts must point at it before anything is
        // sent.
        ImTestSupport.pointAt(api);
        me = ImTestSupport.newId("u");
        boss = ImTestSupport.newId("b");
        ImTestSupport.useThisApp();
        ImTestSupport.signIn(me, "sid" + me);
        // The voice message sent below is held and later sent through this listener.
        RongIM.getInstance().setSendMessageListener(new RYSendMessageListener());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void voiceIsHeldUntilUploadedThenSentWithItsUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File recorded = new File(context.getCacheDir(), "voice_test.aac");
        // These bytes go up with the upload and must come back unchanged from the download at the
        // end.
        Files.write(recorded.toPath(), "AAC-BYTES".getBytes(StandardCharsets.UTF_8));
        VoiceMessage voice = VoiceMessage.obtain(Uri.fromFile(recorded), 3);

        RongIM.getInstance().sendMessage(Message.obtain(boss, Conversation.ConversationType.PRIVATE, voice), null, null, null);
        // This is checked right after the send, before any looper work: nothing may reach boss
        // until the upload gives a url.
        assertTrue("held back until uploaded", LocalImServer.get().messagesTo(boss).isEmpty());

        // Exactly one record: the held message is sent once, carrying its url.
        waitFor(() -> LocalImServer.get().messagesTo(boss).size() == 1);
        LocalImServer.Record sent = LocalImServer.get().messagesTo(boss).get(0);
        assertEquals("RC:VcMsg", sent.objectName);
        // The url sits in the content's "extra" as AudioSrc JSON and must lie under the api
        // server's media/audio/.
        String url = new Gson().fromJson(new JSONObject(sent.contentJson()).getString("extra"), AudioSrc.class).getAudioSrc();
        assertTrue(url, url.startsWith(api.base() + "media/audio/"));
        // One history entry: holding the message must not store it twice.
        assertEquals(1, RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, boss).size());

        // The employer's side: the same message received is downloaded into the cache, then played.
        VoiceMessage received = new VoiceMessage(sent.content);
        Message message = Message.obtain(me, Conversation.ConversationType.PRIVATE, received);
        new FangVoiceMsgProvider(context).onItemClick(new View(context), 0, received, new UIMessage(message));
        String path = VoiceMsgUtil.Companion.getFilePath(context, url);
        // The click downloads the audio into the cache, then points the message's uri at the file
        // getFilePath names for that url.
        waitFor(() -> received.getUri().toString().equals("file://" + path));
        assertEquals("AAC-BYTES", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aVoiceServedWithoutALengthIsStillFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/v.aac", ex -> {
            // A length of 0 makes the response chunked, so the download cannot rely on a
            // Content-Length.
            ex.sendResponseHeaders(200, 0); // chunked: no Content-Length
            try (OutputStream out = ex.getResponseBody()) {
                out.write("AAC-BYTES".getBytes(StandardCharsets.UTF_8));
            }
        });
        chunked.start();
        try {
            String url = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/v.aac";
            AtomicReference<String> played = new AtomicReference<>();
            VoiceMsgUtil.Companion.getFilePathByUri(context, url, new VoiceBack() {
                public void runBack(String uri) { played.set(uri); }
                // An error is recorded as text, so a failure shows in the assert instead of as a
                // timeout.
                public void runError(String error) { played.set("error " + error); }
            });
            waitFor(() -> played.get() != null);
            assertEquals(VoiceMsgUtil.Companion.getFilePath(context, url), played.get());
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            chunked.stop(0);
        }
    }
}
