/*
 * Ties each ad document error kind to an integer, exposed as the public field code.
 */
package com.bribetra.sdk.error2;

/**
 * Codes d'erreur du document publicitaire.
 */
public enum ErrorCode {
    PARSING_ERROR(100),
    INVALID_DOCUMENT(101),
    INVALID_VALUE(102),
    IO_ERROR(300);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
