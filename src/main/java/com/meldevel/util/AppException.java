package com.meldevel.util;

/**
 * Checked exception of the application: an error code with the parameter or place it concerns,
 * or a cause with a message.
 */
public class AppException extends Exception {

    public AppException(String code, String context, String info) {
        super(code + ": " + info);
    }

    public AppException(Exception cause, String message) {
        super(message, cause);
    }
}
