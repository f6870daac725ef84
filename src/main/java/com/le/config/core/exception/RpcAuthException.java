package com.le.config.core.exception;

/**
 * Thrown by the config node when it refuses the appName and token of a call. Being a
 * RuntimeException, Hessian carries it back to the client as it is.
 */
public class RpcAuthException extends ConfigException {

    public RpcAuthException(String message) {
        super(message);
    }
}
