/*
 * Builds an export bean for one configured process: build() gathers database info and a single
 * ExpProcess, and turns any failure into a BackendException. The ExpProcess is filled from the
 * process entity and its activities. First the menu links of those activities are collected, and
 * their localization codes become a label map that every activity reuses for its menu dirs and
 * entries. For each activity, the process-activity row of this process supplies counter, alias,
 * actions, sub-process, escalation and, for each required role, a menu path found through the role
 * mapping in the given realm. A prerequisite section repeats the activity scopes as deduplicated
 * name lists.
 */
package com.norterix.pd.common.handler;

import com.norterix.ap.backend.hbean.process.CfgFixedEntitlementScope;
import com.norterix.ap.backend.util.enums.Functionality;
import com.norterix.ap.backend.util.enums.Mode;
import com.norterix.ap.backend.util.enums.ScopeTypes;
import com.norterix.ap.backend.util.query.scopes.EntitlementScope;
import com.norterix.ap.common.external.enums.WorkflowPriority;
import com.norterix.pd.backend.hbean.ApproverTypes;
import com.norterix.pd.backend.hbean.CfgActivity;
import com.norterix.pd.backend.hbean.CfgActivityRequiredData;
import com.norterix.pd.backend.hbean.CfgFixedRepUserScopeOu;
import com.norterix.pd.backend.hbean.CfgFixedReqStatusScope;
import com.norterix.pd.backend.hbean.CfgFixedReqTypeScope;
import com.norterix.pd.backend.hbean.CfgFixedResourceScope;
import com.norterix.pd.backend.hbean.CfgOutype;
import com.norterix.pd.backend.hbean.CfgProcess;
import com.norterix.pd.backend.hbean.CfgProcessActivityAction;
import com.norterix.pd.backend.hbean.CfgProcessactivity;
import com.norterix.pd.backend.hbean.CfgRepOutype;
import com.norterix.pd.backend.hbean.CfgRepUsertype;
import com.norterix.pd.backend.hbean.CfgUserScopeApplication;
import com.norterix.pd.backend.hbean.CfgUserScopeOu;
import com.norterix.pd.backend.hbean.CfgUsertype;
import com.norterix.pd.backend.hbean.DbInfo;
import com.norterix.pd.backend.hbean.localization.I18nMessage;
import com.norterix.pd.backend.hbean.localization.Language;
import com.norterix.pd.backend.hbean.localization.LocalizationCode;
import com.norterix.pd.backend.hbean.menu.MnLink;
import com.norterix.pd.backend.hbean.menu.MnRoleMapping;
import com.norterix.pd.backend.hbean.menu.MnTree;
import com.norterix.pd.common.bean.export.ExpProcess;
import com.norterix.pd.common.bean.export.ExportInfo;
import com.norterix.pd.common.bean.export.ExportProcessBean;
import com.norterix.pd.common.bean.export.activity.Action;
import com.norterix.pd.common.bean.export.activity.Activity;
import com.norterix.pd.common.bean.export.activity.Escalation;
import com.norterix.pd.common.bean.export.activity.MenuDir;
import com.norterix.pd.common.bean.export.activity.MenuEntry;
import com.norterix.pd.common.bean.export.activity.RepresentedScope;
import com.norterix.pd.common.bean.export.activity.RequiredData;
import com.norterix.pd.common.bean.export.activity.ResourceScope;
import com.norterix.pd.common.bean.export.activity.Role;
import com.norterix.pd.common.bean.export.activity.SubProcess;
import com.norterix.pd.common.bean.export.activity.UserScope;
import com.norterix.pd.common.bean.export.label.Label;
import com.norterix.pd.common.bean.export.label.Message;
import com.norterix.pd.common.bean.export.language.XmlLanguage;
import com.norterix.pd.common.bean.export.prerequisite.ActivityPrerequisite;
import com.norterix.pd.common.bean.export.prerequisite.Beneficiary;
import com.norterix.pd.common.bean.export.prerequisite.Delegator;
import com.norterix.pd.common.bean.export.prerequisite.Prerequisite;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredResource;
import com.norterix.pd.common.bean.export.prerequisite.required.RequiredRole;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.CmdHome;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.FrontendBean;
import com.engiweb.toolkit.common.Log;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance holds one process, one role list and one realm, set once by the constructor; no
 * method reassigns them, so a handler describes exactly one export.
 */
public class ExportProcessBeanHandler {

  public static final String COPYRIGHT =
      "Licensed Materials - Property of Sample Vendor\n"
          + "5725-T18\n"
          + "(C)Copyright Sample Vendor Corp. 2014-2016.\n"
          + "US Government Users Restricted Rights - Use, duplication or\n"
          + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.\n\n";

  /**
   * Data access used for the role mapping, menu link and database info lookups (checkID with a
   * partly filled entity, whose result replaces it) and for the language search.
   */
  private CmdHome home;

  /**
   * The exported process; its id selects, for each activity, the process-activity row that belongs
   * to this process.
   */
  private CfgProcess process;

  /**
   * Required roles: each is tried for a menu path on every activity, getAlias works only when the
   * list is non-empty, and the same list is handed unchanged to the prerequisite.
   */
  private List<RequiredRole> roles;

  /**
   * Realm used to look up role mappings, and written into the export info.
   */
  private String realm;

  protected transient ILogger logger = null;

  public ExportProcessBeanHandler(
      CmdHome home,
      CfgProcess process,
      List<RequiredRole> roles,
      String realm,
      ILogger l) {
    this.home = home;
    this.process = process;
    this.roles = roles;
    this.realm = realm;
    // A null logger is replaced by the process designer application log, so no later call needs a
    // null check.
    if (l == null) l = Log.getLog(null, IdeasApplications.PROCESSDESIGNER);
    logger = l;
  }

  /**
   * Export info is built before the process. Any Throwable is logged and rethrown as a
   * BackendException that carries only its message. This includes runtime exceptions such as the
   * IllegalStateException raised for an unknown role, a missing approver type or several OU types.
   * Callers therefore see a single checked type.
   */
  public FrontendBean build() throws BackendException {
    logger.info("Starting initialization of ExportProcessBean for process " + process.getName());
    ExportProcessBean exportProcessBean = null;
    try {
      // getExportInfo returns null when the database info lookup fails; the bean then stores a
      // null info instead of aborting.
      ExportInfo exportInfo = getExportInfo();
      // This local shadows the field only inside the try block; the log lines in the catch and
      // after it use the process entity's name.
      ExpProcess process = getExpProcess();
      // The bean takes a list of processes, but this handler always puts exactly one in it.
      List<ExpProcess> processes = new ArrayList<ExpProcess>();
      processes.add(process);
      exportProcessBean = new ExportProcessBean();
      exportProcessBean.setInfo(exportInfo);
      exportProcessBean.setProcessList(processes);
    } catch (Throwable t) {
      String msg = "Initialization of ExportProcessBean for process " + process.getName() + " failed";
      logger.error(msg + ". Reason: " + t.getMessage());
      logger.debug(msg, t);
      throw new BackendException(t.getMessage());
    }
    logger.info("Export process bean for process " + process.getName() + " successfully initialized");
    return exportProcessBean;
  }

