/*
 * Fills an audit log record for an access-request event from the request's stored data. It checks
 * that the target is a request bean, reloads the full request detail through a remote request
 * interface over a DAO connection opened only for that lookup, and then copies data into the
 * shared AuditLogBean. Three blocks fill the target (beneficiary), obj1 (request-type-specific
 * entitlement or account summaries) and obj2 (delegant). Each block runs only when its argument is
 * non-null. The obj1 and obj2 arguments act only as switches; every value comes from the reloaded
 * request. Long texts are shortened so they end in "..." and stay within a fixed limit.
 */
package com.norterix.ap.common.audit;

import com.norterix.ap.backend.dao.SwimDAO;
import com.norterix.ap.backend.util.enums.RequestType;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.InitializationParms;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.interfaces.IRequestDirect;
import com.norterix.audit.common.beans.AuditLogBean;
import com.norterix.audit.common.interfaces.IIdeasAudit;
import com.norterix.audit.logger.ApplicationLogger;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.engiweb.toolkit.common.enums.IdeasLanguage;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the audit completion hook for access requests; it declares no instance fields, so all
 * state lives in the AuditLogBean passed to complete.
 */
public class APAuditLogger implements IIdeasAudit {

	public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5725-T18\n"
			+ "(C)Copyright Acme Software 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

	/**
	 * Serial Version Number
	 */
	private static final long serialVersionUID = 3257754473595230457L;

	public APAuditLogger() {
		super();
	}

