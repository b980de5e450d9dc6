/*
 * Exposes statistics queries over activities, localization codes, processes, requests and
 * functionalities, plus two clean-up operations, by delegating each call to a StatisticsHome built
 * for that call. Each method attaches the StatisticsHome to the caller's DAO connection,
 * initializes it with realm, permission and logged user from InitializationParms, then calls the
 * one matching method. Exceptions thrown inside each try block go through ExceptionChecker.check
 * and, if that returns, surface as BackendException with code 0.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.StatisticsHome;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.statistics.SWDashBoardBean;
import com.norterix.pd.common.interfaces.IStatisitcsDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

/**
 * Under a container that honours javax.interceptor, calls pass through InterceptLogger and then
 * AuditInterceptor before reaching the method body.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.StatisticsEJB")
public class StatisticsDirect extends AccessProvisioningDirect implements IStatisitcsDirect {

	@Override
	public BeanList<FrontendBean> findActivity4Statistic(CfgActivityBean cfgActivityBean, InitializationParms params, DAO connDao) throws BackendException {
		// connDao and its getCntSQL() result must be non-null here, since the logger is looked up
		// by the database user before any guarded code runs.
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// Setup runs outside the try, so an exception from construction, setDAO or initialize
		// propagates as thrown, not as BackendException(0).
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findActivity4Statistic(cfgActivityBean);
			return result;
		} catch (Exception ex) {
			// The following throw replaces ex with a bare code-0 BackendException, so the cause is
			// not passed to the caller.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<FrontendBean> findLocalizationCode4Statistics(LocalizationStructureBean localizationBean, InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findLocalizationCode4Statistics(localizationBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<FrontendBean> findProcess4Statistics(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findProcess4Statistics(cfgProcessBean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<SWDashBoardBean> findRequest4Statistic(InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<SWDashBoardBean> result = dao.findRequest4Statistic();
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteUnusedActivity(InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.deleteUnusedActivity();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public void deleteUnusedCustomLocalizationCode(InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.deleteUnusedCustomLocalizationCode();
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<FrontendBean> findFunctionality4Statistics(Functionality bean, InitializationParms params, DAO connDao) throws BackendException {
		StatisticsHome dao = new StatisticsHome(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			BeanList<FrontendBean> result = dao.findFunctionality4Statistics(bean);
			return result;
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
