/*
 * Reads template headers and their per-language texts through Hibernate queries on this DAO's
 * session. findEmailTemplates builds one HQL string from the filters that are set, and derives a
 * count query from it. Paging limits only the row query. findTemplate and findText are the lookups
 * used to pick one template and one text when a message is built.
 */
package com.norterix.email.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.backend.hbean.EmailTemplateText;
import com.norterix.email.backend.hbean.TemplateLight;
import com.norterix.email.common.bean.EmailTemplateBean;

import java.util.List;
import java.util.Locale;

/**
 * Reads the e-mail templates (EMAIL_TEMPLATE, EMAIL_TEMPLATE_TEXT).
 */
public class EmailTemplateDAO extends EmailAbstractDAO {

	public EmailTemplateDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Templates matching the bean's id, name and type (those set), by id.
	 */
	public BeanList<EmailTemplateBean> findEmailTemplates(EmailTemplateBean bean, Paging paging) throws BackendException {
		// "1=1" lets each optional filter be appended as " and ...", whichever filters are
		// present.
		StringBuilder hql = new StringBuilder("from " + TemplateLight.class.getName() + " t where 1=1");
		if (bean != null && bean.getId() != null) {
			hql.append(" and t.id = :id");
		}
		if (bean != null && bean.getName() != null) {
			hql.append(" and t.name = :name");
		}
		if (bean != null && bean.getType() != null) {
			hql.append(" and t.type = :type");
		}
		// The count query is taken before the order by is appended, so it counts with the same
		// filters but without ordering.
		String countHql = "select count(t) " + hql;
		hql.append(" order by t.id");
		org.hibernate.query.Query<?> q = getCntSQL().cmdHome.getSession().createQuery(hql.toString());
		org.hibernate.query.Query<?> cq = getCntSQL().cmdHome.getSession().createQuery(countHql);
		// Each parameter is set on both queries, because both contain the same named placeholders.
		if (bean != null && bean.getId() != null) {
			q.setParameter("id", bean.getId());
			cq.setParameter("id", bean.getId());
		}
		if (bean != null && bean.getName() != null) {
			q.setParameter("name", bean.getName());
			cq.setParameter("name", bean.getName());
		}
		if (bean != null && bean.getType() != null) {
			q.setParameter("type", bean.getType());
			cq.setParameter("type", bean.getType());
		}
		// The row limit applies only to a positive, bounded page size; the count query is never
		// limited.
		if (paging != null && paging.getPageSize() > 0 && paging.getPageSize() < Integer.MAX_VALUE) {
			q.setFirstResult(firstResult(paging));
			q.setMaxResults(paging.getPageSize());
		}
		BeanList<EmailTemplateBean> result = new BeanList<EmailTemplateBean>();
		for (Object o : q.list()) {
			TemplateLight t = (TemplateLight) o;
			EmailTemplateBean b = new EmailTemplateBean();
			b.setId(t.getId());
			b.setName(t.getName());
			b.setType(t.getType());
			b.setDescription(t.getDescription());
			result.add(b);
		}
		if (paging != null) {
			// Unlike EmailConfigurationDAO, the count query runs whenever a Paging is given, even
			// when no limit was applied.
			paging.setCount(((Number) cq.uniqueResult()).intValue());
			result.setPaging(paging);
		}
		return result;
	}

	/**
	 * The template named name, or null.
	 */
	public TemplateLight findTemplate(String name) {
		List<?> list = getCntSQL().cmdHome.getSession()
				.createQuery("from " + TemplateLight.class.getName() + " t where t.name = :name order by t.id")
				.setParameter("name", name).setMaxResults(1).list();
		return list.isEmpty() ? null : (TemplateLight) list.get(0);
	}

	/**
	 * The template's text in the locale's language, else in English, else in any language; null when it has none.
	 */
	public EmailTemplateText findText(TemplateLight template, Locale locale) {
		List<?> texts = getCntSQL().cmdHome.getSession()
				.createQuery("from " + EmailTemplateText.class.getName() + " x where x.templateId = :id order by x.id")
				.setParameter("id", template.getId()).list();
		// A null locale means English is the requested language.
		String language = locale != null ? locale.getLanguage() : Locale.ENGLISH.getLanguage();
		EmailTemplateText english = null;
		for (Object o : texts) {
			EmailTemplateText t = (EmailTemplateText) o;
			if (language.equalsIgnoreCase(t.getLanguage())) {
				// An exact language match, ignoring case, returns at once. For a locale "it" and
				// texts de (id 1), en (id 2), fr (id 3), the result is the en text; without en it
				// would be de.
				return t;
			}
			if (english == null && Locale.ENGLISH.getLanguage().equalsIgnoreCase(t.getLanguage())) {
				// Keeps only the first English text in id order.
				english = t;
			}
		}
		if (english != null) {
			return english;
		}
		return texts.isEmpty() ? null : (EmailTemplateText) texts.get(0);
	}
}