	/**
	 * Mutates the given AuditLogBean in place and returns nothing; the caller sees the result only
	 * through that bean, and a thrown BackendException or lookup failure leaves it without the
	 * request-specific fields.
	 */
	@Override
	public void complete(AuditLogBean common, AbstractBean target,
			AbstractBean obj1, AbstractBean obj2) throws BackendException {

		// isAssignableFrom also accepts subclasses of SwimRequestBean; any other target type is
		// only logged as a warning, so the audit record is left exactly as the caller passed it.
		if (!SwimRequestBean.class.isAssignableFrom(target.getClass())) {
			ApplicationLogger.getLogger()
					.warn("Cannot complete audit logger as the target is not a SwimRequest but "
							+ target.getClass());
			return;
		}

		// The request interface is looked up by name on every call; the cast requires the returned
		// object to implement IRequestDirect, otherwise a ClassCastException ends the method
		// before any field is set.
		IRequestDirect ejbRequest = (IRequestDirect) DirectFactory
				.getDirectInterface("accessprovisioning.RequestEJB");

		SwimRequestBean swimRequestBean = (SwimRequestBean) SwimRequestBean.class
				.cast(target);

		// The database user is resolved from the application name and the realm of the audit
		// record, and is used only to build the log handed to the DAO.
		String dbUser = Global.getDBUser(
				IdeasApplications.ACCESSREQUESTS.getName(), common.getRealm());

		String likeMike = swimRequestBean.getLikeMike();

		// Client info carries English as the language, the access-requests application and the
		// audit realm; setConnection below uses it to open the connection.
		ClientInfo clientInfo = new ClientInfo(IdeasLanguage.ENGLISH);
		clientInfo.setClientApplication(IdeasApplications.ACCESSREQUESTS);
		clientInfo.setRealm(common.getRealm());
		SwimDAO dao = new SwimDAO(Log.getLog(dbUser,
				IdeasApplications.ACCESSREQUESTS));
		// Initialization parameters carry only the realm; both other values are passed as null.
		InitializationParms parms = new InitializationParms(common.getRealm(),
				null, null);

		// The finally block closes the DAO connection whether the lookup succeeds or throws; any
		// exception propagates to the caller after the close.
		try {
			dao.setConnection(false, clientInfo, "AuditComplete", null,
					IdeasApplications.ACCESSREQUESTS.getName());
			// A fresh bean holding only the id serves as the lookup key, and the result replaces
			// swimRequestBean, so every field read below comes from the stored request rather than
			// the passed target.
			SwimRequestBean srBean = new SwimRequestBean();
			srBean.setId(swimRequestBean.getId());
			swimRequestBean = ejbRequest.findRequestDetail(
					srBean, parms, dao);
		} catch (Exception e) {
			throw e;
		} finally {
			dao.closeConnection();
		}

		// Only type, key id, key name and the first attribute are ever assigned for the target;
		// the remaining locals stay null and are never written to the audit record.
		String targetType = null;
		Long targetKeyId = null;
		String targetKeyName = null;
		String targetAttr1 = null;
		String targetAttr2 = null;
		String targetAttr3 = null;
		String targetAttr4 = null;
		String targetAttr5 = null;

		if (target != null) {
			targetType = UserBean.class.getName();
			targetKeyId = (swimRequestBean.getBeneficiary_id() == null ? null
					: swimRequestBean.getBeneficiary_id());
			targetKeyName = swimRequestBean.getBeneficiary_userid();
			// String concatenation turns a missing part into the text "null", so a beneficiary
			// with name "Ann" and no surname is recorded as "Ann null".
			targetAttr1 = swimRequestBean.getBeneficiary_name() + " "
					+ swimRequestBean.getBeneficiary_surname();

			common.setTargetType(targetType);
			common.setTargetKeyId(targetKeyId);
			common.setTargetKeyName(targetKeyName);
			common.setTargetAttr1(targetAttr1);
		}

		String obj1Type = null;
		Long obj1KeyId = null;
		String obj1KeyName = null;
		String obj1Attr1 = null;
		String obj1Attr2 = null;
		String obj1Attr3 = null;
		String obj1Attr4 = null;
		String obj1Attr5 = null;

		if (obj1 != null) {
			obj1Attr1 = String.valueOf(swimRequestBean.getReqstatus());
			obj1Attr2 = String.valueOf(swimRequestBean.getReqtype());
			// The conditional has type Long, so String.valueOf takes its Object overload and a
			// missing parent id is recorded as the text "null".
			obj1Attr3 = String
					.valueOf((swimRequestBean.getParentRequest_id() == null ? null
							: swimRequestBean.getParentRequest_id()));

			StringBuilder bulderentities = null;
			StringBuilder builderApp = null;
			List<SwimEntitlementBean> entitlements = null;
			List<AccountBean> accounts = null;

			RequestType requestType = RequestType.get(swimRequestBean
					.getReqtype());

			// Every branch, default included, creates both builders, which the toString calls
			// after the switch depend on; obj1Attr4 receives entity or entitlement text and
			// obj1Attr5 receives application text.
			switch (requestType) {
			case ENTITLEMENT_MANAGEMENT:
			case USER_CREATE:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				List<EntityScopeFieldBean> fields = swimRequestBean
						.getEntityFields();
				// A missing field list is treated as empty, so both texts end up empty strings.
				if (fields == null)
					fields = new ArrayList<EntityScopeFieldBean>();
				// only the first field is recorded
				for (Iterator<EntityScopeFieldBean> iterator = fields
						.iterator(); iterator.hasNext();) {
					EntityScopeFieldBean entityScopeFieldBean = iterator.next();
					// Produces at most one fragment of the form "entiy=TYPE, repository=REPO, "
					// with the trailing separator kept.
					bulderentities.append("entiy="
							+ entityScopeFieldBean.getEntityTypeEnum()
									.getValue() + ", ");
					bulderentities
							.append("repository=" + entityScopeFieldBean.getRepository() + ", ");
					break;
				}
				break;
			case USER_DELETE:
			case USER_UPDATE:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				fields = swimRequestBean
						.getEntityFields();
				if (fields == null)
					fields = new ArrayList<EntityScopeFieldBean>();
				// Unlike the creation case, every field is written; name and new value are added
				// only for mandatory fields, and the value is followed by no separator.
				for (EntityScopeFieldBean entityScopeFieldBean : fields) {
					bulderentities.append("entiy="
							+ entityScopeFieldBean.getEntityTypeEnum()
									.getValue() + ", ");
					bulderentities.append("repository="
							+ entityScopeFieldBean.getRepository() + ", ");
					if (entityScopeFieldBean.isMandatory()) {
						bulderentities
								.append("name=" + entityScopeFieldBean.getField()
										+ ", ");
						bulderentities
								.append("value=" + entityScopeFieldBean.getNewValue());
					}
				}
				break;
			// The delegation change cases fall through and share the access-change handling below,
			// including the optional long description.
			case DELEGATION_CHANGE:
			case ADMIN_DELEGATION_CHANGE:
				// COMPONENTE RUOLI
			case USER_ACCESS_CHANGE:
			case ADMIN_ACCESS_CHANGE:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				List<Long> app = new ArrayList<Long>();
				entitlements = swimRequestBean.getRolesToAdd();
				// The description is stored only when non-empty; text over 1999 characters is cut
				// to 1996 plus "...", so a 2500-character value becomes exactly 1999 characters.
				if (likeMike != null && !likeMike.equals("")) {
					if (likeMike.length() > 1999)
						likeMike = likeMike.substring(0, 1996) + "...";
					common.setEventDescLong(likeMike);
				}
				// Each added entitlement becomes one line "id=.., name=.., type=..,
				// operation=ADD"; its application is written only the first time that application
				// id appears in this list.
				if (entitlements != null) {
					for (SwimEntitlementBean swimEntitlementBean : entitlements) {
						bulderentities.append("id="
								+ swimEntitlementBean.getId() + ", ");
						bulderentities.append("name="
								+ swimEntitlementBean.getName() + ", ");
						bulderentities.append("type="
								+ EntitlementType.get(swimEntitlementBean
										.getType()) + ", ");
						bulderentities.append("operation=" + "ADD");
						bulderentities.append("\n");
						if (!app.contains(swimEntitlementBean
								.getApplication_id())) {
							app.add(swimEntitlementBean.getApplication_id());
							builderApp.append("id="
									+ swimEntitlementBean.getApplication_id()
									+ ", ");
							builderApp.append("name="
									+ swimEntitlementBean.getApplication_name());
						}
					}
				}
				// The seen-application list is reset before removals, so an application already
				// listed for additions is listed again if a removed entitlement belongs to it.
				app = new ArrayList<Long>();
				entitlements = swimRequestBean.getRolesToRemove();
				if (entitlements != null) {
					for (SwimEntitlementBean swimEntitlementBean : entitlements) {
						bulderentities.append("id="
								+ swimEntitlementBean.getId() + ", ");
						bulderentities.append("name="
								+ swimEntitlementBean.getName() + ", ");
						bulderentities.append("type="
								+ EntitlementType.get(swimEntitlementBean
										.getType()) + ", ");
						bulderentities.append("operation=" + " REMOVE");
						bulderentities.append("\n");
						if (!app.contains(swimEntitlementBean
								.getApplication_id())) {
							app.add(swimEntitlementBean.getApplication_id());
							builderApp.append("id="
									+ swimEntitlementBean.getApplication_id()
									+ ", ");
							builderApp.append("name="
									+ swimEntitlementBean.getApplication_name());
						}
					}
				}
				// Reset again so updates track their applications independently of additions and
				// removals.
				app = new ArrayList<Long>();
				entitlements = swimRequestBean.getRolesToUpdate();
				if (entitlements != null) {
					for (SwimEntitlementBean swimEntitlementBean : entitlements) {
						bulderentities.append("id="
								+ swimEntitlementBean.getId() + ", ");
						bulderentities.append("name="
								+ swimEntitlementBean.getName() + ", ");
						bulderentities.append("type="
								+ EntitlementType.get(swimEntitlementBean
										.getType()) + ", ");
						bulderentities.append("operation=" + " UPDATE");
						bulderentities.append("\n");
						if (!app.contains(swimEntitlementBean
								.getApplication_id())) {
							app.add(swimEntitlementBean.getApplication_id());
							builderApp.append("id="
									+ swimEntitlementBean.getApplication_id()
									+ ", ");
							builderApp.append("name="
									+ swimEntitlementBean.getApplication_name());
						}
					}
				}
				break;
			case ROLE_ASSIGN:
			case DELEGATION_ASSIGN:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				entitlements = swimRequestBean.getRolesToAdd();
				// Here every entitlement appends its application, with no check for repeats, so
				// two roles of one application list that application twice.
				for (SwimEntitlementBean swimEntitlementBean : entitlements) {
					bulderentities.append("id="
							+ swimEntitlementBean.getId() + ", ");
					bulderentities.append("name="
							+ swimEntitlementBean.getName() + ", ");
					bulderentities.append("type="
							+ EntitlementType.get(swimEntitlementBean.getType()));
					bulderentities.append("\n");
					builderApp.append("id="
							+ swimEntitlementBean.getApplication_id() + ", ");
					builderApp.append("name="
							+ swimEntitlementBean.getApplication_name());
				}
				break;
			case ENTITLEMENT_UPDATE:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				entitlements = swimRequestBean.getRolesToAdd();
				// Additions and removals are written with one format and no operation label, so
				// the text does not tell them apart.
				entitlements.addAll(swimRequestBean.getRolesToRemove());
				for (SwimEntitlementBean swimEntitlementBean : entitlements) {
					bulderentities.append("id="
							+ swimEntitlementBean.getId() + ", ");
					bulderentities.append("name="
							+ swimEntitlementBean.getName() + ", ");
					bulderentities.append("type="
							+ EntitlementType.get(swimEntitlementBean.getType()));
					bulderentities.append("\n");
					builderApp.append("id="
							+ swimEntitlementBean.getApplication_id() + ", ");
					builderApp.append("name="
							+ swimEntitlementBean.getApplication_name());
				}
				break;
			case ROLE_REMOVAL:
			case DELEGATION_REMOVAL:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				entitlements = swimRequestBean.getRolesToRemove();
				for (SwimEntitlementBean swimEntitlementBean : entitlements) {
					bulderentities.append("id="
							+ swimEntitlementBean.getId() + ", ");
					bulderentities.append("name="
							+ swimEntitlementBean.getName() + ", ");
					bulderentities.append("type="
							+ EntitlementType.get(swimEntitlementBean.getType()));
					bulderentities.append("\n");
					builderApp.append("id="
							+ swimEntitlementBean.getApplication_id() + ", ");
					builderApp.append("name="
							+ swimEntitlementBean.getApplication_name());
				}
				break;
			case ROLE_RENEWAL:
			case DELEGATION_RENEWAL:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// Renewals are stored as UPDATE operations, so they are read from the roles-to-update list.
				entitlements = swimRequestBean.getRolesToUpdate();
				for (SwimEntitlementBean swimEntitlementBean : entitlements) {
					bulderentities.append("id="
							+ swimEntitlementBean.getId() + ", ");
					bulderentities.append("name="
							+ swimEntitlementBean.getName() + ", ");
					bulderentities.append("type="
							+ EntitlementType.get(swimEntitlementBean.getType()));
					bulderentities.append("\n");
					builderApp.append("id="
							+ swimEntitlementBean.getApplication_id() + ", ");
					builderApp.append("name="
							+ swimEntitlementBean.getApplication_name());
				}
				break;
			case APPLICATION_CREATE:
			case APPLICATION_DELETE:
			case APPLICATION_UPDATE:
				// Application requests deliberately leave both texts empty.
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// NO AUDIT
				break;
			case ACCOUNT_MANAGEMENT:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// Lock and unlock entries share one text and are told apart only by their
				// operation label; the block value comes from the account's block insert value.
				accounts = swimRequestBean.getToLock();
				if (accounts != null) {
					for (AccountBean accountBean : accounts) {
						bulderentities.append("id=" + accountBean.getId()
								+ ", ");
						bulderentities.append("name="
								+ accountBean.getPwdcfg_name() + ", ");
						bulderentities.append("block="
								+ accountBean.getBlock().getInsert() + ", ");
						bulderentities.append("operation=" + "LOCK");
						bulderentities.append("\n");
					}
				}
				accounts = swimRequestBean.getToUnLock();
				if (accounts != null) {
					for (AccountBean accountBean : accounts) {
						bulderentities.append("id=" + accountBean.getId()
								+ ", ");
						bulderentities.append("name="
								+ accountBean.getPwdcfg_name() + ", ");
						bulderentities.append("block="
								+ accountBean.getBlock().getInsert() + ", ");
						bulderentities.append("operation=" + "UNLOCK");
						bulderentities.append("\n");
					}
				}
				break;
			case ACCOUNT_BLOCK:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// Block requests read only the lock list and write no operation label.
				accounts = swimRequestBean.getToLock();
				if (accounts != null) {
					for (AccountBean accountBean : accounts) {
						bulderentities.append("id=" + accountBean.getId()
								+ ", ");
						bulderentities.append("name="
								+ accountBean.getPwdcfg_name() + ", ");
						bulderentities.append("block="
								+ accountBean.getBlock().getInsert() + ", ");
						bulderentities.append("\n");
					}
				}
				break;
			case ACCOUNT_UNBLOCK:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// Unblock requests read only the unlock list and write no operation label.
				accounts = swimRequestBean.getToUnLock();
				if (accounts != null) {
					for (AccountBean accountBean : accounts) {
						bulderentities.append("id=" + accountBean.getId()
								+ ", ");
						bulderentities.append("name="
								+ accountBean.getPwdcfg_name() + ", ");
						bulderentities.append("block="
								+ accountBean.getBlock().getInsert() + ", ");
						bulderentities.append("\n");
					}
				}
				break;
			case PASSWORD_RESET:
			case PASSWORD_CHANGE:
				bulderentities = new StringBuilder();
				builderApp = new StringBuilder();
				// Password resets read the reset list, password changes the change-password list.
				accounts = requestType == RequestType.PASSWORD_RESET ? swimRequestBean.getToReset() : swimRequestBean.getToChangePwd();
				// Password entries record only account id and configuration name, with no block or
				// operation data.
				if (accounts != null) {
					for (AccountBean accountBean : accounts) {
						bulderentities.append("id=" + accountBean.getId()
								+ ", ");
						bulderentities.append("name="
								+ accountBean.getPwdcfg_name() + ", ");
						bulderentities.append("\n");
					}
				}
				break;
			default:
				// Unhandled request types are recorded as "UNKNOW " followed by the enum constant,
				// with an empty application text.
				bulderentities = new StringBuilder("UNKNOW " + requestType);
				builderApp = new StringBuilder();
				break;
			}

			obj1Attr4 = bulderentities.toString();
			obj1Attr5 = builderApp.toString();

			// Casting to Object selects the String.valueOf(Object) overload, so a missing "ID"
			// attribute is stored as "null".
			common.setCodOperation(String.valueOf((Object) swimRequestBean
					.getAttribute("ID")));

			// Status, type and parent id go into the first three attributes of obj1 as strings.
			common.setObj1Attr1(obj1Attr1);
			common.setObj1Attr2(obj1Attr2);
			common.setObj1Attr3(obj1Attr3);

			// Texts over 256 characters keep their first 253 characters plus "...": a
			// 300-character text becomes exactly 256, while one of exactly 256 is kept whole.
			common.setObj1Attr4((obj1Attr4.length() > 256 ? obj1Attr4
					.substring(0, 253) + "..." : obj1Attr4));

			// The application text gets the same 256-character limit as the entity text.
			common.setObj1Attr5((obj1Attr5.length() > 256 ? obj1Attr5
					.substring(0, 253) + "..." : obj1Attr5));

		}

		String obj2Type = null;
		Long obj2KeyId = null;
		String obj2KeyName = null;
		String obj2Attr1 = null;
		String obj2Attr2 = null;
		String obj2Attr3 = null;
		String obj2Attr4 = null;
		String obj2Attr5 = null;

		if (obj2 != null) {
			// Obj2 repeats status, type and parent id one slot later than obj1, in attributes two
			// to four; its first attribute is kept for the delegant name.
			obj2Attr2 = String.valueOf(swimRequestBean.getReqstatus());
			obj2Attr3 = String.valueOf(swimRequestBean.getReqtype());
			obj2Attr4 = String.valueOf(swimRequestBean.getParentRequest_id());

			RequestType requestType = RequestType.get(swimRequestBean
					.getReqtype());

			// Only delegation-related types fill the delegant fields; for every other type they
			// stay null, and the setters below write those nulls into the record, replacing any
			// values it held.
			switch (requestType) {
			case DELEGATION_CHANGE:
			case DELEGATION_ASSIGN:
			case DELEGATION_REMOVAL:
			case DELEGATION_RENEWAL:
			case ADMIN_DELEGATION_CHANGE:
				obj2Type = UserBean.class.getName();
				obj2KeyId = (swimRequestBean.getDelegant_id() == null ? null
						: swimRequestBean.getDelegant_id());
				obj2KeyName = swimRequestBean.getDelegant_userid();
				// Built as "name surname"; a missing part appears as the text "null", as for the
				// beneficiary.
				obj2Attr1 = swimRequestBean.getDelegant_name() + " "
						+ swimRequestBean.getDelegant_surname();
				break;
			default:
				break;
			}

			// The operation code is set again with the same value so it is present when only obj2
			// is given.
			common.setCodOperation(String.valueOf((Object) swimRequestBean
					.getAttribute("ID")));

			common.setObj2Attr1(obj2Attr1);
			common.setObj2Attr2(obj2Attr2);
			common.setObj2Attr3(obj2Attr3);
			common.setObj2Attr4(obj2Attr4);

			common.setObj2KeyId(obj2KeyId);
			common.setObj2KeyName(obj2KeyName);
			common.setObj2Type(obj2Type);

		}

	}
}
