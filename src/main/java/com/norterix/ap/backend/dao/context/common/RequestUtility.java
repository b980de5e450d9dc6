/*
 * Finalizes access-request child requests against the backend, sets request statuses from the
 * connectivity of the target system, builds child requests, and stores, assigns or removes the
 * remediations linked to a request. finalizeRequests opens its own DAO connection and chooses a
 * handler by request type, using PmService, the user and entitlement execution helpers, and
 * buildAccountBean. buildAccountBean turns additional data and entity fields into an AccountBean
 * that carries lists of attribute values to add and remove. Each branch stamps the request with
 * dates on success. On failure, manageRequestException rolls back the dedicated connection and
 * marks the request FAILED_COMPLETION. The status methods read a sync code from an application or
 * password configuration and pass it, with the mode of the process activity, to
 * setRequestStatusByConnStatus. The DAO and logger are fixed at construction, and most helpers
 * bind a fresh PmService to that DAO.
 */
package com.norterix.ap.backend.dao.context.common;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.dao.context.common.execution.entities.EntitlementExecution;
import com.norterix.ap.backend.dao.context.common.execution.entities.UserExecution;
import com.norterix.ap.backend.dao.context.exe.ExecuteRuleRequest;
import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.process.CfgProcessActivityDAO;
import com.norterix.ap.backend.hbean.process.CfgActivity;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.process.FixedEmailScope;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Application;
import com.norterix.ap.backend.hbean.request.EntityFields;
import com.norterix.ap.backend.hbean.request.Remediation;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.hbean.request.RoleServices;
import com.norterix.ap.backend.hbean.user.User;
import com.norterix.ap.backend.util.enums.ConnectorizationStatus;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ReasonCodeType;
import com.norterix.ap.backend.util.enums.RequestStatus;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRemediationBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.EmailTemplateType;
import com.norterix.email.backend.dao.web.WebEmailDAO;
import com.norterix.email.common.bean.EmailDataBean;
import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.Block;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.ServiceAttributeBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.event.EventOutBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.engiweb.profilemanager.common.enumerations.AccountType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.rpd.common.bean.RemediationBean;
import com.engiweb.rpd.common.bean.RiskBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * It's an util class that gives a set of useful ways to work with a request. It makes out request informations about services.
 * 
 *
 */
public class RequestUtility {

	/**
	 * Name of the additional data record that updateIdeasAdditionalData looks up on a request and
	 * its parent, setting attr4 to "1" after a password change that involves the account
	 * configuration with id 1.
	 */
	private static final String IDEAS_ACCOUNT = "Ideas";

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
			"5725-T18\n" + //$NON-NLS-1$
			"(C)Copyright Acme Software 2014-2016.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	/**
	 * Transient if not serializable
	 */
	protected transient ILogger logger = null;

	/**
	 * DAO supplied by the caller. Most helpers bind a fresh PmService or DAO helper to it, and
	 * finalizeRequests copies its client info, realm and logged user into a separate connection.
	 */
	protected SwimDAO swimDao;

	/**
	 * Both arguments are stored as given and no method replaces them later, so an instance always
	 * works against one DAO and one logger.
	 */
	public RequestUtility(SwimDAO swimDao, ILogger logger) {
		this.swimDao = swimDao;
		this.logger = logger;
	}

