/*
 * Collects notification recipients for a request into an EmailDataBean and builds the placeholder
 * values for its message template. Each add method takes an ActionRecipients choice that selects
 * the To, CC or BCC list, with TO and SMS both filling the To list; for SMS notifications that
 * list receives phone numbers instead of email addresses. Beneficiary and applicant are looked up
 * through checkUser. Approvers are found by following a process activity's permission to
 * administrative roles, then to their users, then to those users' delegates. Fixed recipients come
 * from a semicolon-separated string. Every add skips values already in the target list and adds
 * nothing when that list is null.
 */
package com.norterix.ap.common.notification;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import com.norterix.ap.backend.hbean.request.AdditionalData;
import com.norterix.ap.backend.hbean.request.Request;
import com.norterix.ap.backend.hbean.request.Role;
import com.norterix.ap.backend.util.TmpTableUtil;
import com.norterix.ap.backend.util.enums.ActionRecipients;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.backend.util.enums.RequiredDataValues;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.ap.common.localizaton.Messages;
import com.norterix.email.backend.common.enums.EmailPlaceholders;
import com.norterix.email.backend.common.enums.NotificationType;
import com.norterix.email.common.bean.EmailDataBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BackendBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IUserDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.utility.CryptoUtil;

import common.direct.DirectFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Utility to support the define the recipients for the email notification.
 *
 */
public class RecipientsUtil {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" + "5725-T18\n" + "(C)Copyright IBM Corp. 2014-2016.\n" 
										 + "US Government Users Restricted Rights - Use, duplication or\n" 
										 + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n" + "\n";

	/**
	 * Built in the constructor from the DAO connection's database user, so it is never null once
	 * an instance exists.
	 */
	protected transient ILogger logger = null;
	/**
	 * Shared by every lookup in this class; addApprovers casts it to SwimDAO, so it must be a
	 * SwimDAO instance or that method throws ClassCastException.
	 */
	private transient DAO dao;

	/**
	 * The DAO must be non-null, because its connection is read at once to create the logger.
	 */
	public RecipientsUtil(DAO swimdao) {
		this.dao = swimdao;
		this.logger = Log.getLog(dao.getCntSQL().dbUser, IdeasApplications.ACCESSREQUESTS);
	}

