/*
 * Exposes SCIM access-request operations by delegating to request back-end interfaces obtained
 * from DirectFactory and mapping the results with ScimBeanMapper. Most operations Base64-decode
 * the workflow id, open a SwimDAO (first setConnection argument true) or a PermissionDAO (false),
 * and turn the workflow id into InitializationParms through ScimARMTokenProcessing.processToken.
 * They then pass the DAO into the back-end call and map the returned SwimRequestBean to a
 * ScimARMRequest. A BackendException triggers dao.rollback(true) and is rethrown as
 * ScimInternalException, and every operation closes its connection in finally. The list and detail
 * reads also attach an expiration date derived from the request's priority configuration.
 */
package com.ibm.armbackend.rest.v2.services;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.external.enums.MeasureUnit;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.ap.common.interfaces.IAuthorizationDirect;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.backend.hbean.CfgPriority;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.armbackend.rest.v2.services.accountcfg.ScimARMAccountCfgServices;
import com.ibm.armbackend.rest.v2.utils.ScimARMTokenProcessing;
import com.ibm.scimdefinition.core.ScimError;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.igi.resources.arm.ScimARMRequest;
import com.ibm.scimdefinition.igi.resources.arm.ScimRequestUserAccountCreation;
import com.ibm.scimdefinition.igi.services.arm.IScimARMRequestServices;
import com.ibm.scimdefinition.igi.services.arm.accountcfg.IScimARMAccountCfgServices;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.Base64Utils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.util.Date;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.ws.rs.core.Response;

/**
 * Application-scoped CDI bean, so the one injected Pagination instance is shared by every call it
 * serves.
 */
@ApplicationScoped
@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSREQUESTS)
public class ScimARMRequestServices implements IScimARMRequestServices {

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
	
	/**
	 * Supplies the Paging handed to the finders in findRequestToWork, and is the fallback when a
	 * result list carries no paging of its own.
	 */
	@Inject
	private Pagination paging;

