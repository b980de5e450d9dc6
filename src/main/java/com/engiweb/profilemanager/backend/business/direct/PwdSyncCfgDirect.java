/*
 * Finds the password a person's account should share. It resolves the person and the policy,
 * queries that person's accounts under configurations with sync = 1 and a stored password, takes
 * the top row, and loads that account through Finders.findAccounts to read its password.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.passwordservice.common.bean.PwdPolicyBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.interfaces.IPwdSyncCfgDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Password synchronization between the accounts of a person. */
@Direct(name = "profilemanager.PwdSyncCfgEJB")
public class PwdSyncCfgDirect extends AbstractPmDirect implements IPwdSyncCfgDirect {

	public PwdSyncCfgDirect() {
	}

	/**
	 * The password a new account of the person takes: that of the person's most recently changed
	 * account whose configuration synchronizes passwords and has the same policy; null when none.
	 */
	public String getUserSyncPassword(AccountBean account, UserBean user, PwdPolicyBean policy, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		Long policyId = policy != null ? policy.getId() : null;
		// A policy given only by name is resolved to its id. An unknown name leaves policyId null,
		// which drops the policy condition.
		if (policyId == null && policy != null && policy.getName() != null) {
			List<Long> ids = queryIds(dao, "select id from " + s + ".pwdpolicy where name = ?", policy.getName());
			policyId = ids.isEmpty() ? null : ids.get(0);
		}
		StringBuilder sql = new StringBuilder("select ac.id from " + s + ".accounts ac join " + s + ".pwdcfg c on c.id = ac.pwdcfg"
				+ " where ac.person = ? and c.sync = 1 and ac.password is not null");
		List<Object> params = new java.util.ArrayList<Object>();
		params.add(u.getId());
		if (policyId != null) {
			sql.append(" and c.pwdpolicy = ?");
			params.add(policyId);
		}
		// The account being set up is excluded, so it is never matched against itself.
		if (account != null && account.getId() != null) {
			sql.append(" and ac.id <> ?");
			params.add(account.getId());
		}
		// The most recently changed password comes first. Accounts with a null pwd_changed go
		// last, and ties fall back to the lower id.
		List<Long> ids = queryIds(dao, sql.append(" order by ac.pwd_changed desc nulls last, ac.id").toString(), params.toArray());
		if (ids.isEmpty()) {
			return null;
		}
		AccountBean f = new AccountBean();
		f.setId(ids.get(0));
		// The query returns only ids, so the chosen account is loaded again to read its password.
		return Finders.findAccounts(dao, f, null).get(0).getPassword();
	}
}
