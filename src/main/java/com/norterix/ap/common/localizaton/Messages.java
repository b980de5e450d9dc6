package com.norterix.ap.common.localizaton;

import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.G11NUtils;
import com.engiweb.toolkit.web.utils.UTF8ResBundleControl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class Messages {

	public static final String	COPYRIGHT	= "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Restituisce la stringa della chiave, cercandola prima nei messaggi custom
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	public static String getString(String key, Locale locale) {
		// A null locale falls back to English, so both the custom and the standard lookup always
		// receive a locale.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}

		String message = null;

		// Custom messages win over the standard bundle; only a null result from CustomMessages
		// reaches the built-in text.
		message = CustomMessages.getString(key, locale);

		if (message != null) {
			Log.getLog(null, IdeasApplications.ACCESSREQUESTS)
					.debug("Localization key " + key + " found in CustomMessage with value: " + message);
			return message;
		}

		return getMyString(key, locale);
	}

	/**
	 * Restituisce una stringa liberamente renderizzata
	 * 
	 * @param key
	 * @param arguments
	 * @param locale
	 * @return
	 */
	public static String getFormattedString(String key, Object[] arguments, Locale locale) {
		if (locale == null) {
			locale = Locale.ENGLISH;
		}

		String message = null;

		message = CustomMessages.getFormattedString(key, arguments, locale);

		if (message != null) {
			Log.getLog(null, IdeasApplications.ACCESSREQUESTS)
					.debug("Localization key " + key + " found in CustomMessage with value: " + message);
			return message;
		}

		return getMyFormattedString(key, arguments, locale);
	}

	/**
	 * Restituisce la stringa della chiave dal resource bundle standard
	 * 
	 * @param key
	 * @param locale
	 * @return
	 */
	private static String getMyString(String key, Locale locale) {

		ResourceBundle resource = getResourceBundle(locale);
		if (resource == null) {
			// Never returns null: a missing bundle or key yields a visible marker, for example
			// "!request.title!", so gaps show in the UI instead of failing.
			return "! Missing Resource Bundle !";
		}

		String message = null;
		try {
			message = resource.getString(key);
		} catch (Exception e) {
			Log.getLog(null, IdeasApplications.ACCESSREQUESTS).error("", e);
			message = '!' + key + '!';
		}
		return message;
	}

	/**
	 * Restituisce una stringa liberamente renderizzata
	 * 
	 * @param key
	 * @param arguments
	 * @param locale
	 * @return
	 */
	private static String getMyFormattedString(String key, Object[] arguments, Locale locale) {

		String template = getMyString(key, locale);
		// getMyString never returns null, so the template can be formatted without a null check,
		// unlike the custom path.
		template = G11NUtils.replaceApostrophe(template);

		MessageFormat messageFormat = new MessageFormat(template);
		messageFormat.setLocale(locale);
		String formattedStr = messageFormat.format(arguments, new StringBuffer(), null).toString();
		formattedStr = G11NUtils.restoreApostrophe(formattedStr);

		return formattedStr;
	}

	/**
	 * Recupera il resource bundle alla localizzazione <br>
	 * Get Resource bundle of the locale
	 * 
	 * @param locale
	 *            the current locale
	 * @return a {@link ResourceBundle}
	 */
	private static ResourceBundle getResourceBundle(Locale locale) {

		String bundleName = "com.norterix.ap.common.localizaton.Messages";
		// getBundle may return a less specific bundle than requested; logging language and country
		// helps trace which file answered.
		Log.getLog(null, IdeasApplications.ACCESSREQUESTS).debug("LOCALE language:" + locale.getLanguage() + " - LOCALE country:" + locale.getCountry());
		ClassLoader cl = Messages.class.getClassLoader();
		return ResourceBundle.getBundle(bundleName, locale, cl, new UTF8ResBundleControl());
	}

}
