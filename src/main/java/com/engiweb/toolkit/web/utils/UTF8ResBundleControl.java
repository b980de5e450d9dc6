/*
 * Provides a ResourceBundle.Control that loads properties bundles through a UTF-8 reader and
 * leaves class bundles to the default loading.
 */
package com.engiweb.toolkit.web.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads properties resource bundles as UTF-8 text.
 */
public class UTF8ResBundleControl extends ResourceBundle.Control {

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, locale, format, loader, reload);
		}
		// For example, base name "com.x.messages" with locale it_IT resolves to the resource
		// "com/x/messages_it_IT.properties".
		String resourceName = toResourceName(toBundleName(baseName, locale), "properties");
		InputStream stream = null;
		// On reload the resource is opened through a connection with caching off, so a changed
		// file is read anew instead of from a cached copy.
		if (reload) {
			URL url = loader.getResource(resourceName);
			if (url != null) {
				URLConnection connection = url.openConnection();
				if (connection != null) {
					connection.setUseCaches(false);
					stream = connection.getInputStream();
				}
			}
		} else {
			stream = loader.getResourceAsStream(resourceName);
		}
		// Returning null tells ResourceBundle that this candidate does not exist, so it moves on
		// to the next locale or the parent bundle.
		if (stream == null) return null;
		try {
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		} finally {
			stream.close();
		}
	}
}
