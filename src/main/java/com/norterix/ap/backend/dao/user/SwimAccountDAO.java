/*
 * Answers account questions for a user by combining profile manager EJB lookups with the
 * visibility rules inherited from Visibility. One method lists the password configurations
 * reachable through a set of entitlements and counts the user's existing accounts per
 * configuration name. Another lists the configurations the user can see, optionally narrowed by a
 * filter. A third lists the user's accounts, trimmed by an id rule, a policy name and visible
 * configurations. The visibility lookup is skipped when permission contains the
 * "adPersonam$adPersonam" token, and an empty visible list makes those methods return null rather
 * than an empty list.
 */
package com.norterix.ap.backend.dao.user;

import com.norterix.ap.backend.dao.pmservice.PmService;
import com.norterix.ap.backend.dao.pmservice.Visibility;
import com.norterix.ap.common.bean.SwimEntitlementBean;
import com.norterix.ap.common.bean.SwimUserBean;
import com.engiweb.logger.ILogger;
import com.engiweb.passwordservice.common.bean.PwdPolicyBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IAccountDirect;
import com.engiweb.profilemanager.common.interfaces.IEntitlementDirect;
import com.engiweb.profilemanager.common.interfaces.IPwdCfgDirect;
import com.engiweb.toolkit.common.BackendException;

import common.direct.DirectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a data access object class for managing Accounts entity from AP point of view
 */
public class SwimAccountDAO extends Visibility {

    static final public String COPYRIGHT = "Licensed Materials - Property of IBM\n5725-T18\n(C)Copyright IBM Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final long serialVersionUID = -5104688150503853150L;

    public SwimAccountDAO(final ILogger logger) {
        super(logger);
    }

    /**
     * No entitlements yields an empty list with no paging set.
     */
    public BeanList<PwdCfgBean> findAssignableAccounts(AccountBean accountBean, final SwimUserBean swimUserBean,
            final BeanList<SwimEntitlementBean> swimEntitlements, final Paging paging) throws BackendException {

        if (swimEntitlements == null || swimEntitlements.isEmpty()) {
            return new BeanList<PwdCfgBean>();
        }

        UserBean uBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);

        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
        IEntitlementDirect iEntitlementDirect = (IEntitlementDirect) DirectFactory
                .getDirectInterface("profilemanager.EntitlementEJB");

        // checkAB resolves the converted user. The counting below only runs when this returns a
        // bean with an id; otherwise the map stays null and no cardinality is set.
        uBean = (UserBean) iAccountDirect.checkAB(uBean, true, this);

        Map<String, Long> cardinalityMap = null;
        if (uBean != null && uBean.getId() != null) {

            if (accountBean == null) {
                accountBean = new AccountBean();
            }
            // The caller's filter bean is reused and mutated, so its person id is overwritten with
            // the resolved user's id.
            accountBean.setPerson_id(uBean.getId());
            BeanList<AccountBean> userAccounts = iAccountDirect.find(accountBean, paging, this);
            cardinalityMap = new HashMap<String, Long>();
            // The loop counts accounts per configuration name. For example, accounts on
            // configurations A, A and B give {A=2, B=1}.
            for (final AccountBean userAcc : userAccounts) {
                if (cardinalityMap.get(userAcc.getPwdcfg_name()) == null) {
                    cardinalityMap.put(userAcc.getPwdcfg_name(), 1l);
                } else {
                    Long l = cardinalityMap.get(userAcc.getPwdcfg_name());
                    l++;
                    cardinalityMap.put(userAcc.getPwdcfg_name(), l);
                }
            }
        }

        BeanList<EntitlementBean> entitlements = converterSwim2PM.listSwim2PM(swimEntitlements);
        BeanList<PwdCfgBean> result = new BeanList<PwdCfgBean>();
        List<Long> pwdCfgIds = new ArrayList<Long>();
        for (final EntitlementBean entitlementBean : entitlements) {
            if (entitlementBean.getId() != null) {
                // Integer.MAX_VALUE paging is passed here, while the caller's paging only applies
                // to the account search above.
                final BeanList<ApplicationBean> ap = iEntitlementDirect.findApplication(null, entitlementBean, new Paging(
                        Integer.MAX_VALUE), this);
                if ((ap != null) && !ap.isEmpty()) {
                    for (final ApplicationBean cApp : ap) {
                        // Ids already added are skipped, so a configuration reached through
                        // several entitlements or applications appears once. The entry is the bean
                        // checkAB returns for that id.
                        if (!pwdCfgIds.contains(cApp.getPwdcfg_id())) {
                            pwdCfgIds.add(cApp.getPwdcfg_id());
                            PwdCfgBean pwdCfgBean = new PwdCfgBean();
                            pwdCfgBean.setId(cApp.getPwdcfg_id());
                            pwdCfgBean = (PwdCfgBean) iAccountDirect.checkAB(pwdCfgBean, true, this);
                            result.add(pwdCfgBean);
                        }
                    }
                }
            }
        }
        if (cardinalityMap != null && result != null) {
            for (final PwdCfgBean current : result) {
                // Counts are matched on configuration name, not id, and a configuration with no
                // account gets 0. For example, with the map above, a result named C receives 0.
                current
                        .setUserAccountCardinality(cardinalityMap.get(current.getName()) != null ? cardinalityMap.get(current.getName()) : Long.valueOf(0l));
            }
        }

