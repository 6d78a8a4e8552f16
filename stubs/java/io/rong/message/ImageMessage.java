// Stand-in for RongCloud IMLib 2.x io.rong.message.ImageMessage (not served): "RC:ImgMsg", an image
// by uri.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri remoteUri;
    private String extra;

    public static ImageMessage obtain(Uri uri) {
        ImageMessage message = new ImageMessage();
        message.remoteUri = uri;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String u = json.optString("imageUri", null);
            remoteUri = u == null ? null : Uri.parse(u);
            extra = json.optString("extra", null);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("imageUri", remoteUri == null ? null : remoteUri.toString());
            json.putOpt("extra", extra);
        } catch (JSONException ignored) {
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getRemoteUri() { return remoteUri; }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, remoteUri == null ? null : remoteUri.toString());
        ParcelUtils.writeToParcel(dest, extra);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override public ImageMessage createFromParcel(Parcel in) {
            String u = ParcelUtils.readFromParcel(in);
            ImageMessage m = obtain(u == null ? null : Uri.parse(u));
            m.extra = ParcelUtils.readFromParcel(in);
            return m;
        }

        @Override public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}
