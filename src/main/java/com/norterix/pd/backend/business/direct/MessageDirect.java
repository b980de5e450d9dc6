/*
 * Finds and updates languages and localized messages through a LanguageManagerHome helper that
 * works on the caller's database connection. Each method builds a new helper with a logger keyed
 * by the connection's database user, attaches connDao, and initializes it with realm, permission
 * and logged user. It then delegates, and most methods return the helper's result as is.
 * getCodeType is the one that transforms the result: it maps stored flags to a MessageType. Any
 * exception from the delegated work goes through ExceptionChecker and is rethrown as
 * BackendException(0).
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.LanguageManagerHome;
import com.norterix.pd.common.bean.localization.I18NMessageBean;
import com.norterix.pd.common.bean.localization.LanguageBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.interfaces.IMessageDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.DBType;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;

import javax.interceptor.Interceptors;

/**
 * InterceptLogger and then AuditInterceptor run around each business method call, in the order
 * listed.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.MessageDesignerEJB")
public class MessageDirect extends AccessProvisioningDirect implements IMessageDirect {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //
			+ "5725-T18\n" //
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" //
			+ "US Government Users Restricted Rights - Use, duplication or\n" //
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	@Override
	public BeanList<FrontendBean> findLanguage(LanguageBean languageBean, InitializationParms params, DAO connDao) throws BackendException {
		// A fresh helper per call keeps no helper instance state between methods; connDao is lent,
		// not closed, and stays owned by the caller.
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// This step and the two before it lie outside the try. A null params, or a failure while
		// building or initializing the helper, propagates unchanged instead of becoming
		// BackendException(0).
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findLanguage(languageBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			// After the check, the failure leaves as BackendException(0) whatever the original
			// exception type was.
			throw new BackendException(0);
		}
	}

	@Override
	public void updateLanguageInUse(List<LanguageBean> listLanguage, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.updateLanguageInUse(listLanguage);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the helper's boolean unchanged. A false result comes from the helper, never from an
	// error path, because every error in the call throws.
	@Override
	public boolean isChangingLanguage(List<LanguageBean> listLanguage, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.isChangingLanguage(listLanguage);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<FrontendBean> findAllLanguage(Paging page, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findAllLanguage(page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Unlike the other methods, this one does more than delegate. It reads a Long flag value for
	// the localization code from the helper and maps it with MessageType.get. The mapping runs
	// inside the try, so an exception from it is also wrapped as BackendException(0).
	@Override
	public MessageType getCodeType(String localizationCode, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			Long flags = dao.findCodeTypeFlags(localizationCode);
			return MessageType.get(flags);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the flag list exactly as the helper built it; unlike getCodeType, no mapping to
	// MessageType is applied.
	@Override
	public List<Long> findCodeLocationUsageTypes(InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			List<Long> flags = dao.findCodeLocationUsageTypeFlags();
			return flags;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// findMessages and findEmptyMessages take the same arguments and differ only in the helper
	// method they call; the bean and Paging are passed on unchanged.
	@Override
	public BeanList<LocalizationStructureBean> findMessages(I18NMessageBean bean, Paging page, InitializationParms params, DAO connDao)
			throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findMessages(bean, page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<LocalizationStructureBean> findEmptyMessages(I18NMessageBean bean, Paging page, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findEmptyMessages(bean, page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Maps onto the helper's saveMessageList, passing the whole list in one call. Success is
	// signalled only by returning without an exception.
	@Override
	public void saveMessages(List<I18NMessageBean> messageList, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.saveMessageList(messageList);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// The database type is handed to the helper explicitly as an argument, alongside the
	// connection it already holds.
	@Override
	public List<String> getAllLocalizationCodePrefix(DBType dbType, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.getAllLocalizationCodePrefix(dbType);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns the helper's BeanList as is. The message bean is forwarded unchanged.
	@Override
	public BeanList<FrontendBean> findLocalizationCodeReference(I18NMessageBean i18nMessageBean, InitializationParms params, DAO connDao) throws BackendException {
		LanguageManagerHome dao = new LanguageManagerHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findLocalizationCodeReference(i18nMessageBean);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