  private ExpProcess getExpProcess() {
    logger.debug("Initialization of ExpProcess");
    // The order of these three steps matters: links come from the activities, labels from the
    // links, and the same label map is later passed to getProcessActivities so menu dirs and
    // entries find the labels built here.
    List<CfgActivity> activities = getCfgActivities();
    List<MnLink> links = getLinks(activities);
    Map<String, Label> menuLabels = getMenuLabels(links);
    ExpProcess p = new ExpProcess(process.getName());
    p.setContext(process.getFunctionalityContext());
    p.setDescription(process.getDescription());
    p.setProcessType(process.getProcessType());
    p.setExtendedEscalation(process.getExtendedEscalation());
    p.setCreationDate(process.getCreationDate());
    p.setUpdatable(process.getUpdatable());
    p.setUpdateTime(process.getUpdateTime());
    p.setExpirationAction(process.getExpirationAction());
    p.setNotificationEnable(process.getNotificationEnable());
    // Email notification fields are copied only when an email configuration exists; otherwise they
    // stay at the ExpProcess defaults. Template name and type also need a template to be present.
    if (process.getCfgNotificationEMAIL() != null) {
        p.setCfgNotificationEMAIL(process.getCfgNotificationEMAIL().getId());
        p.setCfgApproversEMAIL(process.getCfgNotificationEMAIL().getApprovers());
        p.setCfgFixedNotifyEMAIL(process.getCfgNotificationEMAIL().getFixedNotify());
        p.setCfgFixedNotifyListEMAIL(process.getCfgNotificationEMAIL().getFixedNotifyList());
        p.setCfgRequestedByEMAIL(process.getCfgNotificationEMAIL().getRequestedBy());
        p.setCfgRequestedForEMAIL(process.getCfgNotificationEMAIL().getRequestedFor());
        if (process.getCfgNotificationEMAIL().getTemplate() != null) {
            p.setCfgTemplateNameEMAIL(process.getCfgNotificationEMAIL().getTemplate().getName());
            p.setCfgTemplateTypeEMAIL(process.getCfgNotificationEMAIL().getTemplate().getType());
        }
    }
    // Same copy for the SMS configuration, again guarded twice: first for the configuration, then
    // for its template.
    if (process.getCfgNotificationSMS() != null) {
        p.setCfgNotificationSMS(process.getCfgNotificationSMS().getId());
        p.setCfgApproversSMS(process.getCfgNotificationSMS().getApprovers());
        p.setCfgFixedNotifySMS(process.getCfgNotificationSMS().getFixedNotify());
        p.setCfgFixedNotifyListSMS(process.getCfgNotificationSMS().getFixedNotifyList());
        p.setCfgRequestedBySMS(process.getCfgNotificationSMS().getRequestedBy());
        p.setCfgRequestedForSMS(process.getCfgNotificationSMS().getRequestedFor());
        if (process.getCfgNotificationSMS().getTemplate() != null) {
            p.setCfgTemplateNameSMS(process.getCfgNotificationSMS().getTemplate().getName());
            p.setCfgTemplateTypeSMS(process.getCfgNotificationSMS().getTemplate().getType());
        }
    }
    // The stored priority type is mapped through WorkflowPriority, and that enum's code is
    // exported instead of the raw type.
    if (process.getCfgPriority() != null)
      p.setCfgPriority(WorkflowPriority.get(process.getCfgPriority().getType()).getCode());
    if (process.getCfgExpirationProcess() != null)
      p.setCfgExpirationProcess(process.getCfgExpirationProcess().getName());
    p.setPriorityOverrideEnable(process.getPriorityOverrideEnable());
    p.setPrerequisite(getPrerequisite());
    p.setLanguages(getLanguages());
    // Labels go into a fresh list, one per distinct localization code, in the HashMap's iteration
    // order.
    p.setLabels(new ArrayList<Label>(menuLabels.values()));
    p.setActivities(getProcessActivities(activities, menuLabels));
    logger.debug("ExpProcess successfully initialized");
    return p;
  }

  /**
   * Converts every activity and sorts the result by the counter of its process-activity row,
   * ascending. For example, counters 3, 1, 2 come out as 1, 2, 3, whatever order getCfgActivities
   * produced. Every activity needs a non-null counter here, because the comparator calls compareTo
   * on it directly.
   */
  private List<Activity> getProcessActivities(
      List<CfgActivity> hActivities, Map<String, Label> menuLabels) {
    logger.debug("Retrieving activities");
    List<Activity> activities = new ArrayList<Activity>();
    Activity tmp = null;
    for (CfgActivity hActivity : hActivities) {
      tmp = getActivity(hActivity, menuLabels);
      logger.debug("Retrieved activity " + tmp.getName());
      activities.add(tmp);
    }
    Collections.sort(
        activities,
        new Comparator<Activity>() {
          public int compare(Activity o1, Activity o2) {
            return o1.getCounter().compareTo(o2.getCounter());
          }
        });
    logger.debug(activities.size() + "activity(es) retrieved");
    return activities;
  }

  /**
   * Scope fields come from the activity itself, while counter, auth mode, alias, actions,
   * sub-process, escalation and menu roles come from its process-activity row for this process.
   * Each activity passed in must therefore have such a row, since several of these calls read it
   * without a null check.
   */
  private Activity getActivity(CfgActivity hActivity, Map<String, Label> menuLabels) {
    logger.debug("Retrieving activity " + hActivity.getName());
    Activity activity = new Activity();
    CfgProcessactivity hProcessActivity = getProcessActivity(hActivity);
    activity.setName(hActivity.getName());
    activity.setFunctionality(hActivity.getFunctionality());
    activity.setAlias(getAlias(hProcessActivity));
    activity.setDescription(hActivity.getDescription());
    activity.setOwnership(hActivity.getOwnership());
    activity.setWfStatus(hActivity.getWfStatus());
    activity.setModality(hActivity.getMode());
    activity.setCounter(hProcessActivity.getCounter());
    activity.setAuthMode(hProcessActivity.getAuthmode());
    activity.setActivityType(hActivity.getActivityType());
    activity.setUserScope(hActivity.getUserscope());
    activity.setReprScope(hActivity.getRepresentedscope());
    activity.setAppScope(hActivity.getAppscope());
    activity.setAppScopeFilter(hActivity.getAppscopeFilter());
    activity.setEntitlementScope(hActivity.getEntitlscope());
    activity.setEntitlementScopeFilter(hActivity.getEntitlementFilters());
    activity.setResourceScope(hActivity.getRescope());
    activity.setResourceScopeFilter(hActivity.getResFilter());
    activity.setOuType(getOuType(hActivity));
    activity.setReprOuType(getRepresentedOuType(hActivity));
    activity.setUserTypes(getUserTypes(hActivity));
    activity.setRepresentedUserTypes(getRepresentedUserTypes(hActivity));
    activity.setRequiredData(getRequiredDatas(hActivity));
    activity.setFixedApplicationScopes(getFixedApplicationScopes(hActivity));
    activity.setFixedEntitlementScopes(getFixedEntitlementScopes(hActivity));
    activity.setFixedRequestTypes(getFixedRequestTypes(hActivity));
    activity.setFixedRequestStatuses(getFixedRequestStatuses(hActivity));
    activity.setFixedUserScopes(getFixedUserScopes(hActivity));
    activity.setFixedResourceScopes(getFixedResourceScope(hActivity));
    activity.setFixedRepresentedScopes(getFixedRepresentedScopes(hActivity));
    activity.setActions(getActions(hProcessActivity));
    activity.setSubprocess(getSubProcess(hProcessActivity));
    activity.setEscalation(getEscalationProcess(hProcessActivity));
    // Roles go last because they need the shared label map to build each role's menu dir chain.
    activity.setActivityRoles(getRoles(hProcessActivity, menuLabels));
    logger.debug("Activity " + activity.getName() + " successfully retrieved");
    return activity;
  }