	/**
	 * Creates an access request for a beneficiary under the given workflow and returns the stored
	 * request as mapped back from the back end.
	 */
	@Override
	public ScimARMRequest generateRequest(String workflowId, ScimARMRequest request, ClientInfo clientInfo) throws ScimException {
		// The workflow id arrives Base64-encoded, and processToken below needs the decoded form.
		workflowId = Base64Utils.decode(workflowId);
		ScimARMRequest response = new ScimARMRequest();
		SwimRequestBean swimReqBean = null;
		SwimDAO dao = null;
		
		try {
			dao = new SwimDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			swimReqBean = ScimBeanMapper.ScimRequestUserAccess2SwimRequestBean(request);
			
			// Completes the beneficiary from whichever key the caller supplied. An id fills in
			// name, surname and user code, while a user code alone fills in name, surname and id.
			// With neither key the bean goes to the back end unchanged.
			if (swimReqBean.getBeneficiary_id() != null) {
				UserBean userBean = loadBeneficiary(swimReqBean.getBeneficiary_id(), null, dao);
				swimReqBean.setBeneficiary_name(userBean.getName());
				swimReqBean.setBeneficiary_surname(userBean.getSurname());
				swimReqBean.setBeneficiary_userid(userBean.getCode());
			} else if (swimReqBean.getBeneficiary_userid() != null) {
				UserBean userBean = loadBeneficiary(null, swimReqBean.getBeneficiary_userid(), dao);
				swimReqBean.setBeneficiary_name(userBean.getName());
				swimReqBean.setBeneficiary_surname(userBean.getSurname());
				swimReqBean.setBeneficiary_id(userBean.getId());
			}
			
			IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
			// The applicant is always the calling user's CODE parameter, overriding anything the
			// mapper copied from the payload.
			swimReqBean.setApplicant_userid(clientInfo.getCurrentUserParam("CODE"));
			SwimRequestBean result = requestDirect.generateRequest(swimReqBean, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			response = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);

		} catch (BackendException e) {
			// Rolls back on the same connection that was opened for writing, then wraps the error
			// for the SCIM layer.
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				// Close failures here are only printed, so a response that was already built is
				// still returned.
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	@Deprecated
	@Override
	public ScimARMRequest authRequest(String workflowId, Long requestId, boolean approve, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		SwimRequestBean swimRequest = new SwimRequestBean();
		swimRequest.setId(requestId);
		// Runs on its own read connection, opened and closed inside findRequestDetail, before this
		// method opens its write connection.
		ScimARMRequest request = findRequestDetail(requestId, clientInfo);
		SwimDAO dao = null;

		try {
			dao = new SwimDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);

			// Authorizable requests are authorized/rejected, all others are executed
			if (request.getRequestStatus().intValue() == RequestStatus.AUTHORIZABLE.getCode()) {
				IAuthorizationDirect authDirect = (IAuthorizationDirect) (IAuthorizationDirect) DirectFactory.getDirectInterface("accessprovisioning.AuthorizationEJB");
				// A non-empty authentication alias means the user may authorize the request
				String authenticationAlias = authDirect.checkAuthorizationAlias(swimRequest.getId(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);

				// A null or empty alias, compared case-insensitively against "", means the caller
				// may not authorize, and yields 403 FORBIDDEN.
				if ((authenticationAlias != null) && (!authenticationAlias.equalsIgnoreCase(""))) {
					IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
					// The request is authorized/rejected
					SwimRequestBean result = requestDirect.authRequest(swimRequest, authenticationAlias, approve, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
					return ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
				} else {
					throw new ScimException(Response.Status.FORBIDDEN, ScimError.ScimErrorType.INVALID_VALUE, "The user doesn't have permission to authorize this request.");
				}
			} else {
				// For non-authorizable requests the approve flag is not used and the request is
				// executed instead.
				IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
				SwimRequestBean result = requestDirect.executeRequest(swimRequest, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
				return ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
			}
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ScimListResponse<ScimARMRequest> findRequestToWork(String workflowId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		ScimListResponse<ScimARMRequest> scimResponse = new ScimListResponse<ScimARMRequest>();
		PermissionDAO dao = null;
		SwimRequestBean swimRequestBean = null;
		// Converts the SCIM filters into a SwimRequestBean used as a query-by-example. It may come
		// back null, which is handled only on the report branch.
		swimRequestBean = ScimFilterUtils.convertFilters(query.getFilters(), SwimRequestBean.class);
		
		try {
			try {
				dao = new PermissionDAO(null);
				// Opens a read connection with no operation code, unlike the write operations.
				dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
	
				IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
				
				BeanList<SwimRequestBean> results = null;
				
				InitializationParms params = ScimARMTokenProcessing.processToken(clientInfo, workflowId);
				// Report workflows use findRequestToView with a guaranteed non-null filter bean.
				// Every other workflow uses findRequestToOperate, where the filter may still be
				// null.
				if (isReportWorkflow(workflowId, params, dao)) {
					if (swimRequestBean == null) {
						swimRequestBean = new SwimRequestBean();
					}
					results = requestDirect.findRequestToView(swimRequestBean, paging.getPaging(), params, dao);
				} else {
					results = requestDirect.findRequestToOperate(swimRequestBean, paging.getPaging(), params, dao);
				}
				
				// Prefers the paging returned with the results, which carries counts, and falls
				// back to the injected request paging.
				Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
	
				scimResponse.setTotalResults(p.getCount());
				scimResponse.setTotalPage(p.getTotNoPages());
				scimResponse.setPage(p.getCurrentPage());
				scimResponse.setItemsPerPage(p.getPageSize());
				
				for (SwimRequestBean r : results) {
					// Each result is converted to the persistent Request and passed through
					// checkID, giving calculateExpirationDate the priority configuration and last
					// modification time it reads.
					Request request = (Request) dao.getConverter().convertFB2HB(r);
					request = (Request) dao.getCntSQL().cmdHome.checkID(request, true);
					
					Date expirationDate = calculateExpirationDate(request);
	
					ScimARMRequest req = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(r) ;
					req.setExpirationDate(expirationDate);
					scimResponse.getResources().add(req);
				}
	
			} catch (BackendException e) {
				dao.rollback(true);
				throw new ScimInternalException(e);
			}
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}

		return scimResponse;
	}

	/**
	 * Detailed view of a request to work
	 */
	@Override
	public ScimARMRequest findRequestDetail(Long request_id, ClientInfo clientInfo) throws ScimException {
		// No workflow id is available here, so processToken receives null.
		String workflowId = null;

		PermissionDAO dao = null;
		SwimRequestBean swimRequestBean = new SwimRequestBean();
		swimRequestBean.setId(request_id);

		try {
			dao = new PermissionDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);

			IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
			SwimRequestBean result = requestDirect.findRequestDetail(swimRequestBean, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			Request request = (Request) dao.getConverter().convertFB2HB(result);
			request = (Request) dao.getCntSQL().cmdHome.checkID(request, true);
			Date expirationDate = calculateExpirationDate(request);
			ScimARMRequest response = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
			response.setExpirationDate(expirationDate);
			return response;
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	@Deprecated
	@Override
	public ScimARMRequest executeRequest(String workflowId, Long requestId, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		SwimRequestBean swimRequest = new SwimRequestBean();
		swimRequest.setId(requestId);
		SwimDAO dao = null;

		try {
			dao = new SwimDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);

			IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
			SwimRequestBean result = requestDirect.executeRequest(swimRequest, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);

			return ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ScimARMRequest automaticRequestSteps(Long requestId, String action, String notes, ClientInfo clientInfo) throws ScimException {
		boolean approve = false;
		SwimDAO dao = null;
		try {
			dao = new SwimDAO(null);
			// This connection is opened for ACCESSREQUESTS, whereas the other write operations use
			// ACCESSGOVERNANCECORE.
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSREQUESTS);
			
            IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
    		// The action match ignores case. Anything other than accept or revoke raises 400
    		// BAD_REQUEST. That exception is not a BackendException, so it skips the rollback, but
    		// the connection is still closed in finally.
    		if (action.equalsIgnoreCase("accept")) {
    			approve = true;
    		} else if (action.equalsIgnoreCase("revoke")) {
    			approve = false;
    		} else {
                throw new ScimException(Response.Status.BAD_REQUEST, ScimError.ScimErrorType.INVALID_VALUE, "The action value can be: \"accept\" or \"revoke\"");
    		}
    		
    		SwimRequestBean result = requestDirect.automaticRequestSteps(requestId, approve, notes, ScimARMTokenProcessing.processToken(clientInfo, null), dao);
    		
    		ScimARMRequest request = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
    		return request;
			
		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				// Here a close failure is thrown rather than printed. Because it is thrown from
				// finally, it replaces any exception already propagating from the try block.
				throw new ScimInternalException(e);
			}
		}
	}

	@Override
	public ScimARMRequest redirect(String workflowId, Long requestId, Long userId, String notes, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		clientInfo.getCurrentUserParam("CODE");
		SwimRequestBean swimRequestBean = new SwimRequestBean();
		swimRequestBean.setNotes(notes);
		swimRequestBean.setId(requestId);
		UserBean userToRedirect = new UserBean();
		userToRedirect.setId(userId);
		// The role passed to redirectRequest is always an entitlement bean named "User Manager",
		// carrying only its name and its i18n name.
		String roleName = "User Manager";
		EntitlementBean adminRole = new EntitlementBean();
		adminRole.setName(roleName);
		adminRole.setNameI18n(roleName);
		SwimDAO swimDao = null;
		
		try {
			swimDao = new SwimDAO(null);
			swimDao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
		
			IRequestDirect requestDirect = (IRequestDirect)DirectFactory.getDirectInterface("accessprovisioning.RequestEJB") ;
			SwimRequestBean result = requestDirect.redirectRequest(swimRequestBean, adminRole, userToRedirect, ScimARMTokenProcessing.processToken(clientInfo, workflowId), swimDao);
			
			ScimARMRequest request = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
			return request;
		} catch (BackendException e) {
			swimDao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				swimDao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}


	@Override
	public ScimARMRequest comeBackRequest(String workflowId, Long requestId, String notes, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		SwimRequestBean swimRequestBean = new SwimRequestBean();
		swimRequestBean.setNotes(notes);
		swimRequestBean.setId(requestId);
		SwimDAO swimDao = null;
		
		try {
			swimDao = new SwimDAO(null);
			swimDao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
		
			IRequestDirect requestDirect = (IRequestDirect)DirectFactory.getDirectInterface("accessprovisioning.RequestEJB") ;
			SwimRequestBean result = requestDirect.comeBackRequest(swimRequestBean, ScimARMTokenProcessing.processToken(clientInfo, workflowId), swimDao);
			
			ScimARMRequest request = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);
			return request;
		} catch (BackendException e) {
			swimDao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				swimDao.closeConnection();
			} catch (BackendException e) {
				throw new ScimInternalException(e);
			}
		}
	}
	
	@Override
	public ScimARMRequest generateRequestForUserAccountCreation(String workflowId, ScimARMRequest request, ClientInfo clientInfo) throws ScimException {

		// Check entity field
		checkAttribute(request, workflowId, clientInfo);
		
		workflowId = Base64Utils.decode(workflowId);
		ScimARMRequest response = new ScimARMRequest();
		SwimRequestBean swimReqBean = null;
		SwimDAO dao = null;
		
		try {
			dao = new SwimDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			swimReqBean = ScimBeanMapper.ScimRequestUserAccountCreation2SwimRequestBean(request);
			
			// Only the beneficiary id is resolved here. A beneficiary given only by user code is
			// not looked up, unlike in generateRequest.
			if (swimReqBean.getBeneficiary_id() != null) {
				UserBean userBean = loadBeneficiary(swimReqBean.getBeneficiary_id(), null, dao);
				swimReqBean.setBeneficiary_name(userBean.getName());
				swimReqBean.setBeneficiary_surname(userBean.getSurname());
				swimReqBean.setBeneficiary_userid(userBean.getCode());
			}
			
			IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
			swimReqBean.setApplicant_userid(clientInfo.getCurrentUserParam("CODE"));
			SwimRequestBean result = requestDirect.generateRequest(swimReqBean, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			response = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);

		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}

		return response;
	}
	

	/**
	 * Validates and completes the account entity fields in the request's extension. The extension
	 * must be a ScimRequestUserAccountCreation, or the cast throws ClassCastException.
	 */
	private void checkAttribute(ScimARMRequest request, String workflowId, ClientInfo clientInfo) throws ScimException {
		IScimARMAccountCfgServices pwCfgServices = new ScimARMAccountCfgServices();
		
		ScimRequestUserAccountCreation ext = (ScimRequestUserAccountCreation)request.getExtension();
		
		Long pwdCfgId = null;
		// Takes the account configuration id from toCreate, then toUpdate, then toDelete, using
		// the first that has one. If none has one, an invalid-value error is thrown before any
		// lookup.
		if (ext.getToCreate() != null && ext.getToCreate().getPwdcfg_id() != null ) {
			pwdCfgId = ext.getToCreate().getPwdcfg_id();
		} else if (ext.getToUpdate() != null && ext.getToUpdate().getPwdcfg_id() != null ) {
			pwdCfgId = ext.getToUpdate().getPwdcfg_id();
		} else if (ext.getToDelete() != null && ext.getToDelete().getPwdcfg_id() != null ) {
			pwdCfgId = ext.getToDelete().getPwdcfg_id();
		} else {
			throw new ScimInvalidValueException(ScimInvalidValueException.Type.QUERY_PARAM_REQUIRED("toCreate or toUpdate or toDelete"));
		}
		
		ScimListResponse<ScimEntityScopeFieldBean> response = pwCfgServices.getAttributes(workflowId, pwdCfgId, request.getBeneficiary_id(), null, clientInfo);
		
		List<ScimEntityScopeFieldBean> fields = response.getResources();
		// For each configured attribute, looks for a user-supplied field whose name, normalized
		// either as REMOTE or as LOCAL_FIXED, equals the configured field name.
		for (ScimEntityScopeFieldBean field : fields) {
            ScimEntityScopeFieldBean userProvidedAttribute = ext.getEntityFields().stream()
            		.filter(x -> AccountEntityConverter.normalize(AccountAttributeType.REMOTE, x.getField()).equals(field.getField()) || AccountEntityConverter.normalize(AccountAttributeType.LOCAL_FIXED, x.getField()).equals(field.getField()))
            		.findFirst()
            		.orElse(null);
            
            // the attribute is already provided by the user
            if (userProvidedAttribute != null) {
            	// Supplying a non-editable attribute is allowed only when its new value is null. A
            	// non-null value fails the whole request.
            	if (field.getEditable().equals(false)) {
            		if (userProvidedAttribute.getNewValue() != null) {
            			throw new ScimInternalException("The attribute \"" + userProvidedAttribute.getField() + "\" is not editable.");
            		}
            	}
            } else {
		        // A missing mandatory attribute is appended using the configured bean itself,
		        // renamed with the REMOTE name as prefix and given its default as the new value.
		        // For example, a missing mandatory "mail" becomes "<REMOTE name>.mail" carrying
		        // its default value. Missing optional attributes are left out.
		        if (field.isMandatory()) {
		        	field.setField(String.valueOf(AccountAttributeType.REMOTE.getName() + "." + field.getField()));
		        	field.setNewValue(field.getDefaultValue());
		        	ext.getEntityFields().add(field);
		        	request.setExtension(ext);
		        }
            }
		}
	}

	/**
	 * Finds a user by id, by code, or by both, using a fresh Paging.
	 */
	private UserBean loadBeneficiary(Long beneficiaryId, String beneficiaryCode,  DAO dao) throws BackendException {
		UserBean userBean = new UserBean();
		if (beneficiaryId != null) {
			userBean.setId(beneficiaryId);
		}
		
		if (beneficiaryCode != null) {
			userBean.setCode(beneficiaryCode);
		}
		
		IUserDirect userDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		BeanList<UserBean> users = userDirect.find(userBean, new Paging(), dao);
		
		// Exactly one match is required. Zero or several matches raise BackendException(611),
		// which the calling operation rolls back and wraps as ScimInternalException.
		if (users.size() == 1) {
			userBean = users.get(0);
		} else {
			throw new BackendException(611);
		}
		return userBean;
	}
	
	/**
	 * Decides whether the decoded workflow id is the caller's report permission, which switches
	 * findRequestToWork to the view finder.
	 */
	private boolean isReportWorkflow(String workflowId, InitializationParms params, DAO dao) throws BackendException {
		// This one workflow id is never treated as a report, and no lookup is made for it.
		if (workflowId.equals("AUTH/adPersonam$adPersonam")) {
			return false;
		}
		SwimProcessactivityBean filterBean = new SwimProcessactivityBean();
		filterBean.setIsReport(true);
		IInfoDirect infoDirect = (IInfoDirect)DirectFactory.getDirectInterface("accessprovisioning.InfoEJB") ;
		BeanList<SwimProcessactivityBean> results = infoDirect.findPermissionsByUserCode(filterBean, params, dao);
		
		// Returns true only when the caller has exactly one report permission and it equals the
		// workflow id. With two report permissions the result is false even if one of them
		// matches.
		if (results.size() == 1) {
			if (results.get(0).getPermission().equals(workflowId)) {
				return true;
			}
		}
		return false;
	}		

	@Override
	public ScimARMRequest generateRequestForUserModify(String workflowId, ScimARMRequest request, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		ScimARMRequest response = new ScimARMRequest();
		SwimRequestBean swimReqBean = null;
		SwimDAO dao = null;
		
		try {
			dao = new SwimDAO(null);
			dao.setConnection(true, clientInfo, null, clientInfo.getCodeOperation(), IdeasApplications.ACCESSGOVERNANCECORE);
			
			swimReqBean = ScimBeanMapper.ScimRequestUserAccountCreation2SwimRequestBean(request);
			
			if (swimReqBean.getBeneficiary_id() != null) {
				UserBean userBean = loadBeneficiary(swimReqBean.getBeneficiary_id(), null, dao);
				swimReqBean.setBeneficiary_name(userBean.getName());
				swimReqBean.setBeneficiary_surname(userBean.getSurname());
				swimReqBean.setBeneficiary_userid(userBean.getCode());
			}
			
			IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
			swimReqBean.setApplicant_userid(clientInfo.getCurrentUserParam("CODE"));
			SwimRequestBean result = requestDirect.generateRequest(swimReqBean, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			response = ScimBeanMapper.SwimRequestBean2ScimRequestUserAccess(result);

		} catch (BackendException e) {
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	/**
	 * Returns null when the request has no priority configuration or its priority type is
	 * UNASSIGNED. Otherwise it returns the last modification time plus the priority value
	 * converted to hours.
	 */
	private Date calculateExpirationDate(Request request) {
		CfgPriority cfgPriority = request.getCfgPriority();
		if (cfgPriority == null) {
			return null;
		}
		WorkflowPriority workflowPriority = WorkflowPriority.get(cfgPriority.getType());
		
		switch (workflowPriority) {
		case UNASSIGNED: {
			return null;
		}
		default: {
			Long priorityValue = cfgPriority.getPriorityValue();
			// A missing value counts as 0, which makes the expiration date equal the last
			// modification time.
			if (priorityValue == null) {
				priorityValue = 0L;
			}

			MeasureUnit measureUnit = MeasureUnit.get(cfgPriority.getPriorityUnit());
			priorityValue = moveToHours(priorityValue, measureUnit);
			
			// Converts hours to milliseconds. For example, a value of 2 in DAY units becomes 48
			// hours, which is 172,800,000 ms added to getLastModTime().
			Long priorityValueInMillis = priorityValue * 3600 * 1000;
			
			return new Date(request.getLastModTime().getTime() + priorityValueInMillis);
		}
		}
	}
	
	/**
	 * Multiplies DAY by 24. Every other unit is returned unchanged, so its value is read as hours.
	 */
	private Long moveToHours(Long value, MeasureUnit measureUnit) {
		switch (measureUnit) {
		case DAY:
			return value * 24;
		default:
			return value;
		}
	}

}
