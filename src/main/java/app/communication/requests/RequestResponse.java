package app.communication.requests;

import app.communication.responses.ResponseBase;

/**
 * Response model for general server operations that have no return data other than an OK state in
 * response to the request.
 */
public class RequestResponse extends ResponseBase {
}
