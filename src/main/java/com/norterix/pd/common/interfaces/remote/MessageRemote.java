/*
 * Declares the EJB remote operations on languages and localized messages. Each method takes its
 * own arguments, then a token and a codapp string, and can fail with BackendException. Remote
 * arguments and results are passed by value, so a change the server makes to a bean passed in is
 * not seen by the caller.
 */
package com.norterix.pd.common.interfaces.remote;

import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import java.util.List;
import javax.ejb.Remote;

/**
 * Remote view of MessageDesignerEJB.
 */
@Remote
public interface MessageRemote {

	BeanList<FrontendBean> findLanguage(LanguageBean bean, String token, String codapp) throws BackendException;

	/**
	 * Takes the same List<LanguageBean> type that isChangingLanguage checks, so a caller can pass
	 * one list to both.
	 */
	void updateLanguageInUse(List<LanguageBean> listLanguage, String token, String codapp) throws BackendException;

	boolean isChangingLanguage(List<LanguageBean> bean, String token, String codapp) throws BackendException;

	BeanList<FrontendBean> findAllLanguage(Paging paging, String token, String codapp) throws BackendException;

	MessageType getCodeType(String code, String token, String codapp) throws BackendException;

	List<Long> findCodeLocationUsageTypes(String token, String codapp) throws BackendException;

	BeanList<LocalizationStructureBean> findMessages(I18NMessageBean bean, Paging paging, String token, String codapp) throws BackendException;

	/**
	 * Same arguments and result type as findMessages, so a caller can switch between the two
	 * queries without changing how it builds or pages the request.
	 */
	BeanList<LocalizationStructureBean> findEmptyMessages(I18NMessageBean bean, Paging paging, String token, String codapp) throws BackendException;

	void saveMessages(List<I18NMessageBean> listToSave, String token, String codapp) throws BackendException;

	/**
	 * The only method here that takes a DBType, which lets the server select by database type.
	 */
	List<String> getAllLocalizationCodePrefix(DBType dbType, String token, String codapp) throws BackendException;

	BeanList<FrontendBean> findLocalizationCodeReference(I18NMessageBean bean, String token, String codapp) throws BackendException;

}
