/*
 * Rule item types. UNSUPPORTED is the only one, so fromString accepts only that exact name.
 */
package com.bribetra.sdk.parser.rule;

/**
 * Type d'un item de rule
 */
public enum ItemKind {
    UNSUPPORTED;

    /**
     * Lève une exception si la valeur ne correspond à aucun type
     */
    public static ItemKind fromString(String value) {
        return ItemKind.valueOf(value);
    }
}
