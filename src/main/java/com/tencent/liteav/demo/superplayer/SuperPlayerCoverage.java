/*
 * Records which parts of a time range have been covered. It does this with a bitmap of at most 199
 * slots, packed six to a byte, so it can be written to and read back from a short string with one
 * character per byte. A caller first sizes the bitmap with reset or a constructor, then sets the
 * time range with setRanger, then marks times with setCompletePoint. Both reset methods clear the
 * range again, so setRanger must follow every reset. Readers query single slots, the share of
 * slots covered or the encoded string, and combin merges another instance's bits into this one.
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerCoverage {

    /**
     * Both reset methods reject any count of 200 or more, so at most 199 slots are ever in use.
     */
    public static final int        MAX_COUNT = 200;
    /**
     * A character's index in this string is the 6-bit value it stands for, and ConvertChar2Value
     * computes that same index.
     */
    public static final String     VALUE_MAP  =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-=";
    // Six positions are packed per byte, so each byte maps to one VALUE_MAP character
    private             byte[]     data      = new byte[(MAX_COUNT + 3) / 4];
    /**
     * Number of slots in use; slot i is bit i % 6 of data[i / 6].
     */
    private             int        data_count;
    private             long       time_begin;
    private             long       time_end;

    /**
     * Slots only set bits 0 to 5, so stored bytes stay within 0 to 63; any other value falls back
     * to 'a'.
     */
    public char ConvertValue2Char(byte value) {
        if (value < 64) {
            return VALUE_MAP.charAt(value);
        }
        return 'a';
    }

    public SuperPlayerCoverage(int count) { if (!this.reset(count)) {
            this.data_count = 0;
            for (byte data : this.data) {
                data = 0;

            }
            this.time_begin = 0;
            this.time_end = 0;
        } }

    public SuperPlayerCoverage(String value, int count) {
        if (!this.reset(value, count)) {
            this.data_count = 0;
            for (byte data : this.data) {
                data = 0;

            }
            this.time_begin = 0;
            this.time_end = 0;
        }
    }

    /**
     * Copies the slot count, every byte of the bitmap and the time range; both arrays have the
     * same fixed length.
     */
    public SuperPlayerCoverage(SuperPlayerCoverage oc) {
        this.data_count = oc.data_count;
        for (int i = 0; i < data.length; ++i)
            this.data[i] = oc.data[i];
        this.time_begin = oc.time_begin;
        this.time_end = oc.time_end;
    }

    /**
     * ORs the other bitmap into this one over enough bytes for the larger slot count, and leaves
     * this slot count and range unchanged. It returns false when the other instance has no slots.
     */
    public boolean combin(SuperPlayerCoverage oc) {
        if (oc.getCount() <= 0) {
            return false;
        }
        int count_max = Math.max(this.data_count, oc.getCount());
        int count = (count_max + 5) / 6;
        for (int i = 0; i < count; ++i) {
            data[i] |= oc.data[i];
        }
        return true;
    }

    public int getCount() {
        return data_count;

    }

    public int getPercent() {
        if (data_count <= 0) {
            return 0;
        }

        int count = 0;
        byte b;
        for (int i = 0; i < data_count; ++i) {
            b = data[i / 6];
            if ((b & (1 << (i % 6))) != 0) {
                ++count;
            }
        }

        // Integer division truncates, so 37 covered slots of 100 give 37, and 2 of 3 give 66.
        return count * 100 / data_count;
    }

    /**
     * Emits one character per 6-slot byte, so 100 slots give 17 characters.
     */
    public String getString() {
        int count = (data_count + 5) / 6;
        StringBuilder buffer = new StringBuilder(count);
        for (int i = 0; i < count; ++i) {
            char ch = ConvertValue2Char(data[i]);
            buffer.append(ch);
        }
        return buffer.toString();
    }

    /**
     * Returns false for an empty range, for no slots, or for a position outside 0 to count - 1.
     */
    public boolean isCompleted(int pos) {
        if (time_begin == time_end) {
            return false;
        }
        if (data_count <= 0) {
            return false;
        }
        if (pos < 0 || pos >= data_count) {
            return false;
        }
        byte b = data[pos / 6];
        return (b & (1 << (pos % 6))) != 0;
    }

    public boolean isRangerNull() {
        return time_begin == time_end;
    }

    /**
     * Clears all bits and the range; a count of 200 or more is rejected and leaves the current
     * state untouched.
     */
    public boolean reset(int count) {
        if (count >= MAX_COUNT) {
            return false;
        }
        this.data_count = count;
        for (int i = 0; i < data.length; ++i) {
            data[i] = 0;
        }

        this.time_begin = 0;
        this.time_end = 0;
        return true;
    }

    public boolean reset(String value, int count) {
        if (count >= MAX_COUNT) {
            return false;
        }
        this.data_count = count;
        for (int i = 0; i < data.length; ++i) {
            data[i] = 0;
        }

        // Decodes each character back into the 6 bits of one byte, in the order getString wrote
        // them.
        for (int i = 0; i < value.length(); ++i) {
            data[i] = ConvertChar2Value(value.charAt(i));
        }

        this.time_begin = 0;
        this.time_end = 0;
        return true;
    }

    public boolean setCompletePoint(long value) {
        if (time_begin == time_end) {
            return false;
        }
        if (data_count <= 0) {
            return false;
        }
        if (value < time_begin || value > time_end) {
            return false;
        }

        // Maps the time span [value, value + 1) onto slots [bn, en). With range 0 to 1000000 and
        // 100 slots, value 12345 gives bn = en = 1, so only slot 1 is marked. With range 0 to 10
        // and 100 slots, value 3 gives bn 30 and en 40, which marks slots 30 to 39.
        int bn = (int) ((value - time_begin) * data_count / (time_end - time_begin));
        int en = Math.min((int) ((value + 1 - time_begin) * data_count / (time_end - time_begin)), data_count);
        if (bn == en) {
            data[bn / 6] |= (1 << (bn % 6));
        } else {
            for (int i = bn; i < en; ++i) {
                data[i / 6] |= (1 << (i % 6));
            }
        }

        return true;
    }

    /**
     * Equal begin and end are accepted, but they count as an empty range, which makes
     * setCompletePoint and isCompleted return false.
     */
    public boolean setRanger(long begin, long end) {
        if (end < begin) {
            return false;
        }
        this.time_begin = begin;
        this.time_end = end;
        return true;
    }

    /**
     * Any other character decodes to 0, the same value as 'a'.
     */
    public byte ConvertChar2Value(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (byte) (ch - 'a');
        } else if (ch >= 'A' && ch <= 'Z') {
            return (byte) (26 + ch - 'A');
        } else if (ch >= '0' && ch <= '9') {
            return (byte) (52 + ch - '0');
        } else if (ch == '-') {
            return 62;
        } else if (ch == '=') {
            return 63;
        } else {
            return 0;
        }

    }
}
