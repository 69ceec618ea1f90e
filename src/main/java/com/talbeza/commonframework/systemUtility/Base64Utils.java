/*
 * Encodes a byte array to a Base64-style string. Each run of three input bytes becomes four
 * symbols looked up in encodeTable, and a one- or two-byte tail is encoded separately. Leftover
 * output slots are then padded, so the output length is always a multiple of four.
 */
package com.talbeza.commonframework.systemUtility;

public class Base64Utils {

    private static byte[] encodeTable = {
            // A-Z
            0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4A,
            0x4B, 0x4C, 0x4D, 0x4E, 0x4F, 0x50, 0x51, 0x52, 0x53, 0x54,
            0x55, 0x56, 0x57, 0x58, 0x59, 0x5A,

            // a-z
            0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6A,
            0x6B, 0x6C, 0x6D, 0x6E, 0x6F, 0x70, 0x71, 0x72, 0x73, 0x74,
            0x75, 0x76, 0x77, 0x78, 0x79, 0x7A,

            // 0-9
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39,

            //+,/
            0x2B, 0x2F
    };

    /**
     * Reverse lookup filled in the static block: for each symbol byte in encodeTable it holds that
     * symbol's 6-bit index.
     */
    private static byte[] decodeTable = new byte[128];

    static {

        for (int i = 0; i < encodeTable.length; i++) {

            decodeTable[encodeTable[i]] = (byte)i;

        }
    }

    private Base64Utils() {
    }

    public static String encode(byte[] text) {

        if (text == null || text.length == 0) {

            throw new IllegalArgumentException("Can not encode NULL or empty byte array.");

        }

        // Rounds up to whole groups of four; for 5 input bytes this is (5 + 2) / 3 * 4 = 8, of
        // which the main loop fills 4, the tail 3 and the padding 1.
        byte[] result = new byte[(text.length + 2) / 3 * 4];

        int r = 0;

        int p = 0;

        for (; r < text.length - 2; r += 3) {

            // Bytes are signed, so every shifted value is masked to 6 bits to drop sign-extended
            // high bits before it is used as an index.
            result[p++] = encodeTable[(text[r] >>> 2) & 0x3F];
            result[p++] = encodeTable[((text[r + 1] >>> 4) & 0x0F) |
                    ((text[r] << 4) & 0x3F)];
            result[p++] = encodeTable[((text[r + 2] >>> 6) & 0x03) |
                    ((text[r + 1] << 2) & 0x3F)];
            result[p++] = encodeTable[text[r + 2] & 0x3F];
        }

        if (r < text.length) {

            result[p++] = encodeTable[(text[r] >>> 2) & 0x3F];

            if (r < text.length - 1) {

                result[p++] = encodeTable[((text[r + 1] >>> 4) & 0x0F)
                        | ((text[r] << 4) & 0x3F)];
                result[p++] = encodeTable[(text[r + 1] << 2) & 0x3F];

            } else {

                result[p++] = encodeTable[(text[r] << 4) & 0x3F];

            }
        }

        for (; p < result.length; p++) {

            result[p] = 0x3D;

        }

        return new String(result);
    }
}