	/**
	 * Add in the {@link EmailDataBean} the beneficiary recipient. <br/>
	 * Check if a the beneficiary has a valid email address.
	 * 
	 * @param request
	 *            the current request
	 * @param beneficiary
	 *            type of recipient for this beneficiary
	 * @param emailDataBean
	 *            the current {@link EmailDataBean}
	 * @param notificationType {@link NotificationType}
	 * @throws BackendException
	 */
	public void addBeneficiary(Request request, ActionRecipients beneficiary, EmailDataBean emailDataBean, NotificationType notificationType) throws BackendException {
		/* if recipients is empty, exit */
		if (beneficiary.getValue() == ActionRecipients.UNSELECTED.getValue()) {
			// The choice is compared by getValue rather than by identity, so any constant sharing
			// UNSELECTED's value also ends the method here.
			return;
		}
		/* if no beneficiary exit */
		if (request.getBeneficiary() == null) {
			// Returning before checkUser means a request with no beneficiary adds nothing and
			// causes no user lookup.
			return;
		}
		// The beneficiary's userid is resolved to a full UserBean so that its current email and
		// phone number are used, not those held on the request.
		UserBean user = checkUser(request.getBeneficiary().getUserid());
		/* add the beneficiary to the selected recipient type */
		switch (beneficiary) {
		case UNSELECTED:
			return;
		// TO and SMS share one branch, and the notification type decides what is added: an email
		// address for EMAIL, a phone number for SMS. For any other notification type the break
		// below leaves the bean unchanged.
		case TO:
		case SMS:
			/* Add recepient for email notification */
			if (notificationType.getCode() == NotificationType.EMAIL.getCode()) {
				logger.debug("Beneficiary " + user.getCode() + " with email " + user.getEmail());
				if (user.getEmail() == null) {
					logger.warn("Is not possible to send email to Beneficiary " + user.getCode() + " as he does not have an email address");
					// A missing email ends the method with only a warning, so the notification
					// still goes out without this recipient.
					return;
				}
				List<String> toAddresses = emailDataBean.getToAddresses();
				// The contains check keeps the list free of duplicates when several recipient
				// roles resolve to the same user; a null list is left null, so nothing is added.
				if (toAddresses != null && !toAddresses.contains(user.getEmail())) {
					emailDataBean.getToAddresses().add(user.getEmail());
				}
				return;
			} 
			/* Add recepient for SMS notification */
			else if (notificationType.getCode() == NotificationType.SMS.getCode()) {
				logger.debug("Beneficiary " + user.getCode() + " with mobile number " + user.getPhoneNumber());
				if (user.getPhoneNumber() == null) {
					logger.warn("Is not possible to send SMS to Beneficiary " + user.getCode() + " as he does not have an mobile phone number");
					return;
				}
				// SMS numbers go into the same To list as email addresses, so the sender must read
				// that list by notification type.
				List<String> toAddresses = emailDataBean.getToAddresses();
				if (toAddresses != null && !toAddresses.contains(user.getPhoneNumber())) {
					emailDataBean.getToAddresses().add(user.getPhoneNumber());
				}
				return;
			}
			break;
		// Unlike the To branch, CC and BCC add the user's email whatever the notification type is.
		case CC:
			List<String> ccAddresses = emailDataBean.getToCCAddresses();
			if (ccAddresses != null && !ccAddresses.contains(user.getEmail())) {
				emailDataBean.getToCCAddresses().add(user.getEmail());
			}
			break;
		case BCC:
			List<String> ccnAddresses = emailDataBean.getToCCNAddresses();
			if (ccnAddresses != null && !ccnAddresses.contains(user.getEmail())) {
				emailDataBean.getToCCNAddresses().add(user.getEmail());
			}
			break;
		default:
			// Reached by any ActionRecipients constant other than UNSELECTED, TO, SMS, CC and BCC.
			throw new BackendException(999, "Unknow Recipient type: " + beneficiary + ". Please specify one of " + ActionRecipients.TO + ", " + ActionRecipients.CC + " or " + ActionRecipients.BCC);
		}
	}

