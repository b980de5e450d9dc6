/*
 * Declares the EJB remote queries that feed statistics screens, plus two clean-up operations. All
 * methods take a token and a realm string last and can fail with BackendException.
 */
package com.norterix.pd.common.interfaces.remote;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.statistics.SWDashBoardBean;
import javax.ejb.Remote;

/**
 * Remote view of StatisticsEJB.
 */
@Remote
public interface StatisticsRemote {

	BeanList<FrontendBean> findActivity4Statistic(CfgActivityBean cfgActivityBean, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findLocalizationCode4Statistics(LocalizationStructureBean localizationBean, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findProcess4Statistics(CfgProcessBean cfgProcessBean, String token, String realm) throws BackendException;

	BeanList<FrontendBean> findFunctionality4Statistics(Functionality functionality, String token, String realm) throws BackendException;

	/**
	 * Takes no filter argument, unlike the other finders here.
	 */
	BeanList<SWDashBoardBean> findRequest4Statistic(String token, String realm) throws BackendException;

	/**
	 * Takes nothing but token and realm, so the whole set of candidates is chosen on the server
	 * side.
	 */
	void deleteUnusedActivity(String token, String realm) throws BackendException;

	void deleteUnusedCustomLocalizationCode(String token, String realm) throws BackendException;

}
