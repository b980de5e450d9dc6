/*
 * Answers SCIM list queries for an access-request workflow by calling backend EJB direct
 * interfaces. Each method follows the same steps: it decodes the Base64 workflow id, turns the
 * SCIM filters into a backend search bean, and opens a DAO connection. It then calls the backend
 * with a token built by ScimARMTokenProcessing, copies the paging figures into the response and
 * maps each result bean to its SCIM type. The injected Pagination is the only shared state. Every
 * method closes its DAO in finally and rethrows BackendException as ScimInternalException; four of
 * the six roll back first.
 */
package com.ibm.armbackend.rest.v2.services;

import com.norterix.ap.backend.dao.InfoDAO;
import com.norterix.ap.backend.dao.SwimUserDAO;
import com.norterix.ap.backend.dao.user.SwimAccountDAO;
import com.norterix.ap.common.bean.ActivityInfoBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.ap.common.interfaces.IInfoDirect;
import com.norterix.ap.common.interfaces.ISwimUserDirect;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.profilemanager.common.enumerations.DBColumnType;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.armbackend.rest.v2.utils.ScimARMTokenProcessing;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.ScimSearchRequest;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;
import com.ibm.scimdefinition.igi.services.arm.IScimARMUserServices;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.mapper.ScimFilterUtils;
import com.ibm.scimdefinition.rest.v2.utils.Base64Utils;
import com.ibm.scimdefinition.rest.v2.utils.paging.Pagination;

import common.direct.DirectFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSREQUESTS)
public class ScimARMUserServices implements IScimARMUserServices {
	
	/**
     * Copyright informations
     */
    public static final String COPYRIGHT =  "Licensed Materials - Property of IBM\n" +
                                            "5725-T18\n" +
                                            "(C)Copyright IBM Corp. 2014-2016.\n" +
                                            "US Government Users Restricted Rights - Use, duplication or\n" +
                                            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";    
	
	/**
	 * Supplies the request paging. Each finder passes it to the backend call and falls back to it
	 * when the result carries no paging of its own.
	 */
	@Inject private Pagination paging; 
	
	@Override
	public ScimListResponse<ScimUser> findUser(String workflowId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		// The id arrives Base64-encoded; only the decoded value is handed to processToken.
		workflowId = Base64Utils.decode(workflowId);
		ScimListResponse<ScimUser> scimResponse = null;		
		SwimUserBean swimUserBean = null;
		
		// The SCIM filters become a SwimUserBean that is passed to findUser as the search
		// criteria. No empty-bean fallback is applied here.
		swimUserBean = ScimFilterUtils.convertFilters(query.getFilters(), SwimUserBean.class);
		SwimUserDAO dao = null;
		try {
			ISwimUserDirect userDirect = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			// The DAO must have its connection set before the backend call, because the call runs
			// on it; the finally block closes it.
			dao = new SwimUserDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			
			scimResponse = new ScimListResponse<ScimUser>();
			BeanList<SwimUserBean> results = userDirect.findUser(swimUserBean, paging.getPaging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			// A result without its own paging reports the request paging instead, so the four
			// counters below are always filled.
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			for(SwimUserBean u : results){
				ScimUser sur = ScimBeanMapper.SwimUserBean2ScimUserBean(u);
				scimResponse.getResources().add(sur);
			}
			
		} catch (BackendException e) {
			// Rolls back the DAO's work before the backend error is rethrown as a SCIM error.
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				// A failed close is only printed, so it neither replaces the returned response nor
				// hides an exception already in flight.
				e.printStackTrace();
			}
		}

		return scimResponse;
	}

