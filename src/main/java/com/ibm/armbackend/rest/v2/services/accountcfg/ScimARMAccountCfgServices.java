/*
 * Builds the full list of form fields for an account under one password configuration in a
 * workflow step, all on a single page. The remote attributes of the configuration come first,
 * filled from an existing account when an account id is given. The fixed local account attributes
 * follow. The fixed entity scope of the workflow's activity then either changes a field with the
 * same name or adds a new one. One SwimUserDAO connection is shared by every backend call and is
 * closed at the end. The order matters, because the activity step searches the fields already
 * collected, matching by name.
 */
package com.ibm.armbackend.rest.v2.services.accountcfg;

import com.norterix.ap.backend.dao.SwimUserDAO;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.interfaces.IActivityDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.engiweb.profilemanager.common.enumerations.DataType;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.business.interceptors.AuthorizedApplicationsBy;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.enums.IdeasApplications;
import com.ibm.armbackend.rest.v2.utils.ScimARMTokenProcessing;
import com.ibm.scimdefinition.core.ScimListResponse;
import com.ibm.scimdefinition.core.exceptions.ScimException;
import com.ibm.scimdefinition.core.exceptions.ScimInternalException;
import com.ibm.scimdefinition.core.exceptions.ScimInvalidValueException;
import com.ibm.scimdefinition.igi.resources.account.ScimPwdCfgAttrKeyBean;
import com.ibm.scimdefinition.igi.services.arm.accountcfg.IScimARMAccountCfgServices;
import com.ibm.scimdefinition.igi.types.ScimAccountAttributeType;
import com.ibm.scimdefinition.igi.types.ScimEntityScopeFieldBean;
import com.ibm.scimdefinition.rest.v2.mapper.ScimBeanMapper;
import com.ibm.scimdefinition.rest.v2.utils.Base64Utils;

import common.direct.DirectFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
@AuthorizedApplicationsBy(applications = IdeasApplications.ACCESSREQUESTS)
public class ScimARMAccountCfgServices implements IScimARMAccountCfgServices {

