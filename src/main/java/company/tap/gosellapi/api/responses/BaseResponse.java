/*
 * Marker interface with no members, implemented by API response types.
 */
package company.tap.gosellapi.api.responses;

public interface BaseResponse {
}
