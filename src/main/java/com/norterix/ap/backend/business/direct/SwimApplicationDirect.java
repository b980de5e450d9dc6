/*
 * Finds the applications visible to the caller's permission, choosing the source of the list by
 * the type of the permission's application scope. A Visibility DAO, bound to the caller's
 * connection and initialized with realm, permission and logged user, supplies the scope and the
 * visible applications. The profile-manager application service, looked up by name, runs the
 * filtered search. FULL scope returns that search, FIXED scope intersects it with the visible set,
 * and any other type returns the visible set as is.
 */
package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.interfaces.ISwimApplicationDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;
import common.utils.annotation.Direct;

import java.util.Collection;

import javax.interceptor.Interceptors;

import org.apache.commons.collections.CollectionUtils;

/**
 * This is the implementation of the interface {@link ISwimApplicationDirect}
 */
@Direct(name = "accessprovisioning.SwimApplicationEJB")
@Interceptors({ InterceptLogger.class, AuditInterceptor.class })
public class SwimApplicationDirect extends AccessProvisioningDirect implements ISwimApplicationDirect {

    static public final String COPYRIGHT =
                    "Licensed Materials - Property of Example Corp\n" +
                    "5725-T18\n" +
                    "(C)Copyright Example Corp. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/**
	 * Returns a list of Applications.
	 * 
	 * @param applicationBean bean to filter results
	 * @param paging paging parameters to apply to method result
	 * @param params working params
	 * @param connDao connection of persistence layer
	 * @return list of results searching on database
	 * @throws BackendException exception on method execution
	 */
	@Override
	public BeanList<ApplicationBean> findApplication(ApplicationBean applicationBean, Paging paging, InitializationParms params, DAO connDao) throws BackendException {
		// The DAO must be bound to the connection and initialized before any visibility getter is
		// called, since the scope depends on the permission.
		Visibility dao = new Visibility(getLogger(connDao.getCntSQL().dbUser));
		dao.setDAO(connDao); 
		dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
		// A permission without an application scope yields an empty list with a warning rather
		// than an exception.
		if (dao.getApplicationVisibility() == null) {
			getLogger(connDao.getCntSQL().dbUser).warn("The permission " + params.getPermission() + " has no application scope!");
			return new BeanList<ApplicationBean>();
		}
		try {
			ScopeTypes scopeTypes = dao.getApplicationVisibility().getType();
			// Any scope type other than FULL keeps this visible list unless the FIXED branch
			// replaces it.
			BeanList<ApplicationBean> resultTMP = dao.getAppVisibility(applicationBean);
			IApplicationDirect iApplicationDirect = (IApplicationDirect)DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");
			switch (scopeTypes) {
			case FULL:	
				// FULL scope ignores the visible list and runs the search with the caller's
				// paging, passing the Visibility DAO as the connection.
				resultTMP = iApplicationDirect.find(applicationBean, null, paging, dao);
				break;
			case FIXED:
				// intersect the visible applications with the ones matching the filter
				if (applicationBean != null) {
					// Searches with a Paging built from Integer.MAX_VALUE instead of the caller's
					// paging, then rebuilds paging below for the intersected list.
					BeanList<ApplicationBean> result2 = iApplicationDirect.find(applicationBean, null, new Paging(Integer.MAX_VALUE), dao);
					// For example, visible {A, B, C} and filter matches {B, C, D} give {B, C}, so
					// page size and count are both 2 on a single page.
					Collection<ApplicationBean> intersection = CollectionUtils.intersection(result2, resultTMP);
					resultTMP = new BeanList<ApplicationBean>();
					resultTMP.addAll(intersection);
					Paging newPage = new Paging();
					newPage.setPageSize(resultTMP.size());
					newPage.setCount(resultTMP.size());
					newPage.setSinglePage(true);
					resultTMP.setPaging(newPage);
				}
				break;
			default:
				break;
			}
			return resultTMP;
		} catch (Exception ex) {
			// If ExceptionChecker.check returns, the original exception is replaced by a
			// BackendException with code 0.
			ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));
			throw new BackendException(0);
		}
	}

}