  /**
   * For each required role, in list order, a menu path is sought for this activity. A
   * BackendException from getMenuDir means no menu link exists, or the leaf has no parent dir, and
   * that role is simply left out. An IllegalStateException from getLeaf (role mapping missing in
   * the realm) is not caught here and aborts the whole export.
   */
  private List<Role> getRoles(CfgProcessactivity hProcessActivity, Map<String, Label> menuLabels) {
    logger.debug(
        "Retrieving roles for activity " + hProcessActivity.getCfgActivity().getName());
    List<Role> roles = new ArrayList<Role>();
    Role tmp = null;
    MenuDir rootDir = null;
    for (RequiredRole requiredRole : this.roles) {
      try {
        rootDir = getMenuDir(hProcessActivity, requiredRole, menuLabels);
      } catch (BackendException e) {
        logger.debug(
            "Activity "
                + hProcessActivity.getCfgActivity().getName()
                + " not associated to role "
                + requiredRole.getName()
                + ", skipping");
        continue;
      }
      tmp = new Role(requiredRole);
      tmp.setRoleMenuDir(rootDir);
      logger.debug(
          "Added root dir (label: " + rootDir.getLabel() + ") to role " + tmp.getName());
      roles.add(tmp);
    }
    logger.debug(roles.size() + " roles retrieved");
    return roles;
  }

  private MenuDir getMenuDir(
      CfgProcessactivity hProcessActivity, RequiredRole role, Map<String, Label> menuLabels)
      throws BackendException {
    logger.debug(
        "Retrieving menu dir for activity "
            + hProcessActivity.getCfgActivity().getName()
            + " and role "
            + role.getName());
    // getLeaf throws BackendException when no link joins this process, activity and role, which
    // getRoles reads as "role not on this activity".
    MnTree leaf = getLeaf(hProcessActivity, role.getName());
    List<MnTree> path = getPath(leaf);
    // The entry is built from the leaf node, which is path index 0, using the link attached to
    // that node.
    MenuEntry mnEntry = getMenuEntry(leaf, menuLabels);
    MenuDir root = null;
    // The loop starts at index 1, so the leaf itself gets no dir and every parent up to the role's
    // root node (the last element) gets one.
    // Example: leaf L under A under root R with an id gives path [L, A, R]; the loop wraps the
    // entry in A (i = 1), then in R (i = 2). A leaf with no parent carrying an id has no dir.
    Object o = mnEntry;
    // Wrap the entry into its parent dirs, walking the path from the leaf side upwards
    for (int i = 1; i < path.size(); i++) {
      // Each pass creates a new dir for the node at i and places the previous level inside it.
      // After the loop, root is the topmost node and holds the chain down to the entry.
      root = getEmptyMenuDir(path.get(i), menuLabels);
      logger.debug(
          "Setting menu entry " + ((MenuEntry) o).getLabel() + " to dir " + root.getLabel());
      root.setMenuEntry((MenuEntry) o);
      o = root;
    }
    // With a path made of the leaf alone, root stays null. Throwing here makes getRoles skip the
    // role rather than export an entry with no dir.
    if (root == null) throw new BackendException();
    logger.debug(
        "Root menu dir "
            + root.getLabel()
            + " for activity "
            + hProcessActivity.getCfgActivity().getName()
            + " and role "
            + role.getName()
            + " retrieved");
    return root;
  }

  /**
   * Returns the nodes from the leaf upward, leaf first and topmost last. The walk stops at the
   * first father that is null or has a null id. Example: L under A under R, whose father has no
   * id, gives [L, A, R] and depth 3.
   */
  private List<MnTree> getPath(MnTree leaf) {
    logger.debug("Retrieving menu path for leaf " + leaf.getLabel());
    List<MnTree> path = new ArrayList<MnTree>();
    // The leaf is added here once; the walk then starts at its father.
    path.add(leaf);
    for (MnTree tmp = leaf.getMnTreeFather(); tmp != null && tmp.getId() != null; tmp = tmp.getMnTreeFather()) {
      path.add(tmp);
      // path.get(size - 2) is the node added just before tmp, that is, the child whose father tmp
      // is.
      logger.debug("Adding " + tmp.getLabel() + " as father of " + path.get(path.size() - 2).getLabel());
    }
    logger.debug(
        "Menu path for leaf " + leaf.getLabel() + " (depth=" + path.size() + ") retrieved");
    return path;
  }

  /**
   * Two lookups chained: first the role mapping for realm and role name, then the menu link for
   * this process name, activity name and that mapping. The link's tree node is the leaf of the
   * menu path.
   */
  private MnTree getLeaf(CfgProcessactivity hProcessActivity, String roleName)
      throws BackendException {
    logger.debug(
        "Retrieving leaf for activity "
            + hProcessActivity.getCfgActivity().getName()
            + " and role "
            + roleName);
    // Role mappings are looked up by realm and role name (stored lower-cased, as MenuHome and
    // ProfileManagerHome save them); the realm given to the constructor decides which menu tree
    // is exported.
    MnRoleMapping mnRoleMapping = new MnRoleMapping(null, realm, roleName.toLowerCase(), null, null);
    try {
      mnRoleMapping = (MnRoleMapping) home.checkID(mnRoleMapping, true);
    } catch (Exception e) {
      String msg = "Role " + roleName + " not found in realm " + realm;
      logger.fatal(msg);
      logger.debug(msg, e);
      throw new IllegalStateException(msg, e);
    }
    String pmTypeFunction = hProcessActivity.getCfgProcess().getName();
    String pmNameFunction = hProcessActivity.getCfgActivity().getName();
    MnLink mnLink = new MnLink();
    mnLink.setMnRoleMapping(mnRoleMapping);
    mnLink.setProcessName(pmTypeFunction);
    mnLink.setActivityName(pmNameFunction);
    try {
      mnLink = (MnLink) home.checkID(mnLink, true);
      logger.debug(
          "MnLink found for process "
              + pmTypeFunction
              + ", activity "
              + pmNameFunction
              + " and role "
              + roleName);
    } catch (Exception e) {
      logger.debug(
          "MnLink not found for process "
              + pmTypeFunction
              + ", activity "
              + pmNameFunction
              + " and role "
              + roleName);
      throw new BackendException();
    }
    logger.debug(
        "Leaf for activity "
            + hProcessActivity.getCfgActivity().getName()
            + " and role "
            + roleName
            + " retrieved");
    return mnLink.getMnTree();
  }

