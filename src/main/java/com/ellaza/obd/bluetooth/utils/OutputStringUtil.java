/*
 * Formats bytes and strings for logs. toHexString produces digits from the shared HEX table. Both
 * transferForPrint variants pass ASCII through appendPrintable, which leaves printable characters
 * as they are and escapes control characters. The byte version also escapes every byte from 0x80
 * up.
 */
package com.ellaza.obd.bluetooth.utils;

/**
 * 把收发的报文转为适合打印到日志的文本
 */
public class OutputStringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 一个字节的十六进制形式，如'>'为"0x3E"
     */
    public static String toHexString(byte b) {
        // b >> 4 sign-extends negative bytes, so the & 0x0F mask keeps only the wanted nibble. For
        // example, (byte) 0xF3 gives HEX[15] and HEX[3], which is "0xF3".
        return "0x" + HEX[(b >> 4) & 0x0F] + HEX[b & 0x0F];
    }

    /**
     * 字节数组的十六进制形式，以空格分隔，如"ATZ\r"为"41 54 5A 0D"；null为"null"
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        // Three characters per byte: two hex digits plus one separator. The last byte has no
        // separator.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 把控制字符转为可见形式：\r、\n、\t写作"\r"、"\n"、"\t"，其余写作"\xNN"；null为"null"
     */
    public static String transferForPrint(String str) {
        if (str == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(str.length() + 8);
        for (int i = 0; i < str.length(); i++) {
            appendPrintable(sb, str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 按ASCII打印字节数组，控制字符和非ASCII字节写作转义形式；null为"null"
     */
    public static String transferForPrint(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length + 8);
        for (byte b : bytes) {
            // Masking turns the signed byte into 0 to 255, so bytes from 0x80 up become escapes
            // rather than negative chars. For example, (byte) 0xC8 becomes "\xC8".
            int c = b & 0xFF;
            if (c >= 0x80) {
                appendHex(sb, c);
            } else {
                // Values below 0x80 are plain ASCII, so the cast to char keeps the same code.
                appendPrintable(sb, (char) c);
            }
        }
        return sb.toString();
    }

    private static void appendPrintable(StringBuilder sb, char c) {
        if (c == '\r') {
            sb.append("\\r");
        } else if (c == '\n') {
            sb.append("\\n");
        } else if (c == '\t') {
            sb.append("\\t");
        } else if (c < 0x20 || c == 0x7F) {
            appendHex(sb, c);
        } else {
            // In the String version, characters above 0x7F also land here and are appended
            // unchanged.
            sb.append(c);
        }
    }

    private static void appendHex(StringBuilder sb, int c) {
        // Prints only the low 8 bits. This is enough here, since only control characters and bytes
        // in 0x80 to 0xFF reach it.
        sb.append("\\x").append(HEX[(c >> 4) & 0x0F]).append(HEX[c & 0x0F]);
    }
}
