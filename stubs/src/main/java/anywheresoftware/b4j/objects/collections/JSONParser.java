// Stand-in for the generated code's runtime: JSON parser and generator (objects are Map.MyMap, arrays java.util.ArrayList).
package anywheresoftware.b4j.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.util.ArrayList;
import java.util.Arrays;

public class JSONParser {
    private String text;
    private int pos;

    public void Initialize(String text) {
        this.text = text;
    }

    public Map NextObject() {
        Map m = new Map();
        m.setObject((Map.MyMap) parse('{'));
        return m;
    }

    @SuppressWarnings("unchecked")
    public List NextArray() {
        List l = new List();
        l.setObject((java.util.List<Object>) parse('['));
        return l;
    }

    private Object parse(char expected) {
        pos = 0;
        skip();
        if (pos >= text.length() || text.charAt(pos) != expected) throw error("'" + expected + "' expected");
        return value();
    }

    private RuntimeException error(String message) {
        return new RuntimeException("JSON: " + message + " at position " + pos);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    /** The next non-blank character, consumed. */
    private char next() {
        skip();
        if (pos >= text.length()) throw error("unexpected end");
        return text.charAt(pos++);
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map.MyMap m = new Map.MyMap();
            skip();
            if (text.startsWith("}", pos)) {
                pos++;
                return m;
            }
            do {
                // This stub takes only quoted keys, while the library's JSONParser also accepts
                // unquoted keys such as {a:1}.
                if (next() != '"') throw error("key expected");
                String key = string();
                if (next() != ':') throw error("':' expected");
                m.put(key, value());
                c = next();
            } while (c == ',');
            if (c != '}') throw error("'}' expected");
            return m;
        }
        if (c == '[') {
            ArrayList<Object> l = new ArrayList<Object>();
            skip();
            if (text.startsWith("]", pos)) {
                pos++;
                return l;
            }
            do {
                l.add(value());
                c = next();
            } while (c == ',');
            if (c != ']') throw error("']' expected");
            return l;
        }
        if (c == '"') return string();
        int start = pos - 1;
        while (pos < text.length() && ",:]} \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
        String token = text.substring(start, pos);
        if (token.equals("true") || token.equals("false")) return Boolean.valueOf(token);
        if (token.equals("null")) return null;
        try {
            if (token.matches("-?\\d+")) {
                long n = Long.parseLong(token);
                return n == (int) n ? (Object) (int) n : (Object) n;
            }
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            // Any unquoted token other than true, false, null or a number throws here, while the
            // library's JSONParser keeps such unquoted text as a string value.
            throw error("bad value " + token);
        }
    }

    /** The rest of a string whose opening quote is consumed. */
    private String string() {
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) throw error("unterminated string");
            char c = text.charAt(pos++);
            if (c == '"') return sb.toString();
            if (c == '\\') {
                c = text.charAt(pos++);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u':
                        c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                        pos += 4;
                        break;
                    // An unknown escape such as \q gives the bare character in this stub, while
                    // the library's JSONParser rejects it as an illegal escape.
                    default: break;
                }
            }
            sb.append(c);
        }
    }

    public static class JSONGenerator {
        private Object root;

        public void Initialize(Map map) {
            root = map.getObject();
        }

        public void Initialize2(List list) {
            root = list.getObject();
        }

        /** Compact JSON. */
        public String ToString() {
            StringBuilder sb = new StringBuilder();
            write(sb, root);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v instanceof AbsObjectWrapper) v = ((AbsObjectWrapper<?>) v).getObjectOrNull();
            if (v instanceof Object[]) v = Arrays.asList((Object[]) v);
            if (v instanceof double[]) v = Arrays.stream((double[]) v).boxed().toList();
            if (v instanceof java.util.Map) {
                sb.append('{');
                for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) v).entrySet()) {
                    if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (v instanceof java.util.List) {
                sb.append('[');
                for (Object item : (java.util.List<?>) v) {
                    if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                    write(sb, item);
                }
                sb.append(']');
            } else if (v == null || v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(sb, v.toString());
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
