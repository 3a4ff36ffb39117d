/*
 * Maps named fields to bytes according to a format read from emergency_header.properties. Each
 * field is either a fixed-size integer or a byte array whose length is held in an earlier integer
 * field. Callers pack values by name and call getBytes to serialise them in format order, or call
 * setBytes to parse a received packet and then read fields by name. Values live in two arrays
 * indexed like the format's names.
 */
package com.galsadex.mworkstation.tcp;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * 数据包：按格式（emergency_header.properties）打包和解析的字段。整数为小端序，字节数组的长度取自
 * 格式中指定的长度字段。A field name the format lacks is ignored when packed and reads as 0/null.
 */
public class EmergencyMessageHeader {
    private static final String FIELD = "emergency.header.field.";
    private final EmergencyMessageHeaderFormat format;
    private final int[] ints;
    private final byte[][] arrays;

    public EmergencyMessageHeader(EmergencyMessageHeaderFormat format) {
        this.format = format;
        ints = new int[format.names.length];
        arrays = new byte[format.names.length][];
        clear();
    }

    public void clear() {
        Arrays.fill(ints, 0);
        // Every array slot shares one empty array, so an array field that was never packed
        // serialises as zero bytes.
        Arrays.fill(arrays, new byte[0]);
    }

    /**
     * An int packed into an array field is stored but never serialised, because getBytes picks the
     * slot by the field's size.
     */
    public void packField(String name, int value) {
        int i = format.indexOf(name);
        if (i >= 0) {
            ints[i] = value;
        }
    }

    /**
     * The array is stored by reference, and getLength counts its length; the matching length field
     * must be packed separately.
     */
    public void packField(String name, byte[] value) {
        int i = format.indexOf(name);
        if (i >= 0) {
            arrays[i] = value;
        }
    }

    public int getIntField(String name) {
        int i = format.indexOf(name);
        return i < 0 ? 0 : ints[i];
    }

    public byte[] getByteArrayField(String name) {
        int i = format.indexOf(name);
        return i < 0 ? null : arrays[i];
    }

    public int getLength() {
        int length = 0;
        for (int i = 0; i < ints.length; i++) {
            // For example, two 2-byte integer fields and an array holding 5 bytes give 9.
            length += format.sizes[i] > 0 ? format.sizes[i] : arrays[i].length;
        }
        return length;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[getLength()];
        int pos = 0;
        for (int i = 0; i < ints.length; i++) {
            if (format.sizes[i] > 0) {
                for (int b = 0; b < format.sizes[i]; b++) {
                    // Little-endian: the low byte goes first, so a 2-byte field holding 0x0102
                    // becomes 02 01, and any bytes above the field's size are dropped.
                    bytes[pos++] = (byte) (ints[i] >> (8 * b));
                }
            } else {
                System.arraycopy(arrays[i], 0, bytes, pos, arrays[i].length);
                pos += arrays[i].length;
            }
        }
        return bytes;
    }

    /**
     * Reads the fields in order; a packet that ends early leaves the remaining fields cleared, and
     * bytes past the last field are ignored.
     */
    public void setBytes(byte[] packet) {
        clear();
        int pos = 0;
        for (int i = 0; i < ints.length; i++) {
            // An array's size comes from its length field, which was already read because it comes
            // earlier in the format.
            int size = format.sizes[i] > 0 ? format.sizes[i] : ints[format.lengthFields[i]];
            // A negative or overrunning size stops parsing, keeping earlier fields and leaving
            // this and later fields cleared.
            if (size < 0 || pos + size > packet.length) {
                return;
            }
            if (format.sizes[i] > 0) {
                for (int b = 0; b < size; b++) {
                    // Bytes are combined low byte first without sign extension, so a 2-byte field
                    // reads as 0 to 65535, while a 4-byte field can come out negative.
                    ints[i] |= (packet[pos + b] & 0xFF) << (8 * b);
                }
            } else {
                // Copying the range keeps the header independent of the caller's buffer.
                arrays[i] = Arrays.copyOfRange(packet, pos, pos + size);
            }
            pos += size;
        }
    }

    /**
     * 包格式：字段名、整数字节数（数组为 0）、数组的长度字段下标。
     */
    public static class EmergencyMessageHeaderFormat {
        /**
         * Loaded once by makeFormat and shared by every format made afterwards.
         */
        private static Properties formats;
        private final String[] names;
        private final int[] sizes;
        /**
         * A sizes entry of 0 marks an array field, whose lengthFields entry is the index of the
         * integer field holding its length.
         */
        private final int[] lengthFields;

        private EmergencyMessageHeaderFormat(String[] fields) {
            names = new String[fields.length];
            sizes = new int[fields.length];
            lengthFields = new int[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // Trimming allows spaces after the commas in the field list.
                names[i] = FIELD + fields[i].trim();
                String size = formats.getProperty(names[i]);
                // A value starting with a digit is the byte size; otherwise it names the length
                // field, which must come earlier in the list because names after i are not yet
                // filled in.
                if (Character.isDigit(size.charAt(0))) {
                    sizes[i] = Integer.parseInt(size);
                } else {
                    lengthFields[i] = indexOf(FIELD + size);
                }
            }
        }

        /**
         * Synchronized so the properties file is loaded only once, even when formats are first
         * made from several threads.
         */
        public static synchronized EmergencyMessageHeaderFormat makeFormat(String name) {
            if (formats == null) {
                formats = new Properties();
                try (InputStream in = EmergencyMessageHeader.class.getResourceAsStream("/emergency_header.properties")) {
                    formats.load(in);
                } catch (Exception e) {
                    throw new IllegalStateException("emergency_header.properties", e);
                }
            }
            // The named property is a comma-separated list of field names, each looked up under
            // the emergency.header.field. prefix for its size.
            return new EmergencyMessageHeaderFormat(formats.getProperty(name).split(","));
        }

        private int indexOf(String name) {
            // A linear search that returns -1 for an unknown name, which callers treat as an
            // absent field.
            return Arrays.asList(names).indexOf(name);
        }
    }
}
