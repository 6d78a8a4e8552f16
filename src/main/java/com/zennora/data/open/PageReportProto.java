/*
 * Defines a protobuf-lite message holding a list of ScanReport entries plus an int total, with
 * hand-written serialization. Builders copy the shared default instance before each change.
 * writeTo and getSerializedSize emit field 1 for every item and field 2 only when total is
 * nonzero. dynamicMethod is the single entry the protobuf runtime calls for creating, freezing,
 * parsing, merging and looking up the parser.
 */
package com.zennora.data.open;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.zennora.data.open.WifiScanProto.ScanReport;
import com.zennora.data.open.WifiScanProto.ScanReport.ScanReportBuilder;

import java.io.IOException;

public final class PageReportProto {

    /**
     * Fixed once built: the only write paths are the builder and the runtime's parse and merge
     * callbacks in dynamicMethod.
     */
    public static final class PageReport extends GeneratedMessageLite<PageReport, PageReport.PageReportBuilder> implements PageReportOrBuilder {
        /**
         * Shared empty instance that every builder starts from and the parser copies, so it is
         * frozen in the static block below.
         */
        private static final PageReport defaultInstance = new PageReport();
        /**
         * Created lazily in GET_PARSER with double-checked locking. It is volatile so other
         * threads see the fully built parser.
         */
        private static volatile Parser<PageReport> parser;
        /**
         * Presence bits, touched only by the merge visitor, which ORs in the other message's bits.
         */
        private int bitField0;
        /**
         * Starts as the shared immutable empty list and is replaced by a mutable copy before the
         * first add.
         */
        private Internal.ProtobufList<ScanReport> items = emptyProtobufList();
        private int total_;

        static {
            defaultInstance.makeImmutable();
        }

        private PageReport() {
        }

        public static final class PageReportBuilder extends GeneratedMessageLite.Builder<PageReport, PageReportBuilder> implements PageReportOrBuilder {
            private PageReportBuilder() {
                super(PageReport.defaultInstance);
            }

            public final PageReportBuilder setTotal(int value) {
                // copyOnWrite makes the builder work on its own copy when its instance is shared,
                // so messages already built are not changed.
                copyOnWrite();
                ((PageReport) this.instance).total_ = value;
                return this;
            }

            public final PageReportBuilder addItems(ScanReportBuilder builderForValue) {
                copyOnWrite();
                PageReport pageReport = (PageReport) this.instance;
                // A list that is still the frozen empty one, or one made immutable, must be copied
                // before adding.
                if (!pageReport.items.isModifiable()) {
                    pageReport.items = GeneratedMessageLite.mutableCopy(pageReport.items);
                }
                // The nested builder is built at this call, so later changes to it do not reach
                // this list.
                pageReport.items.add(builderForValue.build());
                return this;
            }
        }

        @Override
        public final void writeTo(CodedOutputStream codedOutput) throws IOException {
            for (int i = 0; i < this.items.size(); i++) {
                codedOutput.writeMessage(1, (MessageLite) this.items.get(i));
            }
            // Zero is the default and is left out of the output; an absent field reads back as 0
            // anyway.
            if (this.total_ != 0) {
                codedOutput.writeInt32(2, this.total_);
            }
        }

        @Override
        public final int getSerializedSize() {
            // -1 marks a size not yet computed. Afterwards the cached value is returned without
            // walking the items again.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            for (int i = 0; i < this.items.size(); i++) {
                // Each item counts its tag, its length prefix and its body, matching the
                // writeMessage calls in writeTo.
                size += CodedOutputStream.computeMessageSize(1, (MessageLite) this.items.get(i));
            }
            if (this.total_ != 0) {
                // For example, a total of 5 adds 2 bytes: one tag byte and one varint byte.
                size += CodedOutputStream.computeInt32Size(2, this.total_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public static PageReportBuilder newBuilder() {
            // toBuilder on the default instance yields a fresh builder through the NEW_BUILDER
            // case.
            return (PageReportBuilder) defaultInstance.toBuilder();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PageReport();
                case NEW_BUILDER:
                    return new PageReportBuilder();
                case IS_INITIALIZED:
                    // A non-null result tells the runtime the message is initialized. There are no
                    // required fields to check.
                    return defaultInstance;
                case MAKE_IMMUTABLE:
                    // Freezes the item list so a built message cannot gain items.
                    this.items.makeImmutable();
                    return null;
                case MERGE_FROM_STREAM:
                    CodedInputStream input = (CodedInputStream) arg1;
                    ExtensionRegistryLite registry = (ExtensionRegistryLite) arg2;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                if (!this.items.isModifiable()) {
                                    this.items = GeneratedMessageLite.mutableCopy(this.items);
                                }
                                this.items.add((ScanReport) input.readMessage(ScanReport.parser(), registry));
                            } else if (tag == 16) {
                                this.total_ = input.readInt32();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave as a RuntimeException wrapping an
                            // InvalidProtocolBufferException that carries this partly filled
                            // message. Plain IO errors are converted to that type first.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return defaultInstance;
                case VISIT:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg1;
                    PageReport pageReport = (PageReport) arg2;
                    // For a merge, a nonzero total in the other message replaces this one and its
                    // items are appended to this list.
                    this.total_ = visitor.visitInt(this.total_ != 0, this.total_, pageReport.total_ != 0, pageReport.total_);
                    this.items = visitor.visitList(this.items, pageReport.items);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        this.bitField0 |= pageReport.bitField0;
                        break;
                    }
                    break;
                case GET_PARSER:
                    if (parser == null) {
                        synchronized (PageReport.class) {
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(defaultInstance);
                            }
                        }
                    }
                    return parser;
                case GET_DEFAULT_INSTANCE:
                    return defaultInstance;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached after VISIT, returning this message with the other one merged in.
            return this;
        }
    }

    public interface PageReportOrBuilder extends MessageLiteOrBuilder {
    }

}
