/*
 * Builds one e-mail or SMS message from a template and saves it for later sending. submit checks
 * the recipients, and finds the template by name and its text by language. It fills the message
 * fields, resolves ${KEY} tokens in the subject and body through resolve, then saves and flushes
 * the message. SMS messages get no sender, CC, BCC or subject, and their body comes from the SMS
 * text or the subject. resolve looks up labels on the same session, one native query per token not
 * found among the keys.
 */
package com.norterix.email.backend.dao.web;

import com.engiweb.logger.ILogger;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.backend.common.enums.EmailConfiguration;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.backend.dao.EmailAbstractDAO;
import com.norterix.email.backend.dao.EmailConfigurationDAO;
import com.norterix.email.backend.dao.EmailTemplateDAO;
import com.norterix.email.backend.hbean.EmailMessage;
import com.norterix.email.backend.hbean.EmailTemplateText;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.email.common.bean.EmailDataBean;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Submits e-mails and SMS: the named template's text in the recipient's language gets its
 * ${KEY} placeholders from the given keys, then from the e-mail labels (EMAIL_LABEL), and is
 * stored in EMAIL_MESSAGE with sender, recipients and operation code, on the caller's
 * connection.
 */
public class WebEmailDAO extends EmailAbstractDAO {

	/** Token of a template body that receives the additional HTML; without it the HTML is appended. */
	public static final String ADDITIONAL_DATA = "${ADDITIONAL_DATA}";

	/**
	 * Captures the text between "${" and the first "}", so "${REQUEST_ID}" yields the key
	 * REQUEST_ID.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	public WebEmailDAO(ILogger logger) {
		super(logger);
	}

	public Long submitEmail(Map<String, String> keys, String additionalData, EmailDataBean emailData, String templateName,
			String applicationName, Locale locale, String applicant) throws BackendException {
		return submit(NotificationType.EMAIL, keys, additionalData, emailData, templateName, applicationName, locale, applicant);
	}

	public Long submitSMS(Map<String, String> keys, String additionalData, EmailDataBean emailData, String templateName,
			String applicationName, Locale locale, String applicant) throws BackendException {
		return submit(NotificationType.SMS, keys, additionalData, emailData, templateName, applicationName, locale, applicant);
	}

	private Long submit(NotificationType type, Map<String, String> keys, String additionalData, EmailDataBean emailData,
			String templateName, String applicationName, Locale locale, String applicant) throws BackendException {
		// Only checks that the To list is present and not empty; join can still reduce it to null
		// if every entry is blank.
		if (emailData == null || emailData.getToAddresses() == null || emailData.getToAddresses().isEmpty()) {
			throw new BackendException(141003, "No recipient for " + type + " " + templateName);
		}
		EmailTemplateDAO templateDAO = new EmailTemplateDAO(logger);
		templateDAO.setDAO(this);
		TemplateLight template = templateDAO.findTemplate(templateName);
		if (template == null) {
			throw new BackendException(141002, "Email template " + templateName + " not found");
		}
		EmailTemplateText text = templateDAO.findText(template, locale);
		if (text == null) {
			throw new BackendException(141002, "Email template " + templateName + " has no text");
		}
		// Uses the same language fallback as findText, so labels are looked up in the language
		// that chose the text.
		String language = locale != null ? locale.getLanguage() : Locale.ENGLISH.getLanguage();

		EmailMessage message = new EmailMessage();
		message.setNotificationType(type.name());
		message.setApplication(applicationName);
		message.setCodOperation(codOperation);
		message.setTemplateName(templateName);
		message.setLanguage(language);
		message.setApplicant(applicant);
		message.setToAddresses(join(emailData.getToAddresses()));
		if (type == NotificationType.EMAIL) {
			EmailConfigurationDAO configurationDAO = new EmailConfigurationDAO(logger);
			configurationDAO.setDAO(this);
			// A missing FIXED_FROM row leaves the sender null.
			message.setSender(configurationDAO.getValue(EmailConfiguration.FIXED_FROM.name()));
			message.setCcAddresses(join(emailData.getToCCAddresses()));
			message.setBccAddresses(join(emailData.getToCCNAddresses()));
			message.setSubject(resolve(text.getSubject(), keys, language));
			String body = text.getBody() == null ? "" : text.getBody();
			String extra = additionalData == null ? "" : additionalData;
			// Additional data is inserted before resolve runs, so ${KEY} tokens inside it are
			// resolved too. For example, body "A ${ADDITIONAL_DATA} B" with extra "x" gives "A x
			// B"; a body "A" without the token gives "Ax".
			body = body.contains(ADDITIONAL_DATA) ? body.replace(ADDITIONAL_DATA, extra) : body + extra;
			message.setBody(resolve(body, keys, language));
		} else {
			String sms = text.getSmsText() != null ? text.getSmsText() : text.getSubject();
			message.setBody(resolve(sms, keys, language));
		}
		// Every new message starts with status 0 and the current time.
		message.setStatus(0L);
		message.setCreationTime(new Date());
		// Uses the instance returned by saveORupdate, whose id is read below.
		message = (EmailMessage) getCntSQL().cmdHome.saveORupdate(message);
		// Flushing sends the insert now, so database errors are raised inside this call rather
		// than at commit.
		getCntSQL().cmdHome.getSession().flush();
		logger.info(type + " " + message.getId() + " stored for " + message.getToAddresses() + " (" + codOperation + ")");
		return message.getId();
	}

	/**
	 * Replaces each ${KEY} with the key's value, else the label's text in the language (or
	 * English), else, for a placeholder without value, nothing; other tokens stay.
	 */
	private String resolve(String text, Map<String, String> keys, String language) {
		if (text == null) {
			return null;
		}
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String key = m.group(1);
			String value = keys != null ? keys.get(key) : null;
			// A key that is present in the map with a null value skips the label lookup; only
			// absent keys are searched in EMAIL_LABEL.
			if (value == null && (keys == null || !keys.containsKey(key))) {
				value = label(key, language);
			}
			// Known placeholders with no value become empty, other unknown tokens stay as written.
			// With keys {REQUEST_ID=42}, "Req ${REQUEST_ID} ${APPLICANT_NAME} ${FOO}" without
			// labels gives "Req 42  ${FOO}".
			if (value == null && isPlaceholder(key)) {
				value = "";
			}
			// quoteReplacement keeps "$" and "\" in values literal instead of being read as group
			// references.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static boolean isPlaceholder(String key) {
		for (EmailPlaceholders p : EmailPlaceholders.values()) {
			if (p.getKey().equals(key)) {
				return true;
			}
		}
		return false;
	}

	private String label(String name, String language) {
		String schema = getCntSQL().dbUser;
		// Adds the connection's schema as a prefix when one is set, otherwise the table name is
		// left unqualified.
		String table = (schema != null && !schema.isEmpty() ? schema + "." : "") + "email_label";
		List<?> rows = getCntSQL().cmdHome.getSession()
				.createNativeQuery("select value, language from " + table + " where name = :name and language in (:lang, 'en')")
				.setParameter("name", name).setParameter("lang", language).list();
		String english = null;
		for (Object o : rows) {
			Object[] r = (Object[]) o;
			// An exact language row wins at once; otherwise the last English row seen is returned,
			// or null when neither exists.
			if (language.equals(r[1])) {
				return (String) r[0];
			}
			english = (String) r[0];
		}
		return english;
	}

	private static String join(List<String> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// Null and blank entries are dropped and the rest are trimmed and joined with ';', for
			// example ["a@x", " ", " b@y "] gives "a@x;b@y".
			if (s == null || s.trim().isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(s.trim());
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
