package com.engiweb.toolkit.business.interceptors;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Map;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * First interceptor of the session beans: reads the trailing {@code (String token, String clientInfo)}
 * arguments of the business call and shares them with the next interceptors under the
 * {@link SharedData} keys.
 * <p>
 * The clientInfo argument is either the client information XML, e.g.
 * {@code <clientInfo realm="DEMO" language="en"/>} (attributes or child elements), or a plain realm
 * name, or null.
 */
public class Interceptor implements Serializable {

	private static final long serialVersionUID = 1L;

	@AroundInvoke
	public Object intercept(InvocationContext ctx) throws Exception {
		// Shared before proceeding so AuthInterceptor finds the token and realm.
		share(ctx);
		return ctx.proceed();
	}

	/**
	 * Puts the trailing token and client information of the call into the context data.
	 */
	static void share(InvocationContext ctx) throws Exception {
		Map<String, Object> data = ctx.getContextData();
		Class<?>[] types = ctx.getMethod().getParameterTypes();
		Object[] params = ctx.getParameters();
		int n = types.length;
		// Both trailing parameters must be declared exactly as String; otherwise nothing is
		// shared.
		if (n < 2 || types[n - 2] != String.class || types[n - 1] != String.class) {
			return;
		}
		String token = (String) params[n - 2];
		String clientInfo = (String) params[n - 1];
		// Stored even when null, so AuthInterceptor will not call share a second time.
		data.put(SharedData.TOKEN.name(), token);
		if (clientInfo == null || clientInfo.trim().length() == 0) {
			return;
		}
		clientInfo = clientInfo.trim();
		// Anything not starting with '<' is taken as a plain realm name.
		if (!clientInfo.startsWith("<")) {
			data.put(SharedData.REALM.name(), clientInfo);
			return;
		}
		data.put(SharedData.XML.name(), clientInfo);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document with a DOCTYPE makes parse throw, so no DTD or entity declarations are
		// processed. setFeature throws if the parser does not know the feature.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parse errors propagate and fail the call before the business method runs.
		Element root = builder.parse(new InputSource(new StringReader(clientInfo))).getDocumentElement();
		String realm = value(root, "realm");
		String language = value(root, "language");
		if (realm != null) {
			data.put(SharedData.REALM.name(), realm);
		}
		if (language != null) {
			data.put(SharedData.CLIENT_LANGUAGE.name(), language);
		}
	}

	private static String value(Element root, String name) {
		// An attribute wins over a child element. A present but empty attribute gives "", whereas
		// an empty element gives null.
		if (root.hasAttribute(name)) {
			return root.getAttribute(name).trim();
		}
		// Searches all descendants and takes the first one in document order.
		NodeList children = root.getElementsByTagName(name);
		if (children.getLength() > 0) {
			String text = children.item(0).getTextContent();
			return text == null || text.trim().length() == 0 ? null : text.trim();
		}
		return null;
	}
}
