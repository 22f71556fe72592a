// Stand-in for the byte-buffer library's Buffer that this package was cut from: only the circular
// segment list and the byte count that SegmentedByteString, Sink and Source use.
package bytes;

/**
 * A mutable sequence of bytes held in a circular list of segments.
 */
public final class Buffer {
    /** First segment of the circular list, or null when the buffer is empty. */
    Segment head;

    /** Number of readable bytes over all segments. */
    long size;
}