	@Override
	public ScimListResponse<ScimEntitlement> findUserEntitlement(String workflowId, Long user_id, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		ScimListResponse<ScimEntitlement> scimResponse = null;
		SwimEntitlementBean swimEntitlementBean = null;
		
		swimEntitlementBean = ScimFilterUtils.convertFilters(query.getFilters(),SwimEntitlementBean.class);
		// If the filters give no bean, an empty SwimEntitlementBean is passed to findRoles in
		// place of null.
		if(swimEntitlementBean == null) 
			swimEntitlementBean = new SwimEntitlementBean();
		
		SwimUserDAO dao = null;
		try{
			// findRoles takes a list of users, so the single user_id is wrapped in a one-element
			// list holding a bean with only its id set.
			List<SwimUserBean> usersBean = new ArrayList<SwimUserBean>();
			SwimUserBean swimUserBean = new SwimUserBean();
			swimUserBean.setId(user_id);
			usersBean.add(swimUserBean);
			
			ISwimUserDirect userDirect = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			dao = new SwimUserDAO(null);
			dao.setConnection(false, clientInfo, null, null,IdeasApplications.ACCESSGOVERNANCECORE);
			
			scimResponse = new ScimListResponse<ScimEntitlement>();
			
			BeanList<SwimEntitlementBean> results = userDirect.findRoles(swimEntitlementBean, usersBean, paging.getPaging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
		    
			// This local shadows the injected paging field for the rest of the try block, so the
			// four setters read the chosen Paging.
			Paging paging = p;
			scimResponse.setTotalResults(paging.getCount());
			scimResponse.setTotalPage(paging.getTotNoPages());
			scimResponse.setPage(paging.getCurrentPage());
			scimResponse.setItemsPerPage(paging.getPageSize());
			
		    for(SwimEntitlementBean e : results){
			 	ScimEntitlement ent = ScimBeanMapper.SwimEntitlementBean2ScimEntitlementBean(e);
			 	scimResponse.getResources().add(ent);
		    }
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}	
		
		return scimResponse;
	}
	
	@Override
	public ScimListResponse<ScimEntitlement> findRolesToAdd(String workflowId, Long user_id, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		// The response is created before the try, so it already exists when the backend call
		// fails, though it is not returned then.
		ScimListResponse<ScimEntitlement> scimResponse = new ScimListResponse<ScimEntitlement>();
		SwimEntitlementBean swimEBean = null;
		
		swimEBean = ScimFilterUtils.convertFilters(query.getFilters(),SwimEntitlementBean.class);
		if(swimEBean == null) 
			swimEBean = new SwimEntitlementBean();
		
		List<SwimUserBean> usersBean = new ArrayList<SwimUserBean>();
		SwimUserBean swimUserBean = new SwimUserBean();
		swimUserBean.setId(user_id);
		usersBean.add(swimUserBean);
		
		SwimUserDAO dao = null;
		try{
			dao = new SwimUserDAO(null);
			dao.setConnection(false, clientInfo, null, null,IdeasApplications.ACCESSGOVERNANCECORE);
			
			ISwimUserDirect userDirect = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			// Unlike findUserEntitlement, this calls findRolesToAdd, with the same arguments in
			// the same order.
			BeanList<SwimEntitlementBean> results = userDirect.findRolesToAdd(swimEBean, usersBean, paging.getPaging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();
			
			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());
			
			for(SwimEntitlementBean e : results){
			 	ScimEntitlement ent = ScimBeanMapper.SwimEntitlementBean2ScimEntitlementBean(e);
			 	scimResponse.getResources().add(ent);
			}
		}catch(BackendException e){
			dao.rollback(true);
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}
		
		return scimResponse;
	}

	@Override
	public ScimListResponse<ScimPwdCfgBean> findAssignableAccount(String workflow_id, Long user_id, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		workflow_id = Base64Utils.decode(workflow_id);
		ScimListResponse<ScimPwdCfgBean> scimResponse = new ScimListResponse<ScimPwdCfgBean>();		
		// Unlike the entitlement finders, a null result from the filter conversion is passed on to
		// findAssignableAccounts unchanged.
		PwdCfgBean pwdCfgBean = ScimFilterUtils.convertFilters(query.getFilters(), PwdCfgBean.class);
		SwimUserBean userBean = new SwimUserBean();
		userBean.setId(user_id);
		SwimAccountDAO dao = null;
		
		try {
			// Uses a SwimAccountDAO instead of a SwimUserDAO. On BackendException this method
			// rethrows without a rollback.
			dao = new SwimAccountDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			
			ISwimUserDirect direct = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			BeanList<PwdCfgBean> results = direct.findAssignableAccounts(pwdCfgBean, userBean, paging.getPaging(), ScimARMTokenProcessing.processToken(clientInfo, workflow_id), dao);
			
			// As in the other finders, a null paging from the backend falls back to the request paging.
			Paging paging = results.getPaging() != null ? results.getPaging() : this.paging.getPaging();
			scimResponse.setTotalResults(paging.getCount());
			scimResponse.setTotalPage(paging.getTotNoPages());
			scimResponse.setPage(paging.getCurrentPage());
			scimResponse.setItemsPerPage(paging.getPageSize());
			for(PwdCfgBean result : results){
				ScimPwdCfgBean scimPwdCfgBean = ScimBeanMapper.PwdCfgBean2ScimPwdCfgBean(result);
				scimResponse.getResources().add(scimPwdCfgBean);
			}
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		} finally {
			try {
				dao.closeConnection();
			} catch (BackendException e) {
				e.printStackTrace();
			}
		}	
		
		return scimResponse;
	}

	@Override
	public ScimListResponse<ScimUser> findRedirectUser(String workflowId, ScimSearchRequest query, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		ScimListResponse<ScimUser> scimResponse = null;
		SwimUserBean swimUserBean = null;
		
		swimUserBean = ScimFilterUtils.convertFilters(query.getFilters(), SwimUserBean.class);
		SwimUserDAO dao = null;
		try {
			ISwimUserDirect userDirect = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			dao = new SwimUserDAO(null);
			dao.setConnection(false, clientInfo, null, null,IdeasApplications.ACCESSGOVERNANCECORE);
			
			scimResponse = new ScimListResponse<ScimUser>();
			// Calls findRedirectUser with null and false for its two extra arguments; the rest
			// matches findUser.
			BeanList<SwimUserBean> results = userDirect.findRedirectUser(swimUserBean, null, false, paging.getPaging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao );
			Paging p = results.getPaging() != null ? results.getPaging() : paging.getPaging();

			scimResponse.setTotalResults(p.getCount());
			scimResponse.setTotalPage(p.getTotNoPages());
			scimResponse.setPage(p.getCurrentPage());
			scimResponse.setItemsPerPage(p.getPageSize());

			for(SwimUserBean u : results){
				ScimUser sur = ScimBeanMapper.SwimUserBean2ScimUserBean(u);
				scimResponse.getResources().add(sur);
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

		return scimResponse;
	}

	@Override
	public ScimListResponse<ScimEntityScopeFieldBean> getAttributes(String workflowId, Long userId, ClientInfo clientInfo) throws ScimException {
		workflowId = Base64Utils.decode(workflowId);
		ScimListResponse<ScimEntityScopeFieldBean> response = new ScimListResponse<ScimEntityScopeFieldBean>(); 
		
		InfoDAO dao = null;
		try {
			dao = new InfoDAO(null);
			dao.setConnection(false, clientInfo, null, null,IdeasApplications.ACCESSGOVERNANCECORE);
			
			IInfoDirect infoDirect = (IInfoDirect) DirectFactory.getDirectInterface("accessprovisioning.InfoEJB");
			
			// The same decoded workflow id is turned into a token again for each of the three
			// backend calls below.
			ActivityInfoBean activityInfoBean = infoDirect.getActivityInfo(ScimARMTokenProcessing.processToken(clientInfo, workflowId),dao);
			List<EntityScopeFieldBean> fields = activityInfoBean.getEntityFields();
			
			ISwimUserDirect userDirect = (ISwimUserDirect) DirectFactory.getDirectInterface("accessprovisioning.SwimUserEJB");
			SwimUserBean userBean = new SwimUserBean();
			userBean.setId(userId);
			// A fresh Paging with default settings is used here instead of the injected request
			// paging.
			BeanList<SwimUserBean> user = userDirect.findUser(userBean, new Paging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
			
			UsrErcBean userErc = new UsrErcBean();
			if ( user != null && !user.isEmpty() ) {
				userErc.setId(user.get(0).getUserErc());
			} else {
				// This ScimInternalException is not a BackendException, so the catch below lets it
				// pass; finally still closes the DAO.
				throw new ScimInternalException("Cannot find user with ID: " + userId);
			}
			
			BeanList<UsrErcBean> result = userDirect.findErcUser(userErc, new Paging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao); 
			if( result != null && !result.isEmpty() ) {
				userErc = result.get(0);
			} else {
				throw new ScimInternalException("Cannot find user erc for user with id: " + userId);
			}
			
			// Keys are attribute names on the ERC bean, read through getAttribute. Values are
			// matched against the activity's field names.
			Map<String, String> bfieldMap = userErc.getMappedColumns();
			for(String fieldName : bfieldMap.keySet()) {
				String value = bfieldMap.get(fieldName);
				// The match ignores case and takes the first hit. For example, a mapped value
				// "department" matches a field named "DEPARTMENT", and a value matching no field
				// is skipped.
				EntityScopeFieldBean entityScopeFieldBean = fields.stream().filter(f -> f.getField().equalsIgnoreCase(value)).findFirst().orElse(null);
				if (entityScopeFieldBean == null) continue;
				 
				DBColumnType columnType = DBColumnType.get(entityScopeFieldBean.getColumnType());
				// getAttribute is reached through AbstractBean, so the attribute is read by its
				// mapped name.
				Object obj = AbstractBean.class.cast(userErc).getAttribute(fieldName);
				String old = null;
				switch(columnType) {
					case NUMBER:
						// The NUMBER case accepts any numeric type. A null value yields null.
						old = obj == null ? null : Long.toString(((Number) obj).longValue());
						break;
					case DATE:
						try {
							// A value that is not a Date makes the cast throw. That exception is
							// caught and the old value becomes null. A null value gives null
							// through Date2String.
							old = Date2String(Date.class.cast(obj));
						}
						catch(Exception e) {
							old = null;
						}
					break;
					case BOOLEAN:
						old = "false";
						// Only "true" or "1", ignoring case, count as true; any other value gives
						// "false". A null attribute also gives "false".
						if ( obj != null && (obj.toString().equalsIgnoreCase("true") || obj.toString().equalsIgnoreCase("1")) )
							old = "true";
					break;
					default:
						// All other column types are treated as text and the raw attribute is cast
						// to String.
						old = (String) obj;
						break;
				}
				
				entityScopeFieldBean.setOldValue(old);
				ScimEntityScopeFieldBean field = ScimBeanMapper.EntityScopeFieldBean2ScimEntityScopeFieldBean(entityScopeFieldBean);
				response.addResource(field);
			}
			
			// The totals count every activity field, not only the resources added. For example, 10
			// fields with 3 matches give totalResults 10 and 3 resources, always on one page.
			response.setTotalResults(fields.size());
			response.setTotalPage(1);
			response.setPage(1);
			response.setItemsPerPage(fields.size());
			
		} 
		catch (BackendException e) {
			throw new ScimInternalException(e);
		}
		finally {
			try {
				dao.closeConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return response;
	}

	/**
	 * Formats as two-digit month, two-digit day and four-digit year, separated by slashes, in the
	 * JVM's default time zone. A null date gives null, and a new formatter is built on each call.
	 */
	private String Date2String(Date d) throws Exception {
		if(d==null)
			return null;
		SimpleDateFormat sdF = new SimpleDateFormat("MM/dd/yyyy");
		String formatted = sdF.format(d);
		return formatted;
	}

}
