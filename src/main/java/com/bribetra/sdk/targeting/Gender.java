/*
 * Targeted user genders, each holding its string value.
 */
package com.bribetra.sdk.targeting;

import app.loader.NativeBridge;

/**
 * Genre de l'utilisateur ciblé.
 */
public enum Gender {
    MALE(NativeBridge.spu("")),
    FEMALE(NativeBridge.spu(""));

    public final String value;

    Gender(String value) {
        this.value = value;
    }
}
