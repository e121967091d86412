/*
 * Rule subclass for an element and a DOM node; getType always returns RuleType.EXTENDED, which is
 * 1.
 */
package com.bribetra.sdk.parser.rule;

import com.bribetra.sdk.parser.element.Element;

import org.w3c.dom.Node;

/**
 * Représente une rule étendue
 */
public final class ExtendedRule extends Rule {

    public ExtendedRule(Element element, Node node) {
        super(element, node);
    }

    @Override
    public final int getType() {
        return RuleType.EXTENDED;
    }

}
