/*
 * Replaces HTML entities with their characters in one left-to-right pass. unescapeHtml finds each
 * ampersand's next semicolon and asks decode for a code point. When decode returns -1, the text is
 * copied unchanged.
 */
package android.taobao.util;

/**
 * 字符串转义工具：把接口返回文本里的 HTML 实体还原成字符
 */
public class StringEscapeUtil {

    /**
     * 还原 &amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;nbsp; 以及 &amp;#NNN; &amp;#xHH; 形式的实体；
     * 认不出的实体原样保留，null 原样返回
     */
    public static String unescapeHtml(String str) {
        // A string without '&' is returned as the same object, without building a copy.
        if (str == null || str.indexOf('&') < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            int semi = c == '&' ? str.indexOf(';', i + 1) : -1;
            // The name between & and ; must be 1 to 9 characters. For example, "&;" and
            // "&verylongname;" are copied as plain text.
            if (semi > i + 1 && semi - i <= 10) {
                String entity = str.substring(i + 1, semi);
                int ch = decode(entity);
                if (ch >= 0) {
                    sb.appendCodePoint(ch);
                    // Jumps past the semicolon. On failure only the '&' is copied, so "&&amp;"
                    // tries "&amp" first, fails, then decodes the second entity and gives "&&".
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static int decode(String entity) {
        if ("amp".equals(entity)) {
            return '&';
        } else if ("lt".equals(entity)) {
            return '<';
        } else if ("gt".equals(entity)) {
            return '>';
        } else if ("quot".equals(entity)) {
            return '"';
        } else if ("apos".equals(entity)) {
            return '\'';
        } else if ("nbsp".equals(entity)) {
            return 0xA0;
        } else if (entity.startsWith("#")) {
            try {
                // Hex after #x or #X, decimal otherwise: "#x41" and "#65" both give 65. "#" or
                // "#x" alone throws NumberFormatException and yields -1.
                int code = entity.length() > 1 && (entity.charAt(1) == 'x' || entity.charAt(1) == 'X')
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                // Negative values and values above 0x10FFFF, such as "#-5", are rejected, so
                // appendCodePoint only gets valid code points.
                return Character.isValidCodePoint(code) ? code : -1;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }
}
