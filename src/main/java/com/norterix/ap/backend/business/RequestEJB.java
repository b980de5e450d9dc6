/*
 * Stateless EJB front end for access-provisioning requests that delegates each call to an
 * IRequestDirect implementation. Each public method resolves the database user and working realm,
 * opens its own SwimDAO connection, and packs the caller's identity and permission into an
 * InitializationParms. It then calls the matching requestDirect method with that DAO, closes the
 * connection, and returns what the delegate returned. Lookup methods build the caller from token
 * fields and open the connection with false and no operation code. Methods that generate,
 * authorize, forward, return or execute a request use getUserLogged() and getCurrentUser(), pass
 * true and a fresh generateCod_Operation() value, and some first check token permissions, failing
 * with code 407. With bean-managed transactions the container starts no transaction around these
 * calls, and the class-level interceptors run around each call in the listed order: Interceptor,
 * AuthInterceptor, InterceptLogger, AuditInterceptor.
 */
package com.norterix.ap.backend.business;

import com.norterix.ap.backend.business.interceptors.InterceptLogger;
import com.norterix.ap.backend.business.interceptors.annotations.AccessProvisioning;
import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimAuthUserBean;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.local.RequestLocal;
import com.norterix.ap.common.interfaces.remote.RequestRemote;
import com.norterix.ap.common.res.SwimConstants;
import com.norterix.audit.common.enums.event.EVENTS;
import com.norterix.audit.interceptors.AuditInterceptor;
import com.norterix.audit.interceptors.annotations.Audit;
import com.norterix.audit.interceptors.annotations.enums.AuditSigns;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.business.interceptors.AuthInterceptor;
import com.engiweb.toolkit.business.interceptors.Interceptor;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.ExceptionChecker;

import common.direct.DirectFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

/** 
* <p>This class is an EJB that invokes {@link IRequestDirect} specific methods</p>
*/ 
@Stateless(name = "accessprovisioning.RequestEJB")
@TransactionManagement(TransactionManagementType.BEAN)
@Interceptors({ Interceptor.class, AuthInterceptor.class, InterceptLogger.class, AuditInterceptor.class })
public class RequestEJB extends AAccessProvisioningEJB implements RequestLocal, RequestRemote {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd\n5725-T18\n(C)Copyright Acme Ltd 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
    // Resolved once per bean instance by its registry key and final, so every method of the
    // instance shares the same delegate; the delegate gets its database access only through the
    // DAO argument that each call passes in.
    final private IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");

     
    // Searches the daily-work requests for adminRoleName. The parameters carry the token-built
    // user and a null permission, so the role name is passed to the delegate directly rather than
    // through the parameters. The caller's page goes straight to the delegate, and the returned
    // list keeps whatever paging the delegate set.
    public BeanList<SwimRequestBean> findDailyWork(SwimRequestBean swimRequestBean, String adminRoleName, Paging page, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        // The logged-in user is assembled field by field from the token (code, name, surname,
        // organizational unit) instead of being taken from getUserLogged(), as all lookup methods
        // in this class do.
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, null, userLogged);
        try{ 
            // Every lookup in this class opens its connection with false and a null operation
            // code; the methods that change a request pass true together with a newly generated
            // operation code.
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            BeanList<SwimRequestBean> result =  requestDirect.findDailyWorkRequest(swimRequestBean, adminRoleName, page, params, dao);
            // The connection is closed only on the normal path after the delegate returns; when
            // the delegate throws, the still-open DAO is handed to ExceptionChecker in the catch
            // block instead.
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            // ExceptionChecker.check receives the exception, the DAO and the application log; if
            // it returns, the caller gets a BackendException built from code 0 alone, with the
            // original exception not attached to it.
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Merges the single-permission search across a list of permissions on one connection. Each
    // permission gets a fresh InitializationParms and a Paging of Integer.MAX_VALUE instead of the
    // caller's page, so every search returns all of its matches before merging. Results are
    // appended in permission order, and no de-duplication happens in this method.
    public BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean, List<String> permissions, Paging page, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        // Stays null until the loop runs; with an empty permissions list no parameters are built,
        // no search is made and an empty list is returned.
        InitializationParms params = null; 
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());
            BeanList<SwimRequestBean> result = new BeanList<SwimRequestBean>();
            for (String permission : permissions){
                // Realm and user stay fixed across iterations; only the permission changes from
                // one search to the next.
                params = new InitializationParms(realm, permission, userLogged);
                result.addAll(requestDirect.findRequestToOperate(swimRequestBean, new Paging(Integer.MAX_VALUE), params, dao)); 
                // Each permission's search is followed by a rollback on the same DAO before the
                // next permission runs, so every iteration starts from the same connection state.
                dao.rollback(false);
            }
            dao.closeConnection(); 
             