	/**
	 * Add in the EmailDataBean the applicant recipient. <br/>
	 * check if the applicant has a valid email address.
	 * 
	 * @param request
	 *            the current request
	 * @param applicant
	 *            type of recipient for this applicant
	 * @param emailDataBean
	 *            the current EmailDataBean
	 * @param notificationType {@link NotificationType}
	 * @throws BackendException
	 */
	public void addApplicant(Request request, ActionRecipients applicant, EmailDataBean emailDataBean, NotificationType notificationType) throws BackendException {
		/* if recipients is empty, exit */
		if (applicant.getValue() == ActionRecipients.UNSELECTED.getValue()) {
			return;
		}
		// Same flow as addBeneficiary, except that this method does not check for a missing
		// applicant before reading its userid.
		UserBean user = checkUser(request.getApplicant().getUserid());
		/* add the applicant to the selected recipient type */
		switch (applicant) {
		case UNSELECTED:
			return;
		case TO:
		// As for the beneficiary, EMAIL notifications add the email and SMS notifications add the
		// phone number; any other notification type adds nothing.
		case SMS:
			/* Add recepient for email notification */
			if (notificationType.getCode() == NotificationType.EMAIL.getCode()) {
				logger.debug("Applicant " + user.getCode() + " with email " + user.getEmail());
				if (user.getEmail() == null) {
					logger.warn("Is not possible to send email to applicant " + user.getCode() + " as he does not have an email address");
					return;
				}
				List<String> toAddresses = emailDataBean.getToAddresses();
				if (toAddresses != null && !toAddresses.contains(user.getEmail())) {
					emailDataBean.getToAddresses().add(user.getEmail());
				}
				// The method returns right after the To list is handled, so there is only one
				// applicant entry per call.
				return;
			} 
			/* Add recepient for SMS notification */
			else if (notificationType.getCode() == NotificationType.SMS.getCode()) {
				logger.debug("Applicant " + user.getCode() + " with mobile number " + user.getPhoneNumber());
				if (user.getPhoneNumber() == null) {
					logger.warn("Is not possible to send SMS to applicant " + user.getCode() + " as he does not have an mobile phone number");
					return;
				}
				List<String> toAddresses = emailDataBean.getToAddresses();
				if (toAddresses != null && !toAddresses.contains(user.getPhoneNumber())) {
					emailDataBean.getToAddresses().add(user.getPhoneNumber());
				}
				return;
			}
			break;
		case CC:
			List<String> ccAddresses = emailDataBean.getToCCAddresses();
			if (ccAddresses != null && !ccAddresses.contains(user.getEmail())) {
				emailDataBean.getToCCAddresses().add(user.getEmail());
			}
			break;
		case BCC:
			List<String> ccnAddresses = emailDataBean.getToCCNAddresses();
			if (ccnAddresses != null && !ccnAddresses.contains(user.getEmail())) {
				emailDataBean.getToCCNAddresses().add(user.getEmail());
			}
			break;
		default:
			throw new BackendException(999, "Unknow Recipient type: " + applicant + ". Please specify one of " + ActionRecipients.TO + ", " + ActionRecipients.CC + " or " + ActionRecipients.BCC);
		}
	}

