/*
 * Integer rule type codes: VALUE is 0, EXTENDED is 1 and SIMPLE is 2.
 */
package com.bribetra.sdk.parser.rule;

/**
 * Types de rules
 */
public final class RuleType {

    public static final int VALUE = 0;
    public static final int EXTENDED = 1;
    public static final int SIMPLE = 2;

}
