/*
 * Defines an immutable protobuf-lite message with eleven fields (eight strings, two 32-bit
 * integers and one byte string) and the builder that fills it. Callers get a builder from
 * newBuilder. Each builder setter first copies the shared instance and then calls the message's
 * private setter. writeTo and getSerializedSize walk the fields in field-number order, skip any
 * field still at its default, and getSerializedSize caches its total. The protobuf runtime reaches
 * instance creation, merging and stream parsing through dynamicMethod, which reads wire tags back
 * into the same fields.
 */
package com.zennora.data.open;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds the message type and its marker interface and keeps no state of its own.
 */
public final class DeviceReportProto {
/**
 * Adds no accessors to MessageLiteOrBuilder, so code typed against it sees only the runtime's
 * generic methods.
 */
public interface DeviceReportOrBuilder extends
        MessageLiteOrBuilder {
}

/**
 * Every field is private, so after construction its values come only from the builder, a merge
 * visit or stream parsing.
 */
public static final class DeviceReport extends
        GeneratedMessageLite<
                DeviceReport, DeviceReport.DeviceReportBuilder> implements
        DeviceReportOrBuilder {
    /**
     * Starts every string at "" and extra_ at the empty byte string so the isEmpty checks in
     * writeTo, getSerializedSize and VISIT never meet null; the two ints default to zero.
     */
    private DeviceReport() {
        deviceId_ = "";
        deviceModel_ = "";
        osVersion_ = "";
        appVersion_ = "";
        channel_ = "";
        region_ = "";
        ssid_ = "";
        bssid_ = "";
        extra_ = ByteString.EMPTY;
    }

    private String deviceId_;

    /**
     * <code>string deviceId = 1;</code>
     */
    private void setDeviceId(
            String value) {
        // Rejecting null keeps the field non-null, which writeTo, getSerializedSize and VISIT
        // depend on because they call isEmpty on it without a check; every string setter below
        // repeats this guard.
        if (value == null) {
            throw new NullPointerException();
        }

        deviceId_ = value;
    }

    private String deviceModel_;

    /**
     * <code>string deviceModel = 2;</code>
     */
    private void setDeviceModel(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        deviceModel_ = value;
    }

    /**
     * No setter here: this field is filled only by parsing tag 26 or by a merge visit.
     */
    private String osVersion_;

    /**
     * Created lazily in GET_PARSER under double-checked locking; volatile makes a parser published
     * by one thread fully visible to others.
     */
    private static volatile Parser PARSER;

    private static final DeviceReport DEFAULT_INSTANCE;

    static {
        // Built once at class initialization; newBuilder, GET_DEFAULT_INSTANCE and the builder
        // constructor all share this instance.
        DeviceReport defaultInstance = new DeviceReport();
        DEFAULT_INSTANCE = defaultInstance;

        // Freezes the shared default through MAKE_IMMUTABLE, so builders must copy it before
        // changing anything.
        defaultInstance.makeImmutable();
    }

    private String appVersion_;

    /**
     * <code>string appVersion = 4;</code>
     */
    private void setAppVersion(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        appVersion_ = value;
    }

    private String channel_;

    private String region_;

    /**
     * <code>string channel = 5;</code>
     */
    private void setChannel(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        channel_ = value;
    }

    /**
     * <code>string region = 6;</code>
     */
    private void setRegion(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        region_ = value;
    }

    private String ssid_;

    /**
     * <code>string ssid = 7;</code>
     */
    private void setSsid(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        ssid_ = value;
    }

    private String bssid_;

    /**
     * <code>string bssid = 8;</code>
     */
    private void setBssid(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        bssid_ = value;
    }

    /**
     * Zero counts as unset: writeTo and getSerializedSize skip it, so a value explicitly set to 0
     * cannot be told apart from an absent one.
     */
    private int rssi_;

    /**
     * <code>int32 rssi = 9;</code>
     */
    private void setRssi(int value) {

        rssi_ = value;
    }

    private int frequency_;

    /**
     * <code>int32 frequency = 10;</code>
     */
    private void setFrequency(int value) {

        frequency_ = value;
    }

    /**
     * Field 11; no setter exists, so it changes only through parsing tag 90 or a merge visit.
     */
    private ByteString extra_;

    /**
     * Emits only non-default fields, in ascending field number; e.g. with only deviceId "abc" and
     * rssi 5 set, the output is field 1 then field 9 and nothing else.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!deviceId_.isEmpty()) {
            output.writeString(1, deviceId_);
        }
        if (!deviceModel_.isEmpty()) {
            output.writeString(2, deviceModel_);
        }
        if (!osVersion_.isEmpty()) {
            output.writeString(3, osVersion_);
        }
        if (!appVersion_.isEmpty()) {
            output.writeString(4, appVersion_);
        }
        if (!channel_.isEmpty()) {
            output.writeString(5, channel_);
        }
        if (!region_.isEmpty()) {
            output.writeString(6, region_);
        }
        if (!ssid_.isEmpty()) {
            output.writeString(7, ssid_);
        }
        if (!bssid_.isEmpty()) {
            output.writeString(8, bssid_);
        }
        // A negative int32 is encoded as a ten-byte varint, so rssi -60 costs one tag byte plus
        // ten value bytes.
        if (rssi_ != 0) {
            output.writeInt32(9, rssi_);
        }
        if (frequency_ != 0) {
            output.writeInt32(10, frequency_);
        }
        if (!extra_.isEmpty()) {
            output.writeBytes(11, extra_);
        }
    }

    /**
     * Must count exactly the bytes writeTo emits, field by field under the same conditions,
     * because callers size output buffers from this value.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 means not yet computed; any other value is returned as cached, so fields must not
        // change after the first call on an instance.
        if (size != -1) return size;

        size = 0;
        if (!deviceId_.isEmpty()) {
            // Each string costs a tag byte, a length varint and its UTF-8 bytes; e.g. "abc" as
            // field 1 adds 1 + 1 + 3 = 5.
            size += CodedOutputStream
                    .computeStringSize(1, deviceId_);
        }
        if (!deviceModel_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, deviceModel_);
        }
        if (!osVersion_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, osVersion_);
        }
        if (!appVersion_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, appVersion_);
        }
        if (!channel_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, channel_);
        }
        if (!region_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(6, region_);
        }
        if (!ssid_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(7, ssid_);
        }
        if (!bssid_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(8, bssid_);
        }
        if (rssi_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(9, rssi_);
        }
        if (frequency_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(10, frequency_);
        }
        // Field 11 costs tag, length and raw bytes, like a string but without UTF-8 encoding.
        if (!extra_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(11, extra_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * The builder starts from the frozen default, so every field begins empty or zero until a
     * setter runs.
     */
    public static DeviceReport.DeviceReportBuilder newBuilder() {
        return (DeviceReport.DeviceReportBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Exposes setters for seven string fields and clearers for the two ints; no method here sets
     * osVersion, extra or a non-zero int.
     */
    public static final class DeviceReportBuilder extends
            GeneratedMessageLite.Builder<
                    DeviceReport, DeviceReport.DeviceReportBuilder> implements
            DeviceReportOrBuilder {
        /**
         * Seeds the builder's working instance with the shared default; the first copyOnWrite
         * replaces it with a private copy.
         */
        private DeviceReportBuilder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string deviceId = 1;</code>
         */
        public DeviceReport.DeviceReportBuilder setDeviceId(
                String value) {
            // Copies the working instance before the first change, so the frozen default or an
            // already built message is never changed; a null value then throws
            // NullPointerException from the private setter.
            copyOnWrite();
            instance.setDeviceId(value);
            return this;
        }


        /**
         * <code>string deviceModel = 2;</code>
         */
        public DeviceReport.DeviceReportBuilder setDeviceModel(
                String value) {
            copyOnWrite();
            instance.setDeviceModel(value);
            return this;
        }


        /**
         * <code>string appVersion = 4;</code>
         */
        public DeviceReport.DeviceReportBuilder setAppVersion(
                String value) {
            copyOnWrite();
            instance.setAppVersion(value);
            return this;
        }


        /**
         * <code>string channel = 5;</code>
         */
        public DeviceReport.DeviceReportBuilder setChannel(
                String value) {
            copyOnWrite();
            instance.setChannel(value);
            return this;
        }


        /**
         * <code>string region = 6;</code>
         */
        public DeviceReport.DeviceReportBuilder setRegion(
                String value) {
            copyOnWrite();
            instance.setRegion(value);
            return this;
        }


        /**
         * <code>string ssid = 7;</code>
         */
        public DeviceReport.DeviceReportBuilder setSsid(
                String value) {
            copyOnWrite();
            instance.setSsid(value);
            return this;
        }


        /**
         * <code>string bssid = 8;</code>
         */
        public DeviceReport.DeviceReportBuilder setBssid(
                String value) {
            copyOnWrite();
            instance.setBssid(value);
            return this;
        }


        /**
         * <code>int32 rssi = 9;</code>
         */
        public DeviceReport.DeviceReportBuilder clearRssi() {
            // Writing zero puts the field back to its default, so writeTo and getSerializedSize
            // omit it again.
            copyOnWrite();
            instance.setRssi(0);
            return this;
        }


        /**
         * <code>int32 frequency = 10;</code>
         */
        public DeviceReport.DeviceReportBuilder clearFrequency() {
            copyOnWrite();
            instance.setFrequency(0);
            return this;
        }

    }
    /**
     * Single dispatch point through which the protobuf-lite runtime creates, freezes, merges,
     * parses and describes instances; each case casts arg0 and arg1 to what that operation passes.
     */
    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // Returns a fresh mutable instance whose constructor has already set every field
                // to its default.
                return new DeviceReport();
            }

            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new DeviceReportBuilder();
            }
            // Visits the fields in order, passing for each a presence flag (non-empty, or
            // non-zero) and the value from both messages; with the merge visitor, a present value
            // in other replaces this one, e.g. other.deviceId_ "x" overwrites "abc", while an
            // empty other value leaves "abc".
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                DeviceReport other = (DeviceReport) arg1;
                deviceId_ = visitor.visitString(
                        !deviceId_.isEmpty(), deviceId_,
                        !other.deviceId_.isEmpty(), other.deviceId_);
                deviceModel_ = visitor.visitString(
                        !deviceModel_.isEmpty(), deviceModel_,
                        !other.deviceModel_.isEmpty(), other.deviceModel_);
                osVersion_ = visitor.visitString(
                        !osVersion_.isEmpty(), osVersion_,
                        !other.osVersion_.isEmpty(), other.osVersion_);
                appVersion_ = visitor.visitString(
                        !appVersion_.isEmpty(), appVersion_,
                        !other.appVersion_.isEmpty(), other.appVersion_);
                channel_ = visitor.visitString(
                        !channel_.isEmpty(), channel_,
                        !other.channel_.isEmpty(), other.channel_);
                region_ = visitor.visitString(
                        !region_.isEmpty(), region_,
                        !other.region_.isEmpty(), other.region_);
                ssid_ = visitor.visitString(
                        !ssid_.isEmpty(), ssid_,
                        !other.ssid_.isEmpty(), other.ssid_);
                bssid_ = visitor.visitString(
                        !bssid_.isEmpty(), bssid_,
                        !other.bssid_.isEmpty(), other.bssid_);
                rssi_ = visitor.visitInt(rssi_ != 0, rssi_,
                        other.rssi_ != 0, other.rssi_);
                frequency_ = visitor.visitInt(frequency_ != 0, frequency_,
                        other.frequency_ != 0, other.frequency_);
                extra_ = visitor.visitByteString(extra_ != ByteString.EMPTY, extra_,
                        other.extra_ != ByteString.EMPTY, other.extra_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            // Reads tags until end of input. Each tag is field number shifted left three bits OR
            // wire type, so 10 is field 1 with length-delimited type 2; a field seen twice keeps
            // its last value.
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            // Tag 0 is what readTag returns at end of input, which ends the loop.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown tags are skipped without being kept; skipField returns
                                // false on an end-group tag, which also ends the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // Throws InvalidProtocolBufferException for bytes that are not
                                // valid UTF-8, which the catch below wraps.
                                String s = input.readStringRequireUtf8();

                                deviceId_ = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                deviceModel_ = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                osVersion_ = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                appVersion_ = s;
                                break;
                            }
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                channel_ = s;
                                break;
                            }
                            case 50: {
                                String s = input.readStringRequireUtf8();

                                region_ = s;
                                break;
                            }
                            case 58: {
                                String s = input.readStringRequireUtf8();

                                ssid_ = s;
                                break;
                            }
                            case 66: {
                                String s = input.readStringRequireUtf8();

                                bssid_ = s;
                                break;
                            }
                            // 72 is field 9 shifted left three bits with wire type 0 (varint);
                            // likewise 80 is field 10.
                            case 72: {

                                rssi_ = input.readInt32();
                                break;
                            }
                            case 80: {

                                frequency_ = input.readInt32();
                                break;
                            }
                            // 90 is field 11 with wire type 2, read as raw bytes without UTF-8
                            // checks.
                            case 90: {

                                extra_ = input.readBytes();
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows unchecked, attaching the partly filled message so the runtime
                        // can expose what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException first,
                        // so callers see one exception type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed values have already been stored in this instance; the return value is
                // the shared default.
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the second null test inside the lock stops two threads
                // that both saw null from each creating a parser.
                if (PARSER == null) {
                    synchronized (DeviceReport.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached for any method kind not handled above.
        throw new UnsupportedOperationException();
    }

}

}
