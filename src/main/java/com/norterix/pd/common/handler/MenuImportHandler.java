/*
 * Imports the menu configuration of an exported process. For each activity and each of its roles,
 * it resolves the process, the activity and the role mapping, then reuses or creates the menu
 * link. When the link is new, it adds a leaf under the role's root menu node, together with a
 * generated localization code and its messages. The pair is then registered in the profile
 * manager. There, a functionality type named after the process and a permission entitlement named
 * after the activity are created if missing and attached to the job role. For AUTH activities, the
 * role's privilege is also recorded as the approver type of the process-activity row.
 */
package com.norterix.pd.common.handler;

import com.norterix.ap.backend.util.enums.MessageType;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.pd.backend.hbean.ApproverTypes;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.activity.MenuDir;
import com.norterix.pd.common.bean.export.activity.MenuEntry;
import com.norterix.pd.common.bean.export.activity.Role;
import com.norterix.pd.common.bean.export.label.Message;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.pm.dao.db.Global;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.enumerations.EntitlementType;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Query;

@Deprecated
public class MenuImportHandler {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5725-T18\n"
			+ "(C)Copyright IBM Corp. 2014-2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	protected transient ILogger logger = null;

	protected static String[] signatureParams = new String[2];

	protected String sourceOperation = IdeasApplications.PROCESSDESIGNER
			.getAcronym();

	/**
	 * A null logger is replaced by the process designer application log.
	 */
	public MenuImportHandler(ILogger l) {
		if (l == null)
			l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
		this.logger = l;
	}

