/*
 * Reads name/value rows of the e-mail configuration through a Hibernate query on this DAO's
 * session and copies them into frontend beans. find applies the name filter only when a name is
 * set. It pages only for a positive, bounded page size, and fills the Paging count when a Paging
 * is given. getValue is a one-row lookup built on find.
 */
package com.norterix.email.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.norterix.email.backend.hbean.EmailConfig;
import com.norterix.email.common.bean.EmailConfigurationBean;

import java.util.List;

/**
 * Reads the e-mail configuration (EMAIL_CONFIGURATION).
 */
public class EmailConfigurationDAO extends EmailAbstractDAO {

	public EmailConfigurationDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Rows matching the bean's name (all when null), by name.
	 */
	public BeanList<EmailConfigurationBean> find(EmailConfigurationBean bean, Paging paging) throws BackendException {
		// The shared from clause is reused by the count query below, so both always apply the same
		// filter.
		String from = "from " + EmailConfig.class.getName() + " c"
				+ (bean != null && bean.getName() != null ? " where c.name = :name" : "");
		org.hibernate.query.Query<?> q = getCntSQL().cmdHome.getSession().createQuery(from + " order by c.name");
		if (bean != null && bean.getName() != null) {
			q.setParameter("name", bean.getName());
		}
		// Paging is skipped when the page size is 0 or less, or Integer.MAX_VALUE. firstResult
		// makes page 3 of 20 start at row 40, and a page below 1 counts as page 1.
		if (paging != null && paging.getPageSize() > 0 && paging.getPageSize() < Integer.MAX_VALUE) {
			q.setFirstResult(firstResult(paging));
			q.setMaxResults(paging.getPageSize());
		}
		List<?> rows = q.list();
		BeanList<EmailConfigurationBean> result = new BeanList<EmailConfigurationBean>();
		for (Object o : rows) {
			EmailConfig c = (EmailConfig) o;
			EmailConfigurationBean b = new EmailConfigurationBean();
			b.setId(c.getId());
			b.setName(c.getName());
			b.setValue(c.getValue());
			result.add(b);
		}
		if (paging != null) {
			// Without a row limit the fetched rows are all there is, so their number is the count
			// and no second query runs.
			int count = result.size();
			if (paging.getPageSize() > 0 && paging.getPageSize() < Integer.MAX_VALUE) {
				org.hibernate.query.Query<?> cq = getCntSQL().cmdHome.getSession().createQuery("select count(c) " + from);
				if (bean != null && bean.getName() != null) {
					cq.setParameter("name", bean.getName());
				}
				// With a limit, a separate count query with the same parameter gives the total
				// across all pages.
				count = ((Number) cq.uniqueResult()).intValue();
			}
			paging.setCount(count);
			result.setPaging(paging);
		}
		return result;
	}

	/**
	 * Value of a configuration row, or null.
	 */
	public String getValue(String name) throws BackendException {
		EmailConfigurationBean bean = new EmailConfigurationBean();
		bean.setName(name);
		BeanList<EmailConfigurationBean> list = find(bean, new Paging(1));
		// Returns the first row found, or null when no row has that name or the row's value is
		// null.
		return list.isEmpty() ? null : list.get(0).getValue();
	}
}
