/*
 * Element subclass wrapping a DOM node; getType always returns ElementType.CONTAINER, which is 1.
 */
package com.bribetra.sdk.parser.element;

import org.w3c.dom.Node;

/**
 * Représente un élément container
 */
public final class ContainerElement extends Element {

    public ContainerElement(Node node) {
        super(node);
    }

    @Override
    public final int getType() {
        return ElementType.CONTAINER;
    }

}
