/*
 * Approves, rejects and redirects workflow requests, using the permission, logged-user, converter
 * and session state inherited from the DAO it extends. authorize checks the request, permission
 * and alias, loads the stored Request and picks a private helper by the stored request type. Each
 * helper reloads the Request, for some types first writes the values submitted with an approval,
 * then passes it to a type-specific authorization handler and converts the handler's result back
 * into a SwimRequestBean. redirect forwards an authorizable request to another active user by
 * re-flagging the existing approver rows, and goBack undoes those flags when the forwarded-to user
 * hands the request back. Session flushes come between steps whose later reads depend on rows
 * written earlier.
 */
package com.norterix.ap.backend.dao.context.auth;

import com.norterix.ap.backend.dao.context.auth.aauth.AbstractRoleAuthRequest;
import com.norterix.ap.backend.dao.context.auth.aauth.AbstractSimpleAuthRequest;
import com.norterix.ap.backend.dao.context.common.RequestManager;
import com.norterix.ap.backend.dao.permission.PermissionDAO;
import com.norterix.ap.backend.hbean.request.ArmAuthSUser;
import com.norterix.ap.backend.hbean.request.ArmRequestHistory;
import com.norterix.ap.backend.hbean.request.Authorization;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.ApproverDeletableFlag;
import com.norterix.ap.backend.util.enums.AuthorizationStatus;
import com.norterix.ap.backend.util.enums.EntityRequestOperation;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.AdditionalDataBean;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.common.bean.I18nEntityBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * The public methods read the inherited permission and logged-user fields and persist through the
 * inherited cntSQL session; this class sets none of them.
 */
public class AuthorizeRequest extends PermissionDAO {
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public AuthorizeRequest(ILogger logger) {
		super(logger);
	}
	
