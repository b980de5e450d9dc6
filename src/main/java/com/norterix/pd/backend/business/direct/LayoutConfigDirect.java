/*
 * Reads and updates display entity and display entity field configuration through a
 * LayoutConfigDAO that works on the caller's connection. Each method builds a new DAO with a
 * logger keyed by the connection's database user, attaches connDao, and initializes it with realm,
 * permission and logged user. It then makes a single delegated call. The two find methods pass
 * their Paging argument through unchanged and return the DAO's BeanList as is.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.display.CfgDisplayEntityBean;
import com.norterix.ap.common.bean.display.CfgDisplayEntityFieldBean;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.LayoutConfigDAO;
import com.norterix.pd.common.interfaces.ILayoutConfigDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

/**
 * InterceptLogger and then AuditInterceptor wrap each business method call, in the order listed.
 */
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
@Direct(name = "accessprovisioning.layoutEJB")
public class LayoutConfigDirect extends AccessProvisioningDirect implements ILayoutConfigDirect {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" //
			+ "5725-T18\n" //
			+ "(C)Copyright Example Vendor Ltd. 2014-2016.\n" //
			+ "US Government Users Restricted Rights - Use, duplication or\n" //
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.\n\n";

	@Override
	public BeanList<CfgDisplayEntityBean> findDisplayEntity(CfgDisplayEntityBean bean, Paging page, InitializationParms params, DAO connDao)
			throws BackendException {
		LayoutConfigDAO dao = new LayoutConfigDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		// setDAO and initialize run before the try. A null params, or a failure in these steps,
		// propagates as it is and is not passed through ExceptionChecker.
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findDisplayEntity(bean, page);
		} catch (Exception ex) {
			// The logger is looked up again from the same connection user instead of being kept
			// from construction. The exception then leaves as BackendException(0), so callers see
			// that type for any failure inside the DAO call.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	@Override
	public BeanList<CfgDisplayEntityFieldBean> findDisplayEntityFields(CfgDisplayEntityFieldBean example, CfgDisplayEntityBean ent, Paging page, InitializationParms params, DAO connDao)
			throws BackendException {
		LayoutConfigDAO dao = new LayoutConfigDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			return dao.findDisplayEntityFields(example, ent, page);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

	// Returns nothing, so a normal return is the only sign the update went through. Any failure in
	// the DAO call arrives as BackendException.
	@Override
	public void updateFields(BeanList<CfgDisplayEntityFieldBean> fieldsToUpdate, InitializationParms params, DAO connDao)
			throws BackendException {
		LayoutConfigDAO dao = new LayoutConfigDAO(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao);
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		try {
			dao.updateFields(fieldsToUpdate);
		} catch (Exception ex) {
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}

	}

}
