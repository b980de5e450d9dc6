/*
 * Declares localization operations: find and update the languages in use, look up code types and
 * usage types, find and save messages, and list code prefixes and references. Every method takes
 * the caller's InitializationParms and DAO and reports failure as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import java.util.List;

/**
 * Operations of the MessageDirect facade (looked up through DirectFactory).
 */
public interface IMessageDirect {

	BeanList<FrontendBean> findLanguage(LanguageBean languageBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * updateLanguageInUse and isChangingLanguage take the same List<LanguageBean>, so a caller can
	 * test a list with the boolean check before writing it.
	 */
	void updateLanguageInUse(List<LanguageBean> listLanguage, InitializationParms params, DAO connDao) throws BackendException;

	boolean isChangingLanguage(List<LanguageBean> listLanguage, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findAllLanguage(Paging page, InitializationParms params, DAO connDao) throws BackendException;

	MessageType getCodeType(String localizationCode, InitializationParms params, DAO connDao) throws BackendException;

	List<Long> findCodeLocationUsageTypes(InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * findMessages and findEmptyMessages share one signature: an I18NMessageBean plus a Paging,
	 * returning a typed list of LocalizationStructureBean.
	 */
	BeanList<LocalizationStructureBean> findMessages(I18NMessageBean bean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<LocalizationStructureBean> findEmptyMessages(I18NMessageBean bean, Paging page, InitializationParms params, DAO connDao) throws BackendException;

	void saveMessages(List<I18NMessageBean> messageList, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * Takes a DBType as well as the DAO, so the database kind is passed in explicitly.
	 */
	List<String> getAllLocalizationCodePrefix(DBType dbType, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findLocalizationCodeReference(I18NMessageBean i18nMessageBean, InitializationParms params, DAO connDao) throws BackendException;

}