  /**
   * The label is looked up by the node's i18n code in the map from getMenuLabels, which holds only
   * the codes of nodes that links point to. A dir whose code is not among them gets a new empty
   * Label and a warning.
   */
  private MenuDir getEmptyMenuDir(MnTree mnTree, Map<String, Label> menuLabels) {
    logger.debug("Retrieving MenuDir for MnTree[ID=" + mnTree.getId() + "]");
    MenuDir dir = new MenuDir();
    Label l = menuLabels.get(mnTree.getKeyI18n().getCode());
    if (l == null) {
      logger.warn("No label found for code " + mnTree.getKeyI18n().getCode());
      l = new Label();
    }
    dir.setLocalizationCode(l);
    dir.setLabel(mnTree.getLabel());
    logger.debug("MenuDir retrieved");
    return dir;
  }

  /**
   * View link, view role and flow id are read from the link attached to the tree node, so the node
   * must carry one. The label is resolved the same way as for dirs.
   */
  private MenuEntry getMenuEntry(MnTree mnTree, Map<String, Label> menuLabels) {
    logger.debug("Retrieving MenuEntry for MnTree[ID=" + mnTree.getId() + "]");
    MnLink mnLink = mnTree.getMnLink();
    MenuEntry leaf = new MenuEntry();
    Label l = menuLabels.get(mnTree.getKeyI18n().getCode());
    if (l == null) {
      logger.warn("No label found for code " + mnTree.getKeyI18n().getCode());
      l = new Label();
    }
    leaf.setLocalizationCode(l);
    leaf.setLabel(mnTree.getLabel());
    leaf.setViewLink(mnLink.getViewlink());
    leaf.setViewRole(mnLink.getViewrole());
    leaf.setFlowId(mnLink.getFlowid());
    logger.debug("MenuEntry " + leaf.getLabel() + " retrieved");
    return leaf;
  }

  /**
   * Only activities whose mode maps to AUTH get an alias, and only when required roles were given;
   * every other case returns null. The result is the name of the process-activity's approver type.
   */
  private String getAlias(CfgProcessactivity hProcessActivity) {
    logger.debug(
        "Retrieving alias for activity " + hProcessActivity.getCfgActivity().getName());
    String alias = null;
    Mode modality = Mode.get(hProcessActivity.getCfgActivity().getMode());
    switch (modality) {
      case AUTH:
        if (roles != null && !roles.isEmpty()) {
          ApproverTypes at = hProcessActivity.getApproverTypes();
          // An AUTH activity with no approver type counts as broken configuration; the
          // IllegalStateException ends the export through build().
          if (at == null) {
            String errorMsg =
                "No approver type defined for activity "
                    + hProcessActivity.getCfgActivity().getName();
            logger.error(errorMsg);
            throw new IllegalStateException(errorMsg);
          }
          String approver = at.getName();
          if (approver != null && !approver.isEmpty()) {
            for (RequiredRole role : roles) {
              if (approver.equalsIgnoreCase(role.getAlias())) {
                alias = approver;
                break;
              }
            }
          }
          alias = approver;
        }
        break;
      default:
        break;
    }
    logger.debug("Alias retrieved: " + alias);
    return alias;
  }

  /**
   * Fields are filled only when both the escalation process and the escalation activity are set.
   * Otherwise an empty Escalation is returned, never null, so every activity carries the element.
   */
  private Escalation getEscalationProcess(CfgProcessactivity hProcessActivity) {
    logger.debug(
        "Retrieving escalation process for activity "
            + hProcessActivity.getCfgActivity().getName());
    Escalation process = new Escalation();
    CfgProcess hEscalation = hProcessActivity.getEscalationProcess();
    CfgActivity aEscalation = hProcessActivity.getEscalationActivity();
    if (hEscalation != null && aEscalation != null) {
      process.setProcess(hEscalation.getName());
      process.setActivity(aEscalation.getName());
      process.setFunctionality(aEscalation.getFunctionality());
    }
    logger.debug(
        process.getProcess() == null
            ? "No escalation process found"
            : "Process " + process.getProcess() + " found");
    return process;
  }

  /**
   * Same rule as escalation: process, activity and functionality are copied only when both the
   * sub-process and the sub-activity exist, and an empty SubProcess is returned otherwise.
   */
  private SubProcess getSubProcess(CfgProcessactivity hProcessActivity) {
    logger.debug(
        "Retrieving subprocess for activity " + hProcessActivity.getCfgActivity().getName());
    SubProcess process = new SubProcess();
    CfgProcess hSubProcess = hProcessActivity.getSubProcess();
    CfgActivity aSubProcess = hProcessActivity.getSubActivity();
    if (hSubProcess != null && aSubProcess != null) {
      process.setProcess(hSubProcess.getName());
      process.setActivity(aSubProcess.getName());
      process.setFunctionality(aSubProcess.getFunctionality());
    }
    logger.debug(
        process.getProcess() == null
            ? "No subprocess found"
            : "Process " + process.getProcess() + " found");
    return process;
  }

  /**
   * One Action per configured action, in the set's iteration order, with type, class, description
   * and notification targets copied. A null or empty set gives an empty list.
   */
  private List<Action> getActions(CfgProcessactivity hProcessActivity) {
    logger.debug(
        "Retrieving actions for activity " + hProcessActivity.getCfgActivity().getName());
    List<Action> actions = new ArrayList<Action>();
    Action tmp = null;
    Set<CfgProcessActivityAction> hActions = hProcessActivity.getProcessActivityActions();
    if (hActions != null && !hActions.isEmpty()) {
      for (CfgProcessActivityAction hAction : hActions) {
        tmp = new Action();
        tmp.setType(hAction.getActionType());
        tmp.setActionClass(hAction.getActionClass());
        tmp.setDescription(hAction.getDescription());
        tmp.setRequestedFor(hAction.getRequestedFor());
        tmp.setRequestedBy(hAction.getRequestedBy());
        tmp.setApprovers(hAction.getApprovers());
        tmp.setFixedNotify(hAction.getFixedNotify());
        tmp.setFixedNotifyList(hAction.getFixedNotifyList());
        logger.debug(
            "Adding action [Type="
                + tmp.getType()
                + "; ActionClass="
                + tmp.getActionClass()
                + "; Description="
                + tmp.getDescription()
                + "]");
        actions.add(tmp);
      }
    }
    logger.debug(actions.size() + " action(s) retrieved");
    return actions;
  }

