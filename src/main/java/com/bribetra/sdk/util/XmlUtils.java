/*
 * Evaluates XPath expressions against DOM nodes and reads attributes. Each query builds a new
 * XPath from XPathFactory. An XPathExpressionException becomes an empty result: an empty node
 * list, null or an empty string. Text results are trimmed through cleanText, and the attribute
 * helpers return null when the attribute or the node's attribute map is missing.
 */
package com.bribetra.sdk.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lecture des noeuds xml par expressions XPath ; une expression invalide ne trouve rien.
 */
public final class XmlUtils {

    /**
     * A shared empty NodeList returned for invalid expressions, so callers can loop over the
     * result without checking for null.
     */
    private static final NodeList NO_NODES = new NodeList() {
        @Override
        public Node item(int index) {
            return null;
        }

        @Override
        public int getLength() {
            return 0;
        }
    };

    private static Object evaluate(Node node, String path, QName type) throws XPathExpressionException {
        // A fresh factory and XPath are made on every call, so no XPath object is shared between
        // threads.
        return XPathFactory.newInstance().newXPath().evaluate(path, node, type);
    }

    /**
     * @return les noeuds désignés par path depuis node
     */
    public static NodeList findNodes(Node node, String path) {
        try {
            return (NodeList) XmlUtils.evaluate(node, path, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            return XmlUtils.NO_NODES;
        }
    }

    /**
     * @return le premier noeud désigné par path depuis node, ou null
     */
    public static Node findNode(Node node, String path) {
        try {
            // NODE evaluation returns the first match in document order, or null when nothing
            // matches.
            return (Node) XmlUtils.evaluate(node, path, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            return null;
        }
    }

    /**
     * @return le texte nettoyé désigné par path depuis node, vide s'il n'y en a pas
     */
    public static String findText(Node node, String path) {
        try {
            // STRING evaluation gives the string value of the first match, or an empty string when
            // nothing matches, so cleanText receives no null here.
            return XmlUtils.cleanText((String) XmlUtils.evaluate(node, path, XPathConstants.STRING));
        } catch (XPathExpressionException e) {
            return "";
        }
    }

    /**
     * @return les textes nettoyés des noeuds désignés par path depuis node
     */
    public static List<String> findTexts(Node node, String path) {
        List<String> result = new ArrayList<>();
        NodeList nodes = XmlUtils.findNodes(node, path);
        for (int i = 0; i < nodes.getLength(); i++) {
            // getTextContent joins the text of all descendants, so <a>x<b>y</b></a> yields "xy".
            result.add(XmlUtils.cleanText(nodes.item(i).getTextContent()));
        }
        return result;
    }

    /**
     * @return la valeur de l'attribut, ou null s'il est absent
     */
    public static String getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = (attributes == null) ? null : attributes.getNamedItem(name);
        return (attribute == null) ? null : attribute.getNodeValue();
    }

    /**
     * @return la valeur entière de l'attribut, ou null s'il est absent
     */
    public static Integer getIntAttribute(Node node, String name) {
        String value = XmlUtils.getAttribute(node, name);
        // Surrounding spaces are trimmed, so " 42 " gives 42. A non-numeric value throws
        // NumberFormatException.
        return (value == null) ? null : Integer.valueOf(value.trim());
    }

    /**
     * @return tous les attributs du noeud, par nom
     */
    public static Map<String, String> getAttributes(Node node) {
        Map<String, String> result = new HashMap<>();
        NamedNodeMap attributes = node.getAttributes();
        // Nodes that are not elements return a null attribute map, and the null check in the loop
        // condition then yields an empty map.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return result;
    }

    /**
     * @return le texte sans les blancs qui l'entourent
     */
    public static String cleanText(String text) {
        // Unlike MapUtil.normalize, this does not accept null.
        return text.trim();
    }
}
