// Stand-in for the byte-buffer library's Segment: a slice of a byte array linked into a buffer's
// circular list, with only the members SegmentedByteString uses.
package bytes;

/**
 * The readable bytes of a segment are {@code data[pos]} to {@code data[limit - 1]}.
 */
final class Segment {
    final byte[] data;

    int pos;

    int limit;

    /** True when another segment or byte string reads the same array. */
    boolean shared;

    /** True when this segment may append into its array. */
    boolean owner;

    Segment next;

    Segment prev;

    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Links {@code segment} in right after this one and returns it.
     */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
