// The stand-in's own reader of the app's TCP header formats (emergency_header.properties): packs and parses packets.
package com.galsadex.mworkstation.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class HeaderFormat {
    static final String FILE = "src/main/resources/emergency_header.properties";
    private static final String FIELD = "emergency.header.field.";
    private final List<String> fields;
    private final Properties props;

    private HeaderFormat(Properties props, String name) {
        this.props = props;
        fields = Arrays.stream(props.getProperty("emergency.header." + name).split(",")).map(String::trim).toList();
    }

    /** The formats by name (header_user_login, ...), read from the property mworkstation.headers or FILE above the working directory. */
    static Map<String, HeaderFormat> load() throws IOException {
        String given = System.getProperty("mworkstation.headers");
        Path path = given != null ? Path.of(given) : null;
        for (Path dir = Path.of("").toAbsolutePath(); path == null && dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve(FILE))) path = dir.resolve(FILE);
        }
        if (path == null) throw new IOException(FILE + " not found; set -Dmworkstation.headers=<path>");
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(path)) {
            props.load(in);
        }
        Map<String, HeaderFormat> formats = new HashMap<>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("emergency.header.header_")) formats.put(key.substring(17), new HeaderFormat(props, key.substring(17)));
        }
        return formats;
    }

    private String size(String field) {
        return props.getProperty(FIELD + field);
    }

    /** Packs ints and byte arrays in field order; each array's length field and package_length are filled in. */
    byte[] pack(Map<String, Object> values) {
        for (String f : fields) {
            if (!isInt(f)) values.put(size(f), values.get(f) instanceof byte[] b ? b.length : 0);
        }
        values.put("package_length", 0);
        byte[] out = new byte[0];
        for (int round = 0; round < 2; round++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (String f : fields) {
                Object v = values.get(f);
                bytes.writeBytes(isInt(f) ? pack(Integer.parseInt(size(f)), v instanceof Integer x ? x : 0) : v instanceof byte[] b ? b : new byte[0]);
            }
            out = bytes.toByteArray();
            values.put("package_length", out.length - 2);
        }
        return out;
    }

    private boolean isInt(String field) {
        return Character.isDigit(size(field).charAt(0));
    }

    private static byte[] pack(int n, int value) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (value >> (8 * i));
        return b;
    }

    /** Reads the fields in order into Integer or byte[] values; a short packet leaves the rest out. */
    Map<String, Object> parse(byte[] packet) {
        Map<String, Object> values = new HashMap<>();
        int pos = 0;
        for (String f : fields) {
            boolean isInt = isInt(f);
            int n = isInt ? Integer.parseInt(size(f)) : (Integer) values.getOrDefault(size(f), 0);
            if (n < 0 || pos + n > packet.length) break;
            if (isInt) {
                int v = 0;
                for (int b = 0; b < n; b++) v |= (packet[pos + b] & 0xFF) << (8 * b);
                values.put(f, v);
            } else {
                values.put(f, Arrays.copyOfRange(packet, pos, pos + n));
            }
            pos += n;
        }
        return values;
    }
}
