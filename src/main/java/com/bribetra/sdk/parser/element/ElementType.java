/*
 * Integer element type codes: TEXT is 0 and CONTAINER is 1.
 */
package com.bribetra.sdk.parser.element;

/**
 * Types d'éléments
 */
public final class ElementType {

    public static final int TEXT = 0;
    public static final int CONTAINER = 1;

}
