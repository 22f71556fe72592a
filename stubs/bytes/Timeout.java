// Stand-in for the byte-buffer library's Timeout: Sink and Source only name the type.
package bytes;

/**
 * How long a sink or source may wait; this stand-in sets no limit.
 */
public class Timeout {
}
