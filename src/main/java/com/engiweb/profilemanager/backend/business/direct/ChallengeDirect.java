/*
 * Checks a candidate password against the combined policies of the configurations of the given
 * accounts, plus checks against the user's data and, optionally, the accounts' password history.
 * Accounts are resolved through AccountDirect.find, or taken as given when not yet stored, and
 * then merged into one strictest rule set. The result maps each failed PasswordPolicy.State to a
 * message.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.engiweb.passwordservice.common.policies.PasswordPolicy;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.interfaces.IChallengeDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Checks of a new password against the policies of the accounts it is for. */
@Direct(name = "challengeService")
public class ChallengeDirect extends AbstractPmDirect implements IChallengeDirect {

	public ChallengeDirect() {
	}

	/**
	 * The failed checks (with a message) of the password against the strictest policy of the
	 * accounts' configurations; empty when it passes. Without skipHistory the password must differ
	 * from the accounts' current and previous ones.
	 */
	public Map<PasswordPolicy.State, String> validatePassword(UserBean user, String password, List<AccountBean> accounts, boolean skipHistory, DAO dao)
			throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		Map<PasswordPolicy.State, String> errors = new EnumMap<PasswordPolicy.State, String>(PasswordPolicy.State.class);
		List<AccountBean> stored = new ArrayList<AccountBean>();
		if (accounts != null) {
			for (AccountBean a : accounts) {
				// an account still to be created is checked as given, against its configuration's policy
				AccountBean found = a.getId() != null || a.getCode() != null ? AccountDirect.find(dao, a) : null;
				// For an account not found, a configuration name is resolved to its id and written
				// into the caller's bean.
				if (found == null && a.getPwdcfg_id() == null && a.getPwdcfg_name() != null) {
					PwdCfgBean f = new PwdCfgBean();
					f.setName(a.getPwdcfg_name());
					a.setPwdcfg_id(((PwdCfgBean) checkAny(f, true, dao)).getId());
				}
				stored.add(found != null ? found : a);
			}
		}
		// Merging keeps the largest minimum and the smallest maximum, and a digit or letter is
		// required if any policy requires it; for example, policies with lengths 8–20 and 10–16
		// give 10–16.
		int min = 0;
		int max = Integer.MAX_VALUE;
		boolean digit = false;
		boolean letter = false;
		for (AccountBean a : stored) {
			// Accounts with no configuration add no rules.
			if (a.getPwdcfg_id() == null) {
				continue;
			}
			List<int[]> rules = query(dao, "select pp.min_length, pp.max_length, pp.need_digit, pp.need_letter from " + s + ".pwdcfg c join " + s
					+ ".pwdpolicy pp on pp.id = c.pwdpolicy where c.id = ?", params(a.getPwdcfg_id()), null, new Mapper<int[]>() {
						public int[] map(Row r) throws SQLException {
							return new int[] { r.getLong("min_length").intValue(), r.getLong("max_length").intValue(), r.getLong("need_digit").intValue(),
									r.getLong("need_letter").intValue() };
						}
					});
			for (int[] r : rules) {
				min = Math.max(min, r[0]);
				max = Math.min(max, r[1]);
				digit |= r[2] == 1;
				letter |= r[3] == 1;
			}
		}
		// A null or too-short password returns at once with only this error, so no other check is
		// reported.
		if (password == null || password.length() < min) {
			errors.put(PasswordPolicy.State.TOO_SHORT, "The password must have at least " + min + " characters");
			return errors;
		}
		if (password.length() > max) {
			errors.put(PasswordPolicy.State.TOO_LONG, "The password must have at most " + max + " characters");
		}
		if (digit && !password.matches(".*\\d.*")) {
			errors.put(PasswordPolicy.State.NO_DIGIT, "The password must contain a digit");
		}
		if (letter && !password.matches(".*\\p{L}.*")) {
			errors.put(PasswordPolicy.State.NO_LETTER, "The password must contain a letter");
		}
		String lower = password.toLowerCase();
		// The code is matched at any length, but the surname only when it is longer than two
		// characters, compared without regard to case.
		if ((u.getCode() != null && lower.contains(u.getCode().toLowerCase())) || (u.getSurname() != null && u.getSurname().length() > 2
				&& lower.contains(u.getSurname().toLowerCase()))) {
			errors.put(PasswordPolicy.State.CONTAINS_USER_DATA, "The password must not contain the user's code or surname");
		}
		if (!skipHistory) {
			for (AccountBean a : stored) {
				// An account that was not found is compared using the password fields of the bean
				// given in the call.
				if (password.equals(a.getPassword()) || password.equals(a.getOldPassword())) {
					errors.put(PasswordPolicy.State.REUSED, "The password was used before on account " + a.getCode());
				}
			}
		}
		return errors;
	}

	/**
	 * Wraps the single bind value in the list form that query takes.
	 */
	private static List<Object> params(Object p) {
		List<Object> l = new ArrayList<Object>();
		l.add(p);
		return l;
	}
}
