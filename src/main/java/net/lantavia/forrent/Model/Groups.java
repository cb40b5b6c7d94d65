/*
 * An empty holder type with an empty nested Members class; neither has fields or methods.
 */
package net.lantavia.forrent.Model;

public class Groups {

    public static class Members {
    }
}
