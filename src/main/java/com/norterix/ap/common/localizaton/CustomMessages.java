package com.norterix.ap.common.localizaton;

import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.G11NUtils;
import com.engiweb.toolkit.utility.ReadFileCfg;
import com.engiweb.toolkit.web.utils.UTF8ResBundleControl;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Questa classe si occupa di cercare il resource bundle "CustomMessages" della localizzazione
 * nella cartella custom di configurazione "accessprovisioning/backend/localization",
 * usando un classloader che punta a tale cartella.
 *
 */
public class CustomMessages {

	public static final String	COPYRIGHT	= "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Restituisce la stringa custom della chiave, o null se non presente
	 * @param key
	 * @param locale
	 * @return
	 */
	public static String getString(String key, Locale locale) {

		// The custom folder is optional; a null bundle means no overrides exist and the caller
		// must fall back.
		ResourceBundle resource = getResourceBundle(locale);
		if (resource == null) {
			return null;
		}

		String message = null;
		try {
			// A key missing only from the custom bundle is expected, so it is logged as a warning
			// and null is returned to signal "use the standard text".
			message = resource.getString(key);
		} catch (MissingResourceException e) {
			Log.getLog(null, IdeasApplications.ACCESSREQUESTS).warn(e.getMessage());
		}
		return message;
	}

	/**
	 * Restituisce una stringa liberamente renderizzata
	 * @param key
	 * @param arguments
	 * @param locale
	 * @return
	 */
	public static String getFormattedString(String key, Object[] arguments, Locale locale) {

		String template = getString(key, locale);

		if (template == null) {
			return null;
		}
		// Apostrophes are swapped out before MessageFormat parses the template, because
		// MessageFormat treats a single quote as an escape and would drop it; they are restored
		// after formatting.
		template = G11NUtils.replaceApostrophe(template);

		MessageFormat messageFormat = new MessageFormat(template);
		messageFormat.setLocale(locale);
		String formattedStr = messageFormat.format(arguments, new StringBuffer(), null).toString();
		formattedStr = G11NUtils.restoreApostrophe(formattedStr);

		return formattedStr;
	}

	/**
	 * @param locale
	 * @return
	 */
	private static ResourceBundle getResourceBundle(Locale locale) {

		try {
			// The bundle is rebuilt on every call, so edits in the custom folder take effect
			// without a restart, at the cost of a new class loader per lookup.
			ReadFileCfg readCfg = new ReadFileCfg("accessprovisioning/backend/localization");
			String custompath = readCfg.getCustomPathFile();
			File propPath = new File(custompath);
			if (!propPath.exists()) {
				Log.getLog(null, IdeasApplications.ACCESSREQUESTS).debug(custompath + " not found. So there are no custom localization to use");
				return null;
			}
	
			URL[] urls = { propPath.toURI().toURL() };
			// A class loader rooted at the custom folder lets ResourceBundle find CustomMessages
			// files there instead of on the application classpath.
			ClassLoader loader = new URLClassLoader(urls);
			ResourceBundle labels = ResourceBundle.getBundle("CustomMessages", locale, loader, new UTF8ResBundleControl());
			return labels;
		}catch (Exception e) {
			Log.getLog(null, IdeasApplications.ACCESSREQUESTS).error("Error during read custom resource localization", e);
			return null;
		}

	}

}