        // Paging reports the whole list as a single page whose size and count equal the result
        // size.
        final Paging p = new Paging(result.size());
        p.setCount(result.size());
        result.setPaging(p);

        return result;
    }

    /**
     * Without a filter, all visible configurations are returned; with a filter, only those whose
     * id is among the filter's matches are kept.
     */
    public BeanList<PwdCfgBean> findAssignableAccounts(final PwdCfgBean filterPwdCfgBean, final SwimUserBean swimUserBean,
            final Paging paging) throws BackendException {

        UserBean uBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);

        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");
        IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");

        Paging pg = null;
        List<PwdCfgBean> allVisibleAccountConfigurations = null;

        // A null list here means no visibility restriction applies.
        if ((permission == null) || !permission.contains("adPersonam$adPersonam")) {
            allVisibleAccountConfigurations = getPwdCfgVisibility();
        }

        // An empty visible list ends with null. Without a restriction, configurations are searched
        // with the "Ideas" name attribute using the caller's paging, and that paging is kept for
        // the result.
        if (allVisibleAccountConfigurations != null && allVisibleAccountConfigurations.isEmpty()) {
            return null;
        } else if (allVisibleAccountConfigurations == null) {
            final PwdCfgBean pwdCfgBean = new PwdCfgBean();
            pwdCfgBean.setAttribute("name", "Ideas", 9);
            allVisibleAccountConfigurations = iPwdCfgDirect.find(pwdCfgBean, paging, this);
            pg = paging;
            if (allVisibleAccountConfigurations == null) {
                return null;
            }
        }

        // The resolved user is not read later in this method.
        uBean = (UserBean) iAccountDirect.checkAB(uBean, true, this);

        List<Long> tmp = new ArrayList<Long>();
        if (filterPwdCfgBean != null) {
            List<PwdCfgBean> pList = iPwdCfgDirect.find(filterPwdCfgBean, paging, this);
            for (final PwdCfgBean pwd : pList) {
                tmp.add(pwd.getId());
            }
        }

        final BeanList<PwdCfgBean> result = new BeanList<PwdCfgBean>();
        // Without a filter the full visible list is kept; a filter keeps only the visible
        // configurations it matches, none when it matches nothing.
        if (filterPwdCfgBean != null) {
            for (final PwdCfgBean pwdCfgBean : allVisibleAccountConfigurations) {
                if (tmp.contains(pwdCfgBean.getId())) {
                    result.add(pwdCfgBean);
                }
            }
        } else {
            result.addAll(allVisibleAccountConfigurations);
        }

        // Caller paging is reused only when the unrestricted search ran. A visibility-derived list
        // gets single-page paging sized to the result.
        if (pg == null) {
            final Paging p = new Paging(result.size());
            p.setCount(result.size());
            result.setPaging(p);
        } else {
            result.setPaging(pg);
        }

        return result;
    }

    /**
     * Account lists are narrowed in three stages: the id-1 configuration when excludeIdeasCfg is
     * set, then the policy name from the filter, then visible configurations. Each stage after the
     * first rebuilds the paging.
     */
    public BeanList<AccountBean> findAccount(AccountBean aBean, final SwimUserBean swimUserBean, final boolean excludeIdeasCfg,
            final Paging paging) throws BackendException {

        UserBean uBean = converterSwim2PM.SwimUserBean2UserBean(swimUserBean);

        List<PwdCfgBean> pwdCfgList = null;

        // Visibility is applied in the same way as above, and an empty visible list returns null
        // before any EJB call.
        if ((permission == null) || !permission.contains("adPersonam$adPersonam")) {
            pwdCfgList = getPwdCfgVisibility();
        }

        if (pwdCfgList != null && pwdCfgList.isEmpty()) {
            return null;
        }

        IAccountDirect iAccountDirect = (IAccountDirect) DirectFactory.getDirectInterface("profilemanager.AccountEJB");

        uBean = (UserBean) iAccountDirect.checkAB(uBean, true, this);

        if (aBean == null) {
            aBean = new AccountBean();
        }

        // The caller's filter bean is reused, and its person id is replaced by the resolved user's
        // id.
        aBean.setPerson_id(uBean.getId());
        BeanList<AccountBean> accountList = new BeanList<AccountBean>();
        final BeanList<AccountBean> tmpAccountList = iAccountDirect.find(aBean, paging, this);

        // Accounts whose pwdcfg_id equals 1 are dropped when the flag is true.
        if (excludeIdeasCfg) {
            for (final AccountBean accountBean : tmpAccountList) {
                if (accountBean.getPwdcfg_id().longValue() != 1L) {
                    accountList.add(accountBean);
                }
            }
        } else {
            accountList.addAll(tmpAccountList);
        }
        // The EJB's paging is copied as-is, even if the exclusion removed entries.
        accountList.setPaging(tmpAccountList.getPaging());

        // Removing account that do not belong to the policy specified in the filter
        String pwdPolicyName = aBean.getPwdpolicy_name();
        // The policy is resolved by name, and its configurations are loaded without paging.
        // Accounts whose configuration is not in that list are removed in place.
        if (pwdPolicyName != null && pwdPolicyName.length() > 0) {
            PwdPolicyBean pwdPolicyBean = new PwdPolicyBean();
            pwdPolicyBean.setName(pwdPolicyName);
            pwdPolicyBean = (PwdPolicyBean) iAccountDirect.checkAB(pwdPolicyBean, true, this);
            IPwdCfgDirect iPwdCfgDirect = (IPwdCfgDirect) DirectFactory.getDirectInterface("profilemanager.PwdCfgEJB");
            PwdCfgBean pwdCfgBean = new PwdCfgBean();
            pwdCfgBean.setPwdPolicy_id(pwdPolicyBean.getId());
            BeanList<PwdCfgBean> listGroupConfigs = iPwdCfgDirect.find(pwdCfgBean, null, this);

            Iterator<AccountBean> iterator = accountList.iterator();
            while (iterator.hasNext()) {
                AccountBean accountBean = iterator.next();

                PwdCfgBean filterConf = new PwdCfgBean();
                filterConf.setId(accountBean.getPwdcfg_id());
                filterConf.setName(accountBean.getPwdcfg_name());

                // Membership uses PwdCfgBean equality on a bean built only from the account's
                // configuration id and name.
                if (!listGroupConfigs.contains(filterConf)) {
                    iterator.remove();
                }
            }

            // Setting up the correct paging
            Paging newPage = new Paging();
            newPage.setPageSize(accountList.size());
            newPage.setCount(accountList.size());
            accountList.setPaging(newPage);
        }

        // Without a visibility restriction, the list is returned after the optional policy filter,
        // carrying whichever paging it had.
        if (pwdCfgList == null) {
            return accountList;
        }

        List<Long> tmp = new ArrayList<Long>();
        for (final PwdCfgBean pwdCfgBean : pwdCfgList) {
            tmp.add(pwdCfgBean.getId());
        }

        // Only accounts whose configuration id is in the visible list survive, compared as Long
        // values through contains.
        BeanList<AccountBean> result = new BeanList<AccountBean>();
        for (final AccountBean accountBean : accountList) {
            if (tmp.contains(accountBean.getPwdcfg_id())) {
                result.add(accountBean);
            }
        }

        // Paging is reset to a single page covering exactly the surviving accounts.
        Paging p = new Paging(result.size());
        p.setPageSize(result.size());
        p.setCount(result.size());
        result.setPaging(p);
        return result;
    }

    /**
     * The lookup is delegated to a PmService bound to this DAO. The empty list created first is
     * replaced by whatever the service returns.
     */
    public List<PwdCfgBean> findPwdCfgByEntitlements(final List<SwimEntitlementBean> swimEntitlements) throws BackendException {
        BeanList<EntitlementBean> entitlements = converterSwim2PM.listSwim2PM(swimEntitlements);
        PmService pmService = new PmService(logger);
        pmService.setDAO(this);
        List<PwdCfgBean> toReturn = new ArrayList<PwdCfgBean>();
        toReturn = pmService.findPwdCfgBeanByEntitlements(entitlements);
        return toReturn;
    }

}
