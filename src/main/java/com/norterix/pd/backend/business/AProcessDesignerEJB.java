/*
 * Supplies the Process Designer identity shared by the session beans that extend it. Logger,
 * application key and application name all come from IdeasApplications.PROCESSDESIGNER, while the
 * working realm is looked up under the ACCESSREQUESTS application. Each subclass method calls
 * getInitializationParms to build the per-call parameters from the caller's token before it opens
 * its DAO connection.
 */
package com.norterix.pd.backend.business;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.web.bean.ABConverter;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.business.EJB;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * <h4>Description</h4>
 * <p>
 * Classe base che estende EJB, utile per utilizzare i metodi in comune per tutti i session bean (ad es: getLogger())
 * </p>
 */
public class AProcessDesignerEJB extends EJB {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + //
			"5725-T18\n" + //
			"(C)Copyright IBM Corp. 2014-2016.\n" + //
			"US Government Users Restricted Rights - Use, duplication or\n" + //
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/*
	 * (non-Javadoc)
	 * @see com.engiweb.toolkit.business.EJB#init(java.lang.String)
	 */
	@Override
	public void init(String dbUser) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.engiweb.toolkit.business.EJB#getLogger(java.lang.String)
	 */
	@Override
	public ILogger getLogger(String dbUser) {
		// A new logger is fetched for the given database user on each call; subclasses pass the
		// user resolved from the realm.
		return Log.getLog(dbUser, IdeasApplications.PROCESSDESIGNER);
	}

	/*
	 * (non-Javadoc)
	 * @see com.engiweb.toolkit.business.EJB#getApplicationKey()
	 */
	@Override
	public String getApplicationKey() {
		return IdeasApplications.PROCESSDESIGNER.getAcronym();
	}

	/*
	 * (non-Javadoc)
	 * @see com.engiweb.toolkit.business.EJB#getApplication()
	 */
	@Override
	public String getApplication() {
		return IdeasApplications.PROCESSDESIGNER.getName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.engiweb.toolkit.business.EJB#getWorkingRealm()
	 */
	@Override
	public String getWorkingRealm() throws BackendException {
		// The realm is resolved from the ACCESSREQUESTS application and the inherited dbUser, not
		// from the Process Designer application that getApplication reports.
		String realm = Global.getRealmName(IdeasApplications.ACCESSREQUESTS.getName(), dbUser);
		return realm;
	}

	protected ABConverter getConverter() {
		return null;
	}

	/**
	 * Returns the basic initialization parms.
	 * 
	 * @throws BackendException
	 */
	protected InitializationParms getInitializationParms() throws BackendException {

		// The logged user is rebuilt on every call from the inherited readToken: its code
		// parameter and its current organizational unit.
		UserBean userLogged = new UserBean();
		userLogged.setCode(readToken.getCurrentUserParam("code"));
		userLogged.setOrganizationalunit_code(readToken.getCurrentOU());
		SwimDAO dao = new SwimDAO(getLogger(dbUser));
		dao.setClientInfo(super.getClientInfo());

		// Any BackendException from getWorkingRealm surfaces here, before the parameters exist;
		// the second constructor argument is passed as null.
		InitializationParms params = new InitializationParms(getWorkingRealm(), null, userLogged);
		return params;
	}
}
