package com.bribetra.sdk.parser.element;

import android.annotation.SuppressLint;

import app.loader.NativeBridge;

import com.bribetra.sdk.parser.rule.Rule;
import com.bribetra.sdk.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Représente un élément (texte, container)
 */
@SuppressLint("NewApi")
public abstract class Element {

    public abstract int getType();

    protected Node node;
    private List<String> labels;
    private List<String> tags;
    private List<Rule> rules;

    public Element(Node node) {
        this.labels = null;
        this.tags = null;
        this.rules = null;
        this.node = node;
    }

    /**
     * Retourne l'id de l'élément parent
     */
    public final Integer getParentId() {
        return XmlUtils.getIntAttribute(this.node.getParentNode(), NativeBridge.spu(""));
    }

    /**
     * Retourne les labels de l'élément
     */
    public final List<String> getLabels() {
        if (this.labels == null) {
            this.labels = XmlUtils.findTexts(this.node, NativeBridge.spu(""));
        }

        return this.labels;
    }

    /**
     * Retourne les tags de l'élément
     */
    public final List<String> getTags() {
        if (this.tags == null) {
            this.tags = XmlUtils.findTexts(this.node, NativeBridge.spu(""));
        }

        return this.tags;
    }

    /**
     * Retourne toutes les rules de l'élément
     */
    public final List<Rule> getRules() {
        if (this.rules == null) {
            this.rules = new ArrayList<>();

            NodeList nodeList = XmlUtils.findNodes(this.node, NativeBridge.spu(""));

            for (int i = 0; i < nodeList.getLength(); i++) {
                Rule rule = Rule.create(this, nodeList.item(i));
                if (rule != null) {
                    this.rules.add(rule);
                }
            }
        }

        return this.rules;
    }

    /**
     * Retourne les rules du type donné de l'élément
     */
    public final List<Rule> getRulesOfType(int ruleType) {
        List<Rule> result = new ArrayList<>();

        for (Rule rule : this.getRules()) {
            if (rule.getType() == ruleType) {
                result.add(rule);
            }
        }

        return result;
    }

    /**
     * Retourne un flag précisant si l'élément comporte des rules du type donné
     */
    public final boolean hasRulesOfType(int ruleType) {
        return !this.getRulesOfType(ruleType).isEmpty();
    }

}
