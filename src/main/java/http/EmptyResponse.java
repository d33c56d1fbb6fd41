package http;

/**
 * Body of a user API answer that carries nothing the caller reads.
 */
public class EmptyResponse {
}
