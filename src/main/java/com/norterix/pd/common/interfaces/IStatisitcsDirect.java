/*
 * Declares statistics operations: several lookups that return rows for activities, localization
 * codes, processes, requests and functionalities, plus two deletions. Each takes the caller's
 * InitializationParms and DAO and reports failure as BackendException.
 */
package com.norterix.pd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.statistics.SWDashBoardBean;

/**
 * Operations of the StatisticsDirect facade (looked up through DirectFactory).
 */
public interface IStatisitcsDirect {

	BeanList<FrontendBean> findActivity4Statistic(CfgActivityBean cfgActivityBean, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findLocalizationCode4Statistics(LocalizationStructureBean localizationBean, InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findProcess4Statistics(CfgProcessBean cfgProcessBean, InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * The only lookup with a typed result: a BeanList of SWDashBoardBean points, with no filter
	 * argument.
	 */
	BeanList<SWDashBoardBean> findRequest4Statistic(InitializationParms params, DAO connDao) throws BackendException;

	/**
	 * The two delete calls take no filter or bean, only the parameters and the DAO, so what they
	 * remove is decided entirely by the implementation.
	 */
	void deleteUnusedActivity(InitializationParms params, DAO connDao) throws BackendException;

	void deleteUnusedCustomLocalizationCode(InitializationParms params, DAO connDao) throws BackendException;

	BeanList<FrontendBean> findFunctionality4Statistics(Functionality bean, InitializationParms params, DAO connDao) throws BackendException;

}
