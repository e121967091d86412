/*
 * Reads the elements of one XML node lazily. The first getElements call finds the matching child
 * nodes and wraps each one as a ContainerElement or a TextElement, depending on its node name. It
 * then caches the resulting list. getRootElements filters that cached list by element type and by
 * a null parent id.
 */
package com.bribetra.sdk.parser;

import android.annotation.SuppressLint;

import app.loader.NativeBridge;

import com.bribetra.sdk.parser.element.ContainerElement;
import com.bribetra.sdk.parser.element.Element;
import com.bribetra.sdk.parser.element.TextElement;
import com.bribetra.sdk.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lit les éléments contenus dans un noeud xml
 */
@SuppressLint("NewApi")
public final class ElementParser {

    /**
     * Null until the first getElements call; after that the same list instance is returned every
     * time, so all callers share it and any change one makes is seen by the others.
     */
    private List<Element> elements;
    private Node node;

    public ElementParser(Node node) {
        this.elements = null;
        this.node = node;
    }

    /**
     * Retourne tous les éléments du noeud xml
     */
    public final List<Element> getElements() {
        if (this.elements == null) {
            this.elements = new ArrayList<>();

            // A node whose name matches neither branch below yields no element and is silently
            // skipped.
            NodeList nodeList = XmlUtils.findNodes(this.node, NativeBridge.spu(""));

            for (int i = 0; i < nodeList.getLength(); i++) {
                Node elementNode = nodeList.item(i);

                Element element = null;
                if (NativeBridge.spu("").equals(elementNode.getNodeName())) {
                    element = new ContainerElement(elementNode);
                } else if (NativeBridge.spu("").equals(elementNode.getNodeName())) {
                    element = new TextElement(elementNode);
                }
                if (element != null) {
                    this.elements.add(element);
                }
            }
        }

        return this.elements;
    }

    /**
     * Retourne tous les éléments sans parent du type donné
     */
    public final List<Element> getRootElements(int elementType) {
        List<Element> result = new ArrayList<>();

        for (Element element : this.getElements()) {
            // Only elements whose getParentId returns null count as roots, whatever the structure
            // of the rest of the tree.
            if (element.getType() == elementType && element.getParentId() == null) {
                result.add(element);
            }
        }

        return result;
    }

}
