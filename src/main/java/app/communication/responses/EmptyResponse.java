/*
 * Response with no payload; only the base error and cached state.
 */
package app.communication.responses;

public class EmptyResponse extends ResponseBase {
}