	/**
	 * Add in the EmailDataBean the approvers recipients. <br/>
	 * check if an approver has a valid email address or a valid mobile number.
	 * 
	 * @param request
	 *            the current request
	 * @param approver
	 *            type of recipient for the approvers
	 * @param emailDataBean
	 *            the current EmailDataBean
	 * @param notificationType {@link NotificationType}
	 * @param toSend
	 *            current {@link CfgProcessactivity} for which send the notification
	 * @throws BackendException
	 */
	public void addApprovers(Request request, ActionRecipients approver, EmailDataBean emailDataBean, NotificationType notificationType, CfgProcessactivity toSend) throws BackendException {
		/* if recipients is empty, do not notify */
		if (approver.getValue() == ActionRecipients.UNSELECTED.getValue()) {
			return;
		}
		// The activity's permission must have the form TYPE/NAME; for example "A/B/C" splits at
		// the first slash into type "A" and permission "B/C". Without a slash, indexOf gives -1
		// and substring(0, -1) throws StringIndexOutOfBoundsException.
		String permissionMix = toSend.getPermission();
		int i = permissionMix.indexOf("/");
		String type = permissionMix.substring(0, i);
		String permission = permissionMix.substring(i + 1);

		// Three remote interfaces are fetched once per call and reused for every role and user
		// below.
		IRequestDirect requestDirect = (IRequestDirect) DirectFactory.getDirectInterface("accessprovisioning.RequestEJB");
		IEntitlementDirect entitlementAdminDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");
		IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		/* find the Profile related to the Permission defined in the process activity */
		EntitlementBean adminPermission = new EntitlementBean();
		adminPermission.setAdministrative(1L);
		adminPermission.setType(EntitlementType.PERMISSION.getCode());
		adminPermission.setName(permission);
		adminPermission.setFunctionalityType_name(type);
		adminPermission.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		// The probe bean describes an administrative permission of the activity's functionality
		// type within this application, and checkAB returns the stored entitlement that matches
		// it.
		adminPermission = (EntitlementBean) entitlementAdminDirect.checkAB(adminPermission, true, dao);
		/* find the roles related to the Profile found above */
		EntitlementBean entitlementBean = new EntitlementBean();
		entitlementBean.setType(EntitlementType.BUSINESS_ROLE.getCode());
		entitlementBean.setAdministrative(1L);
		// Integer.MAX_VALUE as page size fetches every business role linked to that permission in
		// one call.
		BeanList<EntitlementBean> adminRoles = entitlementAdminDirect.findEntitlementByProfile(entitlementBean, adminPermission, new Paging(Integer.MAX_VALUE), dao);
		logger.info("Admin roles found: " + adminRoles.size());
		TmpTableUtil tmpTU = new TmpTableUtil(SwimDAO.class.cast(dao), logger);
		for (EntitlementBean adminRole : adminRoles) {
			/* find the users related to the roles found above */
			logger.info("Searching users for Admin role: " + adminRole);
			// Users are fetched 1000 per page. The page number is advanced before each call, and
			// the returned paging replaces p, so hasMorePage reflects the server's counts. For
			// example, 2500 users take three rounds if the server reports the remaining pages.
			Paging p = new Paging(1000);
			BeanList<UserBean> users = new BeanList<UserBean>();
			do {
				p.incrementPage();
				BeanList<UserBean> tmp = entitlementAdminDirect.findUser(new UserBean(), adminRole, p, "1", dao);
				p = tmp.getPaging();
				users.addAll(tmp);
				logger.debug("TOTAL USERS : " + p.getCount() + " USER IN PAGE : " + p.getCountInPage() + " TOTAL PAGE # :" + p.getTotNoPages() + " PAGE # :" + p.getCurrentPage());
			} while (p.hasMorePage());
			logger.info("Users with role " + adminRole + " found: " + users.size());

			for (UserBean user : users) {
				logger.debug("Verifing user: " + user);
				/* check if each user can operate on the current request */
				SwimRequestBean swimRequestBean = new SwimRequestBean();
				swimRequestBean.setId(request.getId());
				// The user becomes the acting identity together with the full TYPE/NAME
				// permission, so the query below answers whether this user may act on the request.
				InitializationParms params = new InitializationParms(SwimDAO.class.cast(dao).getRealm(), permissionMix, user);
				// The query is limited to the current request id with a page size of 1, so an
				// empty result means this user cannot operate on it and neither the user nor their
				// delegates are added.
				BeanList<SwimRequestBean> requs = requestDirect.findRequestToOperate(swimRequestBean, new Paging(1), params, dao);
				if (!requs.isEmpty()) {
					/* find the user delegated to notify */
					BeanList<UserBean> delegateds = iUserDirect.findDelegated(new UserBean(), adminRole, user, true, new Paging(Integer.MAX_VALUE), dao);
					/* add the approver to the selected recipient type */
					switch (approver) {
					case UNSELECTED:
						return;
					case TO:
					case SMS:
						/* Add recepient for email notification */
						if (notificationType.getCode() == NotificationType.EMAIL.getCode()) {
							logger.debug("Approver " + user.getCode() + " with email " + user.getEmail());
							// A missing address only logs a warning and does not return, so the
							// delegates below are still added.
							if (user.getEmail() == null) {
								logger.warn("Is not possible to send email ("+approver+")to Approver " + user.getCode() + " as he does not have an email address");
							}
							else {
								List<String> toAddresses = emailDataBean.getToAddresses();
								if (toAddresses != null && !toAddresses.contains(user.getEmail())) {
									emailDataBean.getToAddresses().add(user.getEmail());
								}
							}
							/* add delegated recipient */
							for (UserBean delegated : delegateds) {
								logger.debug("Delegated Approver found " + delegated.getCode() + " with email " + delegated.getEmail());
								if (delegated.getEmail() == null) {
									logger.warn("Is not possible to send email (" + approver + ") to Delegated Approver " + delegated.getCode() + " as he does not have an email address");
									continue;
								}
								List<String> toAddresses = emailDataBean.getToAddresses();
								if (toAddresses != null && !toAddresses.contains(delegated.getEmail())) {
									emailDataBean.getToAddresses().add(delegated.getEmail());
								}
							}
						} 
						/* Add recepient for SMS notification */
						else if (notificationType.getCode() == NotificationType.SMS.getCode()) {
							logger.debug("Approver " + user.getCode() + " with mobile number " + user.getPhoneNumber());
							if (user.getPhoneNumber() == null) {
								logger.warn("Is not possible to send SMS ("+approver+") to Approver " + user.getCode() + " as he does not have a mobile phone number");
							}
							else {
								List<String> toAddresses = emailDataBean.getToAddresses();
								if (toAddresses != null && !toAddresses.contains(user.getPhoneNumber())) {
									emailDataBean.getToAddresses().add(user.getPhoneNumber());
								}
							}
							/* add delegated recipient */
							for (UserBean delegated : delegateds) {
								logger.debug("Delegated Approver found " + delegated.getCode() + " with mobile number " + delegated.getPhoneNumber());
								if (delegated.getPhoneNumber() == null) {
									logger.warn("Is not possible to send SMS ("+approver+") to Delegated Approver " + delegated.getCode() + " as he does not have a mobile phone number");
									continue;
								}
								List<String> toAddresses = emailDataBean.getToAddresses();
								if (toAddresses != null && !toAddresses.contains(delegated.getPhoneNumber())) {
									emailDataBean.getToAddresses().add(delegated.getPhoneNumber());
								}
							}
						}
						break;
					case CC:
						// CC and BCC always use email addresses, whatever the notification type,
						// and they skip a missing one with a warning.
						if (user.getEmail() == null) {
							logger.warn("Is not possible to send email ("+approver+") to Approver " + user.getCode() + " as he does not have an email address");
						}
						else {
							List<String> ccAddresses = emailDataBean.getToCCAddresses();
							if (ccAddresses != null && !ccAddresses.contains(user.getEmail())) {
								emailDataBean.getToCCAddresses().add(user.getEmail());
							}
						}
						/* add delegated recipient */
						for (UserBean delegated : delegateds) {
							logger.debug("Delegated Approver found " + delegated.getCode() + " with email " + delegated.getEmail());
							if (delegated.getEmail() == null) {
								logger.warn("Is not possible to send email (" + approver + ") to Delegated Approver " + delegated.getCode() + " as he does not have an email address");
								continue;
							}
							List<String> ccAddresses = emailDataBean.getToCCAddresses();
							if (ccAddresses != null && !ccAddresses.contains(delegated.getEmail())) {
								emailDataBean.getToCCAddresses().add(delegated.getEmail());
							}
						}
						break;
					case BCC:
						if (user.getEmail() == null) {
							logger.warn("Is not possible to send email ("+approver+") to Approver " + user.getCode() + " as he does not have an email address");
						}
						else {
							List<String> ccnAddresses = emailDataBean.getToCCNAddresses();
							if (ccnAddresses != null && !ccnAddresses.contains(user.getEmail())) {
								emailDataBean.getToCCNAddresses().add(user.getEmail());
							}
						}
						/* add delegated recipient */
						for (UserBean delegated : delegateds) {
							logger.debug("Delegated Approver found " + delegated.getCode() + " with email " + delegated.getEmail());
							if (delegated.getEmail() == null) {
								logger.warn("Is not possible to send email (" + approver + ") to Delegated Approver " + delegated.getCode() + " as he does not have an email address");
								continue;
							}
							List<String> ccnAddresses = emailDataBean.getToCCNAddresses();
							if (ccnAddresses != null && !ccnAddresses.contains(delegated.getEmail())) {
								emailDataBean.getToCCNAddresses().add(delegated.getEmail());
							}
						}
						break;
					default:
						throw new BackendException(999, "Unknow Recipient type: " + approver + ". Please specify one of " + ActionRecipients.TO + ", " + ActionRecipients.CC + " or "+ActionRecipients.BCC);
					}
				}

				// Runs for every user in every role, whether or not the user qualified, so
				// temporary rows from the permission check are cleared and the shared DAO is
				// committed once per user checked.
				tmpTU.evictAllTmps();
				dao.commit();
			}
		}
	}