	/**
	 * realm scopes every lookup and every saved bean; application is the profile manager
	 * application under which functionality types and entitlements are searched and created.
	 */
	public void importMenu(ExpProcess processToImport, String application,
			String realm, CmdHome home) throws BackendException {

		logger.debug("Importing menu list of size "
				+ processToImport.getActivities().size());

		List<Activity> activityList = processToImport.getActivities();
		String processName = processToImport.getProcessName();
		CfgProcess cfgProcess = new CfgProcess();

		cfgProcess.setName(processToImport.getProcessName());
		cfgProcess.setRealm(realm);
		// The process is resolved once, and every assignActivityToRole call for its activities
		// reuses its name, description and id.
		cfgProcess = (CfgProcess) home.checkID(cfgProcess, true);

		for (int i = 0; i < activityList.size(); i++) {
			Activity xmlActivity = activityList.get(i);
			String activityName = xmlActivity.getName();
			String functionality = xmlActivity.getFunctionality();

			CfgActivity cfgActivity = new CfgActivity();
			cfgActivity.setName(activityName);
			cfgActivity.setRealm(realm);
			cfgActivity.setFunctionality(functionality);

			cfgActivity = (CfgActivity) home.checkID(cfgActivity, true);
			logger.debug("Construct menu for activity " + activityName
					+ " of " + functionality);

			List<Role> roles = xmlActivity.getActivityRoles();
			for (int j = 0; j < roles.size(); j++) {
				Role xmlRole = roles.get(j);
				String roleName = xmlRole.getName();
				MnRoleMapping mnRoleMapping = new MnRoleMapping();
				mnRoleMapping.setRolename(roleName);
				mnRoleMapping.setRealm(realm);
				// The role must already have a mapping in this realm; any failure aborts the whole
				// import with error code 0.
				try {
					mnRoleMapping = (MnRoleMapping) home.checkID(
							mnRoleMapping, true);
				} catch (Exception e) {
					logger.error("Error during import menu. The role "
							+ roleName + " does not exist in MnRoleMapping table");
					throw new BackendException(0);
				}

				MnLink mnLink = new MnLink();
				mnLink.setMnRoleMapping(mnRoleMapping);
				mnLink.setProcessName(processName);
				mnLink.setActivityName(activityName);

				// Links are matched by role mapping, process name and activity name; no match
				// means a new leaf is built, otherwise the first match is updated.
				List<MnLink> mnLinkList = home.findByCriteria(mnLink);

				// Both branches below overwrite these with the leaf entry's view flags.
				Long viewRole = new Long(1);
				Long viewLink = new Long(1);
				MenuEntry tmp;
				if (mnLinkList.size() == 0) {
					logger.debug("Menu leaf not exist...i create it");
					// The role's root node is the one with the role's i18n key, position 0, no
					// father and element type 0.
					MnTree mnTreeRoot = new MnTree();
					mnTreeRoot.setKeyI18n(mnRoleMapping.getKeyI18n());
					mnTreeRoot.setPosition(new Long(0));
					mnTreeRoot.setMnTreeFather(null);
					mnTreeRoot.setTreeElementType(new Long(0));
					ArrayList<MnTree> listaMnTree = (ArrayList<MnTree>) home
							.findByCriteria(mnTreeRoot);
					if (listaMnTree != null) {
						if (listaMnTree.size() == 0) {
							logger.debug("Menu Role ROOT not exist...i create it");
							mnTreeRoot.setLabel(mnRoleMapping.getLabel());
							// The root is saved first so that it has an id, and the HQL update
							// then sets its role mapping column directly to the resolved mapping's
							// id.
							mnTreeRoot = (MnTree) home.saveORupdate(mnTreeRoot);
							String hql = "update com.norterix.pd.backend.hbean.menu.MnTree _mnTree set _mnTree.mnRoleMapping.id = :id where _mnTree.id = :key";
							Query query = home.getSession().createQuery(hql);
							query.setLong("id", mnRoleMapping.getId());
							query.setLong("key", mnTreeRoot.getId());
							int rowCount = query.executeUpdate();
							logger.info("[importMenu]/insertMnTreeLink Rows affected: "
									+ rowCount);
						} else {
							logger.debug("Menu Role ROOT exist.");
							mnTreeRoot = listaMnTree.get(0);
						}
					}

					// Only the single nested entry of each MenuDir is followed down to the leaf;
					// every non-leaf entry is cast to MenuDir.
					tmp = xmlRole.getRoleMenuDir().getMenuEntry();
					while (!tmp.isLeaf()) {
						MenuDir castedMenuDir = (MenuDir) tmp;
						tmp = castedMenuDir.getMenuEntry();
					}
					viewRole = tmp.getViewRole();
					viewLink = tmp.getViewLink();

					// crea l'entry nell'albero di menu
					MnTree mnTree = new MnTree();
					mnTree.setMnTreeFather(mnTreeRoot);
					mnTree.setTreeElementType(new Long(1));
					mnTree.setLabel(tmp.getLabel());
					// The position equals the root's current child count, so the leaf is appended
					// last; for example, a root with 3 children gives position 3. It must be set
					// before the code is generated, because the code uses it.
					mnTree.setPosition(new Long(mnTreeRoot
							.getMyMnTreeChildren().size()));
					// imposta la chiave gestione traduzione
					LocalizationCode lcode = createMNTreeLocalizationCode(
							mnTree, home);

					mnTree.setKeyI18n(lcode);

					HashSet<I18nMessage> messageMap = new HashSet<I18nMessage>();
					List<Message> messages = tmp.getLocalizationCode()
							.getMessages();
					for (int k = 0; k < messages.size(); k++) {
						Message xmlMessage = messages.get(k);

						// These messages are new beans and are not looked up; each takes its type
						// from the generated code.
						I18nMessage i18Message = new I18nMessage();
						i18Message.setCode(lcode);
						i18Message.setRealm(realm);
						i18Message.setMessageType(lcode.getCodeType());
						i18Message.setLanguage(new Language(xmlMessage
								.getLanguage()));
						i18Message.setMessage(xmlMessage.getMessage());
						messageMap.add(i18Message);

					}

					lcode.setI18nMessages(messageMap);

					// The code and its messages are saved before the node that points to the code
					// through keyI18n.
					home.saveORupdate(lcode);
					mnTree = (MnTree) home.saveORupdate(mnTree);

					// Only new links get a menu node; existing links keep theirs and only have the
					// attributes below refreshed.
					mnLink.setMnTree(mnTree);
				} else {
					mnLink = (MnLink) mnLinkList.get(0);
					logger.debug("Menu leaf already exist...update it's attribute only");

					tmp = xmlRole.getRoleMenuDir().getMenuEntry();
					while (!tmp.isLeaf()) {
						MenuDir castedMenuDir = (MenuDir) tmp;
						tmp = castedMenuDir.getMenuEntry();
					}
					viewRole = tmp.getViewRole();
					viewLink = tmp.getViewLink();
				}

				// These attributes are written for new and existing links alike, and the link is
				// tied to the mapping resolved in this pass.
				mnLink.setFlowid(functionality);
				mnLink.setViewrole(viewRole);
				mnLink.setCfgActivity(cfgActivity);
				mnLink.setViewlink(viewLink);
				mnLink.setMnRoleMapping(mnRoleMapping);
				mnLink = (MnLink) home.saveORupdate(mnLink);

				// This runs for every activity and role pair, even when the menu link already
				// existed.
				assignActivityToRole(cfgProcess, cfgActivity, roleName,
						application, realm, home);

			}
		}
	}

