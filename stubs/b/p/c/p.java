/*
 * Stand-in for an obfuscated library type that StringHelpers reads one property of.
 */
package b.p.c;

public interface p {
    /** The property that StringHelpers.appendProperty appends. */
    Object i();
}