	/**
	 * Add in the EmailDataBean the fixed recipients defined in the workflow configuration. <br/>
	 * 
	 * @param fixedNotify
	 *            type of recipient for the fixed addresses
	 * @param fixedNotification
	 *            the addresses, separated by ';'
	 * @param emailDataBean
	 *            the current EmailDataBean
	 * @throws BackendException
	 */
	public void addFixed(ActionRecipients fixedNotify, String fixedNotification, EmailDataBean emailDataBean) throws BackendException {
		/* split the email addresses */
		String[] addresses = fixedNotification.split(";");

		/* add the fixed recipients with the correct recipient type */
		switch (fixedNotify) {
		// There is no separate getValue check here, so only the switch decides UNSELECTED.
		case UNSELECTED:
			return;
		case TO:
		// The entries are added as they are, with no email or phone format check, so the same
		// string serves both email and SMS notifications.
		case SMS:
			List<String> toAddresses = emailDataBean.getToAddresses();
			// The list reference is read once, but the add goes through the getter again, so this
			// relies on getToAddresses returning the same list each time.
			for (int i = 0; i < addresses.length; i++) {
				String email = addresses[i].trim();
				if (toAddresses != null && !toAddresses.contains(email)) {
					emailDataBean.getToAddresses().add(email);
				}
			}
			break;
		case CC:
			List<String> ccAddresses = emailDataBean.getToCCAddresses();
			for (int i = 0; i < addresses.length; i++) {
				String email = addresses[i].trim();
				if (ccAddresses != null && !ccAddresses.contains(email)) {
					emailDataBean.getToCCAddresses().add(email);
				}
			}
			break;
		case BCC:
			List<String> ccnAddresses = emailDataBean.getToCCNAddresses();
			for (int i = 0; i < addresses.length; i++) {
				String email = addresses[i].trim();
				if (ccnAddresses != null && !ccnAddresses.contains(email)) {
					emailDataBean.getToCCNAddresses().add(email);
				}
			}
			break;
		default:
			throw new BackendException(999, "Unknow Recipient type: " + fixedNotify + ". Please specify one of " + ActionRecipients.TO + ", " + ActionRecipients.CC + " or " + ActionRecipients.BCC);
		}
	}

