/*
 * An empty type: it has no fields and no methods.
 */
package net.lantavia.forrent.Model;

public class Ad {
}