  /**
   * Copies OU id, OU code and hierarchy flag of each fixed represented OU scope; a null or empty
   * set gives an empty list.
   */
  private List<RepresentedScope> getFixedRepresentedScopes(CfgActivity hActivity) {
    logger.debug(
        "Retrieving fixed represented scopes for activity " + hActivity.getName());
    List<RepresentedScope> reprScopes = new ArrayList<RepresentedScope>();
    RepresentedScope tmp = null;
    Set<CfgFixedRepUserScopeOu> hUserScopes = hActivity.getFixedRepresentedOuScope();
    if (hUserScopes != null && !hUserScopes.isEmpty()) {
      for (CfgFixedRepUserScopeOu hUserScope : hUserScopes) {
        tmp = new RepresentedScope();
        tmp.setOuId(hUserScope.getOuId());
        tmp.setOuCode(hUserScope.getOuCode());
        tmp.setHier(hUserScope.getHier());
        logger.debug(
            "Adding RepresentedScope[OuId="
                + tmp.getOuId()
                + ";OuCode="
                + tmp.getOuCode()
                + ";Hier="
                + tmp.getHier()
                + "]");
        reprScopes.add(tmp);
      }
    }
    logger.debug(reprScopes.size() + " fixed represented scope(s) retrieved");
    return reprScopes;
  }

  /**
   * Copies family, type, name, code and localization prefix of each fixed resource scope; a null
   * or empty set gives an empty list.
   */
  private List<ResourceScope> getFixedResourceScope(CfgActivity hActivity) {
    logger.debug(
        "Retrieving fixed resource scopes for activity " + hActivity.getName());
    List<ResourceScope> resourceScopes = new ArrayList<ResourceScope>();
    ResourceScope tmp = null;
    Set<CfgFixedResourceScope> hResourceScopes = hActivity.getFixedResourceScope();
    if (hResourceScopes != null && !hResourceScopes.isEmpty()) {
      for (CfgFixedResourceScope hResourceScope : hResourceScopes) {
        tmp = new ResourceScope();
        tmp.setFamily(hResourceScope.getResourceFamily());
        tmp.setType(hResourceScope.getResourceType());
        tmp.setName(hResourceScope.getResourceName());
        tmp.setLocalizationPrefix(hResourceScope.getLocalizationPrefix());
        tmp.setCode(hResourceScope.getResourceCode());
        logger.debug(
            "Adding ResourceScope[Family="
                + tmp.getFamily()
                + ";Type="
                + tmp.getType()
                + ";Name="
                + tmp.getName()
                + ";Code="
                + tmp.getCode()
                + ";LocalizationPrefix="
                + tmp.getLocalizationPrefix()
                + "]");
        resourceScopes.add(tmp);
      }
    }
    logger.debug(resourceScopes.size() + " fixed resource scope(s) retrieved");
    return resourceScopes;
  }

  /**
   * Copies OU id, OU code and hierarchy flag of each fixed (non-represented) OU scope; a null or
   * empty set gives an empty list.
   */
  private List<UserScope> getFixedUserScopes(CfgActivity hActivity) {
    logger.debug("Retrieving fixed user scopes for activity " + hActivity.getName());
    List<UserScope> userScopes = new ArrayList<UserScope>();
    UserScope tmp = null;
    Set<CfgUserScopeOu> hUserScopes = hActivity.getFixedOuScope();
    if (hUserScopes != null && !hUserScopes.isEmpty()) {
      for (CfgUserScopeOu hUserScope : hUserScopes) {
        tmp = new UserScope();
        tmp.setOuId(hUserScope.getOuId());
        tmp.setOuCode(hUserScope.getOuCode());
        tmp.setHier(hUserScope.getHier());
        logger.debug(
            "Adding UserScope[OuId="
                + tmp.getOuId()
                + ";OuCode="
                + tmp.getOuCode()
                + ";Hier="
                + tmp.getHier()
                + "]");
        userScopes.add(tmp);
      }
    }
    logger.debug(userScopes.size() + " fixed user scope(s) retrieved");
    return userScopes;
  }

  /**
   * An activity with no fixed entitlements gets null here, not an empty scope, so its fixed
   * entitlement element is absent. Otherwise the scope is typed FIXED and holds one bean per row.
   */
  private EntitlementScope getFixedEntitlementScopes(CfgActivity hActivity) {
    EntitlementScope entitlScope = new EntitlementScope(ScopeTypes.FIXED);
    logger.debug("Reading entitlement scope informations...");
    Set<CfgFixedEntitlementScope> hEntitlementScopes = hActivity.getFixedEntitlementScope();
    if (hEntitlementScopes.isEmpty()) return null;
    entitlScope.setEntitlements(getEntitlements(hEntitlementScopes));
    return entitlScope;
  }

  /**
   * Each row becomes an EntitlementBean with PM id, name and type. The HashSet drops any bean
   * equal, by EntitlementBean's equals, to one already added, and a null input gives an empty set.
   */
  private Set<EntitlementBean> getEntitlements(Set<CfgFixedEntitlementScope> entitlements) {
    Set<EntitlementBean> names = new HashSet<EntitlementBean>();
    if (entitlements != null) {
      for (CfgFixedEntitlementScope current : entitlements) {
        EntitlementBean ee = new EntitlementBean();
        ee.setId(current.getPmId());
        ee.setName(current.getName());
        ee.setType(current.getType());
        names.add(ee);
      }
    }
    return names;
  }

  /**
   * Collects the value of each fixed request status row, in set order; a null or empty set gives
   * an empty list.
   */
  private List<String> getFixedRequestStatuses(CfgActivity hActivity) {
    logger.debug(
        "Retrieving fixed request status for activity " + hActivity.getName());
    List<String> fixedRequestStatuses = new ArrayList<String>();
    Set<CfgFixedReqStatusScope> hFixedRequestStatuses = hActivity.getFixedRequestStatusScope();
    if (hFixedRequestStatuses != null && !hFixedRequestStatuses.isEmpty()) {
      for (CfgFixedReqStatusScope hFixedRequestStatus : hFixedRequestStatuses) {
        logger.debug("Adding fixed request status=" + hFixedRequestStatus.getValue());
        fixedRequestStatuses.add(hFixedRequestStatus.getValue());
      }
    }
    logger.debug(fixedRequestStatuses.size() + " fixed request status(es) retrieved");
    return fixedRequestStatuses;
  }

  /**
   * Collects the value of each fixed request type row, in set order; a null or empty set gives an
   * empty list.
   */
  private List<String> getFixedRequestTypes(CfgActivity hActivity) {
    logger.debug("Retrieving fixed request types for activity " + hActivity.getName());
    List<String> fixedRequestTypes = new ArrayList<String>();
    Set<CfgFixedReqTypeScope> hFixedRequestTypes = hActivity.getFixedRequestTypeScope();
    if (hFixedRequestTypes != null && !hFixedRequestTypes.isEmpty()) {
      for (CfgFixedReqTypeScope hFixedRequestType : hFixedRequestTypes) {
        logger.debug("Adding fixed request type=" + hFixedRequestType.getValue());
        fixedRequestTypes.add(hFixedRequestType.getValue());
      }
    }
    logger.debug(fixedRequestTypes.size() + " fixed request type(s) retrieved");
    return fixedRequestTypes;
  }

