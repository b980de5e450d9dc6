/*
 * Static, stateless converters between backend beans and SCIM resources; each call builds a new
 * target object and copies fields one by one. ScimRequestUserAccountCreation2SwimRequestBean
 * builds on the access-request conversion. Entitlement lists going out reuse
 * SwimEntitlementBean2ScimEntitlementBean for each element. The private helpers smooth out loose
 * input: toLong and flag accept numbers, strings or booleans, and the list helpers turn null into
 * an empty list, so the request conversions here never leave a role or account list null.
 */
package com.ibm.scimdefinition.rest.v2.mapper;

import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.ibm.scimdefinition.core.resources.ScimEntitlement;
import com.ibm.scimdefinition.core.resources.ScimUser;
import com.ibm.scimdefinition.igi.resources.account.ScimPwdCfgAttrKeyBean;
import com.ibm.scimdefinition.igi.resources.agc.ScimPwdCfgBean;
import com.ibm.scimdefinition.igi.resources.arm.ScimARMRequest;
import com.ibm.scimdefinition.igi.resources.arm.ScimRequestUserAccountCreation;
import com.ibm.scimdefinition.igi.resources.arm.ScimWorkflow;
import com.ibm.scimdefinition.igi.types.ScimAccountAttributeType;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;
import com.ibm.scimdefinition.rest.v2.utils.Base64Utils;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimProcessactivityBean;
import com.norterix.ap.common.bean.SwimRequestBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.util.AccountEntityConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between the backend beans and the SCIM resources.
 */
public final class ScimBeanMapper {

	/**
	 * Holds only static methods, so no instance is ever needed.
	 */
	private ScimBeanMapper() {
	}

	/**
	 * The source bean must not be null, because its getters are called directly.
	 */
	public static ScimWorkflow SwimProcessactivity2ScimWorkflow(SwimProcessactivityBean bean) {
		ScimWorkflow workflow = new ScimWorkflow();
		// The id is the URL-safe, unpadded Base64 of the permission, which Base64Utils.decode
		// turns back into the permission. A null permission gives a null id.
		workflow.setId(Base64Utils.encode(bean.getPermission()));
		workflow.setPermission(bean.getPermission());
		workflow.setProcessName(bean.getProcessName());
		workflow.setActivityName(bean.getActivityName());
		// Comparing through Boolean.TRUE avoids unboxing, so a null isReport becomes false instead
		// of throwing.
		workflow.setReport(Boolean.TRUE.equals(bean.getIsReport()));
		return workflow;
	}

	/**
	 * Access request: identity, notes, beneficiary and the roles to add and to remove.
	 */
	public static SwimRequestBean ScimRequestUserAccess2SwimRequestBean(ScimARMRequest request) {
		SwimRequestBean bean = new SwimRequestBean();
		bean.setId(request.getId());
		bean.setParentRequest_id(request.getParentRequest_id());
		bean.setNotes(request.getNotes());
		bean.setBeneficiary_id(request.getBeneficiary_id());
		bean.setBeneficiary_userid(request.getBeneficiary_userid());
		// A null role list becomes an empty list, and each entitlement keeps only its id, code,
		// name and dates.
		bean.setRolesToAdd(toSwimEntitlements(request.getRolesToAdd()));
		bean.setRolesToRemove(toSwimEntitlements(request.getRolesToRemove()));
		// Roles to update are never read from the request here; they are always sent as an empty
		// list.
		bean.setRolesToUpdate(new ArrayList<SwimEntitlementBean>());
		return bean;
	}