	/**
	 * Build a HashMap with the key and the place holder value to be substituted in the template
	 * 
	 * @param request
	 *            the current request to process
	 * @param dao
	 *            the {@link DAO}
	 * @param f
	 *            the {@link Functionality}
	 * @param l
	 *            {@link Locale}
	 * @return a HashMap with the keys and the value for the place holdes
	 * @throws BackendException
	 */
	public Map<String, String> populatePlaceHolders(Request request, DAO dao, Functionality f, Locale l) throws BackendException {
		// Only placeholders listed for the given Functionality are considered, and a handled
		// placeholder whose data is missing maps to the empty string.
		Map<String, String> placeHolderMap = new HashMap<String, String>();
		// Read once before the loop and used only by the two account cases.
		RequestType requestType = RequestType.get(request.getReqtype());
		List<EmailPlaceholders> pholders = Functionality.getEmailPlaceHolders(f);
		for (EmailPlaceholders emailPlaceholders : pholders) {
			String value = "";
			switch (emailPlaceholders) {
			case BENEFICIARY_NAME:
				if (request.getBeneficiary() != null) {
					// String.valueOf turns a null first name into the text "null", unlike a
					// missing beneficiary, which leaves "".
					value = String.valueOf(request.getBeneficiary().getFirstname());
				}
				break;
			case BENEFICIARY_SURNAME:
				if (request.getBeneficiary() != null) {
					value = String.valueOf(request.getBeneficiary().getLastname());
				}
				break;
			case BENEFICIARY_USERID:
				if (request.getBeneficiary() != null) {
					value = String.valueOf(request.getBeneficiary().getUserid());
				}
				break;
			case APPLICANT_NAME:
				if (request.getApplicant() != null) {
					value = String.valueOf(request.getApplicant().getFirstname());
				}
				break;
			case APPLICANT_SURNAME:
				if (request.getApplicant() != null) {
					value = String.valueOf(request.getApplicant().getLastname());
				}
				break;
			case APPLICANT_USERID:
				if (request.getApplicant() != null) {
					value = String.valueOf(request.getApplicant().getUserid());
				}
				break;
			case DELEGANT_NAME:
				if (request.getDelegant() != null) {
					value = String.valueOf(request.getDelegant().getFirstname());
				}
				break;
			case DELEGANT_SURNAME:
				if (request.getDelegant() != null) {
					value = String.valueOf(request.getDelegant().getLastname());
				}
				break;
			case DELEGANT_USERID:
				if (request.getDelegant() != null) {
					value = String.valueOf(request.getDelegant().getUserid());
				}
				break;
			case REQUEST_ID:
				// For a subrequest this shows the parent's id, and SUBREQUEST_ID below carries the
				// subrequest's own id; for a top-level request REQUEST_ID is its own id and
				// SUBREQUEST_ID stays "".
				if (request.getParentRequest() != null) {
					value = String.valueOf(request.getParentRequest().getId());
				} else {
					value = String.valueOf(request.getId());
				}
				break;
			case SUBREQUEST_ID:
				if (request.getParentRequest() != null) {
					value = String.valueOf(request.getId());
				}
				break;
			case REQUEST_ACCOUNT_NAME:
				switch (requestType) {
				case ACCOUNT_CREATE:
				case ACCOUNT_UPDATE:
				case ACCOUNT_DELETE:
					// For create, update and delete, the value of the entry named ACCOUNT_NAME is
					// used; the break ends only the inner for loop at the first match.
					if (! request.getAdditionalData().isEmpty()) {
						Set<AdditionalData> additionalData = request.getAdditionalData();
						for (AdditionalData data : additionalData) {
							if (data.getName().equals(AdditionalData.ACCOUNT_NAME)) {
								value = data.getValue();
								break;
							}
						}
					}
					break;
				case PASSWORD_CHANGE:
				case PASSWORD_RESET:
				case ACCOUNT_MANAGEMENT:
				case ACCOUNT_BLOCK:
				case ACCOUNT_UNBLOCK:
					// For these types the first entry's name, not its value, is used as the
					// account name. The set's iterator decides which entry comes first when there
					// are several.
					if (! request.getAdditionalData().isEmpty()) {
						AdditionalData additionalData = request.getAdditionalData().iterator().next();
						String accountName = additionalData.getName();
						value = accountName;
					}
					break;
				default:
					break;
				}
				break;
			case REQUEST_ACCOUNT_PASSWORD:
				switch (requestType) {
				case ACCOUNT_UPDATE:
				case ACCOUNT_DELETE:
				case ACCOUNT_CREATE:
					if (! request.getAdditionalData().isEmpty()) {
						// Stored passwords carry the CHANGEPASSWORD value plus "." as a prefix;
						// only ACCOUNT_PASSWORD entries with that prefix are used, and the
						// remainder after the prefix is decrypted.
						String pwdPrefix = RequiredDataValues.CHANGEPASSWORD.getValue() + ".";
						Set<AdditionalData> additionalData = request.getAdditionalData();
						for (AdditionalData data : additionalData) {
							String key = data.getName();
							String pwdStored = data.getValue() == null ? "" : data.getValue();
							if (AdditionalData.ACCOUNT_PASSWORD.equals(key) && pwdStored.startsWith(pwdPrefix)) {
								try {
									pwdStored = pwdStored.substring(pwdPrefix.length());
									value = new CryptoUtil().decrypt(pwdStored);
									// The loop stops only after a successful decrypt. After a
									// failure, the stripped text is kept as the value and later
									// matching entries may still overwrite it.
									break;
								} catch (Exception e) {
									logger.error("Error during decrypt the password ", e);
									value = pwdStored;
								}
							}
						}
					}
					break;
				case PASSWORD_CHANGE:
				case PASSWORD_RESET:
				case ACCOUNT_MANAGEMENT:
				case ACCOUNT_BLOCK:
				case ACCOUNT_UNBLOCK:
					if (! request.getAdditionalData().isEmpty()) {
						// Like the account name, the password comes from the first entry the
						// iterator returns. The prefix is removed only when present, and the text
						// is decrypted either way.
						AdditionalData additionalData = request.getAdditionalData().iterator().next();
						String pwdOver = additionalData.getValue();
						try {
							if (pwdOver.startsWith(RequiredDataValues.CHANGEPASSWORD.getValue() + ".")) {
								pwdOver = pwdOver.substring((RequiredDataValues.CHANGEPASSWORD.getValue() + ".").length());
							}
							// A null value makes startsWith throw NullPointerException, which the
							// catch turns into a null placeholder value. Any decryption failure
							// leaves the undecrypted text as the value.
							value = new CryptoUtil().decrypt(pwdOver);
						} catch (Exception e) {
							logger.error("Error during decrypt the password ", e);
							value = pwdOver;
						}
					}
					break;
				default:
					break;
				}
				break;
			case REQUEST_STATUS:
				// The status code becomes part of a message key, for example "request.status."
				// followed by the status, and is localized with the given Locale.
				value = Messages.getString("request.status." + request.getReqstatus(), l);
				break;
			case REQUEST_TYPE:
				value = Messages.getString("request.type." + request.getReqtype(), l);
				break;
			case REQUEST_ROLES_NAME:
				Role r = new Role();
				r.setRequest(request);
				/*
				 * No criteria on the visibility violation flag
				 */
				r.setVisibilityViolationFlag(null);
				// This query uses the dao parameter, not the field. It finds every role attached
				// to the request whatever its visibility violation flag, and their "name"
				// attributes become an HTML list.
				List<Role> roles = dao.getCntSQL().cmdHome.findByCriteria(r);
				value = convertToHTMLList(roles, "name");
				break;
			default:
				/* placeholders not handled here are left out of the map */
				continue;
			}
			// Reached only by the handled placeholders, each stored under the placeholder's key; a
			// placeholder listed twice keeps the later value.
			placeHolderMap.put(emailPlaceholders.getKey(), value);
		}
		return placeHolderMap;
	}

	/**
	 * Turns the named attribute of each bean into an HTML list item. For example, roles named A
	 * and B give "<ul><li> A</li><li> B</li></ul>". Null beans are skipped, so a collection
	 * holding only nulls gives "<ul></ul>", while a null or empty collection gives "".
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
			sb.append("<li> " + backendBean.getAttribute(key) + "</li>");
		}
		sb.append("</ul>");
		return sb.toString();
	}

	/**
	 * Looks a user up by code: a probe UserBean carrying only the userid is passed to checkAB on
	 * the user interface, and the bean it returns supplies the email and phone number used by the
	 * add methods.
	 */
	private UserBean checkUser(String userid) throws BackendException {
		UserBean pmUserBean = new UserBean();
		pmUserBean.setCode(userid);
		IUserDirect iUserDirect = (IUserDirect) DirectFactory.getDirectInterface("profilemanager.UserEJB");
		pmUserBean = (UserBean) iUserDirect.checkAB(pmUserBean, true, dao);
		return pmUserBean;
	}

}
