/*
 * Wraps one item node of a rule and reads its attributes fresh on every call, with no caching. The
 * kind, text, width, height and offset each come from their own attribute. getCleanText passes the
 * node's whole text content through XmlUtils.cleanText.
 */
package com.bribetra.sdk.parser.rule;

import android.annotation.SuppressLint;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.XmlUtils;

import org.w3c.dom.Node;

@SuppressLint("NewApi")
public final class RuleItem {

    private Node node;
    public Rule rule;

    public RuleItem(Rule rule, Node node) {
        this.rule = rule;
        this.node = node;
    }

    /**
     * Any Throwable from reading or converting the attribute gives ItemKind.UNSUPPORTED, so this
     * method never throws, whatever the node holds.
     */
    public final ItemKind getKind() {
        ItemKind result;

        // Une valeur illisible retombe sur le type par défaut
        try {
            String value = XmlUtils.getAttribute(this.node, NativeBridge.spu(""));
            result = ItemKind.fromString(value);
        } catch (Throwable t) {
            result = ItemKind.UNSUPPORTED;
        }

        return result;
    }

    public final String getText() {
        return XmlUtils.getAttribute(this.node, NativeBridge.spu(""));
    }

    public final Integer getWidth() {
        return XmlUtils.getIntAttribute(this.node, NativeBridge.spu(""));
    }

    public final Integer getHeight() {
        return XmlUtils.getIntAttribute(this.node, NativeBridge.spu(""));
    }

    public final Integer getOffset() {
        return XmlUtils.getIntAttribute(this.node, NativeBridge.spu(""));
    }

    public final String getCleanText() {
        return XmlUtils.cleanText(this.node.getTextContent());
    }

}
