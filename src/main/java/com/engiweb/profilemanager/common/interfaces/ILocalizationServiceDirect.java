/*
 * Declares a single paged search for localized messages that match an I18nMessageBean filter, run
 * through the DAO the caller supplies, with errors thrown as BackendException.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;

/** Localized messages (localizationService). */
public interface ILocalizationServiceDirect {

	BeanList<I18nMessageBean> findI18nMessage(I18nMessageBean filter, Paging paging, DAO dao) throws BackendException;

}
