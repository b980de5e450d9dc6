/*
 * REST backend for the dashboards of the access-requests application. Each request builds the
 * logged-in user from the client info and opens a SwimDAO connection for the realm's database
 * user. It then delegates to the dashboard direct interface and closes the connection in a finally
 * block before wrapping the result in a RestResponse. The direct interface is looked up once per
 * instance in the constructor and shared by both methods, while AutoFillParamsFilter runs around
 * every business method.
 */
package com.norterix.ap.backend.business.rest;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.interfaces.IDashboardDirect;
import com.norterix.crossreport.common.bean.webdashboard.WebDashboardBean;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.DataList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.rest.filters.AutoFillParamsFilter;
import com.ibm.interfaces.IDashboardAccessRequestServices;

import common.direct.DirectFactory;

import java.util.List;
import java.util.Locale;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

/**
 * Backend Implementation of DashboardAccessRequestServices
 * 
 * 
 */
@Dependent
@Interceptors({ AutoFillParamsFilter.class })
public class DashboardAccessRequestServices implements
		IDashboardAccessRequestServices {
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5725-T18\n(C)Copyright Example Vendor Ltd. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	// Dashboard direct interface shared by both request methods of this instance.
	private IDashboardDirect direct;

	public DashboardAccessRequestServices() {
		direct = (IDashboardDirect) DirectFactory
				.getDirectInterface("accessprovisioning.WebDashboardEJB"); 
	}

	@Override
	public RestResponse<DataList> executeDashboard(WebDashboardBean dashboard,
			Paging paging, String token, ClientInfo clientInfo) throws BackendException {
		// The connection is opened for the realm's database user, while the DAO's logger below is
		// built from the client info's own database user.
		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS,
				clientInfo.getRealm());
		String realm = clientInfo.getRealm();
		
		// Only the code, name, surname and current organizational unit are copied from the client
		// info into the user bean.
		UserBean userLogged=new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		SwimDAO dao=new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
				
		
		dao.setClientInfo(clientInfo);
		
		InitializationParms params = new InitializationParms(realm, null,
				userLogged);
		// The connection is opened before the try so the finally block always has an open
		// connection to close, even when the direct call fails.
		dao.setConnection(false, dbUserSwim, clientInfo.getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
		DataList result = null;

		try {
			result = direct.executeDashboard(dashboard, paging, params, dao);
			
		} catch (BackendException be) {
			// Rethrown unchanged; the finally block still closes the connection first.
			throw be;
		} finally {
			dao.closeConnection();
		}

		return new RestResponse<DataList>(result);
	}

	@Override
	public RestResponse<List<WebDashboardBean>> findAvailableDashboard(
			String adminRoleName, String language, String token,
			ClientInfo clientInfo) throws BackendException {
		// The locale stays null when no language is sent; otherwise a tag such as "it-IT" gives
		// Italian for Italy.
		Locale locale = null;
		if (language != null)
			locale = Locale.forLanguageTag(language);

		String dbUserSwim = Global.getDBUser(IdeasApplications.ACCESSREQUESTS,
				clientInfo.getRealm());
		String realm = clientInfo.getRealm();
		
		
		
		UserBean userLogged=new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		
		
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		SwimDAO dao=new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
				
		
		dao.setClientInfo(clientInfo);
				
		InitializationParms params = new InitializationParms(realm, null,userLogged);
		
		// Same connection setup as executeDashboard, with the same close in finally below.
		dao.setConnection(false, dbUserSwim, clientInfo.getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());

		List<WebDashboardBean> result = null;
		try {
			result = direct.findAvailableDashboards(adminRoleName, locale, params, dao);
			
		} catch (BackendException be) {
			throw be;
		} finally {
			dao.closeConnection();
		}

		return new RestResponse<List<WebDashboardBean>>(result);
	}

}