	/**
	 * Account request: the access request fields plus the account to create, update or delete and
	 * the entity form fields of the extension.
	 */
	public static SwimRequestBean ScimRequestUserAccountCreation2SwimRequestBean(ScimARMRequest request) {
		// Reusing the access conversion sets the shared fields and role lists in one place before
		// the account parts are added.
		SwimRequestBean bean = ScimRequestUserAccess2SwimRequestBean(request);
		ScimRequestUserAccountCreation ext = request.getExtension();
		List<EntityScopeFieldBean> fields = new ArrayList<EntityScopeFieldBean>();
		if (ext != null) {
			// single wraps the account in a one-element list, or gives an empty list when it is
			// null. This lets the backend receive lists for all three operations.
			bean.setToCreate(single(ext.getToCreate()));
			bean.setToUpdate(single(ext.getToUpdate()));
			bean.setToDelete(single(ext.getToDelete()));
			if (ext.getEntityFields() != null) {
				for (ScimEntityScopeFieldBean field : ext.getEntityFields()) {
					fields.add(ScimEntityScopeFieldBean2EntityScopeFieldBean(field));
				}
			}
		} else {
			// With no extension, all three account lists are still set, but left empty, and never
			// null.
			bean.setToCreate(new ArrayList<AccountBean>());
			bean.setToUpdate(new ArrayList<AccountBean>());
			bean.setToDelete(new ArrayList<AccountBean>());
		}
		// Set in both branches. It stays empty when there is no extension or the extension has no
		// entity fields.
		bean.setEntityFields(fields);
		return bean;
	}

	public static ScimARMRequest SwimRequestBean2ScimRequestUserAccess(SwimRequestBean bean) {
		ScimARMRequest request = new ScimARMRequest();
		// A null bean gives an empty resource rather than null, so callers can serialize the
		// result without checking.
		if (bean == null) {
			return request;
		}
		request.setId(bean.getId());
		request.setParentRequest_id(bean.getParentRequest_id());
		request.setPermission(bean.getPermission());
		// Status and type may arrive as numbers or text. For example, " 3 " becomes 3, while
		// non-numeric text throws NumberFormatException out of this method.
		request.setRequestStatus(toLong(bean.getReqstatus()));
		request.setRequestType(toLong(bean.getReqtype()));
		request.setNotes(bean.getNotes());
		request.setCreatedOn(bean.getCreatedOn());
		request.setApplicant_id(bean.getApplicant_id());
		request.setApplicant_userid(bean.getApplicant_userid());
		request.setApplicant_name(bean.getApplicant_name());
		request.setApplicant_surname(bean.getApplicant_surname());
		request.setBeneficiary_id(bean.getBeneficiary_id());
		request.setBeneficiary_userid(bean.getBeneficiary_userid());
		request.setBeneficiary_name(bean.getBeneficiary_name());
		request.setBeneficiary_surname(bean.getBeneficiary_surname());
		request.setRolesToAdd(toScimEntitlements(bean.getRolesToAdd()));
		request.setRolesToRemove(toScimEntitlements(bean.getRolesToRemove()));
		return request;
	}

	public static ScimUser SwimUserBean2ScimUserBean(SwimUserBean bean) {
		ScimUser user = new ScimUser();
		user.setId(bean.getId());
		// The backend code becomes the SCIM userName.
		user.setUserName(bean.getCode());
		user.setGivenName(bean.getName());
		user.setFamilyName(bean.getSurname());
		return user;
	}

	public static ScimEntitlement SwimEntitlementBean2ScimEntitlementBean(SwimEntitlementBean bean) {
		ScimEntitlement entitlement = new ScimEntitlement();
		entitlement.setId(bean.getId());
		entitlement.setCode(bean.getCode());
		entitlement.setName(bean.getName());
		entitlement.setDescription(bean.getDescription());
		// Goes through toLong, so a textual type such as "2" becomes 2.
		entitlement.setType(toLong(bean.getType()));
		entitlement.setApplication(bean.getApplication_name());
		entitlement.setStartDate(bean.getStartdate());
		entitlement.setEndDate(bean.getEnddate());
		return entitlement;
	}

	public static ScimPwdCfgBean PwdCfgBean2ScimPwdCfgBean(PwdCfgBean bean) {
		ScimPwdCfgBean pwdCfg = new ScimPwdCfgBean();
		pwdCfg.setId(bean.getId());
		pwdCfg.setName(bean.getName());
		return pwdCfg;
	}

