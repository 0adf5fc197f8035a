/*
 * Stand-in for an obfuscated library type that StringHelpers only stores as a map value.
 */
package c.c.b.a.e.a;

public class jh1 {
}
