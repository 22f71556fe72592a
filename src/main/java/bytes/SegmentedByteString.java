/*
 * Presents bytes held in a Buffer's chain of segments as one byte string without copying them. The
 * constructor records each segment's array plus a directory of cumulative end offsets and start
 * positions. Reads map a string index to a segment with a binary search over that directory.
 * Comparisons, hashing and write walk the segments in place, while the remaining operations build
 * a flat copy through toByteArray and delegate to it.
 */
package bytes;

import java.util.Arrays;

/**
 * An immutable byte string composed of segmented byte arrays.
 */
final class SegmentedByteString extends ByteString {
    /**
     * Arrays taken directly from the buffer's segments, in order; only the slice described by
     * segmentEnds belongs to this string.
     */
    final transient byte[][] segments;

    /**
     * The first half holds the end offset of each segment within this string, the second half
     * the position where each segment's bytes start in its array.
     */
    final transient int[] segmentEnds;

    /**
     * Two passes over the buffer's linked segments: the first sizes the arrays and the second
     * fills them. Both stop once the running offset reaches byteCount, so the last segment may be
     * only partly used.
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);

        // Rejects a byteCount larger than the buffer's size before any segment is walked.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            // A zero-length segment would add a directory entry with no bytes, so it is treated as
            // a broken buffer.
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        segmentEnds = new int[segmentCount * 2];
        offset = 0;
        segmentCount = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentCount] = s.data;
            offset += s.limit - s.pos;
            // Even if the segment holds more bytes, only report up to byteCount.
            segmentEnds[segmentCount] = Math.min(offset, byteCount);
            // Kept in the second half so getByte and the range methods can turn a string index
            // into an array index.
            segmentEnds[segments.length + segmentCount] = s.pos;
            // Marks each segment whose array this string now references.
            s.shared = true;
            segmentCount++;
        }
    }

    /**
     * Returns the index of the segment that contains the byte at {@code pos}.
     */
    private int segmentIndex(int pos) {
        // Ends are exclusive, so searching for pos + 1 finds the first segment whose end exceeds
        // pos; a miss gives the insertion point through ~i. With ends 3 and 8, pos 2 matches end 3
        // (segment 0) and pos 3 misses with insertion point 1 (segment 1).
        int i = Arrays.binarySearch(segmentEnds, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Copies all bytes into a contiguous ByteString, which the delegating methods below call on.
     */
    private ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override public String a() {
        return asByteString().a();
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        // Equal to any ByteString of the same length and bytes, whatever its layout.
        return o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    @Override public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed, so a string whose hash really is 0 recomputes on every
        // call.
        if (result != 0) return result;

        result = 1;
        int segmentCount = segments.length;
        for (int s = 0, segmentOffset = 0;  s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = segmentEnds[segmentCount + s];
            int segmentLimit = segmentEnds[s];
            // segmentOffset holds the previous segment's end, so the difference is this segment's
            // byte count.
            int segmentSize = segmentLimit - segmentOffset;
            segmentOffset = segmentLimit;

            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                // Starting from 1 and applying 31 * result + b in string order gives the same
                // value as Arrays.hashCode on toByteArray().
                result = 31 * result + segment[i];
            }
        }
        hashCode = result;
        return result;
    }


    @Override public byte getByte(int pos) {
        Util.checkOffsetAndCount(segmentEnds[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : segmentEnds[segment - 1];
        int segmentPos = segmentEnds[segments.length + segment];
        // Example: ends 3 and 8, segment 1 starting at array position 10; pos 5 gives segment 1,
        // offset 3, index 5 - 3 + 10 = 12.
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override
    public String j() {
        return asByteString().j();
    }

    @Override
    public ByteString k() {
        return asByteString().k();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // A bad start or length on this side returns false instead of throwing; bounds on other
        // are left to its own rangeEquals.
        if (offset < 0 || offset > size() - byteCount) return false;

        // Go segment-by-segment through the range we're trying to match.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : segmentEnds[s - 1];
            // Compute where the range we're looking for intersects with that segment.
            int segmentPos = (offset - segmentOffset) + segmentEnds[segments.length + s];
            // Takes the smaller of the bytes still to compare and the bytes left in this segment
            // after offset. With ends 3 and 8, offset 4 and byteCount 3, segment 1 gives min(3, 5
            // - 1) = 3.
            int segmentSize = Math.min(byteCount, (segmentEnds[s] - segmentOffset) - (offset - segmentOffset));

            // Uses other's byte-array overload, so other may itself be segmented.
            if (!other.rangeEquals(otherOffset, segments[s], segmentPos, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }
        return true;
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Both sides are range-checked here because the slices are compared directly with
        // arrayRangeEquals.
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        // Go segment-by-segment through the range we're trying to match.
        for (int s = segmentIndex(offset); byteCount > 0; s++) {
            int segmentOffset = s == 0 ? 0 : segmentEnds[s - 1];
            // Compute where the range we're looking for intersects with that segment.
            int segmentPos = (offset - segmentOffset) + segmentEnds[segments.length + s];
            int segmentSize = Math.min(byteCount, (segmentEnds[s] - segmentOffset) - (offset - segmentOffset));

            if (!Util.arrayRangeEquals(segments[s], segmentPos, other, otherOffset, segmentSize)) {
                return false;
            }
            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
        }
        return true;
    }

    @Override
    public ByteString o() {
        return asByteString().o();
    }

    @Override
    public ByteString p() {
        return asByteString().p();
    }

    @Override
    public int size() {
        // The last segment end is the total length.
        return segmentEnds[segments.length - 1];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString t() {
        return asByteString().t();
    }

    @Override
    public String toString() {
        return asByteString().toString();
    }

    @Override
    public byte[] toByteArray() {
        // Allocates the full length, then copies each segment's slice to where the previous one
        // ended.
        byte[] result = new byte[segmentEnds[segments.length - 1]];
        int resultPos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentPos = segmentEnds[segmentCount + s];
            int segmentLimit = segmentEnds[s];
            int segmentSize = segmentLimit - resultPos;
            System.arraycopy(segments[s], segmentPos, result, resultPos, segmentSize);
            resultPos = segmentLimit;
        }
        return result;
    }

    @Override
    public String v() {
        return asByteString().v();
    }

    @Override
    void write(Buffer buffer) {
        int segmentCount = segments.length;
        int segmentOffset = 0;
        for (int s = 0; s < segmentCount; s++) {
            int segmentPos = segmentEnds[segmentCount + s];
            int segmentLimit = segmentEnds[s];
            int byteCount = segmentLimit - segmentOffset;
            segmentOffset = segmentLimit;

            // Each new Segment wraps this string's array over exactly its slice, marked shared and
            // not owner, so no bytes are copied.
            Segment segment = new Segment(segments[s], segmentPos, segmentPos + byteCount,
                    true /* shared */, false /* owner */);
            if (buffer.head == null) {
                // An empty buffer gets a one-element circular list pointing at itself.
                buffer.head = segment.next = segment.prev = segment;
            } else {
                // Otherwise the segment goes after the current tail, head.prev, keeping the
                // segments in order.
                buffer.head.prev.push(segment);
            }
        }

        // After the loop segmentOffset equals the total length appended.
        buffer.size += segmentOffset;
    }
}
