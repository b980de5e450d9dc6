/*
 * Loads an exported process file as a DOM and prunes it in place. parse sets up a new factory and
 * parser on each call, then strip walks the elements recursively and uses hasElementSibling to
 * decide which blank text nodes to drop.
 */
package com.norterix.pd.common.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Parses an exported process file. The readers access children by position, so whitespace-only
 * text and comments between elements are removed after parsing.
 */
public class XmlReader {

	/**
	 * The single instance holds no state, so one object serves every caller.
	 */
	private static final XmlReader INSTANCE = new XmlReader();

	private XmlReader() {
	}

	public static XmlReader getInstance() {
		return INSTANCE;
	}

	public Document parse(File file) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setExpandEntityReferences(false);
		// With this Xerces feature set, a file that contains any DOCTYPE makes parse throw
		// SAXException; if the parser lacks the feature, setFeature throws
		// ParserConfigurationException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(file);
		strip(document.getDocumentElement());
		return document;
	}

	private void strip(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			// The next sibling must be read before removeChild, because a removed node no longer
			// links to its siblings and the loop would stop early.
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.COMMENT_NODE
					|| (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().length() == 0 && hasElementSibling(node))) {
				node.removeChild(child);
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				strip(child);
			}
			child = next;
		}
	}

	/**
	 * Checks the parent's own children, so it also counts the text node being tested.
	 */
	private boolean hasElementSibling(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}
}
