/*
 * Defines two nested lite protocol buffer messages: a scan report and the timing message it
 * contains. The report holds three strings, a nested device-info message, a nested timing message
 * and an int count; the timing message holds four int64 values. Each message is filled through its
 * builder, whose setters copy the instance before calling a private setter. Each is turned into
 * bytes by writeTo, whose size getSerializedSize computes and caches. Reading goes the other way
 * through the MERGE_FROM_STREAM loop in dynamicMethod, which dispatches on wire tags; the two
 * nested message fields are read with their own parsers and merged with any value already present.
 * Both messages depend on a DEFAULT_INSTANCE created and frozen at class load.
 */
package com.zennora.data.open;

import java.io.IOException;

public  final class WifiScanProto  {
  public static final class ScanReport extends
          com.google.protobuf.GeneratedMessageLite<
                          ScanReport, ScanReport.ScanReportBuilder> implements
          ScanReportOrBuilder {
    private ScanReport() {
    }
    public interface ScanTimingOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {
    }
    /**
     * Nested message carried as field 4 of ScanReport, which reaches it through parser() and
     * defaultInstance(); all four values are int64 fields where zero means absent.
     */
    public static final class ScanTiming extends
            com.google.protobuf.GeneratedMessageLite<
                ScanTiming, ScanTiming.ScanTimingBuilder> implements
            ScanTimingOrBuilder {
      private ScanTiming() {
      }
      /**
       * Field 1 of the timing message; 0 counts as unset both when writing and when merging, so a
       * real zero reading cannot be told apart from a missing one.
       */
      private long startNanos_;
      /**
       * Field 1.
       * @param value The startNanos to set.
       */
      private void setStartNanos(long value) {
        
        startNanos_ = value;
      }

      private long endNanos_;
      /**
       * Field 2.
       * @param value The endNanos to set.
       */
      private void setEndNanos(long value) {
        
        endNanos_ = value;
      }

      private long elapsedNanos_;
      /**
       * Field 3.
       * @param value The elapsedNanos to set.
       */
      private void setElapsedNanos(long value) {
        
        elapsedNanos_ = value;
      }

      private long waitNanos_;
      /**
       * Field 4.
       * @param value The waitNanos to set.
       */
      private void setWaitNanos(long value) {
        
        waitNanos_ = value;
      }

      @java.lang.Override
      public final void writeTo(com.google.protobuf.CodedOutputStream output)
                          throws java.io.IOException {
        // Fields go out in number order and each zero value is skipped. Example: startNanos 5 and
        // endNanos 9, with the rest zero, give four bytes: 8, 5, 16, 9. A negative value is
        // sign-extended to ten varint bytes.
        if (startNanos_ != 0L) {
          output.writeInt64(1, startNanos_);
        }
        if (endNanos_ != 0L) {
          output.writeInt64(2, endNanos_);
        }
        if (elapsedNanos_ != 0L) {
          output.writeInt64(3, elapsedNanos_);
        }
        if (waitNanos_ != 0L) {
          output.writeInt64(4, waitNanos_);
        }
      }

      @java.lang.Override
      public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        // -1 marks a size not yet computed; the example in writeTo caches 4, and a negative
        // startNanos alone caches 11 (one tag byte plus ten).
        if (size != -1) return size;

        size = 0;
        if (startNanos_ != 0L) {
          size += com.google.protobuf.CodedOutputStream
            .computeInt64Size(1, startNanos_);
        }
        if (endNanos_ != 0L) {
          size += com.google.protobuf.CodedOutputStream
            .computeInt64Size(2, endNanos_);
        }
        if (elapsedNanos_ != 0L) {
          size += com.google.protobuf.CodedOutputStream
            .computeInt64Size(3, elapsedNanos_);
        }
        if (waitNanos_ != 0L) {
          size += com.google.protobuf.CodedOutputStream
            .computeInt64Size(4, waitNanos_);
        }
        memoizedSerializedSize = size;
        return size;
      }

      public static WifiScanProto.ScanReport.ScanTiming.ScanTimingBuilder newBuilder() {
        // Begins from the frozen default, so every field of a fresh builder reads as 0.
        return (WifiScanProto.ScanReport.ScanTiming.ScanTimingBuilder) DEFAULT_INSTANCE.toBuilder();
      }

      public static final class ScanTimingBuilder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                   WifiScanProto.ScanReport.ScanTiming, ScanTimingBuilder> implements
          ScanTimingOrBuilder {
        private ScanTimingBuilder() {
          super(DEFAULT_INSTANCE);
        }

        /**
         * @param value The startNanos to set.
         * @return This builder for chaining.
         */
        public final ScanTimingBuilder setStartNanos(long value) {
          // copyOnWrite runs before each setter, so changes do not reach a message that an earlier
          // build call returned.
          copyOnWrite();
          instance.setStartNanos(value);
          return this;
        }

        /**
         * @param value The endNanos to set.
         * @return This builder for chaining.
         */
        public final ScanTimingBuilder setEndNanos(long value) {
          copyOnWrite();
          instance.setEndNanos(value);
          return this;
        }

        /**
         * @param value The elapsedNanos to set.
         * @return This builder for chaining.
         */
        public final ScanTimingBuilder setElapsedNanos(long value) {
          copyOnWrite();
          instance.setElapsedNanos(value);
          return this;
        }

        /**
         * @param value The waitNanos to set.
         * @return This builder for chaining.
         */
        public final ScanTimingBuilder setWaitNanos(long value) {
          copyOnWrite();
          instance.setWaitNanos(value);
          return this;
        }
      }
      @java.lang.Override
      @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
      protected final java.lang.Object dynamicMethod(
          com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
          java.lang.Object arg0, java.lang.Object arg1) {
        // For MERGE_FROM_STREAM only the input stream in arg0 is used and arg1 is ignored; the
        // remaining selector handling matches ScanReport's.
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new ScanTiming();
          }
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          case MAKE_IMMUTABLE: {
            return null;
          }
          case NEW_BUILDER: {
            return new ScanTimingBuilder();
          }
          case VISIT: {
            com.google.protobuf.GeneratedMessageLite.Visitor visitor =
                (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
            WifiScanProto.ScanReport.ScanTiming other = (WifiScanProto.ScanReport.ScanTiming) arg1;
            // Presence for each long is a non-zero test, so when merging, the visitor treats a
            // zero in either message as missing rather than as a value to copy.
            startNanos_ = visitor.visitLong(startNanos_ != 0L, startNanos_, other.startNanos_ != 0L, other.startNanos_);
            endNanos_ = visitor.visitLong(endNanos_ != 0L, endNanos_, other.endNanos_ != 0L, other.endNanos_);
            elapsedNanos_ = visitor.visitLong(elapsedNanos_ != 0L, elapsedNanos_, other.elapsedNanos_ != 0L, other.elapsedNanos_);
            waitNanos_ = visitor.visitLong(waitNanos_ != 0L, waitNanos_, other.waitNanos_ != 0L, other.waitNanos_);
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
                  // Tags are the field number shifted left three bits plus wire type 0 for
                  // varints, so 8, 16, 24 and 32 are fields 1 to 4; a field seen twice keeps the
                  // later value.
                  if (tag == 8) {
                    startNanos_ = input.readInt64();
                    continue;
                  }
                  if (tag == 16) {
                    endNanos_ = input.readInt64();
                    continue;
                  }
                  if (tag == 24) {
                    elapsedNanos_ = input.readInt64();
                    continue;
                  }
                  if (tag == 32) {
                    waitNanos_ = input.readInt64();
                    continue;
                  }
                  // unknown fields are skipped
                  if (input.skipField(tag)) {
                    continue;
                  }
                }
                // Set on tag 0 at the end of input, or when skipField returns false, as it does
                // for an end-group tag.
                done = true;
              } catch (com.google.protobuf.InvalidProtocolBufferException e) {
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
            com.google.protobuf.Parser<WifiScanProto.ScanReport.ScanTiming> parser = PARSER;
            // Lazily creates the shared parser once; the volatile field is read again under the
            // class lock before anything is built.
            if (parser == null) {
              synchronized (WifiScanProto.ScanReport.ScanTiming.class) {
                parser = PARSER;
                if (parser == null) {
                  PARSER =
                      parser =
                          new DefaultInstanceBasedParser<WifiScanProto.ScanReport.ScanTiming>(DEFAULT_INSTANCE);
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

      /**
       * Used by ScanReport when it parses field 4; getParserForType leads to the GET_PARSER case
       * above.
       */
      public static com.google.protobuf.Parser<WifiScanProto.ScanReport.ScanTiming> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

      private static final WifiScanProto.ScanReport.ScanTiming DEFAULT_INSTANCE;
      public static WifiScanProto.ScanReport.ScanTiming defaultInstance() {
        return DEFAULT_INSTANCE;
      }

      static {
        DEFAULT_INSTANCE = new ScanTiming();
        DEFAULT_INSTANCE.makeImmutable();
      }

      /**
       * Parses a whole byte array through the runtime with DEFAULT_INSTANCE as the template; an
       * empty array yields a message with all four values 0.
       */
      public static WifiScanProto.ScanReport.ScanTiming fromBytes(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
      }

      private static volatile com.google.protobuf.Parser<WifiScanProto.ScanReport.ScanTiming> PARSER;

    }
    /**
     * Field 1; starts empty and the setter rejects null, so the isEmpty tests in writeTo and VISIT
     * do not meet null.
     */
    private java.lang.String scanId_ = "";
    /**
     * Field 1.
     * @param value The scanId to set.
     */
    private void setScanId(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      scanId_ = value;
    }

    /**
     * Null means field 2 is unset; writeTo and getSerializedSize test this field itself rather
     * than getDeviceInfo, because the getter substitutes a default.
     */
    private DeviceInfoOuterClass.DeviceInfo deviceInfo_;
    /**
     * Field 2; the default instance when unset.
     */
    private DeviceInfoOuterClass.DeviceInfo getDeviceInfo() {
      // Returns the default DeviceInfo while field 2 is unset, so callers get an empty message
      // instead of null.
      return deviceInfo_ == null ? DeviceInfoOuterClass.DeviceInfo.getDefaultInstance() : deviceInfo_;
    }
    /**
     * Field 2.
     */
    private void setDeviceInfo(DeviceInfoOuterClass.DeviceInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      deviceInfo_ = value;
      }

    private java.lang.String ssid_ = "";
    /**
     * Field 3.
     * @param value The ssid to set.
     */
    private void setSsid(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      ssid_ = value;
    }

    private WifiScanProto.ScanReport.ScanTiming timing_;
    /**
     * Field 4; the default instance when unset.
     */
    private WifiScanProto.ScanReport.ScanTiming getTiming() {
      // Substitutes ScanTiming's frozen default while timing_ is null; writeTo calls this only
      // after its own null test.
      return timing_ == null ? WifiScanProto.ScanReport.ScanTiming.defaultInstance() : timing_;
    }
    /**
     * Field 4.
     */
    private void setTiming(WifiScanProto.ScanReport.ScanTiming value) {
      if (value == null) {
        throw new NullPointerException();
      }
      timing_ = value;
      }

    private java.lang.String macAddress_ = "";
    /**
     * Field 5.
     * @param value The macAddress to set.
     */
    private void setMacAddress(
        java.lang.String value) {
      if (value == null) {
        throw new NullPointerException();
      }

      macAddress_ = value;
    }

    /**
     * Field 6, written as int32; 0 means absent, and a negative count costs ten varint bytes
     * because int32 values are sign-extended on the wire.
     */
    private int sampleCount_;
    /**
     * Field 6.
     * @param value The sampleCount to set.
     */
    private void setSampleCount(int value) {
      
      sampleCount_ = value;
    }

    @java.lang.Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields are written in number order. Strings and the count are skipped when empty or zero,
      // while the two nested messages are written whenever their references are non-null, even if
      // every value inside them is default.
      if (!scanId_.isEmpty()) {
        output.writeString(1, scanId_);
      }
      if (deviceInfo_ != null) {
        output.writeMessage(2, getDeviceInfo());
      }
      if (!ssid_.isEmpty()) {
        output.writeString(3, ssid_);
      }
      // A set timing with all four values zero still costs two bytes: tag 34 and length 0.
      if (timing_ != null) {
        output.writeMessage(4, getTiming());
      }
      if (!macAddress_.isEmpty()) {
        output.writeString(5, macAddress_);
      }
      if (sampleCount_ != 0) {
        output.writeInt32(6, sampleCount_);
      }
    }

    @java.lang.Override
    public final int getSerializedSize() {
      int size = memoizedSerializedSize;
      // Cached after the first call; the sum must follow the same conditions as writeTo, or the
      // cached length would not match the bytes written.
      if (size != -1) return size;

      size = 0;
      if (!scanId_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, scanId_);
      }
      if (deviceInfo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getDeviceInfo());
      }
      if (!ssid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, ssid_);
      }
      if (timing_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, getTiming());
      }
      if (!macAddress_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, macAddress_);
      }
      if (sampleCount_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(6, sampleCount_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static WifiScanProto.ScanReport.ScanReportBuilder newBuilder() {
      return (WifiScanProto.ScanReport.ScanReportBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static final class ScanReportBuilder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
                 WifiScanProto.ScanReport, ScanReportBuilder> implements
        ScanReportOrBuilder {
      private ScanReportBuilder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * @param value The scanId to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setScanId(
          java.lang.String value) {
        // Each builder setter copies first and then calls the private setter, which rejects null
        // for the string and message fields.
        copyOnWrite();
        instance.setScanId(value);
        return this;
      }

      /**
       * @param value The deviceInfo to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setDeviceInfo(DeviceInfoOuterClass.DeviceInfo value) {
        copyOnWrite();
        instance.setDeviceInfo(value);
        return this;
      }

      /**
       * @param value The ssid to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setSsid(
          java.lang.String value) {
        copyOnWrite();
        instance.setSsid(value);
        return this;
      }

      /**
       * @param value The timing to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setTiming(WifiScanProto.ScanReport.ScanTiming value) {
        copyOnWrite();
        instance.setTiming(value);
        return this;
      }

      /**
       * @param value The macAddress to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setMacAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setMacAddress(value);
        return this;
      }

      /**
       * @param value The sampleCount to set.
       * @return This builder for chaining.
       */
      public final ScanReportBuilder setSampleCount(int value) {
        copyOnWrite();
        instance.setSampleCount(value);
        return this;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both break to the final return of
      // DEFAULT_INSTANCE; builder, instance and parser requests return directly, and an unlisted
      // selector throws UnsupportedOperationException.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ScanReport();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new ScanReportBuilder();
        }
        case VISIT: {
          com.google.protobuf.GeneratedMessageLite.Visitor visitor =
              (com.google.protobuf.GeneratedMessageLite.Visitor) arg0;
          WifiScanProto.ScanReport other = (WifiScanProto.ScanReport) arg1;
          scanId_ = visitor.visitString(!scanId_.isEmpty(), scanId_, !other.scanId_.isEmpty(), other.scanId_);
          // Message fields are handed to visitMessage by reference, with null as absence, so
          // merging two reports can combine both DeviceInfo values instead of choosing one.
          deviceInfo_ = visitor.visitMessage(deviceInfo_, other.deviceInfo_);
          ssid_ = visitor.visitString(!ssid_.isEmpty(), ssid_, !other.ssid_.isEmpty(), other.ssid_);
          timing_ = visitor.visitMessage(timing_, other.timing_);
          macAddress_ = visitor.visitString(!macAddress_.isEmpty(), macAddress_, !other.macAddress_.isEmpty(), other.macAddress_);
          sampleCount_ = visitor.visitInt(sampleCount_ != 0, sampleCount_, other.sampleCount_ != 0, other.sampleCount_);
          com.google.protobuf.GeneratedMessageLite.MergeFromVisitor mergeFromVisitor =
              com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          // The extension registry is passed on to both nested message reads; the string and int
          // fields do not use it.
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              int tag = input.readTag();
              // tag 0 marks the end of the input
              if (tag != 0) {
                // Tags here are field << 3 | wire type: 10, 26 and 42 are strings in fields 1, 3
                // and 5 (type 2), and 48 is field 6 as a varint (type 0).
                if (tag == 10) {
                  scanId_ = input.readStringRequireUtf8();
                  continue;
                }
                if (tag == 18) {
                  // an already present message is merged with the one read
                  DeviceInfoOuterClass.DeviceInfo.Builder subBuilder;
                  if (deviceInfo_ != null) {
                    subBuilder = (DeviceInfoOuterClass.DeviceInfo.Builder) deviceInfo_.toBuilder();
                  } else {
                    subBuilder = null;
                  }
                  // The new DeviceInfo is parsed on its own, then merged into the copy of the old
                  // one, so the later occurrence wins for the values it sets and the earlier
                  // values survive elsewhere.
                  deviceInfo_ = (DeviceInfoOuterClass.DeviceInfo) input.readMessage(
                      DeviceInfoOuterClass.DeviceInfo.getParser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(deviceInfo_);
                    deviceInfo_ = (DeviceInfoOuterClass.DeviceInfo) subBuilder.buildPartial();
                  }
                  continue;
                }
                if (tag == 26) {
                  ssid_ = input.readStringRequireUtf8();
                  continue;
                }
                // Field 4 (4 << 3 | 2). Example: given two timing blocks, the first with
                // startNanos 5 and the second with endNanos 9, the merge leaves timing_ holding
                // both 5 and 9.
                if (tag == 34) {
                  WifiScanProto.ScanReport.ScanTiming.ScanTimingBuilder subBuilder;
                  if (timing_ != null) {
                    subBuilder = timing_.toBuilder();
                  } else {
                    subBuilder = null;
                  }
                  timing_ = input.readMessage(
                      WifiScanProto.ScanReport.ScanTiming.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(timing_);
                    timing_ = subBuilder.buildPartial();
                  }
                  continue;
                }
                if (tag == 42) {
                  macAddress_ = input.readStringRequireUtf8();
                  continue;
                }
                if (tag == 48) {
                  // readInt32 accepts the ten-byte sign-extended form, so a negative count written
                  // by writeTo reads back unchanged.
                  sampleCount_ = input.readInt32();
                  continue;
                }
                // unknown fields are skipped
                if (input.skipField(tag)) {
                  continue;
                }
              }
              // Reached on tag 0 or a failed skipField; after the loop the case breaks to the
              // shared return.
              done = true;
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Errors leave as a RuntimeException around an InvalidProtocolBufferException
              // carrying this partial report; IOExceptions are rewrapped into that exception type
              // first.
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
          com.google.protobuf.Parser<WifiScanProto.ScanReport> parser = PARSER;
          // Double-checked creation: the volatile PARSER is reread under the ScanReport class lock
          // before a single parser is built.
          if (parser == null) {
            synchronized (WifiScanProto.ScanReport.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER =
                    parser =
                        new DefaultInstanceBasedParser<WifiScanProto.ScanReport>(DEFAULT_INSTANCE);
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

    /**
     * Goes through getParserForType to the GET_PARSER case.
     */
    public static com.google.protobuf.Parser<WifiScanProto.ScanReport> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    private static final WifiScanProto.ScanReport DEFAULT_INSTANCE;

    static {
      // Built once at class load and frozen; newBuilder and the builder constructor both start
      // from it, so it must exist before any report is made.
      DEFAULT_INSTANCE = new ScanReport();
      DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile com.google.protobuf.Parser<WifiScanProto.ScanReport> PARSER;

  }
  /**
   * Implemented by both ScanReport and its builder; it declares no accessors of its own.
   */
  public interface ScanReportOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
  }

}