	/**
	 * Opens a profile manager connection, ensures that the functionality type and the permission
	 * entitlement exist, adds the entitlement to the job role and, for AUTH activities, records an
	 * approver. The connection is closed on every exit path by the finally block.
	 */
	private void assignActivityToRole(CfgProcess cfgProcess,
			CfgActivity cfgActivity, String roleName, String application,
			String realm, CmdHome home) throws BackendException {
		String functionalityTypeName = cfgProcess.getName();
		String profileName = cfgActivity.getName();

		PMInvokerHandler pm = new PMInvokerHandler(logger);
		try {

			pm.setConnection(false, Global.getDBUser(
					IdeasApplications.ACCESSGOVERNANCECORE.getName(), realm),
					IdeasApplications.PROCESSDESIGNER.getName(), "",
					IdeasApplications.ACCESSGOVERNANCECORE.getName());

			BeanList<EntitlementBean> profileBeanList = new BeanList<EntitlementBean>();
			EntitlementBean pbean = new EntitlementBean();
			pbean.setFunctionalityType_name(functionalityTypeName);
			pbean.setType(EntitlementType.PERMISSION.getCode());
			// crea la profile
			try {
				FunctionalityTypeBean functionalityTypeBean = new FunctionalityTypeBean();
				functionalityTypeBean.setName(functionalityTypeName);
				functionalityTypeBean.setApplication_name(application);
				Paging page = new Paging();
				page.setPageSize(1);
				BeanList<FunctionalityTypeBean> ftypeList = pm
						.findFunctionalityType(functionalityTypeBean, page);
				// A functionality type that did not exist yet cannot own the profile, so the
				// profile is created straight away without being searched for.
				if ((ftypeList == null) || (ftypeList.size() == 0)) {
					functionalityTypeBean.setDescription(cfgProcess
							.getDescription());
					pm.insertFuntionalityType(functionalityTypeBean);

					pbean.setName(profileName);
					pbean.setDescription(cfgActivity.getDescription());
					pbean.setApplication_name(application);
					profileBeanList.add(pbean);
					pm.insertEntitlement(profileBeanList);
				} else {
					pbean.setName(profileName);
					pbean.setApplication_name(application);

					ApplicationBean applicationBean = new ApplicationBean();
					applicationBean.setName(application);
					BeanList<EntitlementBean> profileList = pm.findProfile(
							pbean, page);
					if ((profileList == null) || (profileList.size() == 0)) {
						pbean.setDescription(cfgActivity.getDescription());
						profileBeanList.add(pbean);
						pm.insertEntitlement(profileBeanList);
					} else {
						// For an existing profile, the list is replaced by the search result, so
						// index 0 below is the stored profile.
						profileBeanList = pm.findProfile(pbean, page);
					}
				}
			} catch (Exception e) {
				logger.error(
						"Error during find profile with filter: "
								+ "Functionality Type: "
								+ functionalityTypeName + "; Name: "
								+ profileName + "; Realm: " + realm, e);
				throw new BackendException(
						"Error during find profile with filter: "
								+ "Functionality Type: "
								+ functionalityTypeName + "; Name: "
								+ profileName + "; Realm: " + realm);
			} catch (Throwable t) {

				String error[] = { "Assign roles to activity - find profiles" };
				if (t instanceof BackendException)
					error[0] += " - [error code] "
							+ ((BackendException) t).getErrorCode();

				logger.error(
						"Remote error when contact the profile manager application "
								+ error[0], t);
				throw new BackendException(
						"Remote error when contact the profile manager application "
								+ error[0]);
			}
			// After either branch, the first element is the profile whose name is logged below,
			// and the whole list is the one attached to the role.
			pbean = (EntitlementBean) profileBeanList.get(0);
			// create link
			EntitlementBean beanRole = new EntitlementBean();
			beanRole.setName(roleName);
			try {
				// The role is looked up by name with a page of one; an empty result aborts the
				// call.
				BeanList<EntitlementBean> roles = pm.findRole(beanRole,
						new Paging(1));
				if (roles.isEmpty()) {
					logger.error("Unable to find role " + roleName);
					throw new BackendException();
				}
				// get first - there should be only one so it's ok
				beanRole = roles.get(0);
				logger.info("adding itrole/profile" + pbean.getName()
						+ " to job role " + beanRole.getName());

				pm.addEntitlementChild(profileBeanList, beanRole);

				// Only AUTH activities get an approver; every other mode ends after the
				// entitlement is linked.
				Mode modality = Mode.get(cfgActivity.getMode());

				switch (modality) {
				case AUTH:
					ApproverTypes approverBean = new ApproverTypes();
					// The role's privilege string becomes the approver type name, and a role
					// without a privilege aborts the assignment.
					String provisioningPropertyBean = beanRole.getPrivilege();
					if (provisioningPropertyBean != null) {
						logger.debug("aliases: " + provisioningPropertyBean);

						String acronym = provisioningPropertyBean;

						logger.debug("acronym for role " + roleName + " is " + acronym);
						approverBean.setName(acronym);
						addApprover(approverBean, cfgProcess.getId(),
								cfgActivity.getId(), home);
					} else {
						logger.debug("error, the swim role " + roleName
								+ " does not contain the 'alias' property");
						throw new BackendException("error, the swim role "
								+ roleName
								+ " does not contain the 'alias' property");
					}

					break;

				default:
					break;
				}
			} catch (BackendException e) {
				logger.error("Error during assign the roles " + roleName
						+ " to the activity " + profileName + " of process "
						+ functionalityTypeName, e);
				throw new BackendException("Error during assign the roles "
						+ roleName + " to the activity " + profileName
						+ " of process " + functionalityTypeName);
			} catch (Throwable t) {
				logger.error("Error during assign the roles " + roleName
						+ " to the activity " + profileName + " of process "
						+ functionalityTypeName, t);
				throw new BackendException("Error during assign the roles "
						+ roleName + " to the activity " + profileName
						+ " of process " + functionalityTypeName);

			}
		} finally {
			pm.closeConnection();

		}
	}