            // The merged list is returned as one page whose size and count both equal the merged
            // total. For example, 3 matches under the first permission and 2 under the second give
            // a page size and count of 5, and an empty permissions list gives 0.
            Paging newPage = new Paging(); 
            newPage.setPageSize(result.size()); 
            newPage.setCount(result.size()); 
            newPage.setSinglePage(true); 
            result.setPaging(newPage); 
             
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Single-permission form of the search. Unlike the list overload, it forwards the caller's
    // page unchanged, and the result keeps whatever paging the delegate set.
    public BeanList<SwimRequestBean> findRequestToOperate(SwimRequestBean swimRequestBean,String permission, Paging page, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            BeanList<SwimRequestBean> result =  requestDirect.findRequestToOperate(swimRequestBean, page, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Same flow as the single-permission findRequestToOperate, but it calls the delegate's view
    // search with the given permission and the caller's page.
    public BeanList<SwimRequestBean> findRequestToView(SwimRequestBean swimRequestBean,String permission, Paging page, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            BeanList<SwimRequestBean> result =  requestDirect.findRequestToView(swimRequestBean, page, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Returns the delegate's map keyed by PwdCfgBean exactly as produced; no paging argument is
    // involved, and the connection is opened in the same way as the other lookups.
    public HashMap<PwdCfgBean,SwimRequestBean> findAccountMapByRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            HashMap<PwdCfgBean,SwimRequestBean> result =  requestDirect.findAccountMapByRequest(swimRequestBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Kept only as a pass-through: it forwards every argument to the list overload of
    // findRequestToOperate, so it gets that method's merged single-page result and its disregard
    // of the incoming page.
    @Deprecated
    public BeanList<SwimRequestBean> findEscalationRequest(SwimRequestBean swimRequestBean, List<String> permissions, Paging page, String token, String clientInfo) throws BackendException { 
        return findRequestToOperate(swimRequestBean, permissions, page, token, clientInfo);  
    }
     
    // Creates a request on a connection opened with true and a new operation code. The parameters
    // come from getUserLogged() and getCurrentUser() rather than token fields. Its @Audit takes
    // TARGET, WHAT and OTHER all from OBJ_RETURN, whereas the other audited methods take TARGET
    // from FIRST.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.OBJ_RETURN, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.OBJ_RETURN, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.GENERATE_REQUEST)  
    public SwimRequestBean generateRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException { 
        // The anonymous class created here has this method as its enclosing method, which is how
        // the method obtains its own Method object and, from it, its own AccessProvisioning
        // annotation at run time.
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            // Unlike the lookups, this connection is opened with true and an operation code
            // generated for this single call.
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            SwimRequestBean result =  requestDirect.generateRequest(swimRequestBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // The incoming bean is replaced by the delegate's result, so the caller receives the
    // delegate's detailed bean rather than the one passed in.
    public SwimRequestBean findRequestDetail(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            swimRequestBean =  requestDirect.findRequestDetail(swimRequestBean, params, dao);
            dao.closeConnection(); 
            return swimRequestBean; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Authorizes a request under an alias. Before any DAO is created, the token must grant the
    // given permission; otherwise the refusal is logged and code 407 is thrown without opening a
    // connection. The alias and the approved flag are forwarded unchanged to the delegate.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.USER_LOGGED, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.AUTHORIZE_REQUEST)  
    public SwimRequestBean authRequest(SwimRequestBean swimRequestBean, String authorizationAlias, boolean approved, String permission, String token, String clientInfo) throws BackendException { 
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        
        // The check goes only through the token's functionalities; no database lookup is involved
        // in deciding code 407 here.
        boolean isAuth = getReadToken().containFunctionality(permission);
        if (!isAuth){
            Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized");
            throw new BackendException(407);
        }
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            swimRequestBean =  requestDirect.authRequest(swimRequestBean, authorizationAlias, approved, params, dao);
            dao.closeConnection(); 
            return swimRequestBean; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Authorizes a request under a named admin role. The role must carry both id and name, and it
    // must be confirmed through the profile manager's user service. The token must list that
    // role's name, compared case-insensitively, among the roles holding permission, and must grant
    // the permission itself. Only then is a connection opened with true and an operation code, and
    // the verified role's privilege is passed to the delegate.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.NONE, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.AUTHORIZE_REQUEST)  
    public SwimRequestBean authRequest(SwimRequestBean swimRequestBean, EntitlementBean role, boolean approved, String permission, String token, String clientInfo) throws BackendException { 
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        // If the role is null or lacks its id or name, the else branch at the end logs the problem
        // and throws code 407 without touching the database.
        if (role != null && role.getId() != null && role.getName() != null){ 
             
            //check if the admin role provided by the user really exist and get its privileges
            EntitlementBean adminRole = new EntitlementBean();
            // A probe bean is built from the caller's role: administrative set to 1 and the
            // business-role type code, plus the caller's name and id. Only these values are sent
            // to checkAB.
            adminRole.setAdministrative(1L);
            adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
            adminRole.setName(role.getName());
            adminRole.setId(role.getId());
            // This DAO serves only the role check, gets no client info, and is closed in the
            // finally block whether checkAB succeeds or throws.
            SwimDAO entDAO = new SwimDAO(getLogger(dbUserSwim));
            try{ 
                IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
                entDAO.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
                // The bean returned by checkAB replaces the probe, so the later name comparison
                // and privilege come from the stored role. Any exception from the lookup,
                // including a missing role, becomes code 407 rather than code 0.
                adminRole = (EntitlementBean) iUserDirect.checkAB(adminRole, true, entDAO); 
            }catch (Exception e) { 
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the admin role " + role + " does not exist", e);
                throw new BackendException(407);
            }finally{ 
                entDAO.closeConnection();
            } 
            //check if the admin role of the user logged contains the required permission necessary to authorize the request
            ArrayList<String> roles = getReadToken().getRolesByFunctionality(permission);
            // The size is taken before the loop because the list is rotated in place, and each
            // pass removes the head and appends it lowercased. For example, ["Admin","Approver"]
            // becomes ["Approver","admin"] after one pass and ["admin","approver"] after two, so
            // the original order is restored.
            int l = roles.size();
            for (int i = 0; i < l; i++)
                roles.add(roles.remove(0).toLowerCase());
            // The comparison uses the name returned by checkAB, lowercased, so a stored name of
            // "Admin" matches a token role of "ADMIN".
            if (!roles.contains(adminRole.getName().toLowerCase())){
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized. He does not have the required role " + adminRole.getName() + " with the required permission to authorize the request");
                throw new BackendException(407);
            }
            
            //check if the user logged has the required permission
            boolean isAuth = getReadToken().containFunctionality(permission);
            if (!isAuth){
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized");
                throw new BackendException(407);
            }
            SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
            dao.setClientInfo(super.getClientInfo());
            InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
            try{
                dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());
                // The delegate receives the privilege of the verified role, not the role bean
                // supplied by the caller.
                swimRequestBean = requestDirect.authRequest(swimRequestBean, adminRole.getPrivilege(), approved, params, dao);
                dao.closeConnection();
                return swimRequestBean;
            }catch (Exception ex) { 
                ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
                throw new BackendException(0);
           } 
        }else{ 
            // Reached when the role is null or lacks id or name; the request id is still read for
            // the log message before code 407 is thrown.
            Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because used admin role " + role + " not contains the required attributes set: id or name");
            throw new BackendException(407);
        }
    }
     
    // Redirects a request to userToRedirect under a named admin role. It applies the same gate as
    // the role-based authRequest: id and name present, role confirmed by checkAB, role listed
    // among the token's roles for the permission, and the permission granted. It has no
    // AccessProvisioning annotation and does not read its own annotation.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.THIRD, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.REDIRECT_REQUEST)  
    public SwimRequestBean forwardRequest(SwimRequestBean swimRequestBean, EntitlementBean role, UserBean userToRedirect, String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        if (role != null && role.getId() != null && role.getName() != null){ 
             
            //check if the admin role provided by the user really exist and get its privileges
            EntitlementBean adminRole = new EntitlementBean();
            adminRole.setAdministrative(1L);
            adminRole.setType(EntitlementType.BUSINESS_ROLE.getCode());
            adminRole.setName(role.getName());
            adminRole.setId(role.getId());
            SwimDAO entDAO = new SwimDAO(getLogger(dbUserSwim));
            try{ 
                IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
                entDAO.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
                // As in authRequest, the stored role returned here replaces the probe and is used
                // for the name check below.
                adminRole = (EntitlementBean) iUserDirect.checkAB(adminRole, true, entDAO); 
            }catch (Exception e) { 
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the admin role " + role + " does not exist", e);
                throw new BackendException(407);
            }finally{ 
                entDAO.closeConnection();
            } 
            //check if the admin role of the user logged contains the required permission necessary to authorize the request
            ArrayList<String> roles = getReadToken().getRolesByFunctionality(permission);
            int l = roles.size();
            for (int i = 0; i < l; i++)
                roles.add(roles.remove(0).toLowerCase());
            if (!roles.contains(adminRole.getName().toLowerCase())){
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized. He does not have the required role " + adminRole.getName() + " with the required permission to authorize the request");
                throw new BackendException(407);
            }
            
            //check if the user logged has the required permission
            boolean isAuth = getReadToken().containFunctionality(permission);
            if (!isAuth){
                Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized");
                throw new BackendException(407);
            }
            SwimDAO dao = new SwimDAO(getLogger(dbUserSwim));
            dao.setClientInfo(super.getClientInfo());
            InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
            try{
                dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName());
                // Unlike authRequest, which sends only the privilege, the whole verified role bean
                // is passed on, together with the target user.
                swimRequestBean = requestDirect.redirectRequest(swimRequestBean, adminRole, userToRedirect, params, dao);
                dao.closeConnection();
                return swimRequestBean;
            }catch (Exception ex) { 
                ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
                throw new BackendException(0);
           } 
        }else{ 
            Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because used admin role " + role + " not contains the required attributes set: id or name");
            throw new BackendException(407);
        }
    }
     
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.USER_LOGGED, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.COMEBACK_REQUEST)  
    public SwimRequestBean comeBackRequest(SwimRequestBean swimRequestBean, String permission, String token, String clientInfo) throws BackendException { 
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        
        // A refusal here is logged with the request id and the user name from the token, and
        // throws code 407 before any DAO is built.
        boolean isAuth = getReadToken().containFunctionality(SwimConstants.getADPersonamARMPermission());
        if (!isAuth){
            Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS).error("Unable to work the request  " + swimRequestBean.getId() + " because the user logged " + getReadToken().getSecEntityName("User") + " is not authorized");
            throw new BackendException(407);
        }
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            swimRequestBean =  requestDirect.comeBackRequest(swimRequestBean, params, dao);
            dao.closeConnection(); 
            return swimRequestBean; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Executes a request on a write connection with a new operation code. No token permission
    // check is made in this method, and the delegate's result is returned as given.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.USER_LOGGED, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.EXECUTE_REQUEST)  
    public SwimRequestBean executeRequest(SwimRequestBean swimRequestBean,String permission, String token, String clientInfo) throws BackendException { 
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            SwimRequestBean result =  requestDirect.executeRequest(swimRequestBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Same as the other executeRequest except that the completed flag is forwarded to the
    // delegate's two-flag overload; both overloads share the same @Audit event.
    @AccessProvisioning(names={"PRE_ACTION","POST_ACTION"})
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.USER_LOGGED, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.EXECUTE_REQUEST)  
    public SwimRequestBean executeRequest(SwimRequestBean swimRequestBean, boolean completed, String permission, String token, String clientInfo) throws BackendException { 
        Method currentMethod = new Object(){}.getClass().getEnclosingMethod();
        AccessProvisioning annotation = currentMethod.getAnnotation(AccessProvisioning.class);
        @SuppressWarnings("unused")
        List<String> names = Arrays.asList(annotation.names());
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            SwimRequestBean result =  requestDirect.executeRequest(swimRequestBean, completed, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Executes a rule request for the given parent on a write connection. It carries only @Audit,
    // with no AccessProvisioning annotation, makes no token permission check here, and replaces
    // the incoming parent bean with the delegate's result.
    @Audit(TARGET = AuditSigns.FIRST, WHAT = AuditSigns.OBJ_RETURN, OTHER = AuditSigns.NONE, APPLICATION=IdeasApplications.ACCESSREQUESTS, EVENT=EVENTS.EXECUTE_REQUEST)  
    public SwimRequestBean executeRuleRequest(SwimRequestBean parentRequestBean, String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, getUserLogged(), getCurrentUser());
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), super.generateCod_Operation(), IdeasApplications.ACCESSREQUESTS.getName()); 
            parentRequestBean =  requestDirect.executeRuleRequest(parentRequestBean, params, dao);
            dao.closeConnection(); 
            return parentRequestBean; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Lists the applications for a request. The delegate gets only the request bean and parameters
    // built with a null permission, and the Paging argument is not passed on, so paging of the
    // result is whatever the delegate sets.
    public BeanList<ApplicationBean> findRequestApplications(SwimRequestBean requestBean, Paging paging, String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, null, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            BeanList<ApplicationBean> result =  requestDirect.findRequestApplications(requestBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Looks up approvers for the given user and authorization, forwarding the caller's paging and
    // permission to the delegate's findNextApprovers; the connection is opened like the other
    // lookups.
    public BeanList<SwimAuthUserBean> findNextApprover(SwimUserBean swimUserBean, SwimAuthorizationBean swimAuthorizationBean, Paging paging, String permission, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, permission, userLogged);
        try{ 
            dao.setConnection(false, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            BeanList<SwimAuthUserBean> result =  requestDirect.findNextApprovers(swimUserBean, swimAuthorizationBean, paging, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Triggers approver calculation for an authorization. Its connection is opened with true like
    // the request-changing methods, but with a null operation code and parameters holding a null
    // permission.
    public SwimAuthorizationBean raiseApproversCalculation(SwimAuthorizationBean swimAuthorizationBean, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, null, userLogged);
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            SwimAuthorizationBean result =  requestDirect.raiseApproversCalculation(swimAuthorizationBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
    // Same shape as raiseApproversCalculation: the connection is opened with true and no operation
    // code, the user is built from the token, and the delegate's refreshed authorization bean is
    // returned unchanged.
    public SwimAuthorizationBean refreshAuthorizationForOnDemand(SwimAuthorizationBean swimAuthorizationBean, String token, String clientInfo) throws BackendException { 
        String dbUserSwim = getDbUser();
        String realm = getWorkingRealm();
        UserBean userLogged = new UserBean();
        userLogged.setCode(readToken.getCurrentUserParam("code"));
        userLogged.setName(readToken.getCurrentUserParam("name"));
        userLogged.setSurname(readToken.getCurrentUserParam("surname"));
        userLogged.setOrganizationalunit_code(readToken.getCurrentOU()); 
        SwimDAO dao = new SwimDAO(getLogger(dbUserSwim)); 
        dao.setClientInfo(super.getClientInfo()); 
        InitializationParms params = new InitializationParms(realm, null, userLogged);
        try{ 
            dao.setConnection(true, dbUserSwim, getReadToken().getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName()); 
            SwimAuthorizationBean result =  requestDirect.refreshAuthorizationForOnDemand(swimAuthorizationBean, params, dao);
            dao.closeConnection(); 
            return result; 
        }catch(Exception ex){ 
            ExceptionChecker.check(ex, dao, Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
            throw new BackendException(0); 
        } 
    }
     
}
