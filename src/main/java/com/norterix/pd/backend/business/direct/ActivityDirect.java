/*
 * Exposes activity-configuration operations of IActivityDirect by forwarding each one to an
 * ActivityHome data-access object. Every public method follows the same three steps. It builds a
 * fresh ActivityHome with a logger picked by the connection's database user, attaches the caller's
 * DAO, then initializes it with realm, permission and logged user from the InitializationParms. It
 * then makes exactly one delegated call. No field holds per-call state, so each call stands alone
 * and the caller owns the connection it passes in. Exceptions from the delegated call are handed
 * to ExceptionChecker and then surfaced as a BackendException with code 0.
 */
package com.norterix.pd.backend.business.direct;

import com.norterix.ap.backend.business.direct.AccessProvisioningDirect;
import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.util.enums.Context;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessType;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.pd.backend.dao.ActivityHome;
import com.norterix.pd.common.ActivityScopeParams;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.activity.CfgOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepOUTypeBean;
import com.norterix.pd.common.bean.activity.CfgRepUserTypeBean;
import com.norterix.pd.common.bean.activity.CfgRequestScopeBean;
import com.norterix.pd.common.bean.activity.CfgUserTypeBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.ContractBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.menu.MNTreeBean;
import com.norterix.pd.common.bean.process.CfgProcessActivityBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.interfaces.IActivityDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.utils.annotation.Direct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.interceptor.Interceptors;

/**
 * The standard interceptor binding wraps every business method of this class with the two listed
 * interceptor classes, invoked in the order given, around the method body.
 */
@Interceptors(value = { InterceptLogger.class, AuditInterceptor.class})
@Direct(name="accessprovisioning.ActivityDesignerEJB")
public class ActivityDirect extends AccessProvisioningDirect implements IActivityDirect {

