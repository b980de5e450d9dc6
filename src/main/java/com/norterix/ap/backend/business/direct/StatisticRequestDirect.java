package com.norterix.ap.backend.business.direct;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.dao.SwimViewRequestDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import javax.interceptor.Interceptors;

/**
 * Business to manage Request Management:
 * <ul>
 * <li>get a list of requests</li>
 * </ul>
 *
 */
@Direct(name = "accessprovisioning.StatisticsRequestEJB")
@Interceptors({InterceptLogger.class, AuditInterceptor.class})
public class StatisticRequestDirect extends AccessProvisioningDirect implements IStatisticsRequestDirect {

    static public final String COPYRIGHT =
                    "Licensed Materials - Property of Example Corp\n" +
                    "5725-T18\n" +
                    "(C)Copyright Example Corp. 2014-2016.\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Returns a list of requests depending on the filter bean
     * @param swimRequestBean bean to filter results
     * @param page paging parameters to apply to method result
     * @param params working params
     * @param connDao connection of persistence layer
     * @return list of requests searching on database
     * @throws BackendException exception on method execution
     */
    @Override
    public BeanList<SwimRequestBean> findRequest(SwimRequestBean swimRequestBean, Paging page, InitializationParms params, DAO connDao) throws BackendException {
        // The DAO is built, bound to the caller's connection and initialised with realm,
        // permission and logged user before any query, so the search runs under that user's
        // visibility.
        SwimViewRequestDAO dao = new SwimViewRequestDAO(getLogger(connDao.getCntSQL().dbUser));
        dao.setDAO(connDao);
        dao.initialize(params.getRealm(), params.getPermission(), params.getUserLogged());
        try {
            BeanList<SwimRequestBean> result = dao.findRequest(swimRequestBean, page);
            return result;
        } catch (Exception ex) {
            // ExceptionChecker receives the original exception for logging or rethrowing. Anything
            // it lets through is replaced by a generic BackendException(0), so callers never see
            // the underlying cause type.
            ExceptionChecker.check(ex, null, getLogger(connDao.getCntSQL().dbUser));

            throw new BackendException(0);
        }
    }

}