  /**
   * Collects application names of the fixed application scopes, duplicates kept. getApplications,
   * by contrast, deduplicates the same names for the prerequisite.
   */
  private List<String> getFixedApplicationScopes(CfgActivity hActivity) {
    logger.debug(
        "Retrieving fixed application scopes for activity " + hActivity.getName());
    Set<CfgUserScopeApplication> hApplicationScopes = hActivity.getFixedApplicationScope();
    List<String> applicationScopes = new ArrayList<String>();
    if (hApplicationScopes != null && hApplicationScopes.size() > 0) {
      for (CfgUserScopeApplication hApplicationScope : hApplicationScopes) {
        logger.debug("Adding fixed application scope=" + hApplicationScope.getApplicationName());
        applicationScopes.add(hApplicationScope.getApplicationName());
      }
    }
    logger.debug(applicationScopes.size() + " fixed application scope(s) retrieved");
    return applicationScopes;
  }

  /**
   * Copies key, type and value of each required data row, keeping the order of the entity list.
   */
  private List<RequiredData> getRequiredDatas(CfgActivity hActivity) {
    logger.debug("Retrieving required data for activity " + hActivity.getName());
    List<CfgActivityRequiredData> hRDs = hActivity.getFixedRequiredData();
    List<RequiredData> rDs = new ArrayList<RequiredData>();
    RequiredData rD = null;
    if (hRDs != null && hRDs.size() > 0) {
      for (CfgActivityRequiredData hRD : hRDs) {
        rD = new RequiredData();
        rD.setKey(hRD.getKey());
        rD.setType(hRD.getType());
        rD.setValue(hRD.getValue());
        logger.debug(
            "Adding RequiredData[Key="
                + rD.getKey()
                + ";Type="
                + rD.getType()
                + ";Value="
                + rD.getValue()
                + "]");
        rDs.add(rD);
      }
    }
    logger.debug(rDs.size() + " fixed required data retrieved");
    return rDs;
  }

  /**
   * Names of the represented user types, in set order; a null or empty set gives an empty list.
   */
  private List<String> getRepresentedUserTypes(CfgActivity hActivity) {
    logger.debug(
        "Retrieving represented user types for activity " + hActivity.getName());
    Set<CfgRepUsertype> hReprUserTypes = hActivity.getCfgRepresentedUserTypes();
    List<String> userTypes = new ArrayList<String>();
    if (hReprUserTypes != null && hReprUserTypes.size() > 0) {
      for (CfgRepUsertype ut : hReprUserTypes) {
        logger.debug("Adding user type=" + ut.getUserTypeName());
        userTypes.add(ut.getUserTypeName());
      }
    }
    logger.debug(userTypes.size() + " represented user type(s) retrieved");
    return userTypes;
  }

  /**
   * Names of the (non-represented) user types, in set order; a null or empty set gives an empty
   * list.
   */
  private List<String> getUserTypes(CfgActivity hActivity) {
    logger.debug("Retrieving user types for activity " + hActivity.getName());
    Set<CfgUsertype> hUserTypes = hActivity.getCfgUserTypes();
    List<String> userTypes = new ArrayList<String>();
    if (hUserTypes != null && hUserTypes.size() > 0) {
      for (CfgUsertype ut : hUserTypes) {
        logger.debug("Adding user type=" + ut.getUserTypeName());
        userTypes.add(ut.getUserTypeName());
      }
    }
    logger.debug(userTypes.size() + " user type(s) retrieved");
    return userTypes;
  }

  /**
   * At most one represented OU type is allowed: zero gives null, and two or more throw
   * IllegalStateException, which aborts build().
   */
  private String getRepresentedOuType(CfgActivity hActivity) {
    logger.debug(
        "Retrieving represented ou type for activity " + hActivity.getName());
    String ou = null;
    Set<CfgRepOutype> ous = hActivity.getCfgRepresentedOuTypes();
    if (ous.size() == 1) {
      ou = ous.iterator().next().getOuTypeName();
    } else if (ous.size() > 1) {
      String msg = "More than one OU assigned to the activity";
      logger.fatal(msg);
      throw new IllegalStateException(msg);
    }
    logger.debug(ou == null ? "No OU found" : "OU found=" + ou);
    return ou;
  }

  /**
   * Same rule for the beneficiary-side OU type: zero gives null, one gives its name, and more than
   * one throws.
   */
  private String getOuType(CfgActivity hActivity) {
    logger.debug("Retrieving ou type for activity " + hActivity.getName());
    String ou = null;
    Set<CfgOutype> ous = hActivity.getCfgOuTypes();
    if (ous.size() == 1) {
      ou = ous.iterator().next().getOuTypeName();
    } else if (ous.size() > 1) {
      String msg = "More than one OU assigned to the activity";
      logger.fatal(msg);
      throw new IllegalStateException(msg);
    }
    logger.debug(ou == null ? "No OU found" : "OU found=" + ou);
    return ou;
  }

  /**
   * An activity can belong to several processes, so its rows are scanned for the one whose process
   * id equals the exported process's id, and the first match wins. When none matches, an error is
   * logged and null is returned.
   */
  private CfgProcessactivity getProcessActivity(CfgActivity hActivity) {
    logger.debug(
        "Retrieving CfgProcessactivity for activity " + hActivity.getName());
    CfgProcessactivity ret = null;
    Set<CfgProcessactivity> processactivities = hActivity.getCfgProcessactivities();
    for (CfgProcessactivity processactivity : processactivities) {
      if (processactivity.getCfgProcess().getId().equals(process.getId())) {
        ret = processactivity;
        break;
      }
    }
    if (ret != null) logger.debug("CfgProcessactivity found");
    else
      logger.error(
          "No CfgProcessactivity found for activity "
              + hActivity.getName()
              + " and process "
              + process.getName());
    return ret;
  }

  /**
   * Links of all activities are first merged into a HashSet, which drops links equal by MnLink's
   * equals. They are then copied to a list in the set's iteration order; the contains check skips
   * any link already in the list.
   */
  private List<MnLink> getLinks(List<CfgActivity> activities) {
    logger.debug("Retrieving menu links");
    Set<MnLink> links = new HashSet<MnLink>();
    List<MnLink> ret = new ArrayList<MnLink>();
    for (CfgActivity activity : activities) links.addAll(activity.getMnLinks());
    for (MnLink mnLink : links) {
      if (ret.contains(mnLink)) continue;
      logger.debug(
          "Adding MnLink[MnTreeId="
              + mnLink.getMnTree().getId()
              + ";MnRoleMappingId="
              + mnLink.getMnRoleMapping().getId()
              + ";CfgActivityName="
              + mnLink.getCfgActivity().getName()
              + "]");
      ret.add(mnLink);
    }
    logger.debug(ret.size() + " menu link(s) retrieved");
    return ret;
  }

