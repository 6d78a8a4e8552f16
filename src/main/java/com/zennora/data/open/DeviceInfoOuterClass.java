/*
 * Defines a protobuf-lite message of 23 optional string fields numbered 1 to 23, where field 10 is
 * held as imei, with binary encoding, decoding, merging and a builder. DeviceInfo keeps one frozen
 * default instance, and the builder, the parser and parseFrom all start from it. Each field uses
 * the empty string to mean unset: the constructor fills every field with "", writeTo and
 * getSerializedSize skip empty fields, and a stream read only replaces fields whose tags appear.
 * The protobuf runtime reaches most behaviour through dynamicMethod, which switches on the
 * requested operation and either builds objects or changes this instance in place.
 */
package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holder class with no state of its own; it only nests the message type, its read-only interface
 * and its builder.
 */
public final class DeviceInfoOuterClass {
    /**
     * Declares no accessors, so code holding this type can use only the MessageLiteOrBuilder
     * methods, such as the default instance and initialization check.
     */
    public interface DeviceInfoOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * Every field is a non-null String and each one maps to the field number used in writeTo, so a
     * changed field number must be changed in the read, write and size code together.
     */
    public static final class DeviceInfo extends GeneratedMessageLite<DeviceInfo, DeviceInfo.Builder>
            implements DeviceInfoOrBuilder {
        /**
         * Created on first GET_PARSER request and then shared; volatile makes the double-checked
         * locking there publish a fully built parser to other threads.
         */
        private static volatile Parser parser;
        /**
         * Shared, frozen template that the parser, builders and getDefaultInstance start from; it
         * must never be changed after the static block runs.
         */
        private static final DeviceInfo defaultInstance = new DeviceInfo();

        static {
            // Freezes the template so later builder writes copy it first instead of changing the
            // shared default.
            defaultInstance.makeImmutable();
        }

        /**
         * Private so that instances come only from dynamicMethod, the builder or the parser, and
         * each of them starts with all 23 fields empty and therefore unset.
         */
        private DeviceInfo() {
            // Chained assignment sets four fields to "" in one statement; the lines below give the
            // other nineteen the same starting value.
            this.field3 = this.field2 = this.field1 = this.imei = "";
            this.field4 = "";
            this.field5 = "";
            this.field6 = "";
            this.field7 = "";
            this.field8 = "";
            this.field9 = "";
            this.field11 = "";
            this.field12 = "";
            this.field13 = "";
            this.field14 = "";
            this.field15 = "";
            this.field16 = "";
            this.field17 = "";
            this.field18 = "";
            this.field19 = "";
            this.field20 = "";
            this.field21 = "";
            this.field22 = "";
            this.field23 = "";
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // Fresh empty instance used by the parser and by builders whenever they need a
                    // mutable copy to fill.
                    return new DeviceInfo();
                case IS_INITIALIZED:
                    // Any non-null result counts as initialized, and with no required fields every
                    // instance passes this check.
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    // Strings cannot be changed after assignment, so there is nothing inside the
                    // message to freeze.
                    return null;
                case NEW_BUILDER:
                    // The builder's constructor ties it to the default instance, so it starts with
                    // every field empty.
                    return new Builder();
                case VISIT:
                    // arg0 carries the visitor and arg1 the message being compared or merged into
                    // this one.
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    DeviceInfo other = (DeviceInfo) arg1;
                    // Each visitString call receives whether each side has a value, where not
                    // empty means set; with the merge visitor a non-empty value in other replaces
                    // this one and an empty one keeps this value.
                    this.field1 = visitor.visitString(this.field1.isEmpty() ^ true, this.field1, other.field1.isEmpty() ^ true, other.field1);
                    this.field2 = visitor.visitString(this.field2.isEmpty() ^ true, this.field2, other.field2.isEmpty() ^ true, other.field2);
                    this.field3 = visitor.visitString(this.field3.isEmpty() ^ true, this.field3, other.field3.isEmpty() ^ true, other.field3);
                    this.field4 = visitor.visitString(this.field4.isEmpty() ^ true, this.field4, other.field4.isEmpty() ^ true, other.field4);
                    this.field5 = visitor.visitString(this.field5.isEmpty() ^ true, this.field5, other.field5.isEmpty() ^ true, other.field5);
                    this.field6 = visitor.visitString(this.field6.isEmpty() ^ true, this.field6, other.field6.isEmpty() ^ true, other.field6);
                    this.field7 = visitor.visitString(this.field7.isEmpty() ^ true, this.field7, other.field7.isEmpty() ^ true, other.field7);
                    this.field8 = visitor.visitString(this.field8.isEmpty() ^ true, this.field8, other.field8.isEmpty() ^ true, other.field8);
                    this.field9 = visitor.visitString(this.field9.isEmpty() ^ true, this.field9, other.field9.isEmpty() ^ true, other.field9);
                    // Field 10 takes its place in the same ascending sequence as the rest, even
                    // though the field is named imei.
                    this.imei = visitor.visitString(this.imei.isEmpty() ^ true, this.imei, other.imei.isEmpty() ^ true, other.imei);
                    this.field11 = visitor.visitString(this.field11.isEmpty() ^ true, this.field11, other.field11.isEmpty() ^ true, other.field11);
                    this.field12 = visitor.visitString(this.field12.isEmpty() ^ true, this.field12, other.field12.isEmpty() ^ true, other.field12);
                    this.field13 = visitor.visitString(this.field13.isEmpty() ^ true, this.field13, other.field13.isEmpty() ^ true, other.field13);
                    this.field14 = visitor.visitString(this.field14.isEmpty() ^ true, this.field14, other.field14.isEmpty() ^ true, other.field14);
                    this.field15 = visitor.visitString(this.field15.isEmpty() ^ true, this.field15, other.field15.isEmpty() ^ true, other.field15);
                    this.field16 = visitor.visitString(this.field16.isEmpty() ^ true, this.field16, other.field16.isEmpty() ^ true, other.field16);
                    this.field17 = visitor.visitString(this.field17.isEmpty() ^ true, this.field17, other.field17.isEmpty() ^ true, other.field17);
                    this.field18 = visitor.visitString(this.field18.isEmpty() ^ true, this.field18, other.field18.isEmpty() ^ true, other.field18);
                    this.field19 = visitor.visitString(this.field19.isEmpty() ^ true, this.field19, other.field19.isEmpty() ^ true, other.field19);
                    this.field20 = visitor.visitString(this.field20.isEmpty() ^ true, this.field20, other.field20.isEmpty() ^ true, other.field20);
                    this.field21 = visitor.visitString(this.field21.isEmpty() ^ true, this.field21, other.field21.isEmpty() ^ true, other.field21);
                    this.field22 = visitor.visitString(this.field22.isEmpty() ^ true, this.field22, other.field22.isEmpty() ^ true, other.field22);
                    this.field23 = visitor.visitString(this.field23.isEmpty() ^ true, this.field23, other.field23.isEmpty() ^ true, other.field23);
                    // Returning this lets the caller chain on the same merged instance.
                    return this;
                case MERGE_FROM_STREAM:
                    // Reads fields into this instance in place, so fields whose tags never appear
                    // keep their earlier values.
                    CodedInputStream input = (CodedInputStream) arg0;
                    // Loop runs until end of input or a tag that skipField reports as ending a
                    // group.
                    boolean done = false;
                    while (!done) {
                        try {
                            // readTag returns 0 at the end of input, so an empty stream leaves
                            // every field as it was.
                            int tag = input.readTag();
                            // A tag packs the field number and wire type as (number << 3) | 2 for
                            // length-delimited strings.
                            if (tag != 0) {
                                // Tag 10 is (1 << 3) | 2, field 1; readStringRequireUtf8 throws
                                // InvalidProtocolBufferException when the bytes are not valid
                                // UTF-8.
                                if (tag == 10) {
                                    this.field1 = input.readStringRequireUtf8();
                                } else if (tag != 18) {
                                    if (tag != 26) {
                                        if (tag != 34) {
                                            if (tag != 42) {
                                                if (tag != 50) {
                                                    if (tag != 58) {
                                                        if (tag != 66) {
                                                            if (tag != 74) {
                                                                // Tag 82 is (10 << 3) | 2, which is field 10, stored
                                                                // in imei.
                                                                if (tag != 82) {
                                                                    if (tag != 90) {
                                                                        if (tag != 98) {
                                                                            if (tag != 106) {
                                                                                if (tag != 114) {
                                                                                    if (tag != 122) {
                                                                                        // Tag 130 is (16 << 3) | 2; from field 16 on, the
                                                                                        // tag is above 127 and so takes two bytes on the
                                                                                        // wire.
                                                                                        if (tag != 130) {
                                                                                            if (tag != 138) {
                                                                                                if (tag != 146) {
                                                                                                    if (tag != 154) {
                                                                                                        if (tag != 162) {
                                                                                                            if (tag != 170) {
                                                                                                                if (tag != 178) {
                                                                                                                    // Tag 186 is (23 << 3) | 2, the highest field this
                                                                                                                    // message reads; any other tag, including a known
                                                                                                                    // number with the wrong wire type, goes to
                                                                                                                    // skipField.
                                                                                                                    if (tag != 186) {
                                                                                                                        // unknown field: stop when it cannot be skipped
                                                                                                                        if (!input.skipField(tag)) {
                                                                                                                            // skipField returns false only for an end-group tag,
                                                                                                                            // which ends the read here without an error.
                                                                                                                            done = true;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        this.field23 = input.readStringRequireUtf8();
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    this.field22 = input.readStringRequireUtf8();
                                                                                                                }
                                                                                                            } else {
                                                                                                                this.field21 = input.readStringRequireUtf8();
                                                                                                            }
                                                                                                        } else {
                                                                                                            this.field20 = input.readStringRequireUtf8();
                                                                                                        }
                                                                                                    } else {
                                                                                                        this.field19 = input.readStringRequireUtf8();
                                                                                                    }
                                                                                                } else {
                                                                                                    this.field18 = input.readStringRequireUtf8();
                                                                                                }
                                                                                            } else {
                                                                                                this.field17 = input.readStringRequireUtf8();
                                                                                            }
                                                                                        } else {
                                                                                            this.field16 = input.readStringRequireUtf8();
                                                                                        }
                                                                                    } else {
                                                                                        this.field15 = input.readStringRequireUtf8();
                                                                                    }
                                                                                } else {
                                                                                    this.field14 = input.readStringRequireUtf8();
                                                                                }
                                                                            } else {
                                                                                this.field13 = input.readStringRequireUtf8();
                                                                            }
                                                                        } else {
                                                                            this.field12 = input.readStringRequireUtf8();
                                                                        }
                                                                    } else {
                                                                        this.field11 = input.readStringRequireUtf8();
                                                                    }
                                                                } else {
                                                                    this.imei = input.readStringRequireUtf8();
                                                                }
                                                            } else {
                                                                this.field9 = input.readStringRequireUtf8();
                                                            }
                                                        } else {
                                                            this.field8 = input.readStringRequireUtf8();
                                                        }
                                                    } else {
                                                        this.field7 = input.readStringRequireUtf8();
                                                    }
                                                } else {
                                                    this.field6 = input.readStringRequireUtf8();
                                                }
                                            } else {
                                                this.field5 = input.readStringRequireUtf8();
                                            }
                                        } else {
                                            this.field4 = input.readStringRequireUtf8();
                                        }
                                    } else {
                                        this.field3 = input.readStringRequireUtf8();
                                    }
                                } else {
                                    this.field2 = input.readStringRequireUtf8();
                                }
                            } else {
                                // A zero tag marks the end of the input, which ends the loop.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapping in an unchecked exception lets it leave dynamicMethod,
                            // which declares no checked exceptions; the partly filled message
                            // rides along as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain I/O failure is first turned into a protocol exception so
                            // callers see a single exception type with the partial message
                            // attached.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                // After a stream read finishes, control falls through to here and also returns the
                // default instance; the parsed data stays in this instance.
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                case GET_PARSER:
                    // Double-checked locking: the unsynchronized test avoids the lock once the
                    // parser exists, and the second test inside the lock stops two threads from
                    // each creating one.
                    if (parser == null) {
                        synchronized (DeviceInfo.class) {
                            if (parser == null) {
                                // This parser asks the default instance for a new mutable instance
                                // and then reads the stream into it through MERGE_FROM_STREAM.
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<DeviceInfo>(
                                        defaultInstance);
                            }
                        }
                    }
                    return parser;
                default:
                    // Any operation not handled above fails at once instead of returning a wrong
                    // default.
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * Writes fields in ascending number order, from 1 to 23, and leaves out every empty field,
         * so an all-empty message encodes to zero bytes.
         */
        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            // An empty string is taken as unset, so setting a field to "" removes it from the
            // output instead of writing a zero-length value.
            if (!this.field1.isEmpty()) {
                output.writeString(1, this.field1);
            }
            if (!this.field2.isEmpty()) {
                output.writeString(2, this.field2);
            }
            if (!this.field3.isEmpty()) {
                output.writeString(3, this.field3);
            }
            if (!this.field4.isEmpty()) {
                output.writeString(4, this.field4);
            }
            if (!this.field5.isEmpty()) {
                output.writeString(5, this.field5);
            }
            if (!this.field6.isEmpty()) {
                output.writeString(6, this.field6);
            }
            if (!this.field7.isEmpty()) {
                output.writeString(7, this.field7);
            }
            if (!this.field8.isEmpty()) {
                output.writeString(8, this.field8);
            }
            if (!this.field9.isEmpty()) {
                output.writeString(9, this.field9);
            }
            if (!this.imei.isEmpty()) {
                // Field 10 is written from imei, keeping the output in ascending number order.
                output.writeString(10, this.imei);
            }
            if (!this.field11.isEmpty()) {
                output.writeString(11, this.field11);
            }
            if (!this.field12.isEmpty()) {
                output.writeString(12, this.field12);
            }
            if (!this.field13.isEmpty()) {
                output.writeString(13, this.field13);
            }
            if (!this.field14.isEmpty()) {
                output.writeString(14, this.field14);
            }
            if (!this.field15.isEmpty()) {
                output.writeString(15, this.field15);
            }
            if (!this.field16.isEmpty()) {
                output.writeString(16, this.field16);
            }
            if (!this.field17.isEmpty()) {
                output.writeString(17, this.field17);
            }
            if (!this.field18.isEmpty()) {
                output.writeString(18, this.field18);
            }
            if (!this.field19.isEmpty()) {
                output.writeString(19, this.field19);
            }
            if (!this.field20.isEmpty()) {
                output.writeString(20, this.field20);
            }
            if (!this.field21.isEmpty()) {
                output.writeString(21, this.field21);
            }
            if (!this.field22.isEmpty()) {
                output.writeString(22, this.field22);
            }
            if (!this.field23.isEmpty()) {
                output.writeString(23, this.field23);
            }
        }

        /**
         * Must count exactly the fields writeTo emits, using the same emptiness tests, or the size
         * given to the output stream will not match what gets written.
         */
        @Override
        public final int getSerializedSize() {
            // memoizedSerializedSize is -1 until the first call, after which the stored value is
            // returned without looking at the fields again.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Each set field costs tag bytes plus a length varint plus its UTF-8 bytes; field 1
            // holding "abc" costs 1 + 1 + 3 = 5 bytes.
            int size2 = this.field1.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, this.field1);
            if (!this.field2.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, this.field2);
            }
            if (!this.field3.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(3, this.field3);
            }
            if (!this.field4.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, this.field4);
            }
            if (!this.field5.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(5, this.field5);
            }
            if (!this.field6.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(6, this.field6);
            }
            if (!this.field7.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(7, this.field7);
            }
            if (!this.field8.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(8, this.field8);
            }
            if (!this.field9.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(9, this.field9);
            }
            if (!this.imei.isEmpty()) {
                // Counts field 10 from imei, the same way writeTo writes it.
                size2 += CodedOutputStream.computeStringSize(10, this.imei);
            }
            if (!this.field11.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(11, this.field11);
            }
            if (!this.field12.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(12, this.field12);
            }
            if (!this.field13.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(13, this.field13);
            }
            if (!this.field14.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(14, this.field14);
            }
            if (!this.field15.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(15, this.field15);
            }
            if (!this.field16.isEmpty()) {
                // Field 16's tag 130 needs two bytes, so "ab" here costs 2 + 1 + 2 = 5 bytes, one
                // more than the same value in field 15.
                size2 += CodedOutputStream.computeStringSize(16, this.field16);
            }
            if (!this.field17.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(17, this.field17);
            }
            if (!this.field18.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(18, this.field18);
            }
            if (!this.field19.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(19, this.field19);
            }
            if (!this.field20.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(20, this.field20);
            }
            if (!this.field21.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(21, this.field21);
            }
            if (!this.field22.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(22, this.field22);
            }
            if (!this.field23.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(23, this.field23);
            }
            // Cached with no later reset, so the stored size is right only while this instance's
            // fields stay unchanged.
            this.memoizedSerializedSize = size2;
            return size2;
        }

        /**
         * Returns the shared frozen instance with every field empty; it is never a new object.
         */
        public static DeviceInfo getDefaultInstance() {
            return defaultInstance;
        }

        /**
         * Decodes the bytes into a new instance; an empty array yields a message with every field
         * empty, and malformed bytes throw InvalidProtocolBufferException.
         */
        public static DeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (DeviceInfo) GeneratedMessageLite.parseFrom(defaultInstance,
                    data);
        }

        /**
         * Goes through the default instance's GET_PARSER case, so every call returns the same
         * lazily built parser.
         */
        public static Parser getParser() {
            return defaultInstance.getParserForType();
        }

        /**
         * Each call gives a separate builder whose fields all start empty.
         */
        public static Builder newBuilder() {
            return (Builder) defaultInstance.toBuilder();
        }

        /**
         * Changes a private copy of the message; copyOnWrite copies that instance before a change
         * once it has been shared, so messages already built from this builder are not altered.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<DeviceInfo, Builder>
                implements
                DeviceInfoOrBuilder {
            /**
             * The base builder uses the default instance to make its own mutable copy, which every
             * setter then writes into.
             */
            private Builder() {
                super(DeviceInfo.defaultInstance);
            }

            /**
             * Reads the builder's current value with no copy, so it shows every setter call made
             * so far.
             */
            public final String getField1() {
                return ((DeviceInfo) this.instance).field1;
            }

            /**
             * Passing "" is allowed and makes the field unset again, since empty fields are
             * neither written nor counted in the size.
             */
            public final Builder setField1(String value) {
                // Runs before the null check, so a null argument may still cause a copy, but the
                // field keeps its old value.
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field1 = value;
                    return this;
                }
                // Null is rejected because writeTo, getSerializedSize and VISIT call isEmpty on
                // every field.
                throw new NullPointerException();
            }

            public final Builder setField2(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field2 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField3(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field3 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField4(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field4 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField5(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field5 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField6(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field6 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField7(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field7 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField8(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field8 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField9(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field9 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Same direct read as getField1, here for field 10.
             */
            public final String getImei() {
                return ((DeviceInfo) this.instance).imei;
            }

            /**
             * Stores field 10; like the other setters, it rejects null and treats "" as unset.
             */
            public final Builder setImei(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).imei = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField11(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field11 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField12(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field12 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField13(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field13 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField14(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field14 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField15(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field15 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField16(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field16 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField17(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field17 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField18(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field18 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField19(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field19 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField20(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field20 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField21(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field21 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField22(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field22 = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public final Builder setField23(String value) {
                copyOnWrite();
                if (value != null) {
                    ((DeviceInfo) this.instance).field23 = value;
                    return this;
                }
                throw new NullPointerException();
            }
        }

        /**
         * Package-private together with imei below, so code in the same package can read these two
         * fields without the builder; the other fields are private.
         */
        String field1;
        String imei;
        /**
         * Declaration order plays no part in the encoding; only the fixed numbers used in writeTo,
         * getSerializedSize and the read loop decide it.
         */
        private String field11;
        private String field12;
        private String field13;
        private String field14;
        private String field15;
        private String field16;
        private String field17;
        private String field18;
        private String field19;
        private String field2;
        private String field20;
        private String field21;
        private String field22;
        private String field23;
        private String field3;
        private String field4;
        private String field5;
        private String field6;
        private String field7;
        private String field8;
        private String field9;
    }
}