	/**
	 * A target attribute of an account configuration: visible and editable, required as
	 * configured.
	 */
	public static ScimPwdCfgAttrKeyBean PwdCfgAttrKeyBean2ScimPwdCfgAttrKeyBean(PwdCfgAttrKeyBean bean) {
		ScimPwdCfgAttrKeyBean attr = new ScimPwdCfgAttrKeyBean();
		attr.setId(bean.getId());
		attr.setName(bean.getName());
		attr.setLabel(bean.getLabel());
		// Converted with String.valueOf so any localization value becomes text; null stays null.
		attr.setLocalization(bean.getLocalization() == null ? null : String.valueOf(bean.getLocalization()));
		attr.setValue(bean.getValue());
		attr.setDefaultValue(bean.getDefaultValue());
		// flag maps "true", "1", true or 1 to 1 and anything else to 0. For example, "yes" gives
		// 0.
		attr.setRequired(flag(bean.getRequired()));
		// Visibility and editability are fixed at 1 whatever the source bean holds.
		attr.setVisible(1L);
		attr.setEditable(1L);
		attr.setUiRendering(bean.getUiRendering());
		return attr;
	}

	public static ScimEntityScopeFieldBean ScimPwdCfgAttrKeyBean2ScimEntityScopeFieldBean(ScimPwdCfgAttrKeyBean attr) {
		ScimEntityScopeFieldBean field = new ScimEntityScopeFieldBean();
		field.setField(attr.getName());
		// The entity type is always ACCOUNT, because these attributes come from an account
		// configuration.
		field.setEntityType(EntityRequestType.ACCOUNT.getValue());
		field.setAttributeType(attr.getAttributeType());
		// Only an exact 1L counts as true, so a null or 0 flag gives false.
		field.setMandatory(Long.valueOf(1L).equals(attr.getRequired()));
		field.setEditable(Long.valueOf(1L).equals(attr.getEditable()));
		// Visible is copied as the raw Long, not converted to a boolean like mandatory and
		// editable.
		field.setVisible(attr.getVisible());
		field.setUiRendering(attr.getUiRendering());
		field.setLocalization(attr.getLocalization());
		field.setDefaultValue(attr.getDefaultValue());
		// Old and new value both get the current value, so the field starts unchanged until a
		// client edits newValue.
		field.setOldValue(attr.getValue());
		field.setNewValue(attr.getValue());
		return field;
	}

	/**
	 * A field of the activity's fixed account scope; its name is normalized (prefix removed) so it
	 * matches the account form attributes.
	 */
	public static ScimPwdCfgAttrKeyBean FixedEntityScope2ScimPwdCfgAttrKeyBean(FixedEntityScopeBean bean) {
		ScimPwdCfgAttrKeyBean attr = new ScimPwdCfgAttrKeyBean();
		String field = bean.getField();
		// Only a field starting with LOCAL_FIXED's name followed by a dot is local. Everything
		// else, a null field included, is treated as REMOTE.
		AccountAttributeType type = field != null && field.startsWith(AccountAttributeType.LOCAL_FIXED.getName() + ".")
				? AccountAttributeType.LOCAL_FIXED
				: AccountAttributeType.REMOTE;
		// normalize gets the detected type together with the full field, so the prefix it strips
		// matches that type.
		attr.setName(field == null ? null : AccountEntityConverter.normalize(type, field));
		// The backend enum is translated to the SCIM one: LOCAL_FIXED becomes LOCAL, and REMOTE
		// stays REMOTE.
		attr.setAttributeType(type == AccountAttributeType.LOCAL_FIXED ? ScimAccountAttributeType.LOCAL.getValue()
				: ScimAccountAttributeType.REMOTE.getValue());
		attr.setRequired(flag(bean.getMandatory()));
		attr.setVisible(flag(bean.getVisible()));
		attr.setEditable(flag(bean.getEditable()));
		// The default value is turned into text through String.valueOf; null stays null.
		attr.setDefaultValue(bean.getDefaultValue() == null ? null : String.valueOf(bean.getDefaultValue()));
		attr.setLocalization(bean.getLocalization() == null ? null : String.valueOf(bean.getLocalization()));
		return attr;
	}

