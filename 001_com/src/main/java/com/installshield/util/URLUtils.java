package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Encodes a file path for the path part of a URL and decodes it again. Letters, digits, the
 * path characters "/" and ":" and the marks "-_.!~*'()" stay as they are; every other character
 * becomes %XX escapes of its UTF-8 bytes.
 */
public class URLUtils
{
    private static final String KEEP = "-_.!~*'()/:";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private URLUtils()
    {
    }

    public static String encode(String s)
    {
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
                buf.append(c);
                continue;
            }
            int end = i + 1;
            if (Character.isHighSurrogate(c) && end < s.length() && Character.isLowSurrogate(s.charAt(end)))
                end++;
            byte[] bytes;
            try {
                bytes = s.substring(i, end).getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                throw new Error(e.toString());
            }
            for (int b = 0; b < bytes.length; b++) {
                buf.append('%');
                buf.append(HEX[(bytes[b] >> 4) & 0xF]);
                buf.append(HEX[bytes[b] & 0xF]);
            }
            i = end - 1;
        }
        return buf.toString();
    }

    /**
     * Turns %XX escapes back into characters, reading runs of them as UTF-8. Anything else,
     * including a '%' not followed by two hex digits, is kept as it is.
     */
    public static String decode(String s)
    {
        StringBuffer buf = new StringBuffer(s.length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hexValue(s.charAt(i + 1)) >= 0 && hexValue(s.charAt(i + 2)) >= 0) {
                bytes.write(hexValue(s.charAt(i + 1)) * 16 + hexValue(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            flush(bytes, buf);
            buf.append(c);
            i++;
        }
        flush(bytes, buf);
        return buf.toString();
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuffer buf)
    {
        if (bytes.size() == 0)
            return;
        try {
            buf.append(bytes.toString("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            throw new Error(e.toString());
        }
        bytes.reset();
    }

    private static int hexValue(char c)
    {
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'a' && c <= 'f')
            return c - 'a' + 10;
        if (c >= 'A' && c <= 'F')
            return c - 'A' + 10;
        return -1;
    }
}
