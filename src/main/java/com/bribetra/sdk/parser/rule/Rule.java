/*
 * Base type for rule nodes attached to an Element. create chooses ValueRule, ExtendedRule or
 * SimpleRule from the node name. getParams builds RuleParam objects from the rule's matching child
 * nodes on first use and caches them.
 */
package com.bribetra.sdk.parser.rule;

import app.loader.NativeBridge;

import com.bribetra.sdk.parser.element.Element;
import com.bribetra.sdk.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Représente une rule
 */
public abstract class Rule {

    public abstract int getType();

    /**
     * Contient l'élément auquel est rattachée la rule
     */
    public Element element;
    protected Node node;
    /**
     * Null until the first getParams call; the cached list is then returned on every later call.
     */
    private List<RuleParam> params;

    protected Rule(Element element, Node node) {
        this.element = element;
        this.node = node;
    }

    /**
     * Returns null for any node name outside the three checked here, so callers must drop null
     * results, as Element.getRules does.
     */
    public static Rule create(Element element, Node node) {
        if (NativeBridge.spu("").equals(node.getNodeName())) {
            return new ValueRule(element, node);
        } else if (NativeBridge.spu("").equals(node.getNodeName())) {
            return new ExtendedRule(element, node);
        } else if (NativeBridge.spu("").equals(node.getNodeName())) {
            return new SimpleRule(element, node);
        }

        return null;
    }

    /**
     * Retourne les params de la rule
     */
    public final List<RuleParam> getParams() {
        if (this.params == null) {
            this.params = new ArrayList<>();

            NodeList nodeList = XmlUtils.findNodes(this.node, NativeBridge.spu(""));

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node paramNode = nodeList.item(i);

                RuleParam ruleParam = null;
                // Params whose attribute maps to CheckpointEvent.UNSUPPORTED are dropped, so the
                // list holds only recognized events.
                CheckpointEvent checkpointEvent = CheckpointEvent.fromValue(XmlUtils.getAttribute(paramNode, NativeBridge.spu("")));
                if (checkpointEvent != CheckpointEvent.UNSUPPORTED) {
                    ruleParam = new RuleParam(checkpointEvent, paramNode);
                }

                if (ruleParam != null) {
                    this.params.add(ruleParam);
                }
            }
        }

        return this.params;
    }

}
