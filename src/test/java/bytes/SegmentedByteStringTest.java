/*
 * Checks a SegmentedByteString built over a Buffer whose bytes are split across three segments.
 * Each read, comparison, copy and write must give the same result as a ByteString over the flat
 * array. threeSegments builds the circular segment list by hand, and read walks such a list to
 * flatten a buffer for comparison.
 */
package bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class SegmentedByteStringTest {

    private static final byte[] TEXT = "segmented bytes".getBytes(StandardCharsets.US_ASCII);

    /** A buffer holding TEXT over three segments, each with bytes outside its readable range. */
    private static Buffer threeSegments() {
        Buffer buffer = new Buffer();
        // Splits the 15 bytes into "segm", "ented b" and "ytes", which are 4, 7 and 4 bytes long.
        int[][] cuts = {{0, 4}, {4, 11}, {11, TEXT.length}};
        for (int[] cut : cuts) {
            // Two unread bytes pad each side, so a read that ignored pos or limit would see the
            // wrong bytes; the cut {4, 11} gives an 11-byte array whose data runs from index 2 to
            // 9.
            byte[] data = new byte[cut[1] - cut[0] + 4];
            System.arraycopy(TEXT, cut[0], data, 2, cut[1] - cut[0]);
            Segment segment = new Segment(data, 2, 2 + cut[1] - cut[0], false, true);
            if (buffer.head == null) {
                // The first segment forms a circle of one, pointing to itself both ways, and each
                // later segment is pushed after head.prev, the tail.
                buffer.head = segment.next = segment.prev = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            buffer.size += cut[1] - cut[0];
        }
        return buffer;
    }

    private static byte[] read(Buffer buffer) {
        // Needs a non-empty buffer, because head is used without a null check and the loop stops
        // only on returning to head.
        byte[] out = new byte[(int) buffer.size];
        int n = 0;
        Segment s = buffer.head;
        do {
            System.arraycopy(s.data, s.pos, out, n, s.limit - s.pos);
            n += s.limit - s.pos;
            s = s.next;
        } while (s != buffer.head);
        return out;
    }

    @Test
    public void readsComparesCopiesAndWritesAcrossSegments() {
        Buffer buffer = threeSegments();
        SegmentedByteString segmented = new SegmentedByteString(buffer, TEXT.length);
        ByteString flat = new ByteString(TEXT.clone());

        // The head segment was built unshared, and it reports shared once the SegmentedByteString
        // above has wrapped it.
        assertTrue(buffer.head.shared);
        for (int i = 0; i < TEXT.length; i++) {
            assertEquals(TEXT[i], segmented.getByte(i));
        }
        assertEquals(flat, segmented);
        assertEquals(segmented, flat);
        assertEquals(flat.hashCode(), segmented.hashCode());
        // Bytes 2 to 13 cross all three segments, and starting one byte later on this side shifts
        // every comparison.
        assertTrue(segmented.rangeEquals(2, TEXT, 2, 12));
        assertFalse(segmented.rangeEquals(3, TEXT, 2, 12));
        assertArrayEquals(TEXT, segmented.toByteArray());
        assertEquals(flat.substring(3, 12), segmented.substring(3, 12));

        Buffer out = new Buffer();
        segmented.write(out);
        segmented.write(out);
        // Writing twice appends two full copies, which makes 30 bytes.
        assertEquals(2L * TEXT.length, out.size);
        assertEquals("segmented bytessegmented bytes", new String(read(out), StandardCharsets.US_ASCII));
    }

    @Test
    public void prefixStopsAtByteCount() {
        // The first segment gives 4 bytes and the second gives 2, so only "segmen" is seen.
        SegmentedByteString prefix = new SegmentedByteString(threeSegments(), 6);
        assertEquals(6, prefix.size());
        assertEquals(new ByteString("segmen".getBytes(StandardCharsets.US_ASCII)), prefix);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void rejectsReadPastTheEnd() {
        // Index 15 is one past the last byte.
        new SegmentedByteString(threeSegments(), TEXT.length).getByte(TEXT.length);
    }
}
