/*
 * Serves dashboard lookups and execution, each by building a SwimViewRequestDAO for the call,
 * binding it to the caller's connDAO and initializing it with the realm and logged user before one
 * query. The permission passed to initialize varies: findRequest and findWebDashboard use the
 * caller's permission, executeDashboard uses the dashboard name, and findAvailableDashboards
 * passes null. Any exception from the query goes to ExceptionChecker with the per-user logger, and
 * the method then throws BackendException(0) if the checker returns.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimViewRequestDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.List;
import java.util.Locale;

import javax.interceptor.Interceptors;

/**
 * Dashboard business logic facade, looked up by WebDashboardEJB and DashboardAccessRequestServices.
 */
@Direct (name="accessprovisioning.WebDashboardEJB")
@Interceptors({ 
	InterceptLogger.class,
	AuditInterceptor.class})
public class WebDashboardDirect extends AccessProvisioningDirect implements IDashboardDirect { 



	// Paged request search over a SwimRequestBean filter; connDAO and params are read before the
	// try block, so a null for either fails outside the exception handling.
	public BeanList<SwimRequestBean> findRequest(SwimRequestBean swimReqBean, Paging page, 
			InitializationParms params, DAO connDAO) throws BackendException {


		SwimViewRequestDAO dao = new SwimViewRequestDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			
			BeanList<SwimRequestBean> result = dao.findRequest(swimReqBean,page);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);

		}
	}

	// Loads one dashboard definition by name and locale; its WebDashboardBean type matches what
	// executeDashboard takes.
	@Override
	public WebDashboardBean findWebDashboard(String webDashBoardName, Locale locale, InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimViewRequestDAO dao = new SwimViewRequestDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {			
			WebDashboardBean result = dao.findWebDashboard(webDashBoardName,locale);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);

		}
		
	}
	
	// dashboard must be non-null: its name is read for initialize before the try block, so a null
	// dashboard throws NullPointerException without going through ExceptionChecker.
	@Override
	public DataList executeDashboard(WebDashboardBean dashboard, Paging page, InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimViewRequestDAO dao = new SwimViewRequestDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		// the dashboard name takes the place of the permission
		dao.initialize(params.getRealm(), dashboard.getName(), params.getUserLogged());
		try {			
			DataList result = dao.executeDashboard(dashboard,page);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);

		}
		
	}
	

	// Lists dashboards by name and locale through the DAO's findAvailableDashboard, returning a
	// plain List rather than a BeanList and taking no Paging.
	@Override
	public List<WebDashboardBean> findAvailableDashboards(String webDashBoardName, Locale locale, InitializationParms params, DAO connDAO) throws BackendException {
		
		SwimViewRequestDAO dao = new SwimViewRequestDAO(getLogger(connDAO.getCntSQL().dbUser));
		dao.setDAO(connDAO);
		dao.initialize(params.getRealm(), null, params.getUserLogged());
		try {			
			List<WebDashboardBean> result = dao.findAvailableDashboard(webDashBoardName, locale);
			return result;
		} catch (Exception ex) {

			ExceptionChecker.check(ex,null, getLogger(connDAO.getCntSQL().dbUser));

			throw new BackendException(0);

		}
		
	}
	

}