	/**
	 * Approves the request when approved is true and rejects it otherwise, under the given
	 * authorization alias. The returned bean is a new conversion of the request the handler
	 * returns, not the caller's instance.
	 */
	public SwimRequestBean authorize(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		checkRequestIfWorkable(swimRequestBean);
		// All three guards fail with code 310 and log first; the permission and alias guards put
		// the logged user's code in the log text.
		if (swimRequestBean==null)
			{
			logger.error("Cannot authorize a null request");
			throw new BackendException(310,"Cannot authorize a null request");			
			}
		if (permission==null)
		{
		logger.error(userLogged.getCode()+"cannot authorize request with a null permission ");
		throw new BackendException(310,"Cannot authorize request with a null permission");
		}
		// An alias that is only whitespace is rejected like null, since trimming "  " leaves an
		// empty string.
		if (alias==null || alias.trim().equalsIgnoreCase(""))
		{
		logger.error(getUserLogged().getCode()+"Cannot authorize request with a null authorization alias ");
		throw new BackendException(310,"Cannot authorize request with a null authorization alias ");
		}
		// executeBefore runs only after every guard has passed and before anything is loaded, so a
		// rejected call never reaches it.
		executeBefore(swimRequestBean);
		/*recupero request*/
		Request formalRequest=new Request(swimRequestBean.getId());
		// findUnique replaces the id-only probe with the stored entity, so the type used below
		// comes from the database row and not from the submitted bean.
		formalRequest=(Request) findUnique(formalRequest);
		User applicant = formalRequest.getApplicant();
		// The applicant is dereferenced without a check, so a request with no applicant fails here
		// with a NullPointerException; the beneficiary may be absent.
		applicant.setRealm(getRealm());
		User beneficiary = formalRequest.getBeneficiary();
		if (beneficiary != null) {
			beneficiary.setRealm(getRealm());
		}
		// Several types share one helper: user create, delete and update use one; application
		// create, delete and update use another; account block and unblock both use the plain
		// account handler; entitlement delete and update share one.
		RequestType requestType=RequestType.get(formalRequest.getReqtype());
		switch (requestType) {
		case ROLE_ASSIGN:
			swimRequestBean=authorizeRoleAssingRequest(swimRequestBean, alias, approved);
			break;
			case PASSWORD_RESET:
				swimRequestBean=authorizeResetPasswordRequest(swimRequestBean, alias, approved);
				break;
				case PASSWORD_CHANGE:
					swimRequestBean=authorizeChangePasswordRequest(swimRequestBean, alias, approved);
					break;
		case DELEGATION_ASSIGN:
			swimRequestBean=authorizeDelegationAssignRequest(swimRequestBean, alias, approved);
			break;
		case DELEGATION_REMOVAL:
			// Delegation removal returns the helper's result directly, so executeAfter, the
			// completion log and executeNotification do not run for it.
			return authorizeDelegationRemovalRequest(swimRequestBean, alias, approved);
		case DELEGATION_RENEWAL:
			swimRequestBean=authorizeDelegationRenewalRequest(swimRequestBean, alias, approved);
			break;
		case ROLE_REMOVAL:
			swimRequestBean=authorizeRoleRemovalRequest(swimRequestBean, alias, approved);
			break;
		case ROLE_RENEWAL:
			swimRequestBean=authorizeRoleRenewalRequest(swimRequestBean, alias, approved);
			break;
		case ACCOUNT_BLOCK:
			swimRequestBean=authorizeApplicationBlockAccountRequest(swimRequestBean, alias, approved);
			break;
		case ACCOUNT_UNBLOCK:
			swimRequestBean=authorizeApplicationBlockAccountRequest(swimRequestBean, alias, approved);
			break;
		case USER_CREATE:
		case USER_DELETE:
		case USER_UPDATE:
			swimRequestBean=authorizeUserCreateRequest(swimRequestBean, alias, approved);
			break;
		case APPLICATION_CREATE:
		case APPLICATION_DELETE:
		case APPLICATION_UPDATE:
			swimRequestBean=authorizeApplicationCreateRequest(swimRequestBean, alias, approved);
			break;
		case ENTITLEMENT_CREATE:
			swimRequestBean=authorizeEntitlementCreateRequest(swimRequestBean, alias, approved);
			break;
		case ENTITLEMENT_DELETE:
		case ENTITLEMENT_UPDATE:
			swimRequestBean=authorizeEntitlementUpdateRequest(swimRequestBean, alias, approved);
			break;
		case ACCOUNT_CREATE:
			swimRequestBean = authorizeAccountCreateRequest(swimRequestBean, alias, approved);
			break;
		case ACCOUNT_DELETE:
		case ACCOUNT_UPDATE:
			swimRequestBean=authorizeAccountUpdateRequest(swimRequestBean, alias, approved);
				
				break;
		default:
			
			// Any type not listed above ends in a BackendException with code 0, before any
			// after-hook or notification.
			logger.error("Unknow context to detect request type");
			throw new BackendException(0);
		}
		// The after-hook, the log line and the notification all receive the converted bean
		// produced by the helper.
		executeAfter(swimRequestBean);
		logger.info("Authorization request "+swimRequestBean+" completed");
		executeNotification(swimRequestBean);
		return swimRequestBean;
	}


