package com.norterix.pd.backend.dao;

import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ProcessStatus;
import com.norterix.ap.backend.util.enums.UserScopeTypes;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.FixedEntityScopeNew;
import com.norterix.pd.common.ConverterBean;
import com.norterix.pd.common.bean.activity.CfgActivityBean;
import com.norterix.pd.common.bean.contract.CfgFixedEntitlementScopeBean;
import com.norterix.pd.common.bean.contract.FixedEntityScopeBean;
import com.norterix.pd.common.bean.process.CfgProcessBean;
import com.norterix.pd.common.handler.PMInvokerHandler;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.localizationservice.common.bean.I18nMessageBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.enumerations.DataType;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.ILocalizationServiceDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;
import com.engiweb.toolkit.common.enums.IAMSupportedLanguage;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.direct.DirectFactory;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ActivityHome extends SwimConsoleHome {

	/**
	 * Per le attività in modalità GEN aggiunge il ruolo del desk IT ai permessi associati
	 * se lo userScope è PUNCTUAL, altrimenti lo rimuove da tali permessi.
	 */
	private void checkSelfActivityITRole(final CfgActivity cfgActivity) throws BackendException {
		final Functionality functionality = Functionality.get(cfgActivity.getFunctionality());
		UserScopeTypes userScopeTypes = UserScopeTypes.get(cfgActivity.getUserscope());
		if (userScopeTypes == null) {
			return;
		}

		// The mode is read from the activity itself. The scope below may instead come from the
		// represented users.
		Mode mode = Mode.get(cfgActivity.getMode());

		// per le deleghe generiche si considera lo scope dei rappresentati
		switch (functionality) {
		// Generic delegation changes use the represented users' scope, replacing the user scope
		// checked above.
		case DELEGATION_CHANGE_GEN:
			userScopeTypes = UserScopeTypes.get(cfgActivity.getRepresentedscope());
		break;
		default:
		break;
		}

		switch (mode) {
		case GEN:
			// Only GEN activities touch the desk IT role. Every process activity's permission is
			// linked or unlinked according to the scope.
			final Set<CfgProcessactivity> processActivities = ((CfgActivity) cfgActivity).getCfgProcessactivities();

			String permission = null;
			final PMInvokerHandler pm = new PMInvokerHandler(logger);
			pm.setDAO(this);
			switch (userScopeTypes) {
			case PUNCTUAL: {
				for (final CfgProcessactivity cfgProcessactivity : processActivities) {
					permission = cfgProcessactivity.getPermission();
					EntitlementBean pBean = getPermissionEntitlement(permission);
					IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

					BeanList<EntitlementBean> children = new BeanList<EntitlementBean>();
					children.add(pBean);
					// checkAB looks up the persisted entitlement matching the built bean. The
					// child link changes only when it exists with a positive id; otherwise the
					// permission is skipped.
					pBean = (EntitlementBean) iEntitlementDirect.checkAB(pBean, false, this);
					if (pBean.getId() != null && pBean.getId().intValue() > 0) {
						iEntitlementDirect.addEntitlementChild(children, getDeskITRole(), this);
					}
				}
			}
			break;
			default: {
				for (final CfgProcessactivity cfgProcessactivity : processActivities) {
					permission = cfgProcessactivity.getPermission();
					EntitlementBean pBean = getPermissionEntitlement(permission);
					IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory.getDirectInterface("profilemanager.administrative.EntitlementAdmEJB");

					BeanList<EntitlementBean> children = new BeanList<EntitlementBean>();
					children.add(pBean);
					pBean = (EntitlementBean) iEntitlementDirect.checkAB(pBean, false, this);
					if (pBean.getId() != null && pBean.getId().intValue() > 0) {
						iEntitlementDirect.removeEntitlementChild(children, getDeskITRole(), this);
					}
				}
			}
			break;
			}

		default:
		break;
		}

	}

	/**
	 * Costruisce l'entitlement amministrativo della permission indicata
	 * 
	 * @return l'entitlement della permission
	 */
	private EntitlementBean getPermissionEntitlement(final String permission) throws BackendException {
		// Built in memory, not loaded; it serves as the lookup key for checkAB by application,
		// name, functionality type, permission type and the administrative flag.
		EntitlementBean pBean = new EntitlementBean();
		pBean.setApplication_name(IdeasApplications.ACCESSREQUESTS.getName());
		pBean.setName(getPermissionName(permission));
		pBean.setFunctionalityType_name(getPermissionType(permission));
		pBean.setType(EntitlementType.PERMISSION.getCode());
		pBean.setAdministrative(1L);
		return pBean;
	}

	/**
	 * Verifica che i sottoprocessi e i processi di escalation collegati alle attività del processo siano ONLINE
	 */
	public void checkSubprocessOrEscalationProcess(CfgProcessBean process) throws BackendException {

		CfgProcess hProcess = new CfgProcess();
		hProcess.setId(process.getId());
		// The process is reloaded so its persisted process activities are checked, not the ones on
		// the incoming bean.
		hProcess = (CfgProcess)cntSQL.cmdHome.checkID(hProcess, true);
		
		Set<CfgProcessactivity> processActivities = hProcess.getCfgProcessactivities();

		CfgProcess tmp = null;

		// The first offline process found aborts the check. When an activity has both a
		// sub-process and an escalation process offline, 30008 wins over 30009.
		for(Iterator<CfgProcessactivity> itr = processActivities.iterator();itr.hasNext();) {
			CfgProcessactivity processActivity = itr.next();
			if(processActivity.getSubProcess()!=null) {
				tmp = processActivity.getSubProcess();
				//Controllo che il sottoprocesso sia onLine
				if(tmp.getProcessStatus().longValue()!=ProcessStatus.ONLINE.getValue()) {
					throw new BackendException(30008);
				}
			}
			if(processActivity.getEscalationProcess()!=null) {
				tmp = processActivity.getEscalationProcess();
				//Controllo che il processo di escalation sia onLine
				if(tmp.getProcessStatus().longValue()!=ProcessStatus.ONLINE.getValue()) {
					throw new BackendException(30009);
				}
			}
		}
	}

	public BeanList<CfgFixedEntitlementScopeBean> findCfgFixedEntitlementScopeByActivity(CfgActivityBean cfgActivityBean) throws BackendException {
		logger.debug("findCfgFixedEntitlementScopeByActivity" + "] activityID " + cfgActivityBean);
		if (cfgActivityBean == null) {
			logger.error("Error: the activity is mandatory");
			throw new BackendException(310);
		}
		super.checkProperties();

		// Reloaded from the id so the fixed entitlement scopes come from the stored activity.
		CfgActivity cfgActivity = (CfgActivity) ConverterBean.AB2HB(cfgActivityBean);
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);
		BeanList<CfgFixedEntitlementScopeBean> result = new BeanList<CfgFixedEntitlementScopeBean>();
		CfgFixedEntitlementScopeBean tt = null;
		for (Iterator<CfgFixedEntitlementScope> itr = ((CfgActivity) cfgActivity).getFixedEntitlementScope().iterator(); itr.hasNext();) {
			tt = (CfgFixedEntitlementScopeBean) ConverterBean.HB2AB(itr.next());
			result.add(tt);
		}
		return result;
	}

	public LinkedHashMap<String, FixedEntityScopeBean> findCfgFixedAccountEntityScope(final String accountConfName, final Long activityID, final String accountAttrTypeValue, final Locale locale)
			throws BackendException {

		logger.debug("[" + "findCfgFixedAccountEntityScope" + "] activityID " + activityID);

		DBMSException.checkForNotNull(accountConfName, "accountConfName");
		DBMSException.checkForNotNull(activityID, "activityID");
		DBMSException.checkForNotNull(accountAttrTypeValue, "accountAttrTypeValue");

		final AccountAttributeType aat = AccountAttributeType.get(accountAttrTypeValue);
		DBMSException.checkForNotNull(aat, "AccountAttributeType");

		CfgActivity cfgActivity = new CfgActivity();
		cfgActivity.setId(activityID);
		// Loads the activity by id before searching its fixed scopes, so an unknown id is handled
		// by checkID before any query.
		cfgActivity = (CfgActivity) cntSQL.cmdHome.checkID(cfgActivity, true);

		// ricerco tra quelle fisse
		final FixedEntityScopeNew fes = new FixedEntityScopeNew();
		fes.setEntity(EntityRequestType.ACCOUNT.getValue());
		fes.setRepository(accountConfName);
		fes.setCfgActivityId(activityID.longValue());
		// Matches rows whose field contains the attribute type name anywhere, so normalize below
		// is needed to recover the bare field name.
		fes.addCriteria("field", "%" + aat.getName() + "%", 3); // Cerco se presenti nella tabella dei fissi
		fes.addOrder("position", 0); // in base alla posizione ordino
		// A single page of Integer.MAX_VALUE rows fetches every match at once, so the size check
		// below sees the full count.
		List bl = cntSQL.cmdHome.findByCriteria(fes, new Paging(Integer.MAX_VALUE));

		// With fewer than two matching rows the result is empty. Otherwise the first row in
		// position order is dropped and only the rest are returned.
		if (bl.size() < 2) {
			return new LinkedHashMap<String, FixedEntityScopeBean>();
		}

		// ci sono almeno due elementi, tolgo il primo
		bl.remove(0);
		final LinkedHashMap<String, FixedEntityScopeBean> tmpMap = new LinkedHashMap<String, FixedEntityScopeBean>();
		final List<FixedEntityScopeBean> result = this.converter.convertListHB2FB(bl);
		for (final FixedEntityScopeBean fixedEntityScopeBean : result) {
			fixedEntityScopeBean.setAlreadyExist(true); // già presente in tabella
			// The normalized field is both stored on the bean and used as the map key. If two rows
			// normalize to the same field, the later bean replaces the earlier, but the key keeps
			// its first insertion slot.
			final String field = AccountEntityConverter.normalize(aat, fixedEntityScopeBean.getField());
			fixedEntityScopeBean.setField(field);

			PwdCfgAttrKeyBean pwdKey = new PwdCfgAttrKeyBean();
			// For any other attribute type pwdKey stays a freshly built bean with no id set here,
			// so no localized name is looked up.
			switch (aat) {
			case LOCAL_FIXED:
				pwdKey = getLocalKeyConfiguration(field);
			break;
			case REMOTE:
				pwdKey = getRemoteKeyConfiguration(field, accountConfName);
			break;
			default:
			break;
			}

			// Local keys are built without an id, and remote keys come back empty when no match
			// exists. Both keep the unlocalized name but still receive the rendering bean.
			if (pwdKey != null && pwdKey.getId() != null) {
				final String localizedName = findLocalizationForAccount(pwdKey, locale);
				fixedEntityScopeBean.setLocalizedName(localizedName);
			}
			fixedEntityScopeBean.setPwdCfgAttrKeyBean(pwdKey);
			tmpMap.put(fixedEntityScopeBean.getField(), fixedEntityScopeBean);
		}
		return tmpMap;
	}

	private PwdCfgAttrKeyBean getLocalKeyConfiguration(final String name) {
		// NAME is the fallback when the lookup throws, which renders the field as a plain text
		// field.
		AccountAttributeName accountAttributeName = AccountAttributeName.NAME;
		try {
			accountAttributeName = AccountAttributeName.get(name);
		} catch (final BackendException e) {
			logger.error("Error while finding the AccountAttributeName");
		}

		Long uiRendering = DataType.TEXTFIELD.getValue();
		// Only EXPIRE switches to date rendering; every other name keeps TEXTFIELD.
		if (accountAttributeName.equals(AccountAttributeName.EXPIRE)) { // EXPIRE is rendered as a date
			uiRendering = DataType.DATE.getValue();
		}
		final PwdCfgAttrKeyBean aCKeys = new PwdCfgAttrKeyBean();
		aCKeys.setUiRendering(uiRendering);
		return aCKeys;
	}

	private PwdCfgAttrKeyBean getRemoteKeyConfiguration(final String field, final String pwdCfgName) throws BackendException {
		DBMSException.checkForNotNull(field, "field");
		DBMSException.checkForNotNull(pwdCfgName, "pwdCfgName");

		final IPwdCfgDirect direct = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

		PwdCfgBean pwdCfgBean = new PwdCfgBean();
		pwdCfgBean.setName(pwdCfgName);

		// Paging(1) means only the first configuration with this name is used.
		final BeanList<PwdCfgBean> listPwdCfg = direct.find(pwdCfgBean, new Paging(1), this);

		if (!listPwdCfg.isEmpty()) {
			pwdCfgBean = (PwdCfgBean) PwdCfgBean.class.cast(listPwdCfg.get(0));
		}

		// When nothing matched, pwdCfgBean is still the filter bean, whose id was never set, so
		// this raises error 310.
		if (pwdCfgBean.getId() == null) { // the account configuration must be defined
			logger.error("Error: the account configuration must be defined");
			throw new BackendException(310);
		}

		final PwdCfgAttrKeyBean filterKey = new PwdCfgAttrKeyBean();
		filterKey.setPwdCfg_id(pwdCfgBean.getId());
		filterKey.setName(field);

		final BeanList<PwdCfgAttrKeyBean> list = direct.findAttrKeys(filterKey, pwdCfgBean, new Paging(1), this);
		// A missing key yields an empty bean rather than null, so callers can still set it on the
		// scope bean.
		if (list.isEmpty()) {
			return new PwdCfgAttrKeyBean();
		}
		final PwdCfgAttrKeyBean result = (PwdCfgAttrKeyBean) list.get(0);
		return result;
	}

	private String findLocalizationForAccount(final PwdCfgAttrKeyBean pwdCfgAttrKeyBean, final Locale locale) throws BackendException {

		// The label is preferred over the name as the fallback text. It is returned when there is
		// no localization id or no message.
		final String defaultLocalization = pwdCfgAttrKeyBean.getLabel() != null ? pwdCfgAttrKeyBean.getLabel() : pwdCfgAttrKeyBean.getName();
		final Long localizationId = pwdCfgAttrKeyBean.getLocalization();
		if (localizationId == null) {
			return defaultLocalization;
		}

		final String language = locale.getLanguage() != null ? locale.getLanguage() : IAMSupportedLanguage.UNUSED.getLanguage();
		final String country = locale.getCountry() != null ? locale.getCountry() : IAMSupportedLanguage.UNUSED.getCountry();

		final I18nMessageBean filter = new I18nMessageBean();
		filter.setLocalization_id(localizationId);
		filter.setIdeasApplication(IdeasApplications.ACCESSGOVERNANCECORE);
		filter.setLanguage_code(language);
		filter.setLanguage_country(country);

		final ILocalizationServiceDirect direct = (ILocalizationServiceDirect) DirectFactory.getDirectInterface("localizationService");
		// Only the first message for the language, country and application is read.
		final BeanList<I18nMessageBean> messages = direct.findI18nMessage(filter, new Paging(1), this);
		if (messages.isEmpty()) {
			return defaultLocalization;
		}
		return ((I18nMessageBean) messages.get(0)).getMessage();

	}
}
