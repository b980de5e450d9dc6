/*
 * Base class for the access provisioning beans. It builds user beans from the inherited readToken,
 * ties logging and application identity to the ACCESSREQUESTS application, and resolves the
 * working realm from that application and the inherited dbUser. Subclasses call getDbUser,
 * getWorkingRealm and getLogger before opening a DAO connection, so their results depend on the
 * dbUser held by the toolkit base class.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.util.SwimConverter2PM;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.EJB;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

public class AAccessProvisioningEJB extends EJB {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Created once per bean instance and available to every subclass.
	 */
	protected SwimConverter2PM converterSwim2PM = new SwimConverter2PM();

	/**
	 * Each field defaults to an empty string when there is no token or a value is missing, so
	 * callers get no nulls. Values come from the current-user parameters and the current
	 * organizational unit.
	 */
	public UserBean getUserLogged() {
		UserBean userLogged = new UserBean();

		String code = "";
		String name = "";
		String surname = "";
		String organizationalunit_code = "";

		if (readToken != null) {
			code = readToken.getCurrentUserParam("code") == null ? "" : readToken.getCurrentUserParam("code");
			name = readToken.getCurrentUserParam("name") == null ? "" : readToken.getCurrentUserParam("name");
			surname = readToken.getCurrentUserParam("surname") == null ? "" : readToken.getCurrentUserParam("surname");
			organizationalunit_code = readToken.getCurrentOU() == null ? "" : readToken.getCurrentOU();
		}

		userLogged.setCode(code);
		userLogged.setName(name);
		userLogged.setSurname(surname);
		userLogged.setOrganizationalunit_code(organizationalunit_code);

		return userLogged;
	}

	/**
	 * Uses the same empty-string defaulting as getUserLogged, but reads through getUserParameter
	 * and leaves the organizational unit unset.
	 */
	public UserBean getCurrentUser() {
		UserBean currentUser = new UserBean();

		String code = "";
		String name = "";
		String surname = "";

		if (readToken != null) {
			code = readToken.getUserParameter("code") == null ? "" : readToken.getUserParameter("code");
			name = readToken.getUserParameter("name") == null ? "" : readToken.getUserParameter("name");
			surname = readToken.getUserParameter("surname") == null ? "" : readToken.getUserParameter("surname");
		}

		currentUser.setCode(code);
		currentUser.setName(name);
		currentUser.setSurname(surname);

		return currentUser;
	}

	public String getDbUser() {
		return dbUser;
	}

	/**
	 * The argument is not stored, so getDbUser keeps returning the inherited value.
	 */
	public void init(String dbUser) {}

	public ILogger getLogger(String dbUser) {
		return Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS);
	}

	public String getApplicationKey() {
		return IdeasApplications.ACCESSREQUESTS.getAcronym();
	}

	public String getApplication() {
		return IdeasApplications.ACCESSREQUESTS.getName();
	}

	/**
	 * Looked up on every call from the ACCESSREQUESTS application name and the current dbUser. It
	 * therefore follows whichever database user was last set on this instance.
	 */
	public String getWorkingRealm() throws BackendException {
		String realm = Global.getRealmName(getApplication(), dbUser);
		return realm;
	}

	@Override
	public ClientInfo getClientInfo() {
		return super.getClientInfo();
	}

	protected ABConverter getConverter() {
		return null;
	}

}
