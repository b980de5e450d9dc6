/*
 * Exposes access-request services over REST. Most public methods build caller identity beans from
 * ClientInfo, open a SwimDAO connection, call a business interface obtained from DirectFactory,
 * and wrap the result in a RestResponse. Request generation sends the password-change permissions
 * through extra checks, which can rewrite the permission in the shared InitializationParms before
 * the business call reads it. The mobile-oriented methods turn SwimRequestBean results into
 * lighter RequestLightBean and RequestBean shapes and resolve a group label for each involved
 * user. Approving a request needs the caller's role, that role's functionalities and the request's
 * state to pass before the call is delegated.
 */
package com.norterix.ap.backend.business.rest;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequiredData;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimAuthorizationBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.mobile.ApplicantBean;
import com.norterix.ap.common.bean.mobile.ApproverBean;
import com.norterix.ap.common.bean.mobile.BeneficiaryBean;
import com.norterix.ap.common.bean.mobile.DelegantBean;
import com.norterix.ap.common.bean.mobile.RequestBean;
import com.norterix.ap.common.bean.mobile.RequestLightBean;
import com.norterix.ap.common.bean.mobile.RoleBean;
import com.norterix.ap.common.exceptions.RequestException;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.interfaces.IStatisticsRequestDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.GroupBean;
import com.engiweb.profilemanager.common.bean.HierarchyBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.AuthorizationException;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.rest.bean.RestResponse;
import com.engiweb.toolkit.rest.filters.AutoFillParamsFilter;
import com.engiweb.toolkit.utility.CryptoUtil;
import com.engiweb.toolkit.utility.ExceptionChecker;
import com.engiweb.toolkit.utility.HashUtil;
import com.ibm.interfaces.IRequestServices;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.Dependent;
import javax.interceptor.Interceptors;

/**
 * Servizi richieste.
 * 
 */
