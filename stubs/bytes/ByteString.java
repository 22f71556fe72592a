// Stand-in for the byte-buffer library's ByteString: an immutable byte array with the members that
// SegmentedByteString overrides or calls. The one-letter members keep their names and give plain
// forms: a() Base64, j() hex, v() UTF-8 text; k() MD5, o() SHA-1, p() SHA-256, t() ASCII lower case.
package bytes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

public class ByteString {
    final byte[] data;

    /** Cached hash code; zero until computed. */
    transient int hashCode;

    ByteString(byte[] data) {
        this.data = data;
    }

    public String a() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String j() {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    public String v() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public ByteString k() {
        return digest("MD5");
    }

    public ByteString o() {
        return digest("SHA-1");
    }

    public ByteString p() {
        return digest("SHA-256");
    }

    public ByteString t() {
        byte[] lower = data.clone();
        for (int i = 0; i < lower.length; i++) {
            if (lower[i] >= 'A' && lower[i] <= 'Z') lower[i] += 'a' - 'A';
        }
        return new ByteString(lower);
    }

    private ByteString digest(String algorithm) {
        try {
            return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    /**
     * Always copies and throws ArrayIndexOutOfBoundsException on a bad range, unlike the library,
     * which throws IllegalArgumentException and returns itself for the full range.
     */
    public ByteString substring(int beginIndex, int endIndex) {
        Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /**
     * Appends these bytes to {@code buffer} as one shared segment.
     */
    void write(Buffer buffer) {
        // Shares the array as a segment, where the library copies the bytes into the buffer.
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            buffer.head = segment.next = segment.prev = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        return o instanceof ByteString
                && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override public int hashCode() {
        int result = hashCode;
        if (result != 0) return result;
        return hashCode = Arrays.hashCode(data);
    }

    /**
     * Always hex, unlike the library, which gives [size=0] when empty and [text=...] for short
     * text.
     */
    @Override public String toString() {
        return "[hex=" + j() + "]";
    }
}
