/*
 * Declares an empty class that has no fields or methods.
 */
package net.lantavia.forrent.Update.API.ResendEmail;

public class ResendEmail {
}
