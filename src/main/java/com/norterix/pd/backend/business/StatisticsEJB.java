/*
 * Stateless session bean that serves statistics lookups and removes unused activities and custom
 * localization codes, with callers limited to the PROCESSDESIGNER and ACCESSGOVERNANCECORE
 * applications. Each method follows the same sequence: resolve the database user for the realm,
 * build a SwimDAO with the caller's client info, open a connection, pass the initialization parms
 * and the DAO to the direct interface from DirectFactory, then close the connection. The lookups
 * open the connection with false and no operation code. The two deletes pass true and a freshly
 * generated operation code. Any exception goes to ExceptionChecker and is then rethrown as
 * BackendException(0).
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.localization.LocalizationStructureBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.bean.statistics.SWDashBoardBean;
import com.norterix.pd.common.interfaces.IStatisitcsDirect;
import com.norterix.pd.common.interfaces.local.StatisticsLocal;
import com.norterix.pd.common.interfaces.remote.StatisticsRemote;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/**
 * Session Bean implementation class StatisticsEJB
 */
@Interceptors({Interceptor.class, AuthInterceptor.class, InterceptLogger.class})
@AuthorizedApplicationsBy(applications = {IdeasApplications.PROCESSDESIGNER, IdeasApplications.ACCESSGOVERNANCECORE})
@Stateless(name = "accessprovisioning.StatisticsEJB")
@TransactionManagement(TransactionManagementType.BEAN)
public class StatisticsEJB extends AProcessDesignerEJB implements StatisticsLocal, StatisticsRemote {
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5725-T18\n(C)Copyright Examplesoft 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Examplesoft.\n\n";

	/**
	 * The Java Direct Interface linked to this EJB.
	 */
    private IStatisitcsDirect direct = (IStatisitcsDirect) DirectFactory.getDirectInterface("accessprovisioning.StatisticsEJB");

	// Returns the activity rows the direct interface finds for the given activity bean. The realm
	// only chooses the database user, and the caller identity comes from the read token.
	@Override
	public BeanList<FrontendBean> findActivity4Statistic(CfgActivityBean cfgActivityBean, String token, String realm) throws BackendException {
		// The user is looked up under the ACCESSREQUESTS application name for this realm, although
		// the connection below is tagged with PROCESSDESIGNER.
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		// Client info must be on the DAO before setConnection so the connection opened next
		// carries it.
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            // The first argument is false and the operation code is null, as in every lookup here.
            // The last modifying user from the read token identifies who made the call.
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			// The direct implementation does the query on this DAO's open connection, using the
			// parms read above.
			BeanList<FrontendBean> result = direct.findActivity4Statistic(cfgActivityBean,  params,  dao);
			
			// Close the connection
			dao.closeConnection();
			
			return result;

		} catch (Exception ex) {
			// ExceptionChecker gets the original exception, the DAO and a log built from the
			// inherited dbUser field. If it returns normally, callers only see BackendException
			// with code 0, not the original cause.
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Same sequence as findActivity4Statistic, but the direct interface filters by the given
	// localization structure bean.
	@Override
	public BeanList<FrontendBean> findLocalizationCode4Statistics(LocalizationStructureBean localizationBean, String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			BeanList<FrontendBean> result = direct.findLocalizationCode4Statistics(localizationBean,  params,  dao);
			
			// Close the connection
			dao.closeConnection();
			
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Same sequence, but the lookup is driven by the process configuration bean.
	@Override
	public BeanList<FrontendBean> findProcess4Statistics(CfgProcessBean cfgProcessBean, String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			BeanList<FrontendBean> result = direct.findProcess4Statistics(cfgProcessBean,  params,  dao);
			
			// Close the connection
			dao.closeConnection();
			
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Same sequence, keyed by a Functionality enum value rather than a bean.
	@Override
	public BeanList<FrontendBean> findFunctionality4Statistics(Functionality functionality, String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			BeanList<FrontendBean> result = direct.findFunctionality4Statistics(functionality,  params,  dao);
			
			// Close the connection
			dao.closeConnection();
			
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Takes no filter bean, so the direct call gets only parms and DAO. Rows come back as
	// dashboard beans, not FrontendBean.
	@Override
	public BeanList<SWDashBoardBean> findRequest4Statistic(String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.PROCESSDESIGNER.getName());
			
			BeanList<SWDashBoardBean> result = direct.findRequest4Statistic(params,  dao);
			
			// Close the connection
			dao.closeConnection();
			
			return result;

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Write operation with no return value. Success is shown only by the absence of a
	// BackendException.
	@Override
	public void deleteUnusedActivity(String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            // Unlike the lookups, the first argument is true and generateCod_Operation supplies a
            // new code for each call, so each delete run gets its own operation code.
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			// The direct interface chooses which activities count as unused and removes them
			// through this connection.
			direct.deleteUnusedActivity( params,  dao);
			
			// Close the connection
			dao.closeConnection();
			

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}

	// Same write sequence as deleteUnusedActivity, applied to custom localization codes.
	@Override
	public void deleteUnusedCustomLocalizationCode(String token, String realm) throws BackendException {
		String dbUserSwim= Global.getDBUser(IdeasApplications.ACCESSREQUESTS.getName(), realm);
		SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
		dao.setClientInfo(super.getClientInfo());

		// Initialization parms
        InitializationParms  params =  getInitializationParms();
		
		try {
            // The connection is opened with true and a newly generated operation code, matching
            // the other delete method.
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.PROCESSDESIGNER.getName());
			
			direct.deleteUnusedCustomLocalizationCode( params,  dao);
			
			// Close the connection
			dao.closeConnection();
			

		} catch (Exception ex) {
			ExceptionChecker.check(ex, dao, Log.getLog(dbUser,IdeasApplications.ACCESSREQUESTS));	
			throw new BackendException(0);
		}

	}


}
