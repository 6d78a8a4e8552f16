/*
 * Defines two protobuf-lite messages: a list with a title, a repeated field of nested items and a
 * footer, and an item with five string fields. The list is parsed from bytes by parseFrom; at each
 * tag 18 it hands the nested bytes to the item's parser and appends the result. Both types write
 * and size only non-default fields in field order, and cache the size. Each type sends creation,
 * merging and parsing through dynamicMethod. Neither builder has setters, so values come from
 * parsing, merging or direct writes to the public fields.
 */
package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class OpenDataProto {
/**
 * Adds no accessors beyond MessageLiteOrBuilder.
 */
public interface OpenDataListOrBuilder extends
        MessageLiteOrBuilder {
}

/**
 * Its title, items and footer fields are public, so callers read and can assign them directly
 * instead of using getters.
 */
public static final class OpenDataList extends
        GeneratedMessageLite<
                OpenDataList, OpenDataList.OpenDataListBuilder> implements
        OpenDataListOrBuilder {
    /**
     * emptyProtobufList gives an unmodifiable empty list, which is why parsing copies it before
     * the first add.
     */
    private OpenDataList() {
        title_ = "";
        items_ = emptyProtobufList();
        footer_ = "";
    }

    /**
     * Changed only in a merge visit, where the other message's bits are ORed in.
     */
    private int bitField0_;

    /**
     * <code>string title = 1;</code>
     */
    public String title_;

    /**
     * <code>repeated .com.zennora.data.open.OpenDataItem items = 2;</code>
     */
    public Internal.ProtobufList<OpenDataItem> items_;

    /**
     * <code>string footer = 3;</code>
     */
    public String footer_;

    private static volatile Parser PARSER;

    /**
     * Shared frozen instance returned for GET_DEFAULT_INSTANCE and used as the builders' starting
     * point and the parser's template.
     */
    private static final OpenDataList DEFAULT_INSTANCE;

    static {
        OpenDataList defaultInstance = new OpenDataList();
        DEFAULT_INSTANCE = defaultInstance;

        // Freezing runs MAKE_IMMUTABLE, which also freezes the default's items list.
        defaultInstance.makeImmutable();
    }

    /**
     * Each item becomes its own length-delimited field 2 in list order, even an item with no
     * fields set; an empty list writes nothing.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!title_.isEmpty()) {
            output.writeString(1, title_);
        }
        for (int i = 0; i < items_.size(); i++) {
            output.writeMessage(2, items_.get(i));
        }
        if (!footer_.isEmpty()) {
            output.writeString(3, footer_);
        }
    }

    /**
     * Returns -1-sentinel cached sizes like the other messages, and adds each item's own
     * serialized size plus its tag and length prefix.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!title_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, title_);
        }
        // E.g. an item holding only name "ab" has size 1 + 1 + 2 = 4, so its list entry adds 1 tag
        // + 1 length + 4 = 6.
        for (int i = 0; i < items_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(2, items_.get(i));
        }
        if (!footer_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, footer_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Parses the whole array into a new list; malformed input surfaces as
     * InvalidProtocolBufferException.
     */
    public static OpenDataList parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * Declares no setters; it exists so NEW_BUILDER has a builder type to return.
     */
    public static final class OpenDataListBuilder extends
            GeneratedMessageLite.Builder<
                    OpenDataList, OpenDataList.OpenDataListBuilder> implements
            OpenDataListOrBuilder {
        private OpenDataListBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new OpenDataList();
            }

            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the items list as well, since the message itself has no other mutable
                // container.
                items_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new OpenDataList.OpenDataListBuilder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                OpenDataList other = (OpenDataList) arg1;
                title_ = visitor.visitString(
                        !title_.isEmpty(), title_,
                        !other.title_.isEmpty(), other.title_);
                // With the merge visitor, the other message's items are appended after this one's
                // rather than replacing them.
                items_= visitor.visitList(items_, other.items_);
                footer_ = visitor.visitString(
                        !footer_.isEmpty(), footer_,
                        !other.footer_.isEmpty(), other.footer_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                // Passed unchanged to each nested item read.
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                title_ = s;
                                break;
                            }
                            // 18 is field 2 with wire type 2; each occurrence appends one item, so
                            // the list keeps wire order, unlike tags 10 and 26, which keep only
                            // the last value.
                            case 18: {
                                // The starting list is either the shared empty list or a frozen
                                // one, so a modifiable copy must replace it before adding.
                                if (!items_.isModifiable()) {
                                    items_ = mutableCopy(items_);
                                }

                                // readMessage reads the length prefix and parses exactly that many
                                // bytes with the item parser.
                                items_.add(
                                        (OpenDataItem) input.readMessage(
                                                OpenDataItem.parser(), extensionRegistry));
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                footer_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrows unchecked with the partly read list attached as the unfinished
                        // message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (OpenDataList.class) {
                        if (PARSER == null) {
                            // Double-checked creation, as in the other message: one parser per
                            // class, built from the frozen default.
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

public interface OpenDataItemOrBuilder extends
        MessageLiteOrBuilder {
}

/**
 * Five string fields, all starting at "" through field initializers instead of a constructor; name
 * and extra are private, the other three public.
 */
public static final class OpenDataItem extends
        GeneratedMessageLite<
                OpenDataItem, OpenDataItem.OpenDataItemBuilder> implements
        OpenDataProto.OpenDataItemOrBuilder {
    /**
     * <code>string name = 1;</code>
     */
    private String name = "";

    /**
     * <code>string title = 2;</code>
     */
    public String title = "";

    /**
     * <code>string url = 3;</code>
     */
    public String url = "";

    /**
     * <code>string description = 4;</code>
     */
    public String description = "";

    static {
        // Runs at class initialization, before any list parse can ask for the item parser;
        // assigning DEFAULT_INSTANCE ahead of its declaration is allowed because it is a plain
        // assignment.
        OpenDataItem defaultInstance = new OpenDataItem();
        DEFAULT_INSTANCE = defaultInstance;

        defaultInstance.makeImmutable();
    }

    /**
     * Field initializers have already set every string to "" by the time this body runs.
     */
    private OpenDataItem() {}

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new OpenDataItem();
            }

            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new OpenDataItem.OpenDataItemBuilder();
            }
            // Same per-field presence rule as the other messages, applied to all five strings
            // including extra.
            case VISIT: {
                GeneratedMessageLite.Visitor visitor =
                        (GeneratedMessageLite.Visitor) arg0;
                OpenDataItem other = (OpenDataItem) arg1;
                name = visitor.visitString(
                        !name.isEmpty(), name,
                        !other.name.isEmpty(), other.name);
                title = visitor.visitString(
                        !title.isEmpty(), title,
                        !other.title.isEmpty(), other.title);
                url = visitor.visitString(
                        !url.isEmpty(), url,
                        !other.url.isEmpty(), other.url);
                description = visitor.visitString(
                        !description.isEmpty(), description,
                        !other.description.isEmpty(), other.description);
                extra = visitor.visitString(
                        !extra.isEmpty(), extra,
                        !other.extra.isEmpty(), other.extra);
                if (visitor == MergeFromVisitor.INSTANCE) {
                }
                return this;
            }
            // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2; the order of the case
            // labels does not matter to the switch.
            case MERGE_FROM_STREAM: {
                CodedInputStream input =
                        (CodedInputStream) arg0;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                name = s;
                                break;
                            }
                            case 18: {
                                String s = input.readStringRequireUtf8();

                                title = s;
                                break;
                            }
                            case 26: {
                                String s = input.readStringRequireUtf8();

                                url = s;
                                break;
                            }
                            case 34: {
                                String s = input.readStringRequireUtf8();

                                description = s;
                                break;
                            }
                            // 42 is field 5, shifted left three bits, with wire type 2.
                            case 42: {
                                String s = input.readStringRequireUtf8();

                                extra = s;
                                break;
                            }
                            default: {
                                // Unknown fields are skipped; an end-group tag makes skipField
                                // return false and stops reading.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Same wrapping as the list: the partly filled item travels with the
                        // exception.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                if (PARSER == null) {
                    synchronized (OpenDataItem.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * <code>string extra = 5;</code>
     */
    private String extra = "";

    private static volatile Parser PARSER;

    private static final OpenDataItem DEFAULT_INSTANCE;

    /**
     * Writes only non-empty strings, in field order from 1 to 5.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!name.isEmpty()) {
            output.writeString(1, name);
        }
        if (!title.isEmpty()) {
            output.writeString(2, title);
        }
        if (!url.isEmpty()) {
            output.writeString(3, url);
        }
        if (!description.isEmpty()) {
            output.writeString(4, description);
        }
        if (!extra.isEmpty()) {
            output.writeString(5, extra);
        }
    }

    /**
     * Must match writeTo field for field; the list's size relies on it through computeMessageSize.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (!name.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(1, name);
        }
        if (!title.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, title);
        }
        if (!url.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, url);
        }
        if (!description.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(4, description);
        }
        if (!extra.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(5, extra);
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Goes through GET_PARSER; the list's tag 18 branch uses this to decode each nested item.
     */
    public static Parser parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Has no setters, so item values come only from parsing, merging or direct writes to the
     * public fields.
     */
    public static final class OpenDataItemBuilder extends
            GeneratedMessageLite.Builder<
                    OpenDataItem, OpenDataItem.OpenDataItemBuilder> implements
            OpenDataItemOrBuilder {
        private OpenDataItemBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }
}
}
