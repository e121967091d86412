package com.bribetra.sdk.parser.rule;

import app.loader.NativeBridge;

import com.bribetra.sdk.duration.Duration;
import com.bribetra.sdk.error2.ErrorCode;
import com.bribetra.sdk.error2.SdkException;
import com.bribetra.sdk.parser.element.Element;
import com.bribetra.sdk.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Représente une rule value
 */
public final class ValueRule extends Rule {

    private List<RuleItem> items;

    public ValueRule(Element element, Node node) {
        super(element, node);
        this.items = null;
    }

    @Override
    public final int getType() {
        return RuleType.VALUE;
    }

    /**
     * Retourne la valeur de type durée contenue dans la value
     */
    public final long getDurationValue() throws SdkException {
        long result;
        String content = XmlUtils.findText(this.node, NativeBridge.spu(""));
        Duration duration;
        if (content.contains(NativeBridge.spu(""))) {
            duration = null;
        } else {
            duration = Duration.parseClock(content, Long.MAX_VALUE);
        }

        if (duration == null) {
            throw new SdkException(ErrorCode.INVALID_VALUE, new StringBuilder(NativeBridge.spu("")).append(content).append(NativeBridge.spu("")).toString());
        } else {
            result = duration.millis;
        }

        return result;
    }

    /**
     * Retourne le contenu textuel de l'élément value
     */
    public final String getStringValue() {
        Node valueNode = XmlUtils.findNode(this.node, NativeBridge.spu(""));

        if (valueNode == null) {
            return null;
        } else {
            return XmlUtils.findText(valueNode, NativeBridge.spu(""));
        }
    }

    /**
     * Retourne la liste des élément enfants de la value
     */
    public final List<String> getChildValues() {
        Node valueNode = XmlUtils.findNode(this.node, NativeBridge.spu(""));

        if (valueNode == null) {
            return new ArrayList<>();
        } else {
            return XmlUtils.findTexts(valueNode, NativeBridge.spu(""));
        }
    }

    /**
     * Retourne un flag précisant si la value comporte une valeur
     */
    public final boolean hasValidValue() throws SdkException {
        return (this.getValidatedString() != null);
    }

    /**
     * Retourne une string correspondant à la valeur de la value ou null si elle est absente ;
     * lève une exception si elle est incorrecte
     */
    public final String getValidatedString() throws SdkException {
        String content = XmlUtils.getAttribute(this.node, NativeBridge.spu(""));

        if (content != null && Duration.parse(content, Integer.MAX_VALUE) == null) {
            throw new SdkException(ErrorCode.INVALID_VALUE, new StringBuilder(NativeBridge.spu("")).append(content).append(NativeBridge.spu("")).toString());
        }

        return content;
    }

    public final List<RuleItem> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
            NodeList nodeList = XmlUtils.findNodes(this.node, NativeBridge.spu(""));
            for (int i = 0; i < nodeList.getLength(); i++) {
                this.items.add(new RuleItem(this, nodeList.item(i)));
            }
        }

        return this.items;
    }

}
