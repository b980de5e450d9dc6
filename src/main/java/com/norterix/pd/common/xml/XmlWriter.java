/*
 * Turns a DOM node into a String through a JAXP identity transform, and wraps a transform failure
 * in an unchecked exception.
 */
package com.norterix.pd.common.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Serializes a DOM node to text without XML declaration and without indentation, so that reading
 * it back gives the same positional children.
 */
public class XmlWriter {

	private static final XmlWriter INSTANCE = new XmlWriter();

	private XmlWriter() {
	}

	public static XmlWriter getInstance() {
		return INSTANCE;
	}

	public String writeToString(Node node) {
		try {
			// A new Transformer is made on every call, so the shared singleton keeps no per-call
			// state.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// The checked TransformerException becomes an IllegalStateException that names the
			// node, so callers need no throws clause.
			throw new IllegalStateException("Unable to write the XML node " + node.getNodeName(), e);
		}
	}
}