	/**
	 * An approver type is resolved by name: it is created when none exists, reused when exactly
	 * one exists, and an error is raised when there are several. It is then set on the
	 * process-activity row unless that activity's mode is GEN, MOD or EXE.
	 */
	private void addApprover(ApproverTypes approver, Long processId,
			Long activityId, CmdHome home) throws BackendException {

		ApproverTypes approverFind = new ApproverTypes();
		approverFind.setName(approver.getName());
		if (home.findByCriteria(approverFind).size() == 0) {
			try {
				approver = (ApproverTypes) home.saveORupdate(approver);
			} catch (Throwable e) {
				logger.error("Error during set the approver "
						+ approver.getName() + " to activity with id "
						+ activityId + " and process id " + processId, e);
				throw new BackendException("Error during set the approver "
						+ approver.getName() + " to activity with id "
						+ activityId + " and process id " + processId);
			}
		} else {
			List<ApproverTypes> approverList = home
					.findByCriteria(approverFind);
			if (approverList.size() == 1) {
				logger.debug("Approver found: [" + approverList.get(0).getCode() + "/" + approverList.get(0).getName() + "]");
				approver = approverList.get(0);
			} else {
				throw new BackendException(
						"Error during find approvers. Found more then one "
								+ approverList);
			}

		}

		CfgProcessactivity cfgProcessactivity = new CfgProcessactivity();
		cfgProcessactivity
				.setCfgActivity(new CfgActivity((long) activityId));
		cfgProcessactivity.setCfgProcess(new CfgProcess(processId));

		try {
			cfgProcessactivity = (CfgProcessactivity) home.checkID(
					cfgProcessactivity, true);

			// The mode is read from the activity attached to the row that checkID returns, not
			// from the caller's bean.
			Mode modality = Mode.get(cfgProcessactivity.getCfgActivity().getMode());

			switch (modality) {
			case GEN:
			case MOD:
			case EXE:
				logger.warn("WARNING!! It's impossible to assign the approver type to the activity "
						+ activityId + " because it's not an AUTHORIZED one");
				break;
			default:
				cfgProcessactivity.setApproverTypes(approver);
				home.saveORupdate(cfgProcessactivity);
				break;
			}

		} catch (Exception e) {
			logger.error("Error during add approver", e);
			throw new BackendException("Error during add approver");
		}

	}

