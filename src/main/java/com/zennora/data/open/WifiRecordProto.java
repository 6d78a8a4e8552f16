/*
 * Encodes and decodes a protocol buffer message with one string field through the lite runtime. A
 * RecordBuilder from newBuilder copies its instance before each setName call. writeTo and
 * getSerializedSize emit field 1 only when the string is non-empty. Parsing, merging and builder
 * creation all run through dynamicMethod, which the runtime drives with a MethodToInvoke selector
 * and which rests on the immutable DEFAULT_INSTANCE.
 */
package com.zennora.data.open;

import java.io.IOException;

public  final class WifiRecordProto {
  public static final class Record extends
          com.google.protobuf.GeneratedMessageLite<
                          Record, Record.RecordBuilder> implements
          RecordOrBuilder {
    private Record() {
    }
    private java.lang.String name_ = "";
    /**
     * Field 1.
     * @param value The name to set.
     */
    private void setName(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      name_ = value;
    }

    @java.lang.Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // An empty name writes nothing, so it parses back the same as an unset one; the name "ab"
      // writes tag byte 10, length byte 2, then the two data bytes.
      if (!name_.isEmpty()) {
        output.writeString(1, name_);
      }
    }

    @java.lang.Override
    public final int getSerializedSize() {
      // -1 means the size is not yet computed; the first call for name "ab" stores 4 (tag, length,
      // two bytes), and later calls return that value.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (!name_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, name_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static WifiRecordProto.Record.RecordBuilder newBuilder() {
      return (WifiRecordProto.Record.RecordBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class RecordBuilder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                 WifiRecordProto.Record, RecordBuilder> implements
        RecordOrBuilder {
      private RecordBuilder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * @param value The name to set.
       * @return This builder for chaining.
       */
      public final RecordBuilder setName(
          java.lang.String value) {
        // Copies the shared instance first, so a message already built is not changed; a null
        // value still reaches setName and throws NullPointerException.
        copyOnWrite();
        instance.setName(value);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE break out to the final return of
      // DEFAULT_INSTANCE; the other listed selectors return directly, and any unlisted one throws
      // UnsupportedOperationException.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Record();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new RecordBuilder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          WifiRecordProto.Record other = (WifiRecordProto.Record) arg1;
          name_ = visitor.visitString(!name_.isEmpty(), name_, !other.name_.isEmpty(), other.name_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              // tag 0 marks the end of the input
              if (tag != 0) {
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string that
                // must be valid UTF-8; a repeated field 1 overwrites the earlier one, so the last
                // one wins.
                if (tag == 10) {
                  name_ = input.readStringRequireUtf8();
                  continue;
                }
                // unknown fields are skipped
                if (input.skipField(tag)) {
                  continue;
                }
              }
              done = true;
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Failures escape as a RuntimeException wrapping an InvalidProtocolBufferException
              // that carries this partly filled message.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(e.getMessage())
                      .setUnfinishedMessage(this));
            }
          }
          break;
        }
        case GET_DEFAULT_INSTANCE: {
          break;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiRecordProto.Record> parser = PARSER;
          // PARSER is volatile and is rechecked under the class lock, so concurrent first calls
          // end up sharing one parser.
          if (parser == null) {
            synchronized (WifiRecordProto.Record.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER =
                    parser =
                        new DefaultInstanceBasedParser<WifiRecordProto.Record>(DEFAULT_INSTANCE);
              }
            }
          }
          return parser;
        }
        default:
          throw new UnsupportedOperationException();
      }
      return DEFAULT_INSTANCE;
    }

    private static final WifiRecordProto.Record DEFAULT_INSTANCE;

    static {
      DEFAULT_INSTANCE = new Record();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile com.google.protobuf.Parser<WifiRecordProto.Record> PARSER;

  }
  public interface RecordOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }

}