	/**
	 * On approval the submitted entitlement list replaces the roles stored on the request and the
	 * submitted entity fields and localizations are written; after the handler runs, one history
	 * row per added or removed role is saved. On rejection only the handler runs and no history
	 * rows are written.
	 */
	private SwimRequestBean authorizeEntitlementCreateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new EntitlementCreate(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		// Holds the roles to record in history; it stays empty on rejection, so the history loop
		// below writes nothing.
		List<Role> roles=new ArrayList<Role>();
		if (approved)
		{
			//mettere logica per quali aggiunti e quali tolti la tolgo e la rimetto ma solo se non era selezionata, e quell che hanno selezionata la segno come not to remove
			List<SwimEntitlementBean> requestEntitlementToAdd=swimRequestBean.getRolesToAdd();
			List<Role> roleAdded=new ArrayList<Role>();
			Iterator<SwimEntitlementBean> iterator=requestEntitlementToAdd.iterator();
			while (iterator.hasNext())
			{
				SwimEntitlementBean swimEntitlementBean=iterator.next();
				// Each submitted entitlement becomes a Role flagged with the ADD operation, so it
				// can be compared with the stored roles.
				Role roleTmp=(Role) getConverter().convertFB2HB(swimEntitlementBean);
				roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
				roleAdded.add(roleTmp);
			}
			Set<Role> requestRole=request.getRoles();
			/*compute add/removal operation based on previous chose*/
			Collection<Role> sameRoleAdded=CollectionUtils.intersection(requestRole,roleAdded );
			List<Role> roleRemoved=new ArrayList<Role>(requestRole);
			roleRemoved.removeAll(sameRoleAdded);
			roleAdded.removeAll(sameRoleAdded);
			roles.addAll(roleAdded);
			roles.addAll(roleRemoved);
			
			/*remove the flag removal operation for roles previously choosen*/
			List<Role> requestRolesToRemove=new ArrayList<Role>();
			// A stored role whose attr1 is "1" (case-insensitive) stays on the request and is
			// taken off the history list; every other stored role is deleted from the database.
			// Continuing the example, if A has attr1 "1", roles becomes [C].
			for (Role role : requestRole) {
				if (role.getAttr1()!=null && role.getAttr1().equalsIgnoreCase("1"))
					roles.remove(role);//cancello perche gestito dal processo di autorizzazione
				else
				{
				delete(role);
				requestRolesToRemove.add(role);
				}//cancello perche non lo faccio in caso di approvazione
			}
			// The detached roles are removed after the loop ends, because removing from the same
			// set inside the for-each would throw ConcurrentModificationException.
			request.getRoles().removeAll(requestRolesToRemove);
			// Every submitted entitlement is converted again and inserted as a new ADD role tied
			// to the request, so a stored role that was deleted above and also resubmitted comes
			// back as a fresh row.
			for (SwimEntitlementBean roleSwimEntitlementBean : requestEntitlementToAdd) {
				Role roleTmp=(Role) getConverter().convertFB2HB(roleSwimEntitlementBean);
				roleTmp.setOperation(EntityRequestOperation.ADD.getValue());
				roleTmp.setRequest(request);
				request.getRoles().add(roleTmp);
				insert(roleTmp);
			}
			
			
		
			// The submitted field list is iterated directly, so it must be non-null; each entry is
			// converted into an EntityFields row.
			List<EntityScopeFieldBean> fields=swimRequestBean.getEntityFields();
			Set<EntityFields> fieldsR=new HashSet();
			for (EntityScopeFieldBean entityScopeFieldBean : fields)
			{
				EntityFields field=(EntityFields) converter.AB2HB(entityScopeFieldBean);
					fieldsR.add(field);
			}
			RequestManager requestManager=new RequestManager(this,logger);
			//add localizations creating new fields
			BeanList<I18nEntityBean<EntitlementBean>> nameI18n=swimRequestBean.getMainEntitlement().getLocalizations();
			if (nameI18n==null)
				nameI18n=new BeanList<I18nEntityBean<EntitlementBean>>();
			Iterator<I18nEntityBean<EntitlementBean>> itI18n=nameI18n.iterator();
			while (itI18n.hasNext())
			{
				I18nEntityBean<EntitlementBean> i18nEntityBean=itI18n.next();
				IdeasLanguage lang=i18nEntityBean.getLanguage();
				String namei18n=i18nEntityBean.getEntity().getNameI18n();
				String descr18n=i18nEntityBean.getEntity().getDescriptionI18n();
				EntityFields field=requestManager.getEmptyEntityLocalization();
				field.setField("nameI18n");
				field.setNewValue(namei18n);
				field.setAttr1(lang.getCode());
				fieldsR.add(field);
				field=requestManager.getEmptyEntityLocalization();
				field.setField("descriptionI18n");
				field.setNewValue(descr18n);
				field.setAttr1(lang.getCode());
				fieldsR.add(field);
			}
			// The localizations are written together with the entity fields. The flush sends the
			// role and field changes to the database before the handler works on the request.
			requestManager.updateRequestFields(request,fieldsR);		
			cntSQL.cmdHome.getSession().flush();
		}		
		
		// The same EntitlementCreate handler runs whether the request is approved or rejected.
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved,swimRequestBean.getNotes());
		
