// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongExtension (not served): the chat input bar. It
// sends typed text, records a voice message while its button is held and sends it on release, and
// shows the plugins of the registered extension modules.
package io.rong.imkit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.common.RLog;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType type;
    private String targetId;
    private IPluginModule pendingPlugin;
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.rc_ext_extension_bar, this);
        final EditText edit = findViewById(R.id.rc_edit_text);
        final View hold = findViewById(R.id.rc_audio_input);
        findViewById(R.id.rc_send).setOnClickListener(v -> {
            String text = edit.getText().toString();
            if (text.trim().isEmpty() || targetId == null) return;
            edit.setText("");
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), text, null, null);
        });
        findViewById(R.id.rc_voice_toggle).setOnClickListener(v -> {
            boolean voice = hold.getVisibility() != VISIBLE;
            hold.setVisibility(voice ? VISIBLE : GONE);
            edit.setVisibility(voice ? GONE : VISIBLE);
        });
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> {
            View panel = findViewById(R.id.rc_plugin_layout);
            panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        });
        hold.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) startRecord();
            else if (event.getAction() == MotionEvent.ACTION_UP) stopRecord(true);
            else if (event.getAction() == MotionEvent.ACTION_CANCEL) stopRecord(false);
            return true;
        });
    }

    /** Binds the bar to its conversation and lists the plugins the modules offer for it. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.type = type;
        this.targetId = targetId;
        LinearLayout panel = findViewById(R.id.rc_plugin_layout);
        panel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                TextView button = new TextView(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setPadding(24, 16, 24, 16);
                button.setOnClickListener(v -> plugin.onClick(this.fragment, this));
                panel.addView(button);
            }
        }
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingPlugin != null) pendingPlugin.onActivityResult(requestCode, resultCode, data);
        pendingPlugin = null;
    }

    private void startRecord() {
        if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null) fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 24);
            return;
        }
        try {
            recordFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".aac");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            RLog.e("RongExtension", "cannot record: " + e);
            recorder = null;
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopRecord(boolean send) {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
        if (send && seconds >= 1 && recordFile.length() > 0 && targetId != null) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type,
                    VoiceMessage.obtain(Uri.fromFile(recordFile), seconds)), "[语音]", null, null);
        } else {
            recordFile.delete();
            if (send) Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
        }
    }
}
