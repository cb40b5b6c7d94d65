/*
 * Declares RealPathUtil, an empty public class with no fields or methods.
 */
package net.lantavia.forrent.Utils;

public class RealPathUtil {
}
