// Stand-in for the vendor shapefile library com.map.shapelib, which no registry serves: a small
// working dBASE (.dbf) attribute reader and a bounding-box holder, with only the members the app calls.
package com.map.shapelib;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads a dBASE III table: field names and types from the header, values by record and field.
 * Field types: 0 text, 1 integer (N without decimals), 2 double (N with decimals, F), 3 logical.
 */
public class CDbfReader {
    private RandomAccessFile file;
    private int recordCount, headerLength, recordLength;
    private byte[][] names;
    private char[] types;
    private int[] offsets, lengths, decimals;

    public boolean OpenFile(String path) {
        Close();
        if (!new File(path).isFile()) return false;
        try {
            file = new RandomAccessFile(path, "r");
            byte[] head = new byte[32];
            file.readFully(head);
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            recordCount = b.getInt(4);
            headerLength = b.getShort(8) & 0xffff;
            recordLength = b.getShort(10) & 0xffff;
            int count = (headerLength - 33) / 32;
            names = new byte[count][];
            types = new char[count];
            offsets = new int[count];
            lengths = new int[count];
            decimals = new int[count];
            int offset = 1; // each record starts with the deletion flag
            byte[] field = new byte[32];
            for (int i = 0; i < count; i++) {
                file.readFully(field);
                int end = 0;
                while (end < 11 && field[end] != 0) end++;
                names[i] = Arrays.copyOf(field, end);
                types[i] = (char) field[11];
                lengths[i] = field[16] & 0xff;
                decimals[i] = field[17] & 0xff;
                offsets[i] = offset;
                offset += lengths[i];
            }
            return true;
        } catch (IOException e) {
            Close();
            return false;
        }
    }

    public void Close() {
        if (file != null) {
            try { file.close(); } catch (IOException e) { }
        }
        file = null;
        names = null;
    }

    public int GetFieldCount() { return names == null ? 0 : names.length; }

    public byte[] GetFieldName(int field) { return names[field]; }

    public int GetFieldType(int field) {
        switch (types[field]) {
            case 'N': return decimals[field] == 0 ? 1 : 2;
            case 'F': return 2;
            case 'L': return 3;
            default: return 0;
        }
    }

    /** The raw bytes of a value, trailing blanks removed; empty when out of range. */
    public byte[] GetAttributeString(int record, int field) {
        if (file == null || record < 0 || record >= recordCount || field < 0 || field >= names.length)
            return new byte[0];
        byte[] value = new byte[lengths[field]];
        try {
            file.seek(headerLength + (long) record * recordLength + offsets[field]);
            file.readFully(value);
        } catch (IOException e) {
            return new byte[0];
        }
        int end = value.length;
        while (end > 0 && (value[end - 1] == ' ' || value[end - 1] == 0)) end--;
        return Arrays.copyOf(value, end);
    }

    public int GetAttributeInteger(int record, int field) {
        return (int) GetAttributeDouble(record, field);
    }

    public double GetAttributeDouble(int record, int field) {
        try {
            return Double.parseDouble(new String(GetAttributeString(record, field), StandardCharsets.ISO_8859_1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
