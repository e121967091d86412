/*
 * Rule subclass for an element and a DOM node; getType always returns RuleType.SIMPLE, which is 2.
 */
package com.bribetra.sdk.parser.rule;

import com.bribetra.sdk.parser.element.Element;

import org.w3c.dom.Node;

/**
 * Représente une rule simple
 */
public final class SimpleRule extends Rule {

    public SimpleRule(Element element, Node node) {
        super(element, node);
    }

    @Override
    public final int getType() {
        return RuleType.SIMPLE;
    }

}
