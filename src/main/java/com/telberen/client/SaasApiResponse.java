package com.telberen.client;

/**
 * Base of every request's Response: the reply's "data" object is parsed by the subclass.
 */
public abstract class SaasApiResponse extends TelberenResponse {
}