	/**
	 * Acts only when the child request is COMPLETED or EXECUTED; any other status returns without
	 * effect. For each type it handles, one time is captured before the work. executedOn always
	 * gets that time, and completedOn gets it only when the work succeeds. Failures inside a
	 * branch are written onto the request by manageRequestException and are not rethrown here. For
	 * role assignment and renewal, the entitlements list is updated in place with service
	 * attributes before it is passed on.
	 */
	public void finalizeRequests(Request childRequest, List<SwimEntitlementBean> entitlements) throws BackendException {

		logger.debug("Formal request: " + childRequest.getId() + " in status " + childRequest.getRequestStatus());

		// Stays null until the try block, and the finally block closes the connection opened on
		// it.
		SwimDAO dao = null;

		// Requests in any other status, for example still awaiting approval, are left untouched,
		// and no connection is opened for them.
		if (childRequest.getRequestStatus() == RequestStatus.COMPLETED || childRequest.getRequestStatus() == RequestStatus.EXECUTED) {

			// Turns the numeric type code into the enum that drives the switch. A type with no
			// case reaches default, which only clears the inconsistent flag.
			RequestType reqType = RequestType.get(childRequest.getReqtype());
			logger.info("Finalize request " + childRequest.getId());
			try {
				// A second DAO gives the finalization writes their own connection, and
				// manageRequestException rolls back that connection on failure.
				dao = new SwimDAO(logger);
				// Clone DAO ClientInfo but use the AccessGovernanceCore client application
				ClientInfo ci = new ClientInfo();
				ci.setClientApplication(IdeasApplications.ACCESSGOVERNANCECORE);
				ci.setClientLocale(swimDao.getClientInfo().getClientLocale());
				ci.setDbUser(swimDao.getClientInfo().getDbUser());
				ci.setLocale(swimDao.getClientInfo().getLocale());
				ci.setRealm(swimDao.getClientInfo().getRealm());
				// Initialization has to come before setConnection: the new DAO first takes the
				// realm and logged user from swimDao, and then the connection is opened with the
				// cloned client info under the ACCESSGOVERNANCECORE application.
				dao.initialize(swimDao.getRealm(), null, swimDao.getUserLogged());

				dao.setConnection(true, ci, "AccessRequest_FinalizeRequests", null, IdeasApplications.ACCESSGOVERNANCECORE);

				// All branches share this one PmService, bound to the new connection, so its
				// backend calls run in the transaction that gets rolled back on error.
				PmService pmService = new PmService(logger);
				pmService.setDAO(dao);

				switch (reqType) {
				case USER_CREATE:
					UserExecution execution;

					logger.debug("User creation ");
					// The time is taken before the work, so completedOn and executedOn hold the
					// same instant. executedOn is still set after a failure.
					Date completed = new Date();
					try {
						execution = new UserExecution(logger);
						// Create, update and delete all make the same finalizeUser call. The three
						// branches differ only in the reason code used when an exception other
						// than BackendException occurs.
						execution.finalizeUser(childRequest, pmService, swimDao);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						// A BackendException keeps its own reason code. Any other exception is
						// logged and replaced by a type-specific reason code, so its own details
						// reach only the log.
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case USER_UPDATE:
					logger.debug("User update");
					completed = new Date();
					try {
						execution = new UserExecution(logger);
						execution.finalizeUser(childRequest, pmService, swimDao);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case USER_DELETE:
					logger.debug("User delete");
					completed = new Date();
					try {
						execution = new UserExecution(logger);
						execution.finalizeUser(childRequest, pmService, swimDao);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_DELETE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case APPLICATION_CREATE:
					logger.debug("Application creation ");
					completed = new Date();
					try {
						ApplicationBean userBean = new ApplicationBean();
						ArrayList<UserExtInfoBean> userExtInfoBeanList = new ArrayList<UserExtInfoBean>();
						String repositoy = null;

						// Each entity field becomes both an external info entry and an attribute
						// on the bean. The first non-null repository decides which path is taken.
						// Example: fields with repositories null and "R1" give repositoy "R1", and
						// insertExternalErc receives both entries, including the one with a null
						// repository.
						Set<EntityFields> fields = childRequest.getEntityFieldses();
						for (EntityFields entityFields : fields) {
							if (repositoy == null) {
								repositoy = entityFields.getRepository();
							}
							UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
							userExtInfoBean.setName(entityFields.getField());
							userExtInfoBean.setValue(entityFields.getNewValue());
							userExtInfoBeanList.add(userExtInfoBean);
							userBean.setAttribute(entityFields.getField(), entityFields.getNewValue());
						}
						// When no field names a repository, the bean with the collected attributes
						// is inserted directly. Otherwise the external list goes to that
						// repository in the realm of swimDao.
						if (repositoy != null) {
							pmService.insertExternalErc(childRequest, userExtInfoBeanList, repositoy, swimDao.getRealm());
						} else {
							pmService.insertEntity(childRequest, userBean);
						}
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case APPLICATION_UPDATE:
					logger.debug("Application update");
					completed = new Date();
					try {
						ApplicationBean bean = new ApplicationBean();
						ArrayList<UserExtInfoBean> userExtInfoBeanList = new ArrayList<UserExtInfoBean>();
						String repositoy = null;

						// Same as the creation branch but calls the update counterparts. The
						// repository is chosen by the same first-non-null rule.
						Set<EntityFields> fields = childRequest.getEntityFieldses();
						for (EntityFields entityFields : fields) {
							if (repositoy == null) {
								repositoy = entityFields.getRepository();
							}
							UserExtInfoBean userExtInfoBean = new UserExtInfoBean();
							userExtInfoBean.setName(entityFields.getField());
							userExtInfoBean.setValue(entityFields.getNewValue());
							userExtInfoBeanList.add(userExtInfoBean);
							bean.setAttribute(entityFields.getField(), entityFields.getNewValue());
						}
						if (repositoy != null) {
							pmService.updateExternalErc(childRequest, userExtInfoBeanList, repositoy, swimDao.getRealm());
						} else {
							pmService.updateEntity(childRequest, bean);
						}
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case APPLICATION_DELETE:
					logger.debug("Applicaton delete");
					completed = new Date();
					try {

						// Only the field called "name", in any letter case, supplies the
						// application name, taken from its new value. The loop stops at the first
						// match, and without such a field deleteEntity gets a bean with no name
						// set.
						Set<EntityFields> fields = childRequest.getEntityFieldses();
						ApplicationBean user = new ApplicationBean();
						for (EntityFields entityFields : fields) {
							if (entityFields.getField().equalsIgnoreCase("name")) {
								user.setName(entityFields.getNewValue());
								break;
							}
						}
						pmService.deleteEntity(childRequest, user);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_DELETE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ENTITLEMENT_CREATE:
					logger.debug("Entitlement create");
					completed = new Date();
					try {
						EntitlementExecution ee = new EntitlementExecution(logger);
						// The returned request replaces the local reference, so the later
						// timestamps and the inconsistent flag are set on it. If the call throws,
						// the previous reference is used.
						childRequest = ee.finalizeEntitlement(childRequest, entitlements, pmService);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ENTITLEMENT_UPDATE:
					logger.debug("Entitlement update");
					completed = new Date();
					try {
						EntitlementExecution ee = new EntitlementExecution(logger);
						childRequest = ee.finalizeEntitlement(childRequest, entitlements, pmService);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ROLE_ASSIGN:
					logger.debug("Roles assignment for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Service role association
						Set<Role> roles = childRequest.getRoles();
						// For each role, the service values are grouped by service id and attached
						// as service attributes to the element of the entitlements list that
						// equals the converted role bean.
						for (Role role : roles) {

							SwimEntitlementBean roleTmp = (SwimEntitlementBean) swimDao.getConverter().convertHB2FB(role);

							Set<RoleServices> services = role.getServices();
							// sNames keeps the name from the first RoleServices row seen for each
							// id. Example: rows (7,"A","x"), (7,"A","y") and (9,"B","z") give
							// sValues {7:[x,y], 9:[z]} and sNames {7:A, 9:B}.
							HashMap<Long, List<String>> sValues = new HashMap<Long, List<String>>();
							HashMap<Long, String> sNames = new HashMap<Long, String>();
							for (RoleServices roleServices : services) {
								Long id = roleServices.getService();
								if (!sValues.containsKey(id)) {
									sValues.put(id, new ArrayList<String>());
									sNames.put(id, roleServices.getServiceName());
								}
								sValues.get(id).add(roleServices.getServiceValue());
							}

							BeanList<ServiceAttributeBean> serviceAttributes = new BeanList<ServiceAttributeBean>();
							for (Map.Entry<Long, List<String>> entry : sValues.entrySet()) {
								Long serviceId = entry.getKey();
								List<String> serviceValues = entry.getValue();

								ServiceAttributeBean serviceAttributeBean = new ServiceAttributeBean();
								serviceAttributeBean.setId(serviceId);
								serviceAttributeBean.setName(sNames.get(serviceId));
								// Several values go through setValues and one value through
								// setValue. In the example above, service 7 gets [x,y] and service
								// 9 gets the single value z. A list is never empty here, because
								// each id is created together with its first value.
								if (serviceValues.size() > 1) {
									serviceAttributeBean.setValues(serviceValues);
								} else {
									serviceAttributeBean.setValue(serviceValues.get(0));
								}

								serviceAttributes.add(serviceAttributeBean);
							}

							// If no element equals the converted role, indexOf returns -1 and the
							// get call fails, which ends in the outer catch with
							// ADD_ROLE_EXCEPTION.
							entitlements.get(entitlements.indexOf(roleTmp)).setServiceAttributes(serviceAttributes);

						}

						Map<String, Set<AdditionalData>> additionalDataMap = new HashMap<String, Set<AdditionalData>>();
						Map<String, Set<EntityFields>> entityFieldsMap = new HashMap<String, Set<EntityFields>>();

						// Group the additional data by account configuration and the entity fields by repository
						additionalDataMap = calculateAdditionalDataMap(childRequest);
						entityFieldsMap = calculateEntityFieldMap(childRequest);

						List<AccountBean> accountsToUse = new ArrayList<AccountBean>();

						// The two map keys are compared as plain strings, so attr2 of an
						// additional data group has to equal the repository of its entity fields.
						// A group with no counterpart gets null entity fields, which
						// buildAccountBean treats as an empty set.
						for (String currentKey : additionalDataMap.keySet()) {

							Set<AdditionalData> addDatas = additionalDataMap.get(currentKey);
							Set<EntityFields> entFields = entityFieldsMap.get(currentKey);

							AccountBean accountBean = new AccountBean();
							// The empty AccountBean created on the line above is replaced right
							// away. After the build, person id and person code are overwritten
							// with those of the beneficiary.
							accountBean = this.buildAccountBean(childRequest, addDatas, entFields);
							User benef = childRequest.getBeneficiary();
							accountBean.setPerson_id(benef.getPerson_id());
							accountBean.setPerson_code(benef.getUserid());

							try {
								// Only groups whose built account has both a code and a password
								// are looked up or created. Other groups add nothing to
								// accountsToUse.
								if (accountBean.getCode() != null && accountBean.getPassword() != null) {
									AccountBean checkCode = new AccountBean();
									checkCode.setCode(accountBean.getCode());
									checkCode.setPerson_id(accountBean.getPerson_id());
									checkCode.setPerson_code(accountBean.getPerson_code());
									checkCode.setPwdcfg_id(accountBean.getPwdcfg_id());
									checkCode.setPwdcfg_name(accountBean.getPwdcfg_name());

									// The search criteria are code, person and password
									// configuration. The result decides whether an existing
									// account is reused or a new one is created.
									BeanList<AccountBean> userAccounts = pmService.findAccount(checkCode);
									// A group with additional data but no entity fields is taken
									// to refer to an existing account, so finding no match stops
									// the assignment.
									if (entFields == null && addDatas != null && !addDatas.isEmpty()) {
										if (userAccounts == null || userAccounts.isEmpty()) {
											// An update was asked on a nonexisting
											// account
											logger.error("The selected account of the user doesn't exists anymore. The request " + reqType
													+ " could not be completed");
											throw new BackendException(ReasonCodeType.ADD_ROLE_EXCEPTION.getValue());
										}
									}
									// With no match, addAccount creates the account and its
									// returned bean is used. Otherwise every matched account is
									// used, so one group can add several accounts.
									if (userAccounts.size() == 0) {
										accountBean = pmService.addAccount(childRequest, accountBean);
										accountsToUse.add(accountBean);
									} else {
										accountsToUse.addAll(userAccounts);
									}
								}

							} catch (Exception e) {
								// Every exception from the lookup or the creation above is
								// rethrown as ENTITY_CREATE_EXCEPTION, so the role assignment
								// below does not run for this request.
								logger.error(
										"Something went wrong during the add of the account " + accountBean.getPwdcfg_name() + " to the user " + childRequest.getBeneficiary().getUserid() + ". A default account has been assigned.");
								throw new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue());
							}

						}

						// Assign roles
						pmService.assignEntitlement(childRequest, entitlements, accountsToUse);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ADD_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ROLE_RENEWAL:
					logger.debug("Roles renewal for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Service role association
						Set<Role> roles = childRequest.getRoles();
						for (Role role : roles) {

							// Renewal groups service values the same way as assignment but sets no
							// service names on the resulting attributes.
							SwimEntitlementBean roleTmp = (SwimEntitlementBean) swimDao.getConverter().convertHB2FB(role);

							Set<RoleServices> services = role.getServices();
							HashMap<Long, List<String>> sValues = new HashMap<Long, List<String>>();
							for (RoleServices roleServices : services) {
								Long id = roleServices.getService();
								if (!sValues.containsKey(id)) {
									sValues.put(id, new ArrayList<String>());
								}
								sValues.get(id).add(roleServices.getServiceValue());
							}
							BeanList<ServiceAttributeBean> serviceAttributes = new BeanList<ServiceAttributeBean>();
							for (Map.Entry<Long, List<String>> entry : sValues.entrySet()) {
								Long serviceId = entry.getKey();
								List<String> serviceValues = entry.getValue();

								ServiceAttributeBean serviceAttributeBean = new ServiceAttributeBean();
								serviceAttributeBean.setId(serviceId);
								if (serviceValues.size() > 1) {
									serviceAttributeBean.setValues(serviceValues);
								} else {
									serviceAttributeBean.setValue(serviceValues.get(0));
								}

								serviceAttributes.add(serviceAttributeBean);
							}

							entitlements.get(entitlements.indexOf(roleTmp)).setServiceAttributes(serviceAttributes);
						}
						// Renew roles
						pmService.renewEntitlement(childRequest, entitlements);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.RENEW_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ROLE_REMOVAL:
					logger.debug("Roles removal for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Removal roles
						pmService.removeEntitlement(childRequest);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.REMOVE_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;

				case DELEGATION_ASSIGN:

					// The three delegation branches pass the entitlements list to PmService as
					// they receive it and reuse the role reason codes for failures that are not a
					// BackendException.
					logger.debug("Delegation Roles assignment for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Service role delegation
						pmService.assignDelegation(childRequest, entitlements);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ADD_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case DELEGATION_RENEWAL:
					logger.debug("Delegation Roles renewal for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Renew delegation
						pmService.renewDelegation(childRequest, entitlements);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.RENEW_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case DELEGATION_REMOVAL:
					logger.debug("Delegation Roles removal for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Removal delegation
						pmService.removeDelegation(childRequest, entitlements);

						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.REMOVE_ROLE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ACCOUNT_BLOCK:
					logger.debug("Account block for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Account lock
						pmService.lockUnlockAccount(childRequest);
						// The manual connection check runs only after lockUnlockAccount succeeds.
						// It may create an operator rule request, and an exception from it fails
						// the request.
						manageManuallyConnectedAccount(childRequest);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ACCOUNT_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ACCOUNT_UNBLOCK:
					logger.debug("Account unblock for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Account unlock
						pmService.lockUnlockAccount(childRequest);
						manageManuallyConnectedAccount(childRequest);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ACCOUNT_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case PASSWORD_RESET:
					logger.debug("Password reset for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();
					try {
						// Reset account password and find the new password
						AccountBean accountBean = new AccountBean();
						// When the request carries several additional data records, each one
						// overwrites the code and configuration name, so the last record iterated
						// decides which account has its password reset.
						Set<AdditionalData> ad = childRequest.getAdditionalData();
						for (AdditionalData additionalData : ad) {
							String accountName = additionalData.getName();
							accountBean.setCode(additionalData.getAttr3());
							accountBean.setPwdcfg_name(accountName);
						}

						// The new password returned here is mailed with the configuration name. If
						// attr6 of the request holds no address, the mail is skipped silently and
						// the reset still counts as completed.
						String newPwd = pmService.resetPassword(childRequest, accountBean);

						// Submit the EMail
						submitEmail(childRequest, accountBean.getPwdcfg_name(), newPwd);
						childRequest.setCompletedOn(completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.RESET_PASSWORD_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case PASSWORD_CHANGE:
					logger.debug("Password change for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();

					try {
						// completedOn is set inside finalizeChangePwdRequest after the password
						// change and the email, so a failure leaves it unset, as in the other
						// branches.
						finalizeChangePwdRequest(childRequest, pmService, completed);
					} catch (BackendException e) {
						manageRequestException(childRequest, reqType, dao, e);
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.RESET_PASSWORD_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ACCOUNT_CREATE:
					logger.debug("Password change for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();

					try {

						AccountBean accountBean = new AccountBean();
						// The account is built from all additional data and entity fields of the
						// request. The mailed password is the one on the bean returned by
						// addAccount, not the one sent in the request.
						accountBean = this.buildAccountBean(childRequest, childRequest.getAdditionalData(), childRequest.getEntityFieldses());

						accountBean = pmService.addAccount(childRequest, accountBean);
						String newPwd = accountBean.getPassword();

						// Submit the EMail
						submitEmail(childRequest, accountBean.getPwdcfg_name(), newPwd);
						childRequest.setCompletedOn(completed);
						// Runs after completedOn is set, so if this check throws, the request is
						// marked failed while completedOn stays filled.
						manageManuallyConnectedAccount(accountBean, childRequest);
					} catch (BackendException e) {
						// Unlike most branches, the three account branches also replace a
						// BackendException with their own reason code, so the specific backend
						// code never reaches the request.
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue()));
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_CREATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ACCOUNT_UPDATE:
					logger.debug("Update account for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();

					try {
						// Update and delete set completedOn before the manual connection check,
						// which rebuilds the account from the data of the request.
						pmService.updateAccount(childRequest);
						childRequest.setCompletedOn(completed);
						manageManuallyConnectedAccount(childRequest);
					} catch (BackendException e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_UPDATE_EXCEPTION.getValue()));
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_UPDATE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				case ACCOUNT_DELETE:
					logger.debug("Update account for user " + childRequest.getBeneficiary().getUserid());
					completed = new Date();

					try {
						pmService.deleteAccount(childRequest);
						childRequest.setCompletedOn(completed);
						manageManuallyConnectedAccount(childRequest);
					} catch (BackendException e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_DELETE_EXCEPTION.getValue()));
					} catch (Exception e) {
						logger.error("Error during " + reqType + " operation", e);
						manageRequestException(childRequest, reqType, dao, new BackendException(ReasonCodeType.ENTITY_DELETE_EXCEPTION.getValue()));
					}

					childRequest.setExecutedOn(completed);
					break;
				default:
					break;
				}
				// Cleared after every type, whether the branch succeeded, failed or had no case.
				childRequest.setInconsistent(0);

			} finally {
				try {

					// If closing fails, the error is logged and the request is marked failed
					// through manageRequestException, which overrides a successful outcome and
					// also attempts a rollback on this DAO.
					dao.closeConnection();

				} catch (Exception e) {
					logger.error("Error durng close the AGC connection", e);
					BackendException b = new BackendException();
					b.setCausedBy(e);
					manageRequestException(childRequest, reqType, dao, b);
				}
			}
		}
	}

	/**
	 * Groups entity fields by repository, each group in its own HashSet. A null field set gives an
	 * empty map, and a null repository forms its own key because HashMap accepts null keys.
	 * Example: fields (R1,a), (R1,b), (R2,c) give {R1:{a,b}, R2:{c}}.
	 */
	private Map<String, Set<EntityFields>> calculateEntityFieldMap(Request childRequest) {
		Map<String, Set<EntityFields>> toReturn = new HashMap<String, Set<EntityFields>>();

		if (childRequest.getEntityFieldses() != null) {
			for (EntityFields currentEntityField : childRequest.getEntityFieldses()) {

				String repository = currentEntityField.getRepository();

				if (!toReturn.containsKey(repository)) {
					toReturn.put(repository, new HashSet<EntityFields>());
				}

				toReturn.get(repository).add(currentEntityField);
			}
		}
		return toReturn;
	}

	/**
	 * Groups additional data by attr2, which role assignment uses as the account configuration
	 * key. Null handling is the same as in calculateEntityFieldMap, and records with a null attr2
	 * share the null key.
	 */
	private Map<String, Set<AdditionalData>> calculateAdditionalDataMap(Request childRequest) {
		Map<String, Set<AdditionalData>> toReturn = new HashMap<String, Set<AdditionalData>>();
		if (childRequest.getAdditionalData() != null) {
			for (AdditionalData currentAdditionalData : childRequest.getAdditionalData()) {

				String pwdCfgName = currentAdditionalData.getAttr2();

				if (!toReturn.containsKey(pwdCfgName)) {
					toReturn.put(pwdCfgName, new HashSet<AdditionalData>());
				}

				toReturn.get(pwdCfgName).add(currentAdditionalData);

			}
		}
		return toReturn;
	}

	/**
	 * Normally during the creation of a password/account, the code of the account is not defined. To finalize a manual connectorized request, the right code must be indicated. Try to complete a Formal
	 * Request connected manually to add the left informations fro the operator
	 * 
	 * @param request
	 * @throws BackendException
	 */
	private void manageManuallyConnectedAccount(Request request) throws BackendException {
		// Builds the account from the request's own additional data and entity fields, so the
		// connectivity lookup uses the configuration name and id they carry.
		AccountBean accountBean = this.buildAccountBean(request, request.getAdditionalData(), request.getEntityFieldses());
		manageManuallyConnectedAccount(accountBean, request);
	}

	/**
	 * Normally during the creation of a password/account, the code of the account is not defined. To finalize a manual connectorized request, the right code must be indicated. Try to complete a Formal
	 * Request connected manually to add the left informations fro the operator
	 * 
	 * @param request
	 * @throws BackendException
	 */
	private void manageManuallyConnectedAccount(Request request, BeanList<AccountBean> accountList) throws BackendException {
		// Each account is checked on its own, so a request with several manually connected
		// accounts produces one operator rule request per such account.
		for (AccountBean accountBean : accountList) {
			manageManuallyConnectedAccount(accountBean, request);
		}
	}

	/**
	 * Looks up the sync status of the account's password configuration. Only MANUALLY_CONNECTED
	 * converts the request to a SwimRequestBean and generates a rule request for the operator
	 * through ExecuteRuleRequest on swimDao, not on the finalization connection. Any other status
	 * does nothing.
	 */
	private void manageManuallyConnectedAccount(AccountBean accountBean, Request request) throws BackendException {

		ConnectorizationStatus cs = findConnectorizationStatus(accountBean);
		if (ConnectorizationStatus.MANUALLY_CONNECTED.equals(cs)) {
			ExecuteRuleRequest executeRuleDAO = new ExecuteRuleRequest(logger);
			executeRuleDAO.setDAO(this.swimDao);
			SwimRequestBean request4Operator = (SwimRequestBean) this.swimDao.getConverter().convertHB2FB(request);
			executeRuleDAO.generateRuleRequestToEXE(request4Operator);
		}
	}

	/**
	 * Rolls back the given DAO first, so the partial writes of the failed branch are discarded,
	 * and then records the failure on the request. The reason text is set only when the exception
	 * has a cause. Status and reason code are always set.
	 */
	private void manageRequestException(Request childRequest, RequestType reqType, DAO agcDao, BackendException e) throws BackendException {
		// Force rollback transaction
		agcDao.rollback(false);

		logger.error("Error during " + reqType + " operation", e);

		Exception causedBy = e.getCausedBy();
		if (causedBy != null) {
			logger.error("Error during " + reqType + " operation caused by ", causedBy);
			try {
				String errorMessage = causedBy.getMessage();
				// Example: a 5000-character message keeps its first 3996 characters plus "...",
				// 3999 in all, which fits the 4000 limit. A message of exactly 4000 characters is
				// kept whole.
				if (errorMessage != null && errorMessage.length() > 4000) {
					// Truncate the message to fit in 4000 characters
					errorMessage = errorMessage.substring(0, 3996);
					errorMessage = errorMessage + "...";
				}
				childRequest.setReason(errorMessage);
			} catch (Exception e1) {
				logger.warn(e1);
			}
		}
		// Mark the request as failed and store the reason code
		childRequest.setRequestStatus(RequestStatus.FAILED_COMPLETION);
		childRequest.setReasonCode(e.getErrorCode());

	}

	/**
	 * Sends the new-password mail to attr6 of the request, using the template of the first fixed
	 * email scope of the generator activity for the request's process. When there is no scope,
	 * nothing is sent and nothing is logged. The account name and password appear both in the HTML
	 * table body and as placeholder values.
	 */
	private void submitEmail(Request childRequest, String accountName, String newPwd) throws BackendException {

		String emailTo = childRequest.getAttr6();
		if (emailTo == null) {
			logger.info("Cannot send email without a valid email address, the input email address " + emailTo + " is null");
			return;
		}

		final WebEmailDAO wdao = new WebEmailDAO(logger);
		wdao.setDAO(swimDao);

		// Retrieve the EMail generator associated with the current process to compose the new EMail
		CfgProcessActivityDAO paDao = new CfgProcessActivityDAO(logger);
		paDao.setDAO(this.swimDao);
		// findGenerator resolves the generator process activity for the request's process. Its
		// activity holds the fixed email scopes read below.
		CfgProcessactivity pgen = paDao.findGenerator(childRequest.getProcessActivity().getProcess());
		CfgActivity gen = pgen.getActivity();

		if (!gen.getFixedEmailScopes().isEmpty()) {
			// Only the first fixed email scope is used
			FixedEmailScope email = (FixedEmailScope) gen.getFixedEmailScopes().iterator().next();

			/*
			 * Add New Password and Account information to the standard EMail
			 */
			EmailTemplateBean templateBean = new EmailTemplateBean();
			templateBean.setName(email.getTemplateName());
			templateBean.setId(email.getTemplateId());

			EmailDataBean emailDataBean = new EmailDataBean();

			final List<String> toAddress = new ArrayList<String>();
			toAddress.add(emailTo);
			emailDataBean.setToAddresses(toAddress);

			// The table values pass through escapeHtml. The two ${...} label keys are written
			// literally and are not resolved in this method.
			StringBuilder sb = new StringBuilder();
			sb.append("<table border=0 cellpadding=2 summary=\"\">");
			sb.append("<tr>");
			sb.append("<td>");
			sb.append("${accessrequest.email.account.label}"); // NON TOGLIERE!!
			sb.append("</td>");
			sb.append("<td>");
			sb.append("<b>" + escapeHtml(accountName) + "</b>");
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td>");
			sb.append("${accessrequest.email.newpassword.label}"); // NON TOGLIERE!!
			sb.append("</td>");
			sb.append("<td>");
			sb.append("<b>" + escapeHtml(newPwd) + "</b>");
			sb.append("</td>");
			sb.append("</tr>");
			sb.append("</table>");

			// A null client locale leaves l null, and that null is passed on to Messages.getString
			// and submitEmail.
			Locale l = null;
			if (swimDao.getClientInfo().getClientLocale() == null) {
				logger.error("ClientInfo().getClientLocale() is null! DEfault language to send email will be used");
			} else {
				l = Locale.forLanguageTag(swimDao.getClientInfo().getClientLocale());
			}

			/* Inserisci i placeholder */
			Map<String, String> placeHolderMap = new HashMap<String, String>();
			List<EmailPlaceholders> pholders = EmailPlaceholders.get(EmailTemplateType.ACCESSREQUEST);
			// Each placeholder of the access request template gets a value. A missing beneficiary,
			// applicant or delegant gives an empty string, while a person who is present but has a
			// null name gives the text "null" through String.valueOf. Placeholders without a case
			// reach continue and are left out of the map.
			for (EmailPlaceholders emailPlaceholders : pholders) {
				String value = "";
				switch (emailPlaceholders) {
				case BENEFICIARY_NAME:
					if (childRequest.getBeneficiary() != null) {
						value = String.valueOf(childRequest.getBeneficiary().getFirstname());
					}
					break;
				case BENEFICIARY_SURNAME:
					if (childRequest.getBeneficiary() != null) {
						value = String.valueOf(childRequest.getBeneficiary().getLastname());
					}
					break;
				case BENEFICIARY_USERID:
					if (childRequest.getBeneficiary() != null) {
						value = String.valueOf(childRequest.getBeneficiary().getUserid());
					}
					break;
				case APPLICANT_NAME:
					if (childRequest.getApplicant() != null) {
						value = String.valueOf(childRequest.getApplicant().getFirstname());
					}
					break;
				case APPLICANT_SURNAME:
					if (childRequest.getApplicant() != null) {
						value = String.valueOf(childRequest.getApplicant().getLastname());
					}
					break;
				case APPLICANT_USERID:
					if (childRequest.getApplicant() != null) {
						value = String.valueOf(childRequest.getApplicant().getUserid());
					}
					break;
				case DELEGANT_NAME:
					if (childRequest.getDelegant() != null) {
						value = String.valueOf(childRequest.getDelegant().getFirstname());
					}
					break;
				case DELEGANT_SURNAME:
					if (childRequest.getDelegant() != null) {
						value = String.valueOf(childRequest.getDelegant().getLastname());
					}
					break;
				case DELEGANT_USERID:
					if (childRequest.getDelegant() != null) {
						value = String.valueOf(childRequest.getDelegant().getUserid());
					}
					break;
				case SUBREQUEST_ID:
					value = String.valueOf(childRequest.getId());
					break;
				case REQUEST_ID:
					// REQUEST_ID is the id of the parent request and SUBREQUEST_ID is the id of
					// this child.
					value = String.valueOf(childRequest.getParentRequest().getId());
					break;
				case REQUEST_ACCOUNT_NAME:
					value = accountName;
					break;
				case REQUEST_ACCOUNT_PASSWORD:
					value = newPwd;
					break;
				case REQUEST_ROLES_NAME:
					// The roles are rendered as an HTML list of their "name" attribute through
					// convertToHTMLList.
					value = convertToHTMLList(childRequest.getRoles(), "name");
					break;
				case REQUEST_STATUS:
					// Status and type labels are looked up under keys built from the numeric
					// codes, so a status code 3 looks up "request.status.3" in locale l.
					value = Messages.getString("request.status." + childRequest.getReqstatus(), l);
					break;
				case REQUEST_TYPE:
					value = Messages.getString("request.type." + childRequest.getReqtype(), l);
					break;
				default:
					continue;
				}
				placeHolderMap.put(emailPlaceholders.getKey(), value);
			}

			// The account and password placeholder values go into the map without escaping, while
			// the table body uses the escaped values. The template name and the applicant's user
			// id are passed along with the access-requests application name.
			wdao.submitEmail(placeHolderMap, sb.toString(), emailDataBean, email.getTemplateName(), IdeasApplications.ACCESSREQUESTS.getName(), l, childRequest.getApplicant().getUserid());
		}

	}

	/**
	 * Example: roles named "A&B" and "C" give "<ul><li> A&amp;B</li><li> C</li></ul>". A null or
	 * empty collection gives "", null elements are skipped, and an attribute that is null is
	 * rendered as "null".
	 */
	private String convertToHTMLList(Collection<? extends BackendBean> beans, String key) throws BackendException {
		if (beans == null || beans.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<ul>");
		for (BackendBean backendBean : beans) {
			if (backendBean == null) {
				continue;
			}
			sb.append("<li> " + escapeHtml(String.valueOf(backendBean.getAttribute(key))) + "</li>");
		}
		sb.append("</ul>");
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters one at a time and copies the others as they are;
	 * for example, Tom's <b> becomes Tom&#39;s &lt;b&gt;. Null input returns the text "null"
	 * rather than null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return String.valueOf(text);
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * It's an util method that will return an AccountBean starting from a set of additional datas. The values of the first are extracted from the second and set in a new account.
	 * 
	 * @param request
	 * @param requestAdditionalDatas
	 * @param requestEntityFields
	 * @return
	 * @throws BackendException
	 */
	private AccountBean buildAccountBean(final Request request, final Set<AdditionalData> requestAdditionalDatas, final Set<EntityFields> requestEntityFields) throws BackendException {

		final AccountBean accountBean = new AccountBean();

		// Password sync is considered only when applicant and beneficiary are the same person. A
		// request made on behalf of someone else never gets the flag.
		final Long applicantID = request.getApplicant().getPerson_id();
		final Long beneficiaryID = request.getBeneficiary().getPerson_id();

		boolean needPwdSync = false;

		if (beneficiaryID.equals(applicantID)) {
			needPwdSync = true;
		}

		// The helper can cancel the sync for a system-generated password, for a request with no
		// additional data of its own (the request's set, not the set passed in), or when account
		// selection is hidden.
		if (needPwdSync) {
			// check additionals data field
			final PwdSyncHelper helper = new PwdSyncHelper(request, this.swimDao);
			if (helper.isSystemGeneratedPassword()) {
				needPwdSync = false;
			}
			if (request.getAdditionalData() == null || request.getAdditionalData().isEmpty()) {
				needPwdSync = false;
			}
			if (helper.isHideAccountSelection()) {
				needPwdSync = false;
			}

			// RESET DAO
			helper.resetPermissionDao();

		}

		if (needPwdSync) {
			accountBean.setIsNeedPwdSync(1L);
		}

		// Additional data is applied in iteration order, so a later record can overwrite the name
		// or code set by an earlier one.
		Set<AdditionalData> ad = requestAdditionalDatas;
		for (AdditionalData additionalData : ad) {
			this.resolveAccountAdditionalData(accountBean, additionalData);
		}

		// Null entity fields are treated as an empty set. The bean then carries only the
		// additional-data values and empty add and remove maps.
		final Set<EntityFields> fields = requestEntityFields == null ? new HashSet<EntityFields>() : requestEntityFields;

		Map<String, List<PwdManagementAttrValBean>> accountAttributeMapToAdd = new HashMap<String, List<PwdManagementAttrValBean>>();
		Map<String, List<PwdManagementAttrValBean>> accountAttributeMapToRemove = new HashMap<String, List<PwdManagementAttrValBean>>();

		// Old values of a multivalued field
		Map<String, List<String>> oldState = new HashMap<String, List<String>>();
		// New values of a multivalued field
		Map<String, List<String>> newState = new HashMap<String, List<String>>();
		// Values to remove from the final state( old - new)
		Map<String, List<String>> valuesToRemove = new HashMap<String, List<String>>();
		// Values to add from the final state( new - old)
		Map<String, List<String>> valuesToAdd = new HashMap<String, List<String>>();

		for (EntityFields entityFields : fields) {

			// Fields are sorted by prefix. REMOTE fields feed the multivalue diff, LOCAL_FIXED
			// fields set account properties, and fields with any other prefix are ignored.
			String normalizedField = entityFields.getField();

			// checking if the field is a remote attribute
			if (normalizedField.startsWith(AccountAttributeType.REMOTE.getName())) {

				normalizedField = AccountEntityConverter.getAttributeByPattern(AccountAttributeType.REMOTE.getName() + ".", normalizedField);

				// All four lists are created before the unchanged-value check, so even a field
				// whose values did not change gets empty add and remove lists on the bean.
				if (oldState.get(normalizedField) == null) {
					oldState.put(normalizedField, new ArrayList<String>());
				}

				if (newState.get(normalizedField) == null) {
					newState.put(normalizedField, new ArrayList<String>());
				}

				if (valuesToRemove.get(normalizedField) == null) {
					valuesToRemove.put(normalizedField, new ArrayList<String>());
				}

				if (valuesToAdd.get(normalizedField) == null) {
					valuesToAdd.put(normalizedField, new ArrayList<String>());
				}

				// If the values are mapped to the same field check if they are not equal
				// so do not do anything otherwise store the values
				if ((entityFields.getOldValue() == null && entityFields.getNewValue() == null) || (entityFields.getOldValue() != null && entityFields.getOldValue().equals(entityFields.getNewValue())) || (entityFields.getNewValue() != null && entityFields.getNewValue().equals(entityFields.getOldValue()))) {
					// NO ACTION REQUIRED
					continue;
				}

				// If the old value is not null
				if (entityFields.getOldValue() != null) {

					oldState.get(normalizedField).add(entityFields.getOldValue());

					// ADD TO THE REMOVE LIST
					valuesToRemove.get(normalizedField).add(entityFields.getOldValue());

				}

				// If the new value is not null
				if (entityFields.getNewValue() != null) {

					newState.get(normalizedField).add(entityFields.getNewValue());

					// ADD TO THE ADD LIST
					valuesToAdd.get(normalizedField).add(entityFields.getNewValue());
				}

				// Leaving here keeps a REMOTE field from also being tested against the LOCAL_FIXED
				// prefix.
				continue;
			}

			if (normalizedField.startsWith(AccountAttributeType.LOCAL_FIXED.getName())) {
				final String accountLocalAttribute = AccountEntityConverter.getAttributeByPattern(AccountAttributeType.LOCAL_FIXED.getName() + ".", normalizedField);

				if (accountLocalAttribute.equals(AccountAttributeName.EXPIRE.getName())) {
					// here we expect the expire format must be Timestamp "yyyy-MM-dd HH:mm:ss[.f]"
					try {
						// A null or badly formatted value makes Timestamp.valueOf throw, and the
						// catch clears expire to null with only an error log.
						Timestamp ts = Timestamp.valueOf(entityFields.getNewValue());
						Date dateToSave = new Date(ts.getTime());
						accountBean.setExpire(dateToSave);
					} catch (Exception e) {
						logger.error("Expire date is not valid");
						accountBean.setExpire(null);
					}

				} else if (accountLocalAttribute.equals(AccountAttributeName.IS_DEFAULT.getName())) {
					// IS_DEFAULT has to be numeric. "1" gives 1, while "yes" or a null value throw
					// NumberFormatException, which becomes a BackendException and stops the whole
					// build.
					Long isDefaultValue = 0L;
					try {
						isDefaultValue = Long.parseLong(entityFields.getNewValue());
					} catch (NumberFormatException e) {
						logger.error("Error while parsing the Default attribute of the account " + accountBean);
						throw new BackendException(e.getMessage());
					}

					accountBean.setIsDefault(isDefaultValue);
				} else {
					// Any other local attribute is set by name from the new value. The old value
					// plays no part here.
					accountBean.setAttribute(accountLocalAttribute, entityFields.getNewValue());
				}
			}

		}

		// Clean lists: check the final state and calculate the values to add and remove
		for (String normalizedField : oldState.keySet()) {
			// delete the new value if it is present in the remove collection
			if (valuesToRemove.get(normalizedField) != null && newState.get(normalizedField) != null) {
				// Drops from the remove list every value that is also in the new state, so a value
				// that only moved between entries is not deleted. Example: entries (old a, new b)
				// and (old b, new c) give remove [a,b] and add [b,c]. After this step, remove is
				// [a]. List.remove drops one occurrence per match.
				for (String currentToRemove : newState.get(normalizedField)) {
					if (valuesToRemove.get(normalizedField).contains(currentToRemove)) {
						valuesToRemove.get(normalizedField).remove(currentToRemove);
					}
				}
			}

			// delete the old value if it is present in the add collection
			if (valuesToAdd.get(normalizedField) != null && oldState.get(normalizedField) != null) {
				// The mirror step. Add [b,c] minus the old state [a,b] leaves [c], so the net
				// effect is remove a and add c.
				for (String currentToAdd : oldState.get(normalizedField)) {
					if (valuesToAdd.get(normalizedField).contains(currentToAdd)) {
						valuesToAdd.get(normalizedField).remove(currentToAdd);
					}
				}
			}

			// Every key of oldState gets an entry in both result maps. Because all four maps are
			// filled together, these are the keys of all REMOTE fields.
			if (accountAttributeMapToAdd.get(normalizedField) == null) {
				accountAttributeMapToAdd.put(normalizedField, new ArrayList<PwdManagementAttrValBean>());
			}

			if (accountAttributeMapToRemove.get(normalizedField) == null) {
				accountAttributeMapToRemove.put(normalizedField, new ArrayList<PwdManagementAttrValBean>());
			}

			// CALCULATE VALUES REMOVED
			for (String valToRem : valuesToRemove.get(normalizedField)) {
				PwdManagementAttrValBean attrValBean = new PwdManagementAttrValBean();
				attrValBean.setPwdManagement_id(accountBean.getId());
				attrValBean.setPwdCfgAttrKey_name(normalizedField);
				attrValBean.setValue(valToRem);
				accountAttributeMapToRemove.get(normalizedField).add(attrValBean);
			}

			// CALCULATE VALUES ADDED
			for (String valToAdd : valuesToAdd.get(normalizedField)) {
				PwdManagementAttrValBean attrValBean = new PwdManagementAttrValBean();
				attrValBean.setPwdManagement_id(accountBean.getId());
				attrValBean.setPwdCfgAttrKey_name(normalizedField);
				attrValBean.setValue(valToAdd);
				accountAttributeMapToAdd.get(normalizedField).add(attrValBean);
			}

		}

		// Both maps are set even when they are empty, so the account always carries attribute add
		// and remove lists.
		accountBean.setAttributesToAdd(accountAttributeMapToAdd);
		accountBean.setAttributesToRemove(accountAttributeMapToRemove);

		return accountBean;
	}

	/**
	 * Finds the password configuration by name and id through checkAB with true, then maps its
	 * sync code to a ConnectorizationStatus.
	 */
	private ConnectorizationStatus findConnectorizationStatus(AccountBean accountBean) throws BackendException {
		PwdCfgBean pwdCfgBean = new PwdCfgBean();
		pwdCfgBean.setName(accountBean.getPwdcfg_name());
		pwdCfgBean.setId(accountBean.getPwdcfg_id());
		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);
		pwdCfgBean = (PwdCfgBean) pmService.checkAB(pwdCfgBean, true);
		Long sync = pwdCfgBean.getSync();
		ConnectorizationStatus toReturn = ConnectorizationStatus.get(sync);
		return toReturn;
	}

	/**
	 * It returns the connectorization status (target system) of the AGC application referenced by the given request.<br>
	 * If the application has no connectorization informations, {@link ConnectorizationStatus#NO_CONNECTORIZATION_INFO} is returned.
	 * 
	 * @param request the AGC request to ask the connectorization status
	 * @param realm not used
	 * @return one of {@link ConnectorizationStatus}
	 * @throws BackendException if there are error retrieving the connectorization informations
	 */
	public ConnectorizationStatus findConnectorizationStatus(Request request, String realm) throws BackendException {

		Application application = request.getApplication();

		logger.info("Retrieving application " + application.getName() + " target system connection status...");
		logger.debug("Retrieving " + application.getName() + " application informations in current realm...");
		ApplicationBean applicationSearchCriteria = new ApplicationBean();
		applicationSearchCriteria.setName(application.getName());

		// The search criteria combine the application name with its profile manager id.
		applicationSearchCriteria.setId(application.getPmId());

		// ================
		// BUSINESS ROLE
		// ================
		if (applicationSearchCriteria.getName().startsWith("$BUSINESSROLE$")) {
			Role r = (Role) request.getRoles().toArray()[0];

			logger.debug("Check connectorized status of busness role " + r.getName());

			SwimEntitlementBean swimRoleTmp = (SwimEntitlementBean) swimDao.getConverter().convertHB2FB(r);
			EntitlementBean businessRole = new EntitlementBean();
			businessRole.setId(swimRoleTmp.getId());
			businessRole.setName(swimRoleTmp.getName());

			PmService pmService = new PmService(logger);
			pmService.setDAO(swimDao);
			ConnectorizationStatus status = pmService.findConnectorizationStatus(businessRole);

			return status;
		}

		// The direct interface is obtained by name. Paging with Integer.MAX_VALUE returns every
		// match, so the check below can tell if there is more than one.
		IApplicationDirect iApplicationDirect = (IApplicationDirect) DirectFactory.getDirectInterface("profilemanager.ApplicationEJB");

		List<ApplicationBean> applicationBeans;
		try {
			logger.debug("Searching application with name " + application.getName() + " in realm ...");
			applicationBeans = iApplicationDirect.find(applicationSearchCriteria, null, new Paging(Integer.MAX_VALUE), swimDao);
			logger.debug("Application " + application.getName() + " search terminated");
		} catch (Exception e) {
			String errorMessage = "Error retrieving " + application.getName() + " application informations in realm.";
			logger.error(errorMessage, e);
			throw new BackendException(0);
		}
		// Exactly one application has to match. No match, several matches or a failed search all
		// end in a BackendException with code 0 after logging.
		if (applicationBeans == null || applicationBeans.isEmpty()) {
			String errorMessage = "No application found in AGCore realm with name " + application.getName();
			logger.error(errorMessage);
			throw new BackendException(0);
		} else if (applicationBeans.size() > 1) {
			String errorMessage = "More than one application found in AGCore realm with name " + application.getName();
			logger.error(errorMessage);
			throw new BackendException(0);
		}

		logger.debug("Application data succesfully retrieved: " + applicationBeans);

		// A sync code that maps to no status becomes NO_CONNECTORIZATION_INFO instead of null.
		ConnectorizationStatus status = ConnectorizationStatus.get(applicationBeans.get(0).getTarget_sync());
		if (status == null) {
			String warnMessage = "Application " + application.getName() + " in realm has no connectorization informations available";
			logger.warn(warnMessage);
			status = ConnectorizationStatus.NO_CONNECTORIZATION_INFO;
		}

		logger.info("Application " + application.getName() + " has connectorization status " + status);

		return status;

	}

	/**
	 * It checks the connectorization status of the account target system and the mode of the next activity to set the request status. Requests in AUTHORIZABLE status are skipped.
	 * 
	 * @param accountBean The account whose target system is checked.
	 * @param request The request that we want to check the informations.
	 * @param processactivity The process activity associated to the request.
	 * @throws BackendException
	 */
	public void checkConnectorizedRequestFormalized(AccountBean accountBean, Request request, CfgProcessactivity processactivity) throws BackendException {

		logger.info("Retrieving account " + accountBean.getPwdcfg_name() + " target system connection status...");
		logger.debug("Retrieving " + accountBean.getPwdcfg_name() + " application informations in current realm...");

		// An AUTHORIZABLE request is returned unchanged, before any lookup.
		if (request.getReqstatus() == RequestStatus.AUTHORIZABLE.getCode()) {
			logger.info("Request status " + request.getReqstatus() + ". Do not check account application connectorizatin status");
			return;
		}

		PmService pmService = new PmService(logger);
		pmService.setDAO(swimDao);

		PwdCfgBean pwdCfgBean = null;
		try {
			// The password configuration is found by name only. Any failure becomes a
			// BackendException with no cause attached.
			IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
			pwdCfgBean = new PwdCfgBean();
			pwdCfgBean.setName(accountBean.getPwdcfg_name());
			pwdCfgBean = (PwdCfgBean) iPwdCfgDirect.checkAB(pwdCfgBean, true, swimDao);
		} catch (Exception e) {
			logger.error("Error during find Account " + accountBean.getPwdcfg_name(), e);
			throw new BackendException();
		}

		// The raw sync code is passed on, and setRequestStatusByConnStatus turns it into a request
		// status.
		int status = pwdCfgBean.getSync().intValue();

		logger.info("Account " + accountBean.getPwdcfg_name() + " has connectorization status " + ConnectorizationStatus.get(status));

		setRequestStatusByConnStatus(request, processactivity, status);
	}

	/**
	 * It returns a child request to store the new request informations.
	 * 
	 * @param parentRequest the parent request
	 * @param requestType the new request type to set
	 * @param status the initial status of the new request
	 * @return new request
	 * @throws BackendException
	 */
	public Request getChildRequest(Request parentRequest, RequestType requestType, RequestStatus status) throws BackendException {

		logger.info("Create and set child Request ...");

		// The child copies the parent's people, process activity, realm, priority and locale tag.
		// Id and application are not set here.
		Request childRequest = new Request();
		childRequest.setParentRequest(parentRequest);
		childRequest.setBeneficiary(parentRequest.getBeneficiary());
		childRequest.setApplicant(parentRequest.getApplicant());
		childRequest.setDelegant(parentRequest.getDelegant());

		childRequest.setProcessActivity(parentRequest.getProcessActivity());

		// Notes are copied only when the parent's notes are non-null and non-empty.
		if (parentRequest.getNotes() != null && !parentRequest.getNotes().equals("")) {
			childRequest.setNotes(parentRequest.getNotes());
		}

		childRequest.setCreatedOn(new Date());
		childRequest.setRequestStatus(status);
		childRequest.setReqtype(requestType.getCode());
		childRequest.setRealm(parentRequest.getRealm());

		childRequest.setCfgPriority(parentRequest.getCfgPriority());

		childRequest.setLocaleTag(parentRequest.getLocaleTag());

		return childRequest;

	}

	/**
	 * It checks the connectorization status of the target system and the mode of the next activity to set the request status. Requests in AUTHORIZABLE or REJECTED status are skipped.
	 * 
	 * @param request The request that we want to check the informations.
	 * @param processActivity The process activity associated to the request.
	 * @throws BackendException
	 */
	public void checkConnectorizedRequestFormalized(Request request, CfgProcessactivity processActivity) throws BackendException {

		// Skip requests in AUTHORIZABLE or REJECTED status
		if (request.getReqstatus() == RequestStatus.AUTHORIZABLE.getCode() || request.getReqstatus() == RequestStatus.REJECTED.getCode()) {
			// Both skipped statuses leave the request exactly as it was.
			return;
		}

		checkConnectorized(request, processActivity);
		return;
	}

	private void checkConnectorized(Request request, CfgProcessactivity processActivity) throws BackendException {
		// A new RequestUtility on the same DAO and logger performs the lookup, so the result
		// matches a call on this instance.
		RequestUtility reqUtility = new RequestUtility(swimDao, logger);
		// A request without an application is set to COMPLETED directly, with no connectivity
		// lookup and no completedOn.
		if (request.getApplication() == null) {
			RequestStatus finalStatus = RequestStatus.COMPLETED;
			logger.info("No application found in request " + request.getId() + ". So it will be set in " + finalStatus + " status");
			request.setRequestStatus(finalStatus);
			return;
		}

		// The realm argument is ignored by the method called. Its status is turned into the
		// numeric code expected below.
		int status = reqUtility.findConnectorizationStatus(request, swimDao.getRealm()).getCode();

		setRequestStatusByConnStatus(request, processActivity, status);
	}

	/**
	 * Set the request status from the connectorization status and the mode of the next operation.
	 * 
	 * @param request
	 * @param processActivity
	 * @param status The connectorization status.
	 * @throws BackendException
	 */
	protected void setRequestStatusByConnStatus(Request request, CfgProcessactivity processActivity, int status) throws BackendException {
		// AUTOMATICALLY_CONNECTED with an execution step next gives EXECUTED. NOT_CONNECTED with
		// an execution step next gives COMPLETED and sets completedOn to now. Every other
		// combination, manual connection included, gives EXECUTED. Short-circuit evaluation means
		// isNextOperationExecution, a DAO lookup, runs at most once, and only for those two
		// statuses.
		if (status == ConnectorizationStatus.AUTOMATICALLY_CONNECTED.getCode() && isNextOperationExecution(request, processActivity, false)) {
			request.setRequestStatus(RequestStatus.EXECUTED);
		} else if (status == ConnectorizationStatus.NOT_CONNECTED.getCode() && isNextOperationExecution(request, processActivity, false)) {
			request.setRequestStatus(RequestStatus.COMPLETED);
			request.setCompletedOn(new Date());

		} else {
			request.setRequestStatus(RequestStatus.EXECUTED);
		}

		logger.debug("Updating request " + request.getId() + " status as " + request.getRequestStatus());
	}

	/**
	 * Check the mode of the next activity to set the next status of the request. Check and return true only if the next activity mode is EXE, the current request is in APPROVED status or preapproved
	 * is true.
	 * 
	 * @param request
	 * @param processActivity
	 * @param preapproved
	 * @return
	 * @throws BackendException
	 */
	private boolean isNextOperationExecution(Request request, CfgProcessactivity processActivity, boolean preapproved) throws BackendException {
		logger.debug("Checking if next operation is execution");

		// findUnique resolves the given process activity, and the mode of its activity is compared
		// with EXE, ignoring case.
		CfgProcessactivity nextProcessActivity = (CfgProcessactivity) swimDao.findUnique(processActivity);
		String nextActivity = nextProcessActivity.getActivity().getMode();

		logger.debug("Next activity mode is: " + nextActivity);

		// Example: a mode other than EXE on an APPROVED request gives true, and an EXE mode gives
		// true whatever the status. The callers here always pass false for preapproved.
		boolean isExe = nextActivity.equalsIgnoreCase(Mode.EXE.getValue()) || request.getRequestStatus() == RequestStatus.APPROVED || preapproved;
		logger.debug("Is next operation execution: " + isExe);

		return isExe;
	}

	/**
	 * @param informalRequest
	 * @param swimRemediations
	 * @throws BackendException
	 */
	public void setRemediations(Request informalRequest, List<SwimRemediationBean> swimRemediations) throws BackendException {

		// Replaces all remediations of the request. Its existing rows are deleted by criteria
		// first. Then one row is saved for each RemediationBean of every input entry, and the
		// saved set replaces the set on the request. Empty input leaves the request with no
		// remediations.
		PmService pmService = new PmService(logger);
		pmService.setDAO(this.swimDao);

		// DELETE OLD REMEDIATION ASSOCIATED WITH REQUEST
		Remediation r = new Remediation();
		r.setRequest(informalRequest);
		this.swimDao.deleteByCriteria(r);

		// insert the remediations associated with the request

		Set<Remediation> riskRemediations = new HashSet<Remediation>();

		for (SwimRemediationBean remediation : swimRemediations) {

			RiskBean risk = remediation.getRiskBean();
			// An entry without a risk uses an empty RiskBean, so the risk columns take whatever a
			// fresh RiskBean returns.
			if (risk == null) {
				risk = new RiskBean();
			}

			List<RemediationBean> remediations = remediation.getRemediations();
			Remediation remediationTmp = null;
			for (RemediationBean remediationBean : remediations) {
				// Each remediation is resolved through checkRemediation first, and the resolved
				// id, code and name are the ones stored.
				remediationBean = pmService.checkRemediation(remediationBean);

				remediationTmp = new Remediation();
				remediationTmp.setRequest(informalRequest);
				remediationTmp.setAgcRemediation(remediationBean.getId());
				remediationTmp.setAgcRemediationCode(remediationBean.getCode());
				remediationTmp.setAgcRemediationName(remediationBean.getName());

				remediationTmp.setAgcRisk(risk.getId());
				remediationTmp.setAgcRiskName(risk.getName());
				remediationTmp.setAgcRiskTypeName(risk.getRiskType_name());

				// The object returned by saveORupdate is the one added to the set placed on the
				// request.
				remediationTmp = (Remediation) this.swimDao.getCntSQL().cmdHome.saveORupdate(remediationTmp);

				riskRemediations.add(remediationTmp);
			}
		}
		informalRequest.setRiskRemedations(riskRemediations);
	}

	/**
	 * Assign remediation to user
	 * 
	 * @param informalRequest
	 * @throws BackendException
	 */
	public void assignRemediations(Request informalRequest) throws BackendException {

		// Reloads each stored remediation by its id through checkAB with true and assigns the
		// resulting list to the beneficiary, identified by person id and user id.
		PmService pmService = new PmService(logger);
		pmService.setDAO(this.swimDao);

		Set<Remediation> remediations = informalRequest.getRiskRemedations();

		RemediationBean remediationTmp = null;
		BeanList<RemediationBean> remediationList = new BeanList<RemediationBean>();
		for (Remediation remediation : remediations) {
			remediationTmp = new RemediationBean();
			remediationTmp.setId(remediation.getAgcRemediation());
			remediationTmp = (RemediationBean) pmService.checkAB(remediationTmp, true);
			remediationList.add(remediationTmp);
		}

		// An empty set, or a request without remediations, ends here with a log entry and no
		// backend call.
		if (remediationList.isEmpty()) {
			this.logger.info("no remediation found to assign");
			return;
		}

		UserBean beneficiary = new UserBean();
		beneficiary.setId(informalRequest.getBeneficiary().getPerson_id());
		beneficiary.setCode(informalRequest.getBeneficiary().getUserid());

		pmService.assignRemediations(remediationList, beneficiary);
	}

	/**
	 * Remove remediation to user
	 * 
	 * @param informalRequest
	 * @throws BackendException
	 */
	public void removeRemediations(Request informalRequest) throws BackendException {

		// Builds the list the same way as assignRemediations, but removes those remediations from
		// the beneficiary instead.
		PmService pmService = new PmService(logger);
		pmService.setDAO(this.swimDao);

		Set<Remediation> remediations = informalRequest.getRiskRemedations();

		RemediationBean remediationTmp = null;
		BeanList<RemediationBean> remediationList = new BeanList<RemediationBean>();
		for (Remediation remediation : remediations) {
			remediationTmp = new RemediationBean();
			remediationTmp.setId(remediation.getAgcRemediation());
			remediationTmp = (RemediationBean) pmService.checkAB(remediationTmp, true);
			remediationList.add(remediationTmp);
		}

		if (remediationList.isEmpty()) {
			this.logger.info("no remediation found to assign");
			return;
		}

		// The beneficiary is identified by person id and user id, as in assignRemediations.
		UserBean beneficiary = new UserBean();
		beneficiary.setId(informalRequest.getBeneficiary().getPerson_id());
		beneficiary.setCode(informalRequest.getBeneficiary().getUserid());

		pmService.removeRemediations(remediationList, beneficiary, true);
	}

	/**
	 * It's an util method to use for add informations from an additional data to an account.
	 * 
	 * @param accountBean
	 * @param additionalData
	 */
	public void resolveAccountAdditionalData(AccountBean accountBean, AdditionalData additionalData) {
		// Four reserved names map to configuration name, block, password and code. Any other name
		// is taken as an account the user picked: the record name becomes the configuration name
		// and attr3 becomes the code. Example: a record named after a configuration with attr3
		// "u1" gives that configuration name and code "u1".
		if (additionalData.getName().equals(AdditionalData.ACCOUNT_NAME)) {
			accountBean.setPwdcfg_name(additionalData.getValue());
		} else if (additionalData.getName().equals(AdditionalData.ACCOUNT_BLOCK)) {
			Block block = new Block();
			// The block is built by parsing the record value with Block.parse.
			block.parse(additionalData.getValue());
			accountBean.setBlock(block);
		} else if (additionalData.getName().equals(AdditionalData.ACCOUNT_PASSWORD)) {
			accountBean.setPassword(additionalData.getValue());
		} else if (additionalData.getName().equals(AdditionalData.ACCOUNT_CODE)) {
			accountBean.setCode(additionalData.getValue());

		} else {
			// ACCOUNT SELECTED BY USER
			String accountName = additionalData.getName();
			additionalData.getValue();
			accountBean.setPwdcfg_name(accountName);
			accountBean.setCode(additionalData.getAttr3());
		}
	}

	/**
	 * Check all accounts in input to set the status of the AGC request.
	 * 
	 * @param accounts
	 * @param request
	 * @param processactivity
	 * @throws BackendException
	 */
	public void checkConnectorizedRequestFormalized(Collection<AccountBean> accounts, Request request, CfgProcessactivity processactivity) throws BackendException {

		// The overall status starts as NOT_CONNECTED and becomes AUTOMATICALLY_CONNECTED as soon
		// as one account's configuration is automatically connected, and the loop stops there.
		// Manually connected accounts do not change it, and an empty collection stays
		// NOT_CONNECTED.
		int overallStatus = ConnectorizationStatus.NOT_CONNECTED.getCode();

		logger.info("Retrieving account target system connection status...");
		logger.debug("Retrieving application informations in current realm...");

		// An AUTHORIZABLE request is returned unchanged, before any lookup.
		if (request.getReqstatus() == RequestStatus.AUTHORIZABLE.getCode()) {
			logger.info("Request status " + request.getReqstatus() + ". Do not check account application connectorizatin status");
			return;
		}

		IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
		PmService pmService = new PmService(logger);
		pmService.setDAO(this.swimDao);

		for (AccountBean accountBean : accounts) {

			PwdCfgBean pwdCfgBean = null;
			try {
				pwdCfgBean = new PwdCfgBean();
				pwdCfgBean.setName(accountBean.getPwdcfg_name());
				pwdCfgBean = (PwdCfgBean) iPwdCfgDirect.checkAB(pwdCfgBean, true, this.swimDao);

				int status = pwdCfgBean.getSync().intValue();

				logger.info("Account " + pwdCfgBean.getName() + " has connectorization status " + ConnectorizationStatus.get(status));

				if (status == ConnectorizationStatus.AUTOMATICALLY_CONNECTED.getCode()) {
					overallStatus = ConnectorizationStatus.AUTOMATICALLY_CONNECTED.getCode();
					break;
				}

			} catch (Exception e) {
				// Any failure, including a configuration with a null sync code, stops the loop
				// with a BackendException that has no cause attached.
				logger.error("Error during find Account " + accountBean.getPwdcfg_name(), e);
				throw new BackendException();
			}
		}

		setRequestStatusByConnStatus(request, processactivity, overallStatus);
	}

	/**
	 * @param childRequest
	 * @param pmService
	 * @param completed
	 * @throws BackendException
	 */
	private void finalizeChangePwdRequest(Request childRequest, PmService pmService, Date completed) throws BackendException {
		// Resolves the accounts, changes their password in one call, mails a summary, sets
		// completedOn, updates the additional data when configuration id 1 is among the accounts,
		// and then runs the manual connection check for each account.
		BeanList<AccountBean> accountBeanList = getAccountBean(childRequest, pmService);
		logger.info("Finalize Change Password account list size: " + accountBeanList.size());

		// Check if the Ideas Account exists
		boolean ideasAccountExists = false;

		StringBuffer sb = new StringBuffer();
		Iterator<AccountBean> it = accountBeanList.iterator();
		while (it.hasNext()) {
			AccountBean accountBean = it.next();
			// Configuration id 1 marks the account that triggers updateIdeasAdditionalData.
			// getAccountBean has already placed it at the end of the list.
			if (accountBean.getPwdcfg_id() == 1L) {
				ideasAccountExists = true;
			}

			String pwdCfgName = accountBean.getPwdcfg_name();
			String accountCode = accountBean.getCode();
			StringBuffer stmp = new StringBuffer();
			// Example: accounts A with code u1 and B with code u2 give "A[u1],B[u2]", which the
			// email uses as the account name.
			stmp.append(pwdCfgName).append("[").append(accountCode).append("]");

			sb.append(stmp.toString());
			if (it.hasNext()) {
				sb.append(",");
			}

			logger.debug("Target and Account info: " + stmp);
		}

		// One new password is returned for the whole list and mailed together with the summary.
		String newPwd = pmService.changePassword(childRequest, accountBeanList);
		// Submit the EMail
		submitEmail(childRequest, sb.toString(), newPwd);
		childRequest.setCompletedOn(completed);

		// Update the Ideas additional data
		if (ideasAccountExists) {
			// Update request
			updateIdeasAdditionalData(childRequest);
		}
		manageManuallyConnectedAccount(childRequest, accountBeanList);
	}

	/**
	 * Update the Ideas AdditionalData of Request and its "parent" to <b>1</b> value.
	 * 
	 * @param childRequest
	 * @throws BackendException
	 */
	private void updateIdeasAdditionalData(Request childRequest) throws BackendException {
		// Update tha AdditionalData of the Request
		logger.debug("Updating Ideas Additional Data: " + childRequest.getId());
		// Looks up additional data named IDEAS_ACCOUNT on the child, sets attr4 of the first match
		// to "1" and saves it, then does the same on the parent. When no match exists, that
		// request is left unchanged.
		AdditionalData tmp = new AdditionalData();
		tmp.setRequest(childRequest);
		tmp.setName(IDEAS_ACCOUNT);
		List<?> bl = this.swimDao.find(tmp);

		if (bl != null && !bl.isEmpty()) {
			tmp = (AdditionalData) bl.get(0);
			tmp.setAttr4("1");
			tmp = (AdditionalData) this.swimDao.update(tmp);
		}
		Request parentRequest = childRequest.getParentRequest();

		AdditionalData parentAD = new AdditionalData();
		parentAD.setRequest(parentRequest);
		parentAD.setName(IDEAS_ACCOUNT);
		List<?> parentList = this.swimDao.find(parentAD);

		if (parentList != null && !parentList.isEmpty()) {
			parentAD = (AdditionalData) parentList.get(0);
			parentAD.setAttr4("1");
			parentAD = (AdditionalData) this.swimDao.update(parentAD);
		}
	}

	/**
	 * Search the accounts referenced by the additional data of the request.
	 * 
	 * @param childRequest
	 * @param pmService
	 * @return
	 * @throws BackendException
	 */
	private BeanList<AccountBean> getAccountBean(Request childRequest, PmService pmService) throws BackendException {
		// Each additional data record becomes criteria: configuration from the name, code from
		// attr3, the beneficiary's user id and MATCHED state. These are resolved with checkAB with
		// true. Accounts with configuration id 1 are held back and added last, and if there are
		// several, only the last one seen is kept.
		BeanList<AccountBean> accountBeanList = new BeanList<AccountBean>();
		IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		final String userid = childRequest.getBeneficiary().getUserid();
		Set<AdditionalData> ad = childRequest.getAdditionalData();

		AccountBean ideasAccount = null;
		for (AdditionalData additionalData : ad) {
			String accountName = additionalData.getName();
			String accountCode = additionalData.getAttr3();
			logger.debug("RequestUtility.getAccountBean.  Account name: " + accountName);
			logger.debug("RequestUtility.getAccountBean.  Account code: " + accountCode);
			AccountBean accountBean = new AccountBean();
			accountBean.setCode(accountCode);
			accountBean.setPerson_code(userid);
			accountBean.setState(AccountType.MATCHED.getValue());
			accountBean.setPwdcfg_name(accountName);
			// the account must be find because authorized
			accountBean = (AccountBean) iAccountDirect.checkAB(accountBean, true, pmService);

			if (accountBean.getPwdcfg_id() == 1L) {
				// Keep the Ideas Account at the last position
				ideasAccount = accountBean;
			} else {
				// It is an External Application
				accountBeanList.add(accountBean);
			}
		}

		if (ideasAccount != null) {
			accountBeanList.add(ideasAccount);
		}

		return accountBeanList;
	}

	/**
	 * 
	 * Finalize fulfillment of the given manually connected request
	 *
	 * @param request
	 *            THe AGC request
	 * @throws BackendException
	 */
	public void finalizeFulFillment(Request request) throws BackendException {
		logger.debug("Check fulfillment informations from request ");
		// Id and status are required. These two errors are thrown before the try block, so they
		// reach the caller, while later failures are only logged.
		if (request.getId() == null) {
			logger.error("The request id must be defined");
			throw new BackendException(312, "The request id is null");
		}
		if (request.getReqstatus() == null) {
			logger.error("The request status must be defined");
			throw new BackendException(318, "The request status is null");
		}

		try {
			// Only manually connected applications continue. For any other status the method logs
			// and returns.
			ConnectorizationStatus status = this.findConnectorizationStatus(request, swimDao.getRealm());
			switch (status) {
			case MANUALLY_CONNECTED:

				Long eventOutId = null;
				try {
					// attr8 holds the event out id. A null or non-numeric value throws
					// NumberFormatException, which is caught below and ends the method after a log
					// entry.
					eventOutId = Long.parseLong(request.getAttr8());
					logger.debug("The event out id: " + eventOutId);
					Long codOperation = request.getId();
					logger.debug("The code operation: " + codOperation);
					PmService pmService = new PmService(logger);
					pmService.setDAO(this.swimDao);
					EventOutBean eventOutBean = pmService.findEventOut(codOperation, eventOutId);

					Long ercStatus = null;

					// COMPLETED gives erc status 1 and NOT_COMPLETED gives 2 plus a trace. Any
					// other status returns without updating the event.
					RequestStatus requestStatus = RequestStatus.get(request.getReqstatus());
					switch (requestStatus) {
					case COMPLETED:
						ercStatus = 1L;
						break;
					case NOT_COMPLETED:
						ercStatus = 2L;
						String notes = "";
						try {
							// The trace is the notes without their first line. Example: "Done
							// by\nok" gives "ok". Notes without a newline stay whole, because
							// indexOf -1 plus 1 selects an empty prefix. Null notes make replace
							// throw, which the catch turns into an empty trace.
							String toReplace = request.getNotes() == null ? "" : request.getNotes().substring(0, request.getNotes().indexOf("\n") + 1);
							notes = request.getNotes().replace(toReplace, "");
						} catch (Exception e) {
							logger.debug("Error while parsing the executor's notes");
							notes = "";
						}
						eventOutBean.setTrace(notes);
						break;
					default:
						logger.debug("The manually connected request id: " + request.getId() + " will skip the status: " + requestStatus + "because it is not supported");
						return;
					}
					eventOutBean.setErcStatus(ercStatus);

					// The update is keyed by the request id, passed as the code operation together
					// with the modified event.
					pmService.updateEventOut(codOperation, eventOutBean);

					logger.debug("The event out id: " + eventOutId + " has been fulfilled with erc status: " + ercStatus);
				} catch (NumberFormatException | BackendException ex) {
					logger.error("The event out id: " + eventOutId + "  is invalid or does not exists");
					return;
				}
				break;
			default:
				logger.debug("The connectorization status for request id:" + request.getId() + " is " + status + ", then this finalization will be skipped");
				return;
			}

		} catch (Exception ex) {
			// Every other exception, including a failed status lookup, is only logged and never
			// rethrown.
			logger.error("Unable to finalize the request fulfillment : " + ex);

		}
	}
}