	public static ScimEntityScopeFieldBean EntityScopeFieldBean2ScimEntityScopeFieldBean(EntityScopeFieldBean bean) {
		ScimEntityScopeFieldBean field = new ScimEntityScopeFieldBean();
		field.setField(bean.getField());
		field.setEntityType(bean.getEntityTypeEnum() == null ? null : bean.getEntityTypeEnum().getValue());
		field.setRepository(bean.getRepository());
		field.setMandatory(bean.isMandatory());
		// A null editable stays null, which means "unknown" to the SCIM side. Otherwise the result
		// is true only when flag yields 1; for example, "true" gives true and 0 gives false.
		field.setEditable(bean.getEditable() == null ? null : flag(bean.getEditable()) == 1L);
		field.setLocalization(bean.getLocalization());
		field.setDefaultValue(bean.getDefaultValue());
		field.setOldValue(bean.getOldValue());
		field.setNewValue(bean.getNewValue());
		return field;
	}

	private static EntityScopeFieldBean ScimEntityScopeFieldBean2EntityScopeFieldBean(ScimEntityScopeFieldBean field) {
		EntityScopeFieldBean bean = new EntityScopeFieldBean();
		bean.setField(field.getField());
		// A missing entity type defaults to ACCOUNT. Any other value is looked up through
		// EntityRequestType.get.
		bean.setEntityTypeEnum(field.getEntityType() == null ? EntityRequestType.ACCOUNT
				: EntityRequestType.get(field.getEntityType()));
		bean.setRepository(field.getRepository());
		bean.setMandatory(field.isMandatory());
		bean.setLocalization(field.getLocalization());
		bean.setDefaultValue(field.getDefaultValue());
		bean.setOldValue(field.getOldValue());
		bean.setNewValue(field.getNewValue());
		return bean;
	}

	/**
	 * Description, type and application are not carried over; only id, code, name and dates are. A
	 * null input gives an empty list.
	 */
	private static List<SwimEntitlementBean> toSwimEntitlements(List<ScimEntitlement> entitlements) {
		List<SwimEntitlementBean> result = new ArrayList<SwimEntitlementBean>();
		if (entitlements != null) {
			for (ScimEntitlement entitlement : entitlements) {
				SwimEntitlementBean bean = new SwimEntitlementBean();
				bean.setId(entitlement.getId());
				bean.setCode(entitlement.getCode());
				bean.setName(entitlement.getName());
				bean.setStartdate(entitlement.getStartDate());
				bean.setEnddate(entitlement.getEndDate());
				result.add(bean);
			}
		}
		return result;
	}

	/**
	 * A null input gives an empty list. Otherwise each element is converted by
	 * SwimEntitlementBean2ScimEntitlementBean, in the same order.
	 */
	private static List<ScimEntitlement> toScimEntitlements(List<SwimEntitlementBean> entitlements) {
		List<ScimEntitlement> result = new ArrayList<ScimEntitlement>();
		if (entitlements != null) {
			for (SwimEntitlementBean bean : entitlements) {
				result.add(SwimEntitlementBean2ScimEntitlementBean(bean));
			}
		}
		return result;
	}

	/**
	 * Gives a list with one element, or an empty list when the account is null; never null.
	 */
	private static List<AccountBean> single(AccountBean account) {
		List<AccountBean> result = new ArrayList<AccountBean>();
		if (account != null) {
			result.add(account);
		}
		return result;
	}

	/**
	 * Null stays null. A Number keeps its long value, with fractions truncated, so 2.9 gives 2.
	 * Anything else is trimmed text parsed as a long, so "abc" throws NumberFormatException.
	 */
	private static Long toLong(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return Long.valueOf(String.valueOf(value).trim());
	}

	/** 1 for true / 1 / "1" / "true", otherwise 0. */
	private static Long flag(Object value) {
		// A Number counts as 1 when its long value is 1, so 1.5 also gives 1 because of
		// truncation. Text is trimmed and "TRUE" matches ignoring case. Null falls through to 0.
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1L : 0L;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue() == 1L ? 1L : 0L;
		}
		if (value != null) {
			String s = String.valueOf(value).trim();
			return "1".equals(s) || "true".equalsIgnoreCase(s) ? 1L : 0L;
		}
		return 0L;
	}
}