    public static final String COPYRIGHT = "" +
    "Licensed Materials - Property of Example Corp\n5725-T18\n" +
    "(C)Copyright Example Corp. 2014-2016.\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    // Returns the modes supplied by ActivityHome.getAllModality; the order argument is passed
    // through untouched, so its meaning is decided there.
    @Override
    public List<Mode> getAllModality(int order, InitializationParms ip, DAO connDAO) throws BackendException {
        // A new ActivityHome per call keeps no state between requests; the logger is chosen from
        // the dbUser of the caller's connection, the same key used again in the catch block.
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        // The DAO must be attached before initialize and before any query, so that the delegated
        // call runs on the caller's connection.
        dao.setDAO(connDAO);
        // Realm, permission and logged-in user come straight from the InitializationParms; these
        // three setup lines sit outside the try, so an exception here propagates as is, without
        // passing through ExceptionChecker.
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.getAllModality(order);
        } catch (Exception e) {
            // The caught exception is passed with a null second argument and a logger for the same
            // dbUser; control reaches the next line only if check returns normally.
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            // Code 0 is fixed, so callers get the same BackendException code for every failure of
            // the delegated call, and the caught exception is not passed to its constructor.
            throw new BackendException(0);
        }
    }

    // The bean acts as the search filter and the Paging object goes unchanged to
    // ActivityHome.findActivity, which builds the returned list.
    @Override
    public BeanList<FrontendBean> findActivity(CfgActivityBean cfgActivityBean, Paging p, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findActivity(cfgActivityBean, p);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Void operation: success is shown only by returning without an exception, since the DAO call
    // gives back nothing to inspect.
    @Override
    public void resetUpdatedFunctionalities(InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            dao.resetUpdatedFunctionalities();
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Same filter-plus-paging shape as findActivity but delegates to checkUpdatableActivity; the
    // list comes straight from the DAO with no filtering here.
    @Override
    public BeanList<FrontendBean> checkUpdatableActivity(CfgActivityBean cfgActivityBean, Paging page,  InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.checkUpdatableActivity(cfgActivityBean, page);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // The boolean is returned from the DAO as is, and a null id is forwarded without any check in
    // this method.
    @Override
    public boolean isActivityInProcess(Long actId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.isActivityInProcess(actId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // This and the following find...ByActivityID methods each read one kind of fixed scope for a
    // configured activity id; they differ only in which ActivityHome method they call.
    @Override
    public BeanList<FrontendBean> findCfgFixedUserScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedUserScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Same delegation shape as the user-scope lookup, for the redirect OU scope of the activity.
    @Override
    public BeanList<FrontendBean> findCfgFixedOURedirectScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedOURedirectScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Resource scope lookup by activity id; the BeanList is returned exactly as the DAO built it.
    @Override
    public BeanList<FrontendBean> findCfgFixedResourceScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedResourceScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Represented-user scope lookup, the counterpart of findCfgFixedUserScopeByActivityID.
    @Override
    public BeanList<FrontendBean> findCfgFixedRepresentedUserScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedRepresentedUserScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    @Override
    public BeanList<FrontendBean> findCfgFixedApplicationScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedApplicationScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Delegates to findCfgRequiredDataByActivityID, whose name lacks the Fixed part of this
    // method's name, so searching the DAO for the interface method name will not find it.
    @Override
    public BeanList<FrontendBean> findCfgFixedRequiredDataByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgRequiredDataByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }

    // Returns a LinkedHashMap, so iteration follows the order in which the DAO inserted entries;
    // all four lookup arguments, the locale included, are forwarded unchanged.
    @Override
    public LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope( String confName, Long activityID, String entityType,
    																				  Locale locale, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedAccountEntityScope( confName, activityID, entityType, locale);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    
    // Entity-scope lookup by activity id alone, unlike findCfgFixedAccountEntityScope, which also
    // narrows by configuration name and entity type.
    @Override
    public BeanList<FrontendBean> findCfgFixedEntityScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedEntityScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Returns a single request-scope bean rather than a list; whether it can be null when nothing
    // matches is decided by the DAO.
    @Override
    public CfgRequestScopeBean findCfgActivityRequestScopeByActivityID(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgActivityRequestScopeByActivityID(activityID);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Single-bean lookup of the OU type configured for the activity; the next method does the same
    // for the represented OU type.
    @Override
    public CfgOUTypeBean findCfgActivityOUTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgActivityOUTypeByActivityId(activityID);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    @Override
    public CfgRepOUTypeBean findCfgActivityRepresentedOUTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgActivityRepresentedOUTypeByActivityId(activityID);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Returns the DAO's ArrayList directly, without copying it here, so changes a caller makes act
    // on that same list object.
    @Override
    public ArrayList<CfgUserTypeBean> findCfgActivityUserTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgActivityUserTypeByActivityId(activityID);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Represented-user counterpart of findCfgActivityUserTypeByActivityId, also returning the
    // DAO's list directly.
    @Override
    public ArrayList<CfgRepUserTypeBean> findCfgActivityRepresentedUserTypeByActivityId(Long activityID, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgActivityRepresentedUserTypeByActivityId(activityID);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Returns an MNTreeBean, not a boolean; the activity, process and role are forwarded together
    // to the DAO, which decides what is returned when no match exists.
    @Override
    public MNTreeBean isActivityInMenu(CfgActivityBean activity, CfgProcessBean process, EntitlementBean role, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.isActivityInMenu(activity, process, role);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Creates a configured activity through insertNewCfgActivity, with its scope settings in
    // ActivityScopeParams, and returns the Long the DAO yields.
    @Override
    public Long insertActivity(CfgActivityBean cfgactivityBean, ActivityScopeParams activityScopeParams, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.insertNewCfgActivity(cfgactivityBean, activityScopeParams);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Void status change on a process-activity link; the whole bean is forwarded and nothing is
    // read from it here.
    @Override
    public void changeProcessActivityStatus(CfgProcessActivityBean cfgProcessActivityBean, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            dao.changeProcessActivityStatus(cfgProcessActivityBean);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Counterpart of insertActivity: takes the same bean and scope parameters but returns nothing.
    @Override
    public void updateActivity(CfgActivityBean cfgactivityBean, ActivityScopeParams activityScopeParams, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
             dao.updateActivity(cfgactivityBean, activityScopeParams);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
    // Void check; any problem the DAO reports arrives as an exception and therefore ends as
    // BackendException(0) after ExceptionChecker.
    @Override
    public void checkSubprocessOrEscalationProcess(CfgProcessBean processBean, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
             dao.checkSubprocessOrEscalationProcess(processBean);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
    }
	// Only the id is taken from the bean; getId is called inside the try, so a null activity
	// raises an exception that is routed through ExceptionChecker like any DAO failure.
	@Override
	public void deleteActivity(CfgActivityBean activity, InitializationParms ip, DAO connDAO) throws BackendException {
		ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
             dao.deleteActivity(activity.getId());
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}

	// Email scope lookup by activity id, with the same setup and error handling as the other
	// id-based scope lookups.
	@Override
	public BeanList<FrontendBean> findCfgFixedEmailScopeByActivityID(Long cfgActivityId, InitializationParms ip, DAO connDAO) throws BackendException {
		ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedEmailScopeByActivityID(cfgActivityId);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}


	// Unlike the id-based scope lookups, this takes the whole activity bean and returns a typed
	// list of entitlement scope beans.
	@Override
	public BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean cast, InitializationParms ip, DAO connDAO) throws BackendException {
		ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findCfgFixedEntitlementScopeByActivity(cast);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}

	// The parameter named functionalityType is a ProcessType and is forwarded as such, together
	// with the mode, to select contexts.
	@Override
	public BeanList<Context> findContextByModalityAndType(Mode modality, ProcessType functionalityType, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findContextByModalityAndType(modality, functionalityType);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}

	// Narrows one level further than findContextByModalityAndType by also passing the context.
	@Override
	public BeanList<Functionality> findFunctionalityByModalityAndContextAndType(Mode modality, Context context, ProcessType processType, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findFunctionalityByModalityAndContextAndType(modality, context, processType);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}

	// Looks up the scope for one functionality, returned as the ContractBean the DAO builds.
	@Override
	public ContractBean findScopeByFunctionality(Functionality functionality, InitializationParms ip, DAO connDAO) throws BackendException {
        ActivityHome dao = new ActivityHome(getLogger(connDAO.getCntSQL().dbUser));
        dao.setDAO(connDAO);
        dao.initialize(ip.getRealm(), ip.getPermission(), ip.getUserLogged());
        try {
            return dao.findScopeByFunctionality(functionality);
        } catch (Exception e) {
            ExceptionChecker.check(e, null, getLogger(connDAO.getCntSQL().dbUser));
            throw new BackendException(0);
        }
	}
}
