package com.norterix.pd.common.xml;

import com.norterix.pd.common.xml.error.UnexpectedNodeException;

import java.sql.Timestamp;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads typed values from the elements of an exported process and builds its elements. An element
 * holds its value as text; an empty element stands for a null value.
 */
public class XmlUtil {

	/**
	 * Checks that the node exists and is an element with the expected name.
	 */
	public void consistencyNodeCheck(Node node, String expectedName) throws UnexpectedNodeException {
		if (node == null) {
			throw new UnexpectedNodeException("Expected node " + expectedName + " not found");
		}
		if (node.getNodeType() != Node.ELEMENT_NODE || !expectedName.equals(node.getNodeName())) {
			throw new UnexpectedNodeException("Unexpected node " + node.getNodeName() + ", expected " + expectedName);
		}
	}

	/**
	 * Text of the element, or null for a missing or empty element.
	 */
	public String getText(Node node) {
		if (node == null) {
			return null;
		}
		// getTextContent joins the text of all descendants; whitespace-only text is returned as
		// is, not as null.
		String text = node.getTextContent();
		if (text == null || text.length() == 0) {
			return null;
		}
		return text;
	}

	public Long getLong(Node node) {
		String text = getText(node);
		// Throws NumberFormatException when the trimmed text is not a decimal long.
		return text == null ? null : Long.valueOf(text.trim());
	}

	/**
	 * Reads a timestamp written as yyyy-mm-dd hh:mm:ss[.f...].
	 */
	public Timestamp getTimestamp(Node node) {
		String text = getText(node);
		// Throws IllegalArgumentException for any other format; Timestamp.toString, which addChild
		// uses, writes this format, so values round-trip.
		return text == null ? null : Timestamp.valueOf(text.trim());
	}

	/**
	 * Appends to parent an element named name holding value as text (no text for a null value) and
	 * returns it.
	 */
	public static Element addChild(Document doc, Node parent, String name, Object value) {
		Element element = doc.createElement(name);
		if (value != null) {
			// A null value leaves the element empty, which getText reads back as null.
			element.appendChild(doc.createTextNode(String.valueOf(value)));
		}
		parent.appendChild(element);
		return element;
	}

	/**
	 * Appends to parent an element named listName holding one itemName element per value.
	 */
	public static Element addList(Document doc, Node parent, String listName, String itemName, List<?> values) {
		Element list = addChild(doc, parent, listName, null);
		// A null list and an empty list both give an empty list element; a null item gives an
		// empty item element.
		if (values != null) {
			for (Object value : values) {
				addChild(doc, list, itemName, value);
			}
		}
		return list;
	}

	/**
	 * Appends to parent an element named listName holding the element of each bean.
	 */
	public static Element addBeans(Document doc, Node parent, String listName, List<? extends XmlExportable> beans) {
		Element list = addChild(doc, parent, listName, null);
		if (beans != null) {
			for (XmlExportable bean : beans) {
				list.appendChild(bean.toXml(doc));
			}
		}
		return list;
	}
}
