/*
 * Imports localization data into the database. First, each language named in the XML list has its
 * status updated. Then each label becomes a localization code, and its translated messages are
 * resolved, given the new text and saved with that code. Languages are checked before any label is
 * touched, so one unknown language code stops the import before importCodeAndMessages runs.
 */
package com.norterix.pd.common.handler;

import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.bean.export.label.Message;
import com.norterix.pd.common.bean.export.language.XmlLanguage;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.HashSet;
import java.util.List;

public class LocalizationImportHandler {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	protected transient ILogger logger = null;

	protected static String[] signatureParams = new String[2];

	protected String sourceOperation = IdeasApplications.PROCESSDESIGNER
			.getAcronym();

	/**
	 * A null logger is replaced by the process designer application log, so the methods below can
	 * log without null checks.
	 */
	public LocalizationImportHandler(ILogger l) {
		if (l == null) {
			l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
		} 
		this.logger = l;
	}

	/**
	 * Languages that come before a failing one in the list have already been passed to
	 * saveORupdate when the BackendException is thrown.
	 */
	public void importLocalizationCode(List<XmlLanguage> xmlLanguages,
			List<Label> labels, String realm, CmdHome home)
			throws BackendException {
		checkLanguages(xmlLanguages, realm, home);
		importCodeAndMessages(labels, realm, home);

	}

	private void checkLanguages(List<XmlLanguage> xmlLanguages, String realm,
			CmdHome home) throws BackendException {
		// realm non usato
		logger.debug("Check languages list of size " + xmlLanguages.size());

		int i = 0;
		// The index only advances after a successful save; a failure leaves the loop by throwing,
		// so it cannot spin on the same entry.
		while (i < xmlLanguages.size()) {
			XmlLanguage xmlLanguage = xmlLanguages.get(i);
			Language hLanguage = new Language();
			hLanguage.setName(xmlLanguage.getCode());

			try {
				// Any failure in the lookup, the status update or the save is reported as the
				// language code missing from the import DB.
				hLanguage = (Language) home.checkID(hLanguage, true);
				hLanguage.setLanguageStatus(xmlLanguage.getStatus());
				home.saveORupdate(hLanguage);
				i++;
			} catch (Throwable e) {
				logger.error("Error in Language find; the code "
						+ xmlLanguage.getCode()
						+ " does not exist in the import DB."
						+ " It's impossible to continue", e);
				throw new BackendException("Error in Language find; the code "
						+ xmlLanguage.getCode()
						+ " does not exist in the import DB."
						+ " It's impossible to continue");
			}
		}
	}

	private void importCodeAndMessages(List<Label> labels, String realm,
			CmdHome home) throws BackendException {
		logger.debug("Importing label list of size " + labels.size());

		for (int i = 0; i < labels.size(); i++) {

			Label xmlLabel = labels.get(i);

			LocalizationCode localizationCode = new LocalizationCode();
			localizationCode.setCode(xmlLabel.getLocalizationCode());
			localizationCode.setCodeLocationUsage(xmlLabel
					.getCodeLocationUsage());
			localizationCode.setCodeRealmUsage(xmlLabel.getCodeRealmUsage());
			localizationCode.setCodeType(xmlLabel.getCodeType());

			boolean existCode = true;

			// The lookup bean is built from the label's code, both usages and type, and then
			// replaced by what checkID returns, so the messages below reference that returned
			// instance.
			localizationCode = (LocalizationCode) home.checkID(
					localizationCode, false);
			// if customCode we don't care
			if (xmlLabel.getCodeType() == MessageType.DEFAULT.getValue()
					&& !existCode) {
				// warning par importare codici default che non esistono a DB
				logger.warn("Warning during import localized message for default code "
						+ xmlLabel.getLocalizationCode()
						+ ". It does not exist in the destination DB");
			}

			// A new set is built for each label and replaces the code's message collection, so it
			// holds only the messages listed for this label.
			HashSet<I18nMessage> messageMap = new HashSet<I18nMessage>();
			List<Message> messageList = xmlLabel.getMessages();

			for (int j = 0; j < messageList.size(); j++) {
				Message m = messageList.get(j);
				I18nMessage message = new I18nMessage();
				message.setCode(localizationCode);
				// The message type comes from the resolved code rather than from the XML label.
				message.setMessageType(localizationCode.getCodeType());
				message.setRealm(realm);
				message.setLanguage(new Language(m.getLanguage()));

				// The bean is resolved by code, type, realm and language before its text is
				// overwritten, so the new text is set on whatever checkID returns.
				message = (I18nMessage) home.checkID(message, false);

				message.setMessage(m.getMessage());
				messageMap.add(message);
			}

			localizationCode.setI18nMessages(messageMap);
			home.saveORupdate(localizationCode);

		}
	}
}
