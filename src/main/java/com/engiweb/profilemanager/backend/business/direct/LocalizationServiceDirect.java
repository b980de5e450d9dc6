/*
 * Pages localized messages out of i18n_message. They can be filtered by localization id, language
 * code and country, and optionally by application.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;

import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.interfaces.ILocalizationServiceDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Localized messages (table i18n_message). */
@Direct(name = "localizationService")
public class LocalizationServiceDirect extends AbstractPmDirect implements ILocalizationServiceDirect {

	public LocalizationServiceDirect() {
	}

	public BeanList<I18nMessageBean> findI18nMessage(I18nMessageBean filter, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			w.eq("localization", filter.getLocalization_id()).eq("language_code", filter.getLanguage_code())
					.eq("language_country", filter.getLanguage_country());
			// Rows with no application are kept alongside those of the named application, so both
			// the application's own rows and the shared rows come back.
			if (filter.getIdeasApplication() != null) {
				w.and("(application is null or application = ?)", filter.getIdeasApplication().getName());
			}
		}
		// Within each localization, nulls last puts the rows tied to an application ahead of the
		// shared row.
		return query(dao, "select localization, application, language_code, language_country, message from " + schema(dao) + ".i18n_message", w,
				"localization, application nulls last", paging, new Mapper<I18nMessageBean>() {
					public I18nMessageBean map(Row r) throws SQLException {
						I18nMessageBean m = new I18nMessageBean();
						m.setLocalization_id(r.getLong("localization"));
						m.setLanguage_code(r.getString("language_code"));
						m.setLanguage_country(r.getString("language_country"));
						m.setMessage(r.getString("message"));
						return m;
					}
				});
	}
}