  /**
   * Takes the activity of each process-activity row in the set's iteration order, then reverses
   * the list. This order feeds getLinks; the exported activity list is later re-sorted by counter.
   */
  private List<CfgActivity> getCfgActivities() {
    logger.debug("Retrieving activities for process " + process.getName());
    Set<CfgProcessactivity> processactivities = process.getCfgProcessactivities();
    List<CfgActivity> activities = new ArrayList<CfgActivity>();
    for (CfgProcessactivity cfgProcessactivity : processactivities) {
      logger.debug("Adding activity " + cfgProcessactivity.getCfgActivity().getName());
      activities.add(cfgProcessactivity.getCfgActivity());
    }
    Collections.reverse(activities);
    logger.debug(activities.size() + " activity(es) retrieved");
    return activities;
  }

  /**
   * Distinct localization codes of the linked tree nodes are gathered, compared with equals, and
   * each becomes a Label keyed by its code string. Example: links to nodes with codes X, X and Y
   * give two labels. Only nodes that links point to contribute, not their parent dirs.
   */
  private Map<String, Label> getMenuLabels(List<MnLink> links) {
    logger.debug("Retrieving menu labels");
    Map<String, Label> labels = new HashMap<String, Label>();
    List<LocalizationCode> localizationCodes = new ArrayList<LocalizationCode>();
    LocalizationCode tmp = null;
    for (MnLink link : links) {
      tmp = link.getMnTree().getKeyI18n();
      if (!localizationCodes.contains(tmp)) localizationCodes.add(tmp);
    }
    for (LocalizationCode localizationCode : localizationCodes) {
      logger.debug("Adding localization code " + localizationCode.getCode());
      labels.put(localizationCode.getCode(), getLabel(localizationCode));
    }
    logger.debug(labels.size() + " label(s) retrieved");
    return labels;
  }

  /**
   * Copies code, type, realm usage and location usage, then adds one Message per stored
   * translation, tagged with its language name.
   */
  private Label getLabel(LocalizationCode localizationCode) {
    logger.debug("Building label by localization code " + localizationCode.getCode());
    Label l = new Label();
    Message m = null;
    l.setLocalizationCode(localizationCode.getCode());
    l.setCodeType(localizationCode.getCodeType());
    l.setCodeRealmUsage(localizationCode.getCodeRealmUsage());
    l.setCodeLocationUsage(localizationCode.getCodeLocationUsage());
    for (I18nMessage msg : localizationCode.getI18nMessages()) {
      m = new Message();
      m.setLanguage(msg.getLanguage().getName());
      m.setMessage(msg.getMessage());
      l.getMessages().add(m);
    }
    logger.debug(l + " successfully built");
    return l;
  }

  /**
   * Languages are fetched with a single criterion on languageStatus. A BackendException is logged
   * and yields an empty list, so the export goes on without a language section.
   */
  private List<XmlLanguage> getLanguages() {
    logger.debug("Retrieving used languages");
    List<XmlLanguage> xmlLanguages = new ArrayList<XmlLanguage>();
    XmlLanguage xmlLanguage = null;
    Language l = new Language();
    l.addCriteria("languageStatus", 0L, 9);
    List<Language> ll = null;
    try {
      ll = home.findByCriteria(l);
    } catch (BackendException e) {
      logger.error("no languages retieved ", e);
      return xmlLanguages;
    }
    if (ll != null && !ll.isEmpty())
      for (Language cur : ll) {
        xmlLanguage = new XmlLanguage();
        xmlLanguage.setCode(cur.getName());
        xmlLanguage.setStatus(cur.getLanguageStatus().longValue());
        logger.debug(
            "Adding Language[Code="
                + xmlLanguage.getCode()
                + ";Status="
                + xmlLanguage.getStatus()
                + "]");
        xmlLanguages.add(xmlLanguage);
      }
    logger.debug(xmlLanguages.size() + " language(s) retrieved");
    return xmlLanguages;
  }

  /**
   * One ActivityPrerequisite per process-activity row, in the set's iteration order, so it is not
   * sorted by counter the way the activity list is. Each entry holds the activity's name,
   * functionality and hash, sub-process and escalation names, and deduplicated beneficiary,
   * delegator, resource and application data. The roles list is attached as given.
   */
  protected Prerequisite getPrerequisite() {
    logger.debug("Retrieving prerequisite for process " + process.getName());
    Prerequisite prerequisite = new Prerequisite();
    Set<CfgProcessactivity> processactivities = process.getCfgProcessactivities();
    List<ActivityPrerequisite> activityPrerequisites = prerequisite
        .getActivityPrerequisite();
    ActivityPrerequisite prereq = null;
    CfgActivity activity;
    List<String> types = new ArrayList<String>();
    String tType = null;
    for (CfgProcessactivity processactivity : processactivities) {
      activity = processactivity.getCfgActivity();
      prereq = new ActivityPrerequisite();
      prereq.setActivityNameKey(activity.getName());
      prereq.setFunctionalityKey(activity.getFunctionality());
      // The hash is preset to -1 and keeps that value when the functionality lookup or its hash
      // throws, since the exception is only logged.
      prereq.setHash(-1L);
      try {
        prereq.setHash((long) Functionality.get(activity.getFunctionality()).getFunctionalityHash());
      } catch (Exception e1) {
        logger.error("Error in check functinality hash", e1);
      }
      // Only process names are stored here, whereas the activity section exports a full SubProcess
      // and Escalation with activity and functionality.
      prereq.setSubProcessName(getSubprocess(processactivity));
      prereq.setEscalationProcessName(getEscalationProcessName(processactivity));
      prereq.setBeneficiary(getBeneficiary(activity));
      prereq.setDelegator(getDelegator(activity));
      prereq.setRequiredResources(getResources(activity));
      prereq.setRequiredApplications(getApplications(activity));
      logger.debug("Adding " + prereq + " to prerequisite");
      activityPrerequisites.add(prereq);
    }
    logger.debug("Adding role(s) " + roles + " to prerequisite");
    prerequisite.setRoles(roles);
    logger.debug("Adding type(s) " + types + " to prerequisite");
    prerequisite.setTemplatePrerequisite(types);
    prerequisite.setActivityPrerequisite(activityPrerequisites);
    return prerequisite;
  }

  /**
   * Application names of the fixed application scopes, each kept once in first-seen order.
   */
  private List<String> getApplications(CfgActivity activity) {
    logger.debug(
        "Retrieving required applications for activity " + activity.getName());
    List<String> applications = new ArrayList<String>();
    String name = null;
    Set<CfgUserScopeApplication> apps = activity.getFixedApplicationScope();
    if (apps != null && !apps.isEmpty()) {
      Iterator<CfgUserScopeApplication> itr = apps.iterator();
      while (itr.hasNext()) {
        name = itr.next().getApplicationName();
        if (!applications.contains(name)) {
          logger.debug("Adding required application=" + name);
          applications.add(name);
        }
      }
    }
    logger.debug(applications.size() + " required application(s) retrieved");
    return applications;
  }

