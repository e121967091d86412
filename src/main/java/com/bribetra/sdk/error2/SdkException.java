/*
 * Checked exception that carries an ErrorCode and the list of Element objects tied to the failure.
 * Each public constructor passes its arguments to one of two private constructors. Those build the
 * message through formatMessage and copy the given elements into a new ArrayList, so errors can be
 * modified even when the caller passed an immutable singleton list. The Throwable variant keeps
 * the cause and formats the message with the code alone.
 */
package com.bribetra.sdk.error2;

import app.loader.NativeBridge;

import com.bribetra.sdk.parser.element.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Exception technique
 */
public final class SdkException extends Exception {

    /**
     * Code d'erreur
     */
    public ErrorCode errorCode;
    /**
     * Liste d'éléments en lien avec l'erreur
     */
    public List<Element> errors;

    public SdkException(ErrorCode errorCode) {
        this(errorCode, new ArrayList<Element>(), (String) null);
    }

    public SdkException(ErrorCode errorCode, Element error) {
        this(errorCode, Collections.singletonList(error), (String) null);
    }

    public SdkException(ErrorCode errorCode, Element error, String message) {
        this(errorCode, Collections.singletonList(error), message);
    }

    public SdkException(ErrorCode errorCode, String message) {
        this(errorCode, new ArrayList<Element>(), message);
    }

    public SdkException(ErrorCode errorCode, Throwable e) {
        this(errorCode, new ArrayList<Element>(), e);
    }

    public SdkException(ErrorCode errorCode, List<? extends Element> error) {
        this(errorCode, error, (String) null);
    }

    /**
     * The error list must not be null, because addAll would throw; a null element inside a
     * singleton list is simply copied.
     */
    private SdkException(ErrorCode errorCode, List<? extends Element> error, String message) {
        super(formatMessage(errorCode, message));
        this.errors = new ArrayList<>();

        this.errorCode = errorCode;
        this.errors.addAll(error);
    }

    private SdkException(ErrorCode errorCode, List<? extends Element> error, Throwable e) {
        super(formatMessage(errorCode, null), e);
        this.errors = new ArrayList<>();

        this.errorCode = errorCode;
        this.errors.addAll(error);
    }

    /**
     * Chooses one of two format patterns from NativeBridge.spu: with no message only the code is
     * substituted, otherwise both the code and the message are. Locale.US keeps the formatting of
     * substituted values the same on every device locale.
     */
    private static String formatMessage(ErrorCode errorCode, String message) {
        String result;

        if (message == null) {
            result = String.format(Locale.US, NativeBridge.spu(""), errorCode.code);
        } else {
            result = String.format(Locale.US, NativeBridge.spu(""), errorCode.code, message);
        }

        return result;
    }

}
