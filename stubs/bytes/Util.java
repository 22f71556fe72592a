// Stand-in for the byte-buffer library's Util: the two range helpers SegmentedByteString calls.
package bytes;

final class Util {
    private Util() {
    }

    /**
     * Throws when {@code [offset, offset + byteCount)} does not lie within {@code [0, size)}.
     */
    static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if (offset < 0 || byteCount < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, byteCount));
        }
    }

    /**
     * Whether {@code byteCount} bytes of {@code a} from {@code aOffset} equal those of {@code b}
     * from {@code bOffset}.
     */
    static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[aOffset + i] != b[bOffset + i]) return false;
        }
        return true;
    }
}