@Interceptors(AutoFillParamsFilter.class)
@Dependent
public class RequestServices implements IRequestServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5725-T18\n(C)Copyright Sample Vendor 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Request business interface, used to generate requests, load their details, list daily work
	 * requests and authorize them.
	 */
	private IRequestDirect iRequestDirect;
	/**
	 * Account lookup interface; used only to find the logged user's account during the self-care
	 * password check.
	 */
	private IAccountDirect iAccountDirect;
	/**
	 * Source of ActivityInfoBean, whose required-data map decides which self-care password checks
	 * apply.
	 */
	private IInfoDirect iInfoDirect;
	/**
	 * Statistics interface; it backs only the findRequestSelf search.
	 */
	private IStatisticsRequestDirect iStatisticsRequestDirect;
	/**
	 * User interface; getGroup uses it to build group labels.
	 */
	private final IUserDirect iUserDirect;
	
	/**
	 * Entitlement interface; authRequest uses it to read the privilege of a business role.
	 */
	private final IEntitlementDirect iEntitlementDirect;

	/**
	 * Costruttore.
	 */
	public RequestServices() {
		// Every dependency is looked up by a string key when the instance is built, so with
		// @Dependent scope each injection point gets its own set of lookups.
		iRequestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
		iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB"); //Profile
		iInfoDirect = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
		iStatisticsRequestDirect = (IStatisticsRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.StatisticsRequestEJB");

		iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
	}

	/**
	 * Genera una richiesta data una determinata
	 * permission. Il bean corrispondente alla richiesta
	 * contiene tutti i dati necessari per la sua
	 * generazione. Tutti i controlli e le logiche di
	 * ApprovalProcess vengono gestiti in funzione della
	 * permission specificata.
	 * 
	 * @param permission Permission di applicazione da richiamare specificando
	 *        come
	 *        String &lt;componente&gt;/&lt;codice
	 *        funzionalit&agrave;&gt;.
	 * @param swimRequestBean Richiesta da generare.
	 * @param token Token legato
	 *        all'utente connesso.
	 * @param clientInfo Informazioni sull'utente connesso.
	 * @return Richiesta generata.
	 * @throws BackendException Eccezione di backend.
	 */
	@Override
	public RestResponse<SwimRequestBean> generateRequest(String permission, SwimRequestBean swimRequestBean,
			String token, ClientInfo clientInfo) throws BackendException {

		// userLogged comes from the current-user parameters and the current organizational unit.
		// currentUser comes from the plain user parameters, and each of its missing values becomes
		// an empty string.
		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		UserBean currentUser = new UserBean();
		currentUser.setCode((clientInfo.getUserParameter("code") == null) ? "" : clientInfo.getUserParameter("code"));
		currentUser.setName((clientInfo.getUserParameter("name") == null) ? "" : clientInfo.getUserParameter("name"));
		currentUser.setSurname((clientInfo.getUserParameter("surname") == null) ? ""
				: clientInfo.getUserParameter("surname"));

		// The same params object is handed to the password checks below, so any permission they
		// set on it is the one the business call later sees.
		InitializationParms params = new InitializationParms(clientInfo.getRealm(), permission, userLogged, currentUser);

		// DAO richieste
		String lastModUser = clientInfo.getLastModUser();
		// When no last-modifying user is known, the string "REQUESTSERVICES" is recorded instead.
		// modifyPasswordChecks reads the raw ClientInfo value again, not this fallback.
		if (lastModUser == null) {
			lastModUser = "REQUESTSERVICES";
		}
		String dbUser = clientInfo.getDbUser();
		// When no DB user is given, the realm's default DB user is used, both for the log and for
		// the connection.
		if (dbUser == null) {
			dbUser = Global.getDBUser(clientInfo.getRealm());
		}
		SwimDAO dao = new SwimDAO(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));

		// The request id becomes a string through concatenation, so a null id is passed as the
		// text "null".
		dao.setConnection(true, dbUser, lastModUser, "" + swimRequestBean.getId(), IdeasApplications.ACCESSREQUESTS.getName());
		dao.setClientInfo(clientInfo);

		// Every generated request is marked "FORCECHANGEPWD" by default. The two branches below
		// clear the mark in the password cases where the caller changes their own password.
		swimRequestBean.setAttr9("FORCECHANGEPWD");
		
		// Esegue controlli aggiuntivi in caso di change/forgot password
		if (permission.equals("SelfCare/MODIFY_PASSWORD")) {
			// Clear the mark before the checks run. The checks may throw, and then no request is
			// generated at all.
			swimRequestBean.setAttr9(null);
			modifyPasswordChecks(swimRequestBean, clientInfo, params, dao);
		} else if (permission.equals("GEN/ChangePasswordGEN$ChangePassword") && swimRequestBean.getToChangePwd().size() > 0 && swimRequestBean.getToChangePwd().get(0).getPerson_code().equals(userLogged.getCode())) {
			swimRequestBean.setAttr9(null);
		}
		
		SwimRequestBean result = null;
		// The connection opened above is closed in finally, whether generateRequest returns or
		// throws.
		try {
			// richiamo l'operazione di business
			result = iRequestDirect.generateRequest(swimRequestBean, params, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}

		// result is the bean the business layer returns, not the swimRequestBean that was passed
		// in.
		return new RestResponse<SwimRequestBean>(result);
	}

	/**
	 * Ottiene i dettagli di tutte le requests. Realizza tutti
	 * i controlli di autorizzazione per la
	 * funzionalit&agrave; ADMIN/ADMIN.
	 * 
	 * @param swimRequestBean Filtro di selezione delle requests.
	 * @param page Paginazione dei risultati.
	 * @param token Token dell'utente connesso
	 * @param clientInfo Informazioni sull'utente connesso.
	 * @return Requests che soddisfano le specifiche dei
	 *         parametri in input.
	 * @throws BackendException Eccezione di backend.
	 */
	@Override
	public RestResponse<BeanList<SwimRequestBean>> findRequestSelf(SwimRequestBean swimRequestBean, Paging page, String token,
			ClientInfo clientInfo) throws BackendException {
		// The log and connection use clientInfo.getDbUser() directly, with no realm fallback as in
		// generateRequest.
		SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));

		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		dao.setClientInfo(clientInfo);
		//forzo il permission ADMIN/ADMIN
		InitializationParms params = new InitializationParms(clientInfo.getRealm(), "ADMIN/ADMIN", userLogged);
		String lastModUser = clientInfo.getLastModUser();
		if (lastModUser == null) {
			lastModUser = "REQUESTSERVICES";
		}
		// The first argument is false here, where generateRequest passes true, and no request id
		// is given.
		dao.setConnection(false, clientInfo.getDbUser(), lastModUser, null, IdeasApplications.ACCESSREQUESTS.getName());

		BeanList<SwimRequestBean> result = null;
		try {
			result = iStatisticsRequestDirect.findRequest(swimRequestBean, page, params, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			// The connection is closed even when findRequest throws; the exception then travels on
			// unchanged.
			dao.closeConnection();
		}
		return new RestResponse<BeanList<SwimRequestBean>>(result);
	}

	/**
	 * Generates a new request.
	 * 
	 * @param userid Userid of users that generates request.
	 * @param accountCfgName Name of account configuration.
	 * @param permission Permission of request.
	 * @param swimRequestBean Request to generate.
	 * @param token Auth token of user.
	 * @param clientInfo Information about user.
	 * @return The new request and refreshed auth token.
	 * @throws BackendException Backend exception.
	 */
	@Override
	public RestResponse<SwimRequestBean> generateRequestTL(String userid, String accountCfgName, String permission,
			SwimRequestBean swimRequestBean, String token, ClientInfo clientInfo) throws BackendException {
		// The request is generated exactly as in generateRequest. Only the token on the response
		// changes.
		RestResponse<SwimRequestBean> result = generateRequest(permission, swimRequestBean, token, clientInfo);
		// The token is refreshed from userid and accountCfgName, not from the token parameter.
		result.setToken(CryptoUtil.refreshTokenLight(userid, accountCfgName));
		return result;
	}

	/**
	 * Esegue controlli aggiuntivi in caso di modifica della propria password.
	 * @param swimRequestBean
	 * @param clientInfo
	 * @param params
	 * @param dao
	 * @throws BackendException
	 */
	private void modifyPasswordChecks(SwimRequestBean swimRequestBean, ClientInfo clientInfo, InitializationParms params, DAO dao) throws BackendException {
		// Forgot password
		String lastModUser = clientInfo.getLastModUser();
		// A missing last-modifying user is taken as the forgot-password flow; any other value is
		// taken as self care.
		if (lastModUser == null) {
			// No DAO is passed, because the forgot-password path needs no database lookups.
			forgotPasswordChecks(swimRequestBean, params, lastModUser);
		// Self care
		} else {
			// The self-care path may throw AuthorizationException, which stops the request from
			// being generated.
			selfCareChecks(swimRequestBean, clientInfo, params, dao);
		}
	}

	/**
	 * Esegue controlli in caso di forgot password.
	 * @param swimRequestBean
	 * @param params
	 * @param lastModUser
	 */
	private void forgotPasswordChecks(SwimRequestBean swimRequestBean, InitializationParms params, String lastModUser) {
		// The assignment changes only the local parameter; the caller's value stays as it was.
		lastModUser = "REQUESTSERVICES";
		// The permission is rewritten on the shared params, so generateRequest sends the request
		// to the business layer as a forgot-password request.
		params.setPermission("GEN/ForgotPasswordGEN$ForgotPassword");

		// toReset is copied into toChangePwd only when toChangePwd is null or empty and toReset
		// has at least one entry. An existing toChangePwd list is never overwritten.
		if ((swimRequestBean.getToChangePwd() == null || swimRequestBean.getToChangePwd().isEmpty()) && swimRequestBean.getToReset() != null && !swimRequestBean.getToReset().isEmpty()) {
			swimRequestBean.setToChangePwd(swimRequestBean.getToReset());
		}
	}

	/**
	 * Esegue controlli aggiuntivi in caso di self care.
	 * @param swimRequestBean
	 * @param clientInfo
	 * @param params
	 * @param dao
	 * @throws BackendException
	 */
	private void selfCareChecks(SwimRequestBean swimRequestBean, ClientInfo clientInfo, InitializationParms params, DAO dao) throws BackendException {

		// The caller must hold the self-care functionality. Error 408 is raised before any lookup
		// is made.
		if (!clientInfo.containFunctionality("SelfCare/MODIFY_PASSWORD")) {
			throw new AuthorizationException(408);
		}
		
		// The permission must be set before getActivityInfo, because the activity info is read for
		// this permission. The change also carries over to the request generated later.
		params.setPermission("GEN/ChangePasswordGEN$ChangePassword");
		// The activity info decides, through its required data, whether the old password has to be
		// checked.
		ActivityInfoBean activityInfoBean = iInfoDirect.getActivityInfo(params, dao);
		
		// The map links a required-data key to its list of allowed values. A key that is missing
		// is treated as false in the two flags below.
		Map<String, List<String>> requiredDataMap = activityInfoBean.getRequiredData();
		List<String> accountOperation = requiredDataMap.get(RequiredData.AccountOperation.getValue());
		// This is true only when the AccountOperation values include the change-password value.
		boolean accountChangeType = accountOperation != null && accountOperation.contains(RequiredDataValues.CHANGEPASSWORD.getValue());
		List<String> showPwd = requiredDataMap.get(RequiredData.ShowPwd.getValue());
		// This is true only when ShowPwd contains the TRUE value. It switches on the check of the
		// old password against the logged user's own account.
		boolean requiresApplicantIGIPassword = showPwd != null && showPwd.contains(RequiredDataValues.TRUE.getValue());
		
		// Both the operation flag and the ACCOUNT_CHANGE_GEN functionality must match. Otherwise
		// the request goes through untouched, old passwords included.
		if (accountChangeType && Functionality.ACCOUNT_CHANGE_GEN.equals(activityInfoBean.getFunctionality())) {
			// A null or empty list skips everything, including the clearing of old passwords.
			if (swimRequestBean.getToChangePwd() != null && !swimRequestBean.getToChangePwd().isEmpty()) {
				List<AccountBean> accountsToChange = swimRequestBean.getToChangePwd();
				// Without this flag the old passwords are not verified, but they are still removed
				// below.
				if (requiresApplicantIGIPassword) {
					// Recupero i dati dell'account IGI
					AccountBean userLoggedIGIAccount = new AccountBean();
					// The account is searched by the logged user's person code together with
					// password configuration id 1.
					userLoggedIGIAccount.setPerson_code(clientInfo.getCurrentUserParam("code"));
					userLoggedIGIAccount.setPwdcfg_id(1L);
					// A paging of Integer.MAX_VALUE asks for every match in one page, and only the
					// first match is used.
					BeanList<AccountBean> userAccounts = iAccountDirect.find(userLoggedIGIAccount, new Paging(Integer.MAX_VALUE), dao);
					// Finding no account raises DBMSException 721, so the password cannot be
					// checked and the request is refused.
					if (userAccounts == null || userAccounts.isEmpty()) {
						throw new DBMSException(721);
					}
					AccountBean igiAccount = userAccounts.get(0);
					
					// Esegue il check della password
					String currentHash = igiAccount.getPassword();
					// The DB user falls back to the realm's default here too, and the hash utility
					// logs under it.
					String dbUser = clientInfo.getDbUser();
					if (dbUser == null) {
						dbUser = Global.getDBUser(clientInfo.getRealm());
					}
					// Every old password supplied is checked against the same stored hash of the
					// logged user's account, not against the account being changed.
					HashUtil hu = new HashUtil(Log.getLog(dbUser, IdeasApplications.ACCESSREQUESTS));
					
					// Each account in the list must carry a matching old password, and the first
					// failure stops the whole request.
					for (AccountBean account : accountsToChange) {
						String providedIGIPassword = account.getOldPassword();
						// A missing old password is refused with error 2, the same error as a
						// wrong one.
						if (providedIGIPassword == null) {
							throw new AuthorizationException(2);
						}
						// Con SHA-256 l'id dell'account fa da prefisso alla password
						String algPwd = hu.getAlgorithm(currentHash);
						// The algorithm is read from the stored hash. Example: the account id is
						// 42 and the password supplied is "abc", so the text hashed is "42abc".
						if ("SHA-256".equals(algPwd)) {
							providedIGIPassword = igiAccount.getId() + providedIGIPassword;
						}
						// A null result means the old password does not match, and error 2 is
						// raised.
						String checkResult = hu.checkDefaultHash(providedIGIPassword, currentHash);
						if (checkResult == null) {
							throw new AuthorizationException(2);
						}
					}
				}
				
				// Rimuove le vecchie password
				for (AccountBean account : accountsToChange) {
					// Old passwords are removed before the bean is passed to generateRequest, so
					// the business layer never receives them.
					account.setOldPassword(null);
				}
			}
		}
	}

	/**
	 * Ottiene i dettagli di una request.
	 * 
	 * @param swimRequestBean Richiesta.
	 * @param permission Permission di applicazione da richiamare specificando
	 *        come
	 *        String &lt;componente&gt;/&lt;codice
	 *        funzionalit&agrave;&gt;.
	 * @param token Token dell'utente connesso
	 * @param clientInfo Informazioni sull'utente connesso.
	 * @return Dettaglio della requests con i dettagli dei
	 *         record collegati .
	 * @throws BackendException Eccezione di backend.
	 */
	@Override
	public RestResponse<SwimRequestBean> findRequestDetail(SwimRequestBean swimRequestBean, String permission,
			String token, ClientInfo clientInfo) throws BackendException {
		// The DB user drives the connection, the log and the realm name below.
		String dbUserSwim = clientInfo.getDbUser();
		// The realm comes from the application name and the DB user, not from
		// clientInfo.getRealm() as in the other methods.
		String realm = Global.getRealmName(IdeasApplications.ACCESSREQUESTS.getName(), clientInfo.getDbUser());

		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));

		dao.setClientInfo(clientInfo);

		// The permission is the caller's value. It authorizes the detail lookup.
		InitializationParms params = new InitializationParms(realm, permission, userLogged);

		try {
			// No request id is passed to the connection, and the last-modifying user has no
			// fallback here.
			dao.setConnection(false, dbUserSwim, clientInfo.getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());

			// The incoming bean is replaced by the loaded detail, and that detail is what the
			// response returns.
			swimRequestBean = iRequestDirect.findRequestDetail(swimRequestBean, params, dao);

			dao.closeConnection();
		} catch (Exception ex) {
			// Every exception goes to ExceptionChecker first. If that returns normally, a
			// BackendException with code 0 is thrown.
			ExceptionChecker.check(ex, dao, Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}

		return new RestResponse<SwimRequestBean>(swimRequestBean);
	}

	/**
	 * Returns the caller's role names straight from ClientInfo, with no DAO or business call.
	 */
	@Override
	public RestResponse<List<String>> getRoles(String token, ClientInfo clientInfo) throws BackendException {
		return new RestResponse<List<String>>(clientInfo.getRoles());
	}

	/**
	 * Returns the roles that ClientInfo links to the given functionality code.
	 */
	@Override
	public RestResponse<List<String>> getFunctionality(String functionality, String token, ClientInfo clientInfo)
			throws BackendException {
		return new RestResponse<List<String>>(clientInfo.getRolesByFunctionality(functionality));
	}

	/**
	 * Runs the single-role getRequests once for each role in the list. Every role opens and closes
	 * its own connection.
	 */
	@Override
	public RestResponse<Map<String, List<RequestLightBean>>> getRequests(List<String> businessRoles, String token,
			ClientInfo clientInfo) throws BackendException {
		// LinkedHashMap keeps the order of the input list. A role listed twice is loaded twice,
		// and the second result replaces the first.
		Map<String, List<RequestLightBean>> result = new LinkedHashMap<String, List<RequestLightBean>>();
		for (String businessRole : businessRoles) {
			result.put(businessRole, getRequests(businessRole, token, clientInfo).getResponse());
		}
		return new RestResponse<Map<String, List<RequestLightBean>>>(result);
	}

	/**
	 * Lists the daily work requests for one business role, turned into light beans for mobile
	 * clients.
	 */
	@Override
	public RestResponse<List<RequestLightBean>> getRequests(String businessRole, String token, ClientInfo clientInfo)
			throws BackendException {
		// This is assigned only inside the try block, which returns or rethrows, so it is always
		// set by the time the response is built.
		List<RequestLightBean> mobileResult;
		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		try {
			SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
			dao.setClientInfo(clientInfo);
			// The permission is null, so the daily work search is scoped by the business role
			// argument, not by a permission.
			InitializationParms params = new InitializationParms(clientInfo.getRealm(), null, userLogged);
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null,
					IdeasApplications.ACCESSREQUESTS.getName());
			// The filter and the third argument are null, so the search is limited only by
			// businessRole.
			BeanList<SwimRequestBean> result = iRequestDirect.findDailyWorkRequest(null, businessRole, null, params, dao);
			dao.closeConnection();

			mobileResult = new ArrayList<RequestLightBean>();
			RequestLightBean requestLight;
			// One light bean is built for each request found, in the order the business layer
			// returns them.
			for (SwimRequestBean swimRequestBean : result) {
				requestLight = new RequestLightBean();
				// For a top-level request, requestID is the request's own id. For a sub-request
				// with id 57 and parent 12, requestID is 12 and subRequestID is 57.
				if (swimRequestBean.getParentRequest_id() == null) {
					requestLight.setRequestID(swimRequestBean.getId());
				} else {
					requestLight.setRequestID(swimRequestBean.getParentRequest_id());
					requestLight.setSubRequestID(swimRequestBean.getId());					
				}
				requestLight.setBusinessRole(businessRole);
				requestLight.setCreatedOn(swimRequestBean.getCreatedOn());
				requestLight.setNote(swimRequestBean.getNotes());
				requestLight.setStatus(String.valueOf(swimRequestBean.getReqstatus()));
				requestLight.setType(String.valueOf(swimRequestBean.getReqtype()));
				// The label is "name surname [userid]". String concatenation writes any null part
				// as "null".
				requestLight.setBeneficiary(swimRequestBean.getBeneficiary_name() + " " + swimRequestBean.getBeneficiary_surname() + " [" + swimRequestBean.getBeneficiary_userid() + "]");
				// The priority code is turned into text, and a missing priority stays null.
				requestLight.setWorkflowPriority(swimRequestBean.getWorkflowPriority() == null ? null : swimRequestBean.getWorkflowPriority().getCode()+"");
				mobileResult.add(requestLight);
			}
		} catch (Exception ex) {
			// The stack trace is printed, and then the same exception is rethrown unchanged.
			ex.printStackTrace();
			throw ex;
		}
		return new RestResponse<List<RequestLightBean>>(mobileResult);
	}
	

	/**
	 * Returns the main request's detail as the first element. When subRequestId is given, the
	 * sub-request's detail follows as the second.
	 */
	@Override
	public RestResponse<List<RequestBean>> getRequestDetail(Long requestId, Long subRequestId, String token, ClientInfo clientInfo)
			throws BackendException {

		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
		dao.setClientInfo(clientInfo);
		InitializationParms params = new InitializationParms(clientInfo.getRealm(), null, userLogged);
		List<RequestBean> result = new ArrayList<RequestBean>();
		try {			
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());			
			SwimRequestBean filter = new SwimRequestBean();
			// The same filter bean is used for both lookups, with only its id changed in between.
			filter.setId(requestId);
			
			// The main request is loaded before any group lookup, because the group labels need
			// its user ids.
			SwimRequestBean request = iRequestDirect.findRequestDetail(filter, params, dao);
			// One group label is resolved for each of beneficiary, applicant and delegant. A null
			// user id gives "-" without a lookup.
			result.add(createRequestBean(request, getGroup(request.getBeneficiary_userid(), dao), getGroup(request.getApplicant_userid(), dao), getGroup(request.getDelegant_userid(), dao), false));
			// Without a sub-request id the list holds just the main request.
			if (subRequestId != null) {
				// Only the id changes, so the second lookup reuses the filter that the first call
				// received.
				filter.setId(subRequestId);
				SwimRequestBean subRequest = iRequestDirect.findRequestDetail(filter, params, dao);
				result.add(createRequestBean(subRequest, getGroup(subRequest.getBeneficiary_userid(), dao), getGroup(subRequest.getApplicant_userid(), dao), getGroup(subRequest.getDelegant_userid(), dao), true));
			}
			
			dao.closeConnection();
			
		} catch (Exception ex) {	
			// A failure in either lookup or in a group resolution ends up as BackendException 0
			// after ExceptionChecker.
			ExceptionChecker.check(ex, dao, Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		
		return new RestResponse<List<RequestBean>>(result);
	}
	
	/**
	 * Returns the request details only if the sub-request appears in the caller's daily work for
	 * one of their roles and belongs to requestId. Otherwise it returns an empty list, not an
	 * error.
	 */
	@Override
	public RestResponse<List<RequestBean>> getRequestDetailByNotification(Long requestId, Long subRequestId, String token, ClientInfo clientInfo)
			throws BackendException {

		UserBean userLogged = new UserBean();
		userLogged.setCode(clientInfo.getCurrentUserParam("code"));
		userLogged.setName(clientInfo.getCurrentUserParam("name"));
		userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
		userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

		SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
		dao.setClientInfo(clientInfo);
		InitializationParms params = new InitializationParms(clientInfo.getRealm(), null, userLogged);
		List<RequestBean> result = new ArrayList<RequestBean>();
		try {
			// This stays false unless some daily work entry for some role resolves to requestId.
			boolean hasAuthorized = false; 
			
			dao.setConnection(false, clientInfo.getDbUser(), clientInfo.getLastModUser(), null, IdeasApplications.ACCESSREQUESTS.getName());			
			SwimRequestBean filter = new SwimRequestBean();
			// The work-list filter uses the sub-request id. The top-level request id is compared
			// only after the search.
			filter.setId(subRequestId);
			List<String> roles = clientInfo.getRoles();
			// Each role is searched in turn, and the outer break stops at the first role that
			// authorizes.
			for (String role : roles) {
				// Each search runs the business query again with the role and the filter.
				for (SwimRequestBean found : iRequestDirect.findDailyWorkRequest(filter, role, null, params, dao)) {
					// An entry's owning request id is its parent's id, or its own id when it has
					// no parent. Example: entry 57 with parent 12 resolves to 12.
					Long foundRequestId = found.getParentRequest_id() == null ? found.getId() : found.getParentRequest_id();
					// A null requestId never matches, so the result is an empty list.
					if (requestId != null && requestId.equals(foundRequestId)) {
						hasAuthorized = true;
						break;
					}
				}
				if (hasAuthorized) {
					break;
				}
			}
			
			
			// The loading below is the same as in getRequestDetail, but it runs only after the
			// work-list match.
			if (hasAuthorized) {
				filter = new SwimRequestBean();
				filter.setId(requestId);
				SwimRequestBean request = iRequestDirect.findRequestDetail(filter, params, dao);
				result.add(createRequestBean(request, getGroup(request.getBeneficiary_userid(), dao), getGroup(request.getApplicant_userid(), dao), getGroup(request.getDelegant_userid(), dao), false));
				// When the search was authorized by the top-level id and subRequestId is null,
				// only the main request is returned.
				if (subRequestId != null) {
					filter.setId(subRequestId);
					SwimRequestBean subRequest = iRequestDirect.findRequestDetail(filter, params, dao);
					result.add(createRequestBean(subRequest, getGroup(subRequest.getBeneficiary_userid(), dao), getGroup(subRequest.getApplicant_userid(), dao), getGroup(subRequest.getDelegant_userid(), dao), true));
				}
			}
			dao.closeConnection();
			
		} catch (Exception ex) {	
			ExceptionChecker.check(ex, dao, Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSREQUESTS));
			throw new BackendException(0);
		}
		
		return new RestResponse<List<RequestBean>>(result);
	}
	

	/**
	 * Approves or rejects a request for one business role. It checks that the caller holds the
	 * role, that the role grants the request's permission, and that the request is not finished.
	 */
	@Override
	public RestResponse<Boolean> authRequest(boolean status, Long requestId, String businessRole, String token,
			ClientInfo clientInfo) throws BackendException {

		// Holding the role and the role granting the request's permission are both needed. Neither
		// alone is enough.
		boolean hasRole = false;  
		boolean hasPermission = false;
		List<String> roles = clientInfo.getRoles();
		// The role is matched by exact string equality against the caller's roles.
		for(String role : roles) {
			if (role.equals(businessRole)) {
				hasRole = true;
				break;
			}
		}
		
		BeanList<EntitlementBean> result= null;
		// This method logs and connects under the governance-core application, not the
		// access-requests one.
		SwimDAO dao = new SwimDAO(Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSGOVERNANCECORE));
		try {	
			// The request id becomes the text passed to the connection, and a null id becomes
			// "null".
			dao.setConnection(true, clientInfo, clientInfo.getLastModUser(), requestId + "", IdeasApplications.ACCESSGOVERNANCECORE);
			//controllo se l'utente detiene l'autorizzazione per firmare la richiesta

			EntitlementBean entitlementBean = new EntitlementBean();
			// The entitlement is looked up by role name and the business-role type to find its
			// privilege.
			entitlementBean.setName(businessRole);
			entitlementBean.setType(EntitlementType.BUSINESS_ROLE.getCode());

			result = iEntitlementDirect.findEntitlement(entitlementBean, null, dao);
			// The privilege of the first matching entitlement becomes the approval type passed to
			// authRequest. An empty result throws, and the catch below handles it.
			String apType = result.get(0).getPrivilege();
 
			// Business Role di cui l'utente vuole operare
			roles = new  ArrayList<String>();
			// The roles variable is reused so that only the functionalities of this one business
			// role count.
			roles.add(businessRole);
			// Functionalities from the caller's other roles are left out on purpose, so the
			// approval must be backed by businessRole itself.
			List<String> funtionalities = clientInfo.getFunctionalitiesByRoles(roles);
			
			UserBean userLogged = new UserBean();
			userLogged.setCode(clientInfo.getCurrentUserParam("code"));
			userLogged.setName(clientInfo.getCurrentUserParam("name"));
			userLogged.setSurname(clientInfo.getCurrentUserParam("surname"));
			userLogged.setOrganizationalunit_code(clientInfo.getCurrentOU());

			UserBean currentUser = new UserBean();
			currentUser.setCode((clientInfo.getUserParameter("code") == null) ? "" : clientInfo.getUserParameter("code"));
			currentUser.setName((clientInfo.getUserParameter("name") == null) ? "" : clientInfo.getUserParameter("name"));
			currentUser.setSurname((clientInfo.getUserParameter("surname") == null) ? ""
					: clientInfo.getUserParameter("surname"));

			// The permission is null for the detail load. The real permission is applied only for
			// the final authorization call.
			InitializationParms params = new InitializationParms(clientInfo.getRealm(), null, userLogged, currentUser);
			SwimRequestBean filter = new SwimRequestBean();
			filter.setId(requestId);
			// filter is replaced by the loaded request, whose status and permission drive the
			// checks below.
			filter = iRequestDirect.findRequestDetail(filter, params, dao);
			// Both end states and EXECUTED are refused with RequestException 140001 before any
			// permission check.
			RequestStatus reqStatus = RequestStatus.get(filter.getReqstatus());
			if (reqStatus.isEndState() || reqStatus.getCode() == RequestStatus.EXECUTED.getCode()) {
				throw new RequestException(140001);
			} 

			//controllo se l'utente ha la funzionalita'
			for (String funtionality : funtionalities) {
				// The request's own permission must appear among the role's functionalities.
				if(funtionality.equals(filter.getPermission())) {
					hasPermission = true;
					break;
				}
			}
			
			// The bean passed on carries only the request id, not the detail loaded above.
			SwimRequestBean  swimRequestBean = new SwimRequestBean();
			swimRequestBean.setId(requestId);
			// Error 407 is raised unless both the role and the permission checks passed.
			if (hasPermission && hasRole) {
				// The params are rebuilt with the request's permission and the logged user only,
				// without currentUser.
				params = new InitializationParms(clientInfo.getRealm(), filter.getPermission(), userLogged);
				//richiamo l'operazione di business
				iRequestDirect.authRequest(swimRequestBean, apType, status, params, dao);
			} else {
				// This exception is also caught below, so the caller receives the outcome of
				// ExceptionChecker or BackendException 0, not 407 directly.
				throw new AuthorizationException(407);
			}
		} catch (Exception ex) {	
			// Each failure here, including the authorization and state errors above, is routed
			// through ExceptionChecker before BackendException 0 is thrown.
			ExceptionChecker.check(ex, dao, Log.getLog(clientInfo.getDbUser(), IdeasApplications.ACCESSGOVERNANCECORE));
			throw new BackendException(0);
		} finally {
			// The connection is closed on success and on failure.
			dao.closeConnection();
		}
		
		
		// Returns true on success. Failures are reported only by exceptions, never by false.
		return new RestResponse<Boolean>(true);
	}

	/**
	 * Copies an entitlement into the mobile role shape.
	 */
	private RoleBean createRoleBean(SwimEntitlementBean swimEntitlementBean) {
		RoleBean roleBean = new RoleBean();
		roleBean.setApplication(swimEntitlementBean.getApplication_name());
		roleBean.setDescription(swimEntitlementBean.getDescription());
		roleBean.setEndDate(swimEntitlementBean.getEnddate());
		// The group label "name [code]" is set only when a group name exists. Otherwise the group
		// code stays unset.
		if (swimEntitlementBean.getGroup_name() != null) {
			roleBean.setGroupCode(swimEntitlementBean.getGroup_name() + " [" + swimEntitlementBean.getGroup_code() + "]");
		}
		roleBean.setHierarchy(swimEntitlementBean.getHierarchy_name());
		roleBean.setName(swimEntitlementBean.getName());
		roleBean.setOwner(swimEntitlementBean.getOwnerCode());
		roleBean.setStartDate(swimEntitlementBean.getStartdate());
		roleBean.setType(swimEntitlementBean.getType());
		roleBean.setCode(swimEntitlementBean.getCode());
		// The visibility-violation flag is copied into the VV field.
		roleBean.setVV(swimEntitlementBean.getVisibilityViolation());
		
 		return roleBean;
	}
	
	
	/**
	 * Builds the mobile detail bean from a loaded request, using group labels that were resolved
	 * beforehand.
	 */
	private RequestBean createRequestBean(SwimRequestBean swimRequestBean, String beneficaryGroup, String applicationGroup, String delegantGroup, boolean isSubRequest) {
		RequestLightBean requestLight = new RequestLightBean();
		// Only one id field is filled. A sub-request's id goes into subRequestID, and requestID
		// stays unset.
		if (isSubRequest) {
			requestLight.setSubRequestID(swimRequestBean.getId());
		} else {
			requestLight.setRequestID(swimRequestBean.getId());
		}		
		// The business role is null because details are loaded by id, not for a role.
		requestLight.setBusinessRole(null);
		requestLight.setCreatedOn(swimRequestBean.getCreatedOn());
		requestLight.setNote(swimRequestBean.getNotes());
		requestLight.setStatus(String.valueOf(swimRequestBean.getReqstatus()));
		requestLight.setType(String.valueOf(swimRequestBean.getReqtype()));
		
		ApplicantBean applicantBean = new ApplicantBean();
		applicantBean.setName(swimRequestBean.getApplicant_name());
		applicantBean.setLastName(swimRequestBean.getApplicant_surname());
		applicantBean.setUserID(swimRequestBean.getApplicant_userid());
		applicantBean.setGroup(applicationGroup);

		BeneficiaryBean beneficiaryBean = null;
		// The beneficiary bean is built only when a beneficiary id exists. Otherwise the result
		// carries null.
		if (swimRequestBean.getBeneficiary_id() != null) {
			beneficiaryBean = new BeneficiaryBean();
			beneficiaryBean.setName(swimRequestBean.getBeneficiary_name());
			beneficiaryBean.setLastName(swimRequestBean.getBeneficiary_surname());
			beneficiaryBean.setUserID(swimRequestBean.getBeneficiary_userid());
			beneficiaryBean.setGroup(beneficaryGroup);
		} 

		DelegantBean delegantBean = null;
		// The delegant bean is built only when a delegant id exists.
		if (swimRequestBean.getDelegant_id() != null) {
			delegantBean = new DelegantBean();
			delegantBean.setFirstName(swimRequestBean.getDelegant_name());
			delegantBean.setLastName(swimRequestBean.getDelegant_surname());
			delegantBean.setUserID(swimRequestBean.getDelegant_userid());	
			delegantBean.setGroup(delegantGroup);
		} 

		// Roles are listed in this order: those to add, then to update, then to remove. The action
		// each came from is not recorded.
		List<RoleBean> rolesBean = new ArrayList<RoleBean>();
		// Each entitlement becomes one RoleBean through createRoleBean.
		for (SwimEntitlementBean swimEntitlementBean : swimRequestBean.getRolesToAdd()) {
			rolesBean.add(createRoleBean(swimEntitlementBean));
		} 

		// Roles to update follow the roles to add in the same list.
		for (SwimEntitlementBean swimEntitlementBean : swimRequestBean.getRolesToUpdate()) {
			rolesBean.add(createRoleBean(swimEntitlementBean));
		}

		// Roles to remove come last in the list.
		for (SwimEntitlementBean swimEntitlementBean : swimRequestBean.getRolesToRemove()) {
			rolesBean.add(createRoleBean(swimEntitlementBean));
		} 

		List<ApproverBean> approversBean = new ArrayList<ApproverBean>();
		// Each authorization step becomes one approver, in the order the request returns them.
		for (SwimAuthorizationBean swimAuthorizationBean : swimRequestBean.getAuthorizations()) {
			
			ApproverBean approverBean = new ApproverBean();
			// The approver info is always "-". Only the date, the approver type name and the state
			// are copied.
			approverBean.setApproverInfo("-"); 
			approverBean.setLastModificationDate(swimAuthorizationBean.getLastManagedOn());
			approverBean.setName(swimAuthorizationBean.getApproverType_name());
			approverBean.setStatus(swimAuthorizationBean.getState());
			approversBean.add(approverBean);
		}


		// Note and permission are copied from the request onto the top-level bean.
		RequestBean requestBean = new RequestBean();
		requestBean.setApplicantBean(applicantBean);
		requestBean.setBeneficiaryBean(beneficiaryBean);
		requestBean.setApprovers(approversBean); 
		requestBean.setRoles(rolesBean);
		requestBean.setNote(swimRequestBean.getNotes()); 
		requestBean.setRequestLightBean(requestLight);
		requestBean.setPermission(swimRequestBean.getPermission());
		return requestBean;
			
	}
	
	
	/**
	 * Resolves a user's group label as "name [code]" for display.
	 */
	private String getGroup(String userCode, SwimDAO dao) throws BackendException {
		// A null user code skips the lookup and returns "-".
		if (userCode != null) {
			UserBean userBean = new UserBean();
			userBean.setCode(userCode);
			// The lookup is scoped to hierarchy 1, and only the first group returned is used.
			GroupBean groupBean = iUserDirect.findGroup(null, new HierarchyBean(1L), userBean, "1", dao).get(0);
			return groupBean.getName() + " [" + groupBean.getCode() + "]";
		} 
		// "-" is the same placeholder that createRequestBean puts in the approver info.
		return "-";		
	}
	
}