	/**
	 * The code is built as the parent's code, a dot, D for element type 0 or C otherwise, and the
	 * first free position. For example, parent code X with a type 1 node at position 2 tries X.C2,
	 * and moves to X.C3 if X.C2 is taken. The father must be set and must have a key code.
	 */
	private LocalizationCode createMNTreeLocalizationCode(MnTree mnTree,
			CmdHome home) throws BackendException {
		StringBuilder sb = new StringBuilder();
		MnTree father = mnTree.getMnTreeFather();
		sb.append(father.getKeyI18n().getCode() + ".");
		if (mnTree.getTreeElementType().compareTo(new Long(0)) == 0) {
			sb.append("D");
		} else {
			sb.append("C");
		}

		MnTree toFindPosition = new MnTree();
		toFindPosition.setMnTreeFather(new MnTree(father.getId()));
		toFindPosition.addOrder("position", 1);

		String codeKey = composeLocalizationCode(sb.toString(),
				mnTree.getPosition(), home);

		LocalizationCode lcode = new LocalizationCode();
		lcode.setCode(codeKey);
		// The generated code is saved as a CUSTOM type with realm and location usage both 1.
		lcode.setCodeType(MessageType.CUSTOM.getValue());
		lcode.setCodeRealmUsage(new Long(1));
		lcode.setCodeLocationUsage(new Long(1));

		lcode = (LocalizationCode) home.saveORupdate(lcode);
		return lcode;
	}

	/**
	 * Each taken code adds one recursion level and tries the next position, until an exact-match
	 * search finds no row.
	 */
	private String composeLocalizationCode(String prefix, Long position,
			CmdHome home) throws BackendException {
		LocalizationCode lcodeToCheck = new LocalizationCode();
		lcodeToCheck.setCode(prefix + position);
		boolean found = home.findByCriteria(lcodeToCheck).size() > 0 ? true
				: false;
		logger.info("[saveMenu]-composeLocalizationCode " + prefix + position
				+ " exist? " + found);
		if (found) {
			// next free position for the code
			return composeLocalizationCode(prefix, new Long(position.intValue() + 1),
					home);
		} else {
			return prefix + position;
		}
	}

}