	@Override
	public ScimListResponse<ScimEntityScopeFieldBean> getAttributes(String workflowId, Long pwdCfgId, Long userId,
			Long accountId, ClientInfo clientInfo) throws ScimException {

		// The workflow id arrives Base64-encoded. The decoded form is used both to extract the
		// activity name and to process the token for the activity lookups.
		workflowId = Base64Utils.decode(workflowId);
		String activityName = getActivityNameFromWorkflowId(workflowId);
		ScimListResponse<ScimEntityScopeFieldBean> response = new ScimListResponse<ScimEntityScopeFieldBean>();

		PwdCfgBean pwdCfgBean = new PwdCfgBean();
		pwdCfgBean.setId(pwdCfgId);
		SwimUserDAO dao = null;

		AccountBean account = null;
		try {
			dao = new SwimUserDAO(null);
			dao.setConnection(false, clientInfo, null, null, IdeasApplications.ACCESSGOVERNANCECORE);
			IAccountDirect accountDirect = (IAccountDirect) DirectFactory
					.getDirectInterface("profilemanager.AccountEJB");
			// The account id is optional. Without it, remote attributes keep the values returned
			// by the configuration, and local fields get no old or new value.
			if (accountId != null) {
				account = new AccountBean();
				account.setId(accountId);
				BeanList<AccountBean> accounts = accountDirect.find(account, new Paging(), dao);
				if (accounts == null || accounts.isEmpty()) {
					// An account id that matches nothing is reported as an invalid value instead
					// of producing a list with no values.
					throw new ScimInvalidValueException(
							ScimInvalidValueException.Type.OBJECT_NOT_FOUND("accountId"));
				}
				account = accounts.get(0);
			}

			IPwdCfgDirect pwdCfgDirect = (IPwdCfgDirect) DirectFactory
					.getDirectInterface("profilemanager.PwdCfgEJB");

			BeanList<PwdCfgAttrKeyBean> targetAttributes = pwdCfgDirect.findAttrKeysWithResolvedPlaceholders(userId, null,
					pwdCfgBean, new Paging(), dao);

			for (PwdCfgAttrKeyBean attribute : targetAttributes) {
				if (account != null) {
					// Only the first stored value row is used. A null or empty stored value falls
					// back to the attribute's default value, and when there are no rows the
					// attribute keeps its own value.
					BeanList<PwdManagementAttrValBean> attrBL = accountDirect.findAttrValue(attribute, account,
							new Paging(), dao);
					if (attrBL != null && !attrBL.isEmpty()) {
						attribute.setValue(
								(attrBL.get(0).getValue() != null && !attrBL.get(0).getValue().isEmpty())
										? attrBL.get(0).getValue()
										: attribute.getDefaultValue());
					}
				}

				ScimPwdCfgAttrKeyBean attr = ScimBeanMapper.PwdCfgAttrKeyBean2ScimPwdCfgAttrKeyBean(attribute);
				attr.setAttributeType(ScimAccountAttributeType.REMOTE.getValue());
				response.addResource(ScimBeanMapper.ScimPwdCfgAttrKeyBean2ScimEntityScopeFieldBean(attr));
			}

			PwdCfgBean pwdCfg = new PwdCfgBean();
			pwdCfg.setId(pwdCfgId);
			BeanList<PwdCfgBean> pwdCfgList = pwdCfgDirect.find(pwdCfgBean, new Paging(), dao);
			// Exactly one configuration must match the id. Zero or several matches raise an
			// internal error, discarding the attributes collected so far.
			if (pwdCfgList.size() == 1) {
				pwdCfg = pwdCfgList.get(0);
			} else {
				throw new ScimInternalException("Account configuration not found.");
			}

			List<ScimEntityScopeFieldBean> localAttributes = populateLocalAttribute(pwdCfg.getName(), account);

			response.getResources().addAll(localAttributes);

			// All fields sit on one page, so the page size equals the total. For example, 5 remote
			// and 8 local fields give a total of 13, with 13 items per page.
			response.setTotalResults(targetAttributes.size() + localAttributes.size());
			response.setTotalPage(1);
			response.setPage(1);
			response.setItemsPerPage(response.getTotalResults());

			IActivityDirect direct = (IActivityDirect) DirectFactory
					.getDirectInterface("accessprovisioning.ActivityDesignerEJB");

			CfgActivityBean cfgActivityBean = new CfgActivityBean();
			cfgActivityBean.setName(activityName);

			// The activity is searched by the name taken from the decoded workflow id. When
			// nothing is found, the activity overrides are skipped and the remote and local fields
			// are returned as they are.
			BeanList<FrontendBean> result = direct.findActivity(cfgActivityBean, new Paging(), ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);

			if (result.size() > 0) {
				// Only the first matching activity is used.
				Long activityID = ((CfgActivityBean) result.get(0)).getId();
				result = null;

				result = direct.findCfgFixedEntityScopeByActivityID(activityID, ScimARMTokenProcessing.processToken(clientInfo, workflowId), dao);
				for (FrontendBean tmp : result) {
					FixedEntityScopeBean fes = (FixedEntityScopeBean) FixedEntityScopeBean.class.cast(tmp);
					ScimPwdCfgAttrKeyBean attr = ScimBeanMapper
							.FixedEntityScope2ScimPwdCfgAttrKeyBean(fes);

					// Both remote and local fields are searched, and the first field whose name
					// equals the scope attribute's name is the one updated.
					ScimEntityScopeFieldBean localAttr = response.getResources().stream()
							.filter(x -> x.getField().equals(attr.getName())).findFirst().orElse(null);

					if (localAttr != null) {
						// modify properties field
						localAttr.setMandatory(attr.getRequired().equals(1L) ? true : false);
						localAttr.setVisible(attr.getVisible());
						localAttr.setEditable(attr.getEditable().equals(1L) ? true : false);

						// The scope's default value may hold a placeholder, which is resolved for
						// the given user before it is stored.
						localAttr.setDefaultValue(resolvePlaceholder(userId, attr.getDefaultValue(),dao));
					} else // add attribute
					{
						// Each added field increases the total by one, so the count stays in step
						// with the list. For example, 13 existing fields plus 2 new ones give 15.
						response.setTotalResults(response.getTotalResults() + 1);
						response.addResource(ScimBeanMapper.ScimPwdCfgAttrKeyBean2ScimEntityScopeFieldBean(attr));
					}
				}
				// The page size is refreshed so that it still covers every field after additions.
				response.setItemsPerPage(response.getTotalResults());
			}
		} catch (BackendException e) {
			throw new ScimInternalException(e);
		} finally {
			try {
				// A failure while closing is only printed, so the response or the exception
				// already in flight is kept.
				dao.closeConnection();
			} catch (BackendException e1) {
				/* Error on close connection */
				e1.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * Creates one local field for each AccountAttributeName except the identity uid, all tagged
	 * with the configuration name as the repository. By default a field is editable, hidden,
	 * optional and a text field. The code field is made mandatory and visible, and the expiry
	 * field is made visible, read-only and a date field. The localization key joins the
	 * local-fixed prefix, the field name and ".text".
	 */
	private List<ScimEntityScopeFieldBean> populateLocalAttribute(String pwdCfgName, AccountBean accountBean) {
		List<ScimEntityScopeFieldBean> result = new ArrayList<>();
		for (AccountAttributeName accountAttributeName : AccountAttributeName.values()) {
			if (!accountAttributeName.getName().equals(AccountAttributeName.IDENTITY_UID.getName())) {
				ScimEntityScopeFieldBean entityField = new ScimEntityScopeFieldBean();
				entityField.setEntityType(EntityRequestType.ACCOUNT.getValue());
				entityField.setRepository(pwdCfgName);
				String field = accountAttributeName.getName();
				entityField.setField(field);
				entityField.setAttributeType(ScimAccountAttributeType.LOCAL.getValue());
				entityField.setEditable(true);
				entityField.setVisible(0L);
				entityField.setUiRendering(DataType.TEXTFIELD.getValue());

				entityField.setMandatory(false);
				if (accountAttributeName.getName().equals(AccountAttributeName.CODE.getName())) {
					entityField.setMandatory(true);
					entityField.setVisible(1L);
				}
				if (accountAttributeName.getName().equals(AccountAttributeName.EXPIRE.getName())) {
					entityField.setEditable(false);
					entityField.setUiRendering(DataType.DATE.getValue());
					entityField.setVisible(1L);
				}

				entityField.setLocalization(
						String.valueOf(AccountAttributeType.LOCAL_FIXED.getName() + "." + field + ".text"));

				// Strings are used unchanged, dates become a Timestamp string with fractional
				// seconds, and other objects are converted through string concatenation. A missing
				// attribute stays null. The old and new values start out equal.
				if (accountBean != null) {
					String value = null;
					Object attr = accountBean.getAttribute(accountAttributeName.getName());
					if(attr != null) {
						if(attr instanceof String) {
							value = (String) attr; 
						} else if(attr instanceof Date) {
							Date appoDate = (Date) attr;
							value = new Timestamp(appoDate.getTime()).toString();
						} else {
							value = attr + "";
						}
					}
					entityField.setOldValue(value);
					entityField.setNewValue(value);
				}
				result.add(entityField);
			}
		}
		return result;
	}

	/**
	 * Applies the same per-attribute rules as populateLocalAttribute, but builds configuration key
	 * beans whose visible, required and editable flags are stored as 0 or 1 instead of booleans.
	 */
	private List<ScimPwdCfgAttrKeyBean> getLocalAttribute() {
		List<ScimPwdCfgAttrKeyBean> result = new ArrayList<>();
		for (AccountAttributeName accountAttributeName : AccountAttributeName.values()) {
			String field = accountAttributeName.getName();
			Long visible = 0L;
			Long mandatory = 0L;
			Long editable = 1L;
			Long uiRendering = DataType.TEXTFIELD.getValue();
			// The identity uid is left out, so the list has one entry fewer than the enum.
			if (!accountAttributeName.getName().equals(AccountAttributeName.IDENTITY_UID.getName())) {
				if (accountAttributeName.getName().equals(AccountAttributeName.CODE.getName())) {
					mandatory = 1L;
					visible = 1L;
				}
				if (accountAttributeName.getName().equals(AccountAttributeName.EXPIRE.getName())) {
					visible = 1L;
					editable = 0L;
					uiRendering = DataType.DATE.getValue();
				}

				ScimPwdCfgAttrKeyBean pwdCfgAttrKey = new ScimPwdCfgAttrKeyBean();
				pwdCfgAttrKey.setName(field);
				pwdCfgAttrKey.setVisible(visible);
				pwdCfgAttrKey.setRequired(mandatory);
				pwdCfgAttrKey.setEditable(editable);
				pwdCfgAttrKey.setUiRendering(uiRendering);
				pwdCfgAttrKey.setAttributeType(ScimAccountAttributeType.LOCAL.getValue());

				result.add(pwdCfgAttrKey);
			}
		}

		return result;
	}

	/*
	 * Extracts the activity name: the text between the first "/" and the
	 * first "$" of the workflow id.
	 */
	private String getActivityNameFromWorkflowId(String workflowId) {

		// For example, "x/Step$1" yields "Step". A null or empty id, or a missing "/" or "$",
		// yields null. The first "$" must come after the first "/" for substring to accept the
		// range.
		if (workflowId != null && !workflowId.isEmpty()) {
			int s = workflowId.indexOf("/"); // first index of "/"
			int e = workflowId.indexOf("$"); // first index of "$"
			if (s == -1)
				return null;
			if (e == -1)
				return null;
			return workflowId.substring(s + 1, e);
		}
		return null;
	}
	
	/**
	 * Looks up the account interface on every call and resolves the placeholder on the caller's
	 * DAO, so the resolution uses the same connection as the rest of the request.
	 */
	private String resolvePlaceholder(Long userId, String placeHolder, DAO dao) throws BackendException{
		IAccountDirect accountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
		return accountDirect.resolvePlaceHolder(userId, placeHolder, dao);
	}
}
