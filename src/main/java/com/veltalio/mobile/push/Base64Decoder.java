/*
 * Decodes standard Base64 text into a byte array. decode collects output in a
 * ByteArrayOutputStream and hands the loop to decodeInto. decodeInto reads groups of four
 * characters, uses decodeChar to turn each into 6 bits, and writes up to three bytes per group. A
 * '=' in the third or fourth place of a group ends decoding.
 */
package com.veltalio.mobile.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.support.LogUtil;

public class Base64Decoder {
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps one Base64 character to its 6-bit value, 0 to 63. '=' maps to 0 so a padded group still
     * packs cleanly. Any other character throws a RuntimeException.
     */
    private static int decodeChar(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        } else if (c >= 'a' && c <= 'z') {
            return (c - 97) + 26;
        } else if (c >= '0' && c <= '9') {
            // Digits follow the 52 letters, so for example '5' gives 5 + 26 + 26 = 57.
            return ((c - 48) + 26) + 26;
        } else if (c == '+') {
            return 62;
        } else {
            if (c == '/') {
                return 63;
            } else if (c == '=') {
                return 0;
            } else {
                throw new RuntimeException("unexpected code: " + c);
            }
        }

    }

    private static void decodeInto(String base64, OutputStream out) throws IOException {
        int len = base64.length();
        int pos = 0;
        while (true) {
            // Characters at or below space are skipped only before a group starts. Whitespace
            // inside a group of four is passed to decodeChar, which throws.
            while (pos < len && base64.charAt(pos) <= ' ') {
                pos++;
            }
            if (pos == len) {
                return;
            }

            // Packs four 6-bit values into 24 bits. Example "TWE=": 19<<18 + 22<<12 + 4<<6 =
            // 0x4D6100, which writes 0x4D and 0x61 and then stops at the '='. A trailing group
            // shorter than four characters makes charAt throw.
            int n = (decodeChar(base64.charAt(pos)) << 18) + (decodeChar(base64.charAt(pos + 1)) << 12) + (decodeChar(base64.charAt(pos + 2)) << 6) + (decodeChar(base64.charAt(pos + 3)));

            out.write((n >> 16) & 0xff);
            // A '=' in the third place means the group carried one byte, so decoding stops before
            // the second byte is written.
            if (base64.charAt(pos + 2) == '=') {
                return;
            }
            out.write((n >> 8) & 0xff);
            if (base64.charAt(pos + 3) == '=') {
                return;
            }
            out.write(n & 0xff);
            pos += 4;
        }
    }

    public static byte[] decode(String base64) {
        byte[] bytes;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            decodeInto(base64, out);
        } catch (IOException ex) {
            // ByteArrayOutputStream.write does not throw IOException, so this branch is not
            // reached with the stream created above.
            throw new RuntimeException();
        }

        bytes = out.toByteArray();
        try {
            out.close();
        } catch (IOException ex) {
            LogUtil.debugError(ex.toString());
        }
        return bytes;
    }
}