		ArmAuthSUser armAuthSUser=null;
		if (approved)
		{
			// A second flush makes the rows written by the handler visible before the approver
			// rows are read.
			cntSQL.cmdHome.getSession().flush();
			Set<ArmAuthSUser> armAuthUsers=resultRequests.getArmAuthSUsers();
			Iterator<ArmAuthSUser> itArmAuth=armAuthUsers.iterator();
			while (itArmAuth.hasNext())
			{
				ArmAuthSUser currentPossibleApprover=itArmAuth.next();
				// The first approver whose deletable flag equals 0 is used; when several match,
				// the set's iteration order decides which one. A null flag never matches, because
				// Long.equals(null) is false. If none matches, no history is written.
				if (new Long(0).equals(currentPossibleApprover.getDeletable())){
					armAuthSUser=currentPossibleApprover;
					break;}
			}
			if (armAuthSUser!=null)
			{
				// Each history row copies the role's entitlement id, name, type and operation, so
				// roles removed from the request are recorded with the operation they were stored
				// with.
				for (Role role : roles) {
					ArmRequestHistory requestHistory=new ArmRequestHistory();
					requestHistory.setRequest(resultRequests);
					requestHistory.setArmAuthSUser(armAuthSUser);
					requestHistory.setAgcEntitlement(role.getPmId());
					requestHistory.setAgcEntitlementName(role.getName());
					requestHistory.setAgcEntitlementType(role.getPmEntitlementType());
					requestHistory.setOperation(role.getOperation());
					requestHistory=(ArmRequestHistory) cntSQL.cmdHome.saveORupdate(requestHistory);
				}
			}
			
		}
		
		
		// The bean is rebuilt from the handler's returned request, so it shows the state after
		// authorization and not the submitted values.
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Entitlement update and delete requests go to the same EntitlementCreate handler as creation,
	 * but without the approval-time replacement of roles and fields.
	 */
	private SwimRequestBean authorizeEntitlementUpdateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new EntitlementCreate(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved,swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * On approval the submitted entity fields and additional data are written to the request and
	 * flushed before the account handler runs. On rejection the stored values go to the handler
	 * unchanged.
	 */
	private SwimRequestBean authorizeAccountCreateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException {
		AbstractSimpleAuthRequest authorizeRequest = null;
		authorizeRequest = new UpdateAccount(this);
		Request request = new Request(swimRequestBean.getId());
		request = (Request) findUnique(request);
		if(approved){
			List<EntityScopeFieldBean> newFields = swimRequestBean.getEntityFields();
			Set<EntityFields> entityFieldsToSave = new HashSet<EntityFields>();
			for (EntityScopeFieldBean entityScopeFieldBean : newFields) {
					EntityFields field = (EntityFields) converter.AB2HB(entityScopeFieldBean);
					entityFieldsToSave.add(field);
			}
			Set<AdditionalDataBean> additionalDataMap = swimRequestBean.getAdditionalData();
			RequestManager requestManager = new RequestManager(this, logger);
			// Fields are written with the account-specific update, unlike entitlement creation,
			// and additional data is written right after; both lists must be non-null because they
			// are read without checks.
			requestManager.updateAccountRequestFields(request, entityFieldsToSave);
			requestManager.updateRequestAdditionalDataBean(request, additionalDataMap);
			cntSQL.cmdHome.getSession().flush();
		}
		Request resultRequests = (Request) authorizeRequest.authorizeRequest(
				request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean = (SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	

	/**
	 * Account update and delete go through the same steps as account creation: the approved values
	 * are written and flushed, then the UpdateAccount handler runs.
	 */
	private SwimRequestBean authorizeAccountUpdateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new UpdateAccount(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		if(approved){
			List<EntityScopeFieldBean> newFields=swimRequestBean.getEntityFields();
			Set<EntityFields> entityFieldsToSave=new HashSet<EntityFields>();
			for (EntityScopeFieldBean entityScopeFieldBean : newFields)
			{
				EntityFields field=(EntityFields) converter.AB2HB(entityScopeFieldBean);
					entityFieldsToSave.add(field);
			}
			Set<AdditionalDataBean> additionalDataMap=swimRequestBean.getAdditionalData();
			RequestManager requestManager=new RequestManager(this,logger);
			requestManager.updateAccountRequestFields(request,entityFieldsToSave);
			requestManager.updateRequestAdditionalDataBean(request, additionalDataMap);
			cntSQL.cmdHome.getSession().flush();
		}
		
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved,swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Application create, update and delete requests go straight to the ApplicationCreate handler
	 * with the caller's notes; no submitted fields are written.
	 */
	private SwimRequestBean authorizeApplicationCreateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new ApplicationCreate(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * User create, update and delete requests go straight to the UserCreate handler; the bean's
	 * fields are not applied here.
	 */
	private SwimRequestBean authorizeUserCreateRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new UserCreate(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Block and unblock use the same UpdateAccount handler as account changes, but submitted
	 * fields and additional data are never written first.
	 */
	private SwimRequestBean authorizeApplicationBlockAccountRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new UpdateAccount(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Delegation assignment uses a role-based handler; only the id and notes are taken from the
	 * bean.
	 */
	private SwimRequestBean authorizeDelegationAssignRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new DelegationAssign(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Reached from authorize through an early return, so the caller's after-hooks are skipped for
	 * this type.
	 */
	private SwimRequestBean authorizeDelegationRemovalRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new DelegationRemoval(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Delegation renewal passes the reloaded request and the notes to its role-based handler.
	 */
	private SwimRequestBean authorizeDelegationRenewalRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new DelegationRenewal(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Role removal passes the reloaded request and the notes to its role-based handler without
	 * writing submitted fields.
	 */
	private SwimRequestBean authorizeRoleRemovalRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new RoleRemoval(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Role renewal passes the reloaded request and the notes to its role-based handler.
	 */
	private SwimRequestBean authorizeRoleRenewalRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new RoleRenewal(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	/**
	 * Password reset uses a simple handler; the result is converted back as the other helpers do.
	 */
	private SwimRequestBean authorizeResetPasswordRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new ResetPassword(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	/**
	 * Password change uses its own simple handler, with the same load, authorize and convert
	 * sequence.
	 */
	private SwimRequestBean authorizeChangePasswordRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractSimpleAuthRequest authorizeRequest=null;
		authorizeRequest=new ChangePassword(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}
	
	
	/**
	 * Role assignment writes submitted fields only on approval, and only when both the field list
	 * and the additional data are non-empty. Example: fields present but additional data empty
	 * means nothing is saved and the handler sees the stored values.
	 */
	private SwimRequestBean authorizeRoleAssingRequest(SwimRequestBean swimRequestBean, String alias, boolean approved) throws BackendException
	{
		AbstractRoleAuthRequest authorizeRequest=null;
		authorizeRequest=new RoleAssign(this);
		Request request=new Request(swimRequestBean.getId());
		request=(Request) findUnique(request);
		if (approved)
		{
			List<EntityScopeFieldBean> newFields=swimRequestBean.getEntityFields();
			Set<AdditionalDataBean> additionalDataMap=swimRequestBean.getAdditionalData();
			// Both collections are dereferenced, so a null list or set throws here instead of
			// skipping the write.
			if (!newFields.isEmpty() && !additionalDataMap.isEmpty()){
				Set<EntityFields> entityFieldsToSave=new HashSet<EntityFields>();
				for (EntityScopeFieldBean entityScopeFieldBean : newFields)
				{
					EntityFields field=(EntityFields) converter.AB2HB(entityScopeFieldBean);
						entityFieldsToSave.add(field);
				}
				RequestManager requestManager=new RequestManager(this,logger);
				requestManager.updateAccountRequestFields(request,entityFieldsToSave);
				requestManager.updateRequestAdditionalDataBean(request, additionalDataMap);
				cntSQL.cmdHome.getSession().flush();
			}
		}
		
		Request resultRequests=(Request) authorizeRequest.authorizeRequest(request, alias, approved, swimRequestBean.getNotes());
		swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(resultRequests);
		return swimRequestBean;
	}

	/**
	 * Lets the user a request was forwarded to hand it back to the normal approvers. Only a
	 * request in AUTHORIZABLE status is changed; any other status returns the caller's bean
	 * untouched. The bean returned is the input bean, not a reconversion.
	 */
	public SwimRequestBean goBack(SwimRequestBean swimRequestBean) throws BackendException
	{
		if (swimRequestBean==null)
		{
			logger.error("Cannot authorize a null request");
			throw new BackendException(310,"Cannot redirect a null request");			
		}
		if (permission==null)
		{
			logger.error(userLogged.getCode()+"Cannot redirect request with a null permission ");
			throw new BackendException(310,"Cannot redirect request with a null permission");
		}
		Request formalRequest=new Request(swimRequestBean.getId());
		formalRequest=(Request) findUnique(formalRequest);
		// The status is read from the stored row, so a status the client changed in the bean has
		// no effect.
		RequestStatus requestStatus=RequestStatus.get(formalRequest.getReqstatus());
		switch (requestStatus) {
		case AUTHORIZABLE:
			/*first filter we check if userid on the request is in redirectUserid Column*/
			/*2 check if the user logged is the userid***/
			String redirectUserid=formalRequest.getRedirectUserid();
			// Both failures, a request not forwarded to anyone and a logged user who is not the
			// forward target, raise code 140009; the user codes are compared case-insensitively.
			if (redirectUserid==null)
			{
				logger.error("Cannot redirect the request "+formalRequest.getId()+" as it is not forwarded to someone");
				throw new BackendException(140009);
			}
			if (!redirectUserid.equalsIgnoreCase(userLogged.getCode()))
			{
				logger.error("Cannot redirect the request "+formalRequest.getId()+" as the user logged ("+userLogged.getCode()+") is not the authorized forward user ("+redirectUserid+")");
				throw new BackendException(140009);
			}
			//Cancellando il redirectuserid torna a essere approvabile (che lo avesse avuto prima o no
			formalRequest.setRedirectUserid(null);
			// The redirect date is set to the time of the hand-back as well as the time of the
			// forward.
			formalRequest.setRedirectDate(new Date());
			// A note is mandatory; without one the call fails with code 142000.
			if (swimRequestBean.getNotes()!=null){
				// The sender is resolved through the profile manager by the logged user's code,
				// then as the active (status 1) local user with that person id. Example: first
				// name null, last name "L", user id "u1" gives " L [u1]"; with no local user the
				// sender stays empty.
				UserBean userBean = new UserBean();
				userBean.setCode(getUserLogged().getCode());
				IUserDirect iUserDirect = (IUserDirect) DirectFactory
						.getDirectInterface("profilemanager.UserEJB");
				userBean = (UserBean) iUserDirect.checkAB(userBean, true, this);
				User u = new User();
				u.setPerson_id(userBean.getId());
				u.setUserstatus(1);
				u = (User) getCntSQL().cmdHome.checkID(u, true);
				String sender = "";
				if (u != null) {
					String code = "[" + u.getUserid() + "]";
					String name = u.getFirstname() == null ? "" : u
							.getFirstname();
					String surname = u.getLastname() == null ? "" : u
							.getLastname();

					sender = String.format("%s %s %s", name, surname, code);
				}
				formalRequest.setNotesAppend(swimRequestBean.getNotes(),sender);
				// Finds the one authorization of this request that is in AUTHORIZABLE or
				// PARTIALLY_APPROVED state; the approver rows are read under it.
				Authorization auth = new Authorization();
				auth.setRequest(formalRequest);
				auth.addInCriteria("state", AuthorizationStatus.AUTHORIZABLE
						.getCode());
				auth.addInCriteria("state",
						AuthorizationStatus.PARTIALLY_APPROVED.getCode());
				auth = (Authorization) findUnique(auth);
				
				// deleting current approvers

				ArmAuthSUser authUser = new ArmAuthSUser();
				authUser.setRequest(formalRequest);
				authUser.setArmAuthorizations(auth);
				List<ArmAuthSUser> currentApprovers = (List<ArmAuthSUser>) find(authUser);
				
				// Undoes redirect's flags: rows added by a redirect or marked for deletion are
				// deleted, former possible approvers go back to a null flag, and former actual
				// approvers and rejectors get their ACTUAL flag back, all with their redirect
				// links cleared. Rows with any other flag are not saved here.
				for (ArmAuthSUser approver : currentApprovers) {
					approver.setRedirectedByUser(null);
					ApproverDeletableFlag flag = ApproverDeletableFlag
							.get(approver.getDeletable());
					switch (flag) {
					case APPROVER_TO_DELETE:
					case REDIRECTED_APPROVER:
						cntSQL.cmdHome.delete(approver);
						break;
					case WAS_POSSIBLE_APPROVER:
					case REDIRECTED_WAS_POSSIBLE_APPROVER:
						approver.setDeletable(null);
						approver.setRedirectedByUser(null);
						approver.setRedirectorRepresentedByUser(null);
						cntSQL.cmdHome.saveORupdate(approver);
						break;
					case WAS_ACTUAL_APPROVER:
					case REDIRECTED_WAS_ACTUAL_APPROVER:
						approver
								.setDeletable(ApproverDeletableFlag.ACTUAL_APPROVER
										.getValue());
						approver.setRedirectedByUser(null);
						approver.setRedirectorRepresentedByUser(null);
						cntSQL.cmdHome.saveORupdate(approver);
						break;
					case WAS_ACTUAL_REJECTOR:
					case REDIRECTED_WAS_ACTUAL_REJECTOR:
						approver
								.setDeletable(ApproverDeletableFlag.ACTUAL_REJECTOR
										.getValue());
						approver.setRedirectedByUser(null);
						approver.setRedirectorRepresentedByUser(null);
						cntSQL.cmdHome.saveORupdate(approver);
						break;
					default:
						break;
					}
				}
				// The flush writes the deletions and the restored flags before the method returns.
				cntSQL.cmdHome.getSession().flush();
			}
			else
			{
				logger.error(getUserLogged().getCode()+"Cannot redirect request with a null userToRedirect ");
				throw new BackendException(142000,"Cannot redirect the request to another authorizer without a mandatory note");
			}


			break;

		default:
			break;
		}
		
		return swimRequestBean;
	}
	
	/**
	 * Forwards an authorizable request from the logged user to userToRedirect and requires a note.
	 * Current approvers are moved to the matching WAS state, and the target is marked as
	 * redirected or added as a new approver row. goBack reverses these flags.
	 */
	public SwimRequestBean redirect(SwimRequestBean swimRequestBean,EntitlementBean adminRole,UserBean userToRedirect) throws BackendException
	{
		if (swimRequestBean==null)
		{
			logger.error("Cannot authorize a null request");
			throw new BackendException(310,"Cannot redirect a null request");			
		}
		if (permission==null)
		{
			logger.error(userLogged.getCode()+"Cannot redirect request with a null permission ");
			throw new BackendException(310,"Cannot redirect request with a null permission");
		}
		if (adminRole==null)
		{
			logger.error(getUserLogged().getCode()+"Cannot redirect request with a null role ");
			throw new BackendException(310,"Cannot redirect request with a null role ");
		}
		if (userToRedirect==null)
		{
			logger.error(getUserLogged().getCode()+"Cannot redirect request with a null userToRedirect ");
			throw new BackendException(310,"Cannot redirect request with a null userToRedirect ");
		}

		// The permission is switched and the request checked for workability only after all four
		// argument guards have passed.
		switchPermissionFromDailyWork(swimRequestBean);
		checkRequestIfWorkable(swimRequestBean);

		Request formalRequest=new Request(swimRequestBean.getId());
		formalRequest=(Request) findUnique(formalRequest);
		// goBack later compares the logged user's code with this redirect user id, and the logged
		// user is recorded as the sender.
		formalRequest.setRedirectUserid(userToRedirect.getCode());
		// Setto come mittente del redirect l'utente loggato
		formalRequest.setSenderUserid(getUserLogged().getCode());
		
		formalRequest.setRedirectDate(new Date());
		// Without a note the call fails with code 142000, after the redirect fields above were
		// already set on the loaded entity.
		if (swimRequestBean.getNotes()!=null){
			UserBean u = new UserBean();
			u.setCode(getUserLogged().getCode());
			IUserDirect iUserDirect = (IUserDirect) DirectFactory
					.getDirectInterface("profilemanager.UserEJB");
			u = (UserBean) iUserDirect.checkAB(u, true, this);
			String sender = "";
			if (u != null) {
				// The sender text here is built from the profile manager's name, surname and code,
				// while goBack uses the local user's first name, last name and user id.
				String code = "[" + u.getCode() + "]";
				String name = u.getName() == null ? "" : u.getName();
				String surname = u.getSurname() == null ? "" : u
						.getSurname();

				sender = String.format("%s %s %s", name, surname, code);
			}
			formalRequest.setNotesAppend(swimRequestBean.getNotes(),sender);
			Authorization  auth=new Authorization();
			auth.setRequest(formalRequest);
			auth.addInCriteria("state",AuthorizationStatus.AUTHORIZABLE.getCode());
			auth.addInCriteria("state",AuthorizationStatus.PARTIALLY_APPROVED.getCode());
			auth=(Authorization) findUnique(auth);
			// The target and the redirecting user are looked up only among active users (status
			// 1).
			User suser=new User();
			suser.setUserid(userToRedirect.getCode());
			suser.setUserstatus(1);//L'utente deve essere attivo
			suser=(User) findUnique(suser);

			User redirectByUser=new User();
			redirectByUser.setUserid(getUserLogged().getCode());
			redirectByUser.setUserstatus(1);
			redirectByUser=(User) findUnique(redirectByUser);

			//Se l'utente corrente è diverso da quello loggato, il redirect viene fatto rappresentandolo
			User currentUser=new User();
			currentUser.setUserid(getCurrentUser().getCode());
			currentUser.setUserstatus(1);
			currentUser=(User) findUnique(currentUser);
			// When the current user differs from the logged user, the current user is stored as
			// the one the redirector acted for; otherwise that link stays null.
			User redirectorRepresentedByUser=null;
			if (currentUser!=null && !currentUser.equals(redirectByUser))
				redirectorRepresentedByUser=currentUser;

			
			
			ArmAuthSUser authUser=new ArmAuthSUser();
			authUser.setRequest(formalRequest);
			authUser.setArmAuthorizations(auth);
			List<ArmAuthSUser> currentApprovers= (List<ArmAuthSUser>) find(authUser);
			boolean alreadyUpdated=false;
			// Flags move as follows: null becomes WAS_POSSIBLE_APPROVER, ACTUAL_APPROVER becomes
			// WAS_ACTUAL_APPROVER, ACTUAL_REJECTOR becomes WAS_ACTUAL_REJECTOR, and other values
			// stay as they are.
			for (ArmAuthSUser approver : currentApprovers) {
				if (approver.getDeletable()==null)
					approver.setDeletable(ApproverDeletableFlag.WAS_POSSIBLE_APPROVER.getValue());
				else
				if (approver.getDeletable().equals(ApproverDeletableFlag.ACTUAL_APPROVER.getValue()))
					approver.setDeletable(ApproverDeletableFlag.WAS_ACTUAL_APPROVER.getValue());
				else
					if (approver.getDeletable().equals(ApproverDeletableFlag.ACTUAL_REJECTOR.getValue()))
						approver.setDeletable(ApproverDeletableFlag.WAS_ACTUAL_REJECTOR.getValue());
				// If the target is already an approver, its row gets the REDIRECTED variant.
				// Example: ACTUAL_APPROVER becomes WAS_ACTUAL_APPROVER and then
				// REDIRECTED_WAS_ACTUAL_APPROVER, which goBack restores to ACTUAL_APPROVER; any
				// other flag becomes REDIRECTED_WAS_POSSIBLE_APPROVER.
				if (approver.getsUser().equals(suser))
				{
					if (ApproverDeletableFlag.WAS_ACTUAL_APPROVER.getValue().equals(approver.getDeletable()))
					{
						approver.setDeletable(ApproverDeletableFlag.REDIRECTED_WAS_ACTUAL_APPROVER.getValue());
					}else if (ApproverDeletableFlag.WAS_ACTUAL_REJECTOR.getValue().equals(approver.getDeletable()))
					{
						approver.setDeletable(ApproverDeletableFlag.REDIRECTED_WAS_ACTUAL_REJECTOR.getValue());
					}
					else
					{
						approver.setDeletable(ApproverDeletableFlag.REDIRECTED_WAS_POSSIBLE_APPROVER.getValue());
					}
					approver.setRedirectedByUser(redirectByUser);
					approver.setRedirectorRepresentedByUser(redirectorRepresentedByUser);
					alreadyUpdated=true;
				}
				// Every approver row is saved, whether or not its flag changed.
				cntSQL.cmdHome.saveORupdate(approver);
			}
			cntSQL.cmdHome.getSession().flush();
			// When the target had no row, the search probe, which already holds the request and
			// the authorization, is reused as a new row flagged REDIRECTED_APPROVER; goBack
			// deletes that row.
			if (!alreadyUpdated)
			{
				authUser.setsUser(suser);
				authUser.setRedirectedByUser(redirectByUser);
				authUser.setRedirectorRepresentedByUser(redirectorRepresentedByUser);
				authUser.setDeletable(ApproverDeletableFlag.REDIRECTED_APPROVER.getValue());
				cntSQL.cmdHome.saveORupdate(authUser);
			}
			// The returned bean is converted from the updated request, so it carries the new
			// redirect user, sender and notes.
			swimRequestBean=(SwimRequestBean) getConverter().convertHB2FB(formalRequest);

		}else
		{
			logger.error(getUserLogged().getCode()+"Cannot redirect request with a null userToRedirect ");
			throw new BackendException(142000,"Cannot redirect the request to another authorizer without a mandatory note");
		}
		return swimRequestBean;
	}
}
