/*
 * Packs a fixed number of on/off flags into bytes, highest bit first, and renders them as hex,
 * binary text or a JSON map from index to 0 or 1. The constructor sizes the byte array once, set
 * changes one bit in place, and the three output methods all read that same array.
 */
package com.zennora.data.open;

/**
 * 位
 */
public final class BitField {
    private final byte[] bits;
    private final int size;

    public BitField(final int maxId) {
        size = maxId;
        // Rounds up to whole bytes: maxId 10 gives 10 / 8 + 1 = 2 bytes, while maxId 16 gives
        // exactly 2.
        bits = new byte[maxId / 8 + (maxId % 8 == 0 ? 0 : 1)];
    }

    public final void set(final int code, final boolean yes) {
        // Flag 0 is the high bit of byte 0: code 10 gives i = 1 and j = 5, so the mask is 0x20. A
        // code at or past bits.length * 8 throws ArrayIndexOutOfBoundsException.
        final int i = code / 8;
        final int j = 7 - code % 8;
        final byte b;
        if (yes) {
            b = (byte) (bits[i] | 1 << j);
        } else {
            b = (byte) (bits[i] & ~(1 << j));
        }
        bits[i] = b;
    }

    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public final String toHex() {
        final char[] chars = new char[bits.length * 2];
        for (int i = 0; i < bits.length; i++) {
            // Masking to 0..255 keeps a negative byte such as 0xA5 from sign-extending, so it
            // yields 'A' then '5'.
            int v = bits[i] & 0xFF;
            int j = i * 2;
            chars[j] = HEX_DIGITS[v >>> 4];
            chars[j + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Each bit as "index":0|1, e.g. {"0":1,"1":0}.
     */
    public final String toJson() {
        final org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (int code = 0; code < size; code++) {
                // Only indexes below size are written, so padding bits in the last byte are left
                // out. If a JSONException is swallowed, whatever was already put is still
                // returned.
                json.put(String.valueOf(code), (bits[code / 8] >> (7 - code % 8) & 1));
            }
        } catch (org.json.JSONException ignore) {
        }
        return json.toString();
    }

    @Override
    public final String toString() {
        // With maxId 0 the array is empty and null is returned, not an empty string.
        if (bits == null || bits.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (byte b : bits) {
            // Left-pads each byte to 8 digits, so 5 becomes 00000101. Unlike toJson, this includes
            // the padding bits.
            sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
        }

        return sb.toString();
    }
}