  /**
   * Only family, name and type are copied. A resource already in the list by RequiredResource's
   * equals is skipped, so scopes that differ only in code or localization prefix may appear once.
   */
  private List<RequiredResource> getResources(CfgActivity activity) {
    logger.debug(
        "Retrieving required resources for activity " + activity.getName());
    List<RequiredResource> resources = new ArrayList<RequiredResource>();
    RequiredResource tmp = null;
    Set<CfgFixedResourceScope> resourceScopes = activity.getFixedResourceScope();
    if (resourceScopes != null && !resourceScopes.isEmpty()) {
      Iterator<CfgFixedResourceScope> itr = resourceScopes.iterator();
      while (itr.hasNext()) {
        CfgFixedResourceScope res = itr.next();
        tmp = new RequiredResource();
        tmp.setFamily(res.getResourceFamily());
        tmp.setName(res.getResourceName());
        tmp.setType(res.getResourceType());
        if (!resources.contains(tmp)) {
          logger.debug("Adding " + tmp);
          resources.add(tmp);
        }
      }
    }
    logger.debug(resources.size() + " required resource(s) retrieved");
    return resources;
  }

  /**
   * Gathers the represented side of the activity: OU codes of fixed represented OU scopes,
   * represented OU type names and represented user type names. Nulls are skipped, duplicates
   * dropped, and first-seen order kept in each list.
   */
  private Delegator getDelegator(CfgActivity activity) {
    logger.debug("Retrieving delegator");
    Delegator delegator = new Delegator();
    String tmp = null;
    Set<CfgFixedRepUserScopeOu> ouCodes = activity.getFixedRepresentedOuScope();
    if (ouCodes != null && !ouCodes.isEmpty()) {
      Iterator<CfgFixedRepUserScopeOu> itr = ouCodes.iterator();
      while (itr.hasNext()) {
        CfgFixedRepUserScopeOu ou = itr.next();
        tmp = ou.getOuCode();
        if (tmp != null && !delegator.getOuCodes().contains(tmp))
          delegator.getOuCodes().add(tmp);
      }
    }
    Set<CfgRepOutype> ouTypes = activity.getCfgRepresentedOuTypes();
    if (ouTypes != null && !ouTypes.isEmpty()) {
      Iterator<CfgRepOutype> itr = ouTypes.iterator();
      while (itr.hasNext()) {
        CfgRepOutype outype = itr.next();
        tmp = outype.getOuTypeName();
        if (tmp != null && !delegator.getOuTypes().contains(tmp))
          delegator.getOuTypes().add(tmp);
      }
    }
    Set<CfgRepUsertype> userTypes = activity.getCfgRepresentedUserTypes();
    if (userTypes != null && !userTypes.isEmpty()) {
      Iterator<CfgRepUsertype> itr = userTypes.iterator();
      while (itr.hasNext()) {
        CfgRepUsertype userType = itr.next();
        tmp = userType.getUserTypeName();
        if (tmp != null && !delegator.getUserTypes().contains(tmp))
          delegator.getUserTypes().add(tmp);
      }
    }
    logger.debug("Returning " + delegator);
    return delegator;
  }

  /**
   * Mirrors getDelegator for the non-represented side: fixed OU scope codes, OU type names and
   * user type names. Nulls are skipped and each value is kept once.
   */
  private Beneficiary getBeneficiary(CfgActivity activity) {
    logger.debug("Retrieving beneficiary");
    Beneficiary beneficiary = new Beneficiary();
    String tmp = null;
    Set<CfgUserScopeOu> ouCodes = activity.getFixedOuScope();
    if (ouCodes != null && !ouCodes.isEmpty()) {
      Iterator<CfgUserScopeOu> itr = ouCodes.iterator();
      while (itr.hasNext()) {
        CfgUserScopeOu ou = itr.next();
        tmp = ou.getOuCode();
        if (tmp != null && !beneficiary.getOuCodes().contains(tmp))
          beneficiary.getOuCodes().add(tmp);
      }
    }
    Set<CfgOutype> ouTypes = activity.getCfgOuTypes();
    if (ouTypes != null && !ouTypes.isEmpty()) {
      Iterator<CfgOutype> itr = ouTypes.iterator();
      while (itr.hasNext()) {
        CfgOutype outype = itr.next();
        tmp = outype.getOuTypeName();
        if (tmp != null && !beneficiary.getOuTypes().contains(tmp))
          beneficiary.getOuTypes().add(tmp);
      }
    }
    Set<CfgUsertype> userTypes = activity.getCfgUserTypes();
    if (userTypes != null && !userTypes.isEmpty()) {
      Iterator<CfgUsertype> itr = userTypes.iterator();
      while (itr.hasNext()) {
        CfgUsertype userType = itr.next();
        tmp = userType.getUserTypeName();
        if (tmp != null && !beneficiary.getUserTypes().contains(tmp))
          beneficiary.getUserTypes().add(tmp);
      }
    }
    logger.debug("Returning " + beneficiary);
    return beneficiary;
  }

  /**
   * Name of the escalation process alone, or null when none is set; the escalation activity is not
   * checked here.
   */
  private String getEscalationProcessName(CfgProcessactivity processactivity) {
    logger.debug(
        "Retrieving escalation process name for activity "
            + processactivity.getCfgActivity().getName());
    String name = null;
    CfgProcess escalaCfgProcess = processactivity.getEscalationProcess();
    if (escalaCfgProcess != null) name = escalaCfgProcess.getName();
    logger.debug("Escalation process name is " + name);
    return name;
  }

  /**
   * Name of the sub-process alone, or null when none is set; the sub-activity is not checked here.
   */
  private String getSubprocess(CfgProcessactivity processactivity) {
    logger.debug(
        "Retrieving subprocess name for activity "
            + processactivity.getCfgActivity().getName());
    String name = null;
    CfgProcess subProcess = processactivity.getSubProcess();
    if (subProcess != null) name = subProcess.getName();
    logger.debug("Subprocess name is " + name);
    return name;
  }

  /**
   * checkID with an empty DbInfo loads the database info row. When that lookup fails, the error is
   * logged and null is returned, and build() stores the null as is.
   */
  protected ExportInfo getExportInfo() {
    logger.debug("Retrieving export db info");
    DbInfo dbInfo = new DbInfo();
    try {
      dbInfo = (DbInfo) home.checkID(dbInfo, true);
    } catch (Exception e) {
      logger.error(e.getMessage(), e);
      return null;
    }
    ExportInfo exportInfo = new ExportInfo();
    exportInfo.setApplicationVersion(dbInfo.getDbVersion());
    exportInfo.setRealm(realm);
    // Release and update dates are copied into new Timestamps built from their millisecond values;
    // both dates must be present, since getTime is called on them directly.
    exportInfo.setReleaseDate(new Timestamp(dbInfo.getReleaseDate().getTime()));
    exportInfo.setUpdateDate(new Timestamp(dbInfo.getUpdateDate().getTime()));
    exportInfo.setHash(dbInfo.getHash());
    logger.debug("Returning " + exportInfo);
    return exportInfo;
  }
}
