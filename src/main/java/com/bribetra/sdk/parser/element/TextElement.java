package com.bribetra.sdk.parser.element;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.XmlUtils;

import org.w3c.dom.Node;

/**
 * Représente un élément texte
 */
public final class TextElement extends Element {

    public TextElement(Node node) {
        super(node);
    }

    @Override
    public final int getType() {
        return ElementType.TEXT;
    }

    /**
     * Retourne le texte associé à l'élément
     */
    public final String getText() {
        return XmlUtils.findText(this.node, NativeBridge.spu(""));
    }

}
