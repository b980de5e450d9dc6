/*
 * Declares one password check: validatePassword takes the user, the candidate password, the
 * accounts concerned and a skipHistory flag, and returns its findings as a map keyed by
 * PasswordPolicy.State.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.passwordservice.common.policies.PasswordPolicy;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.List;
import java.util.Map;

/** Password checks (challengeService). */
public interface IChallengeDirect {

	Map<PasswordPolicy.State, String> validatePassword(UserBean user, String password, List<AccountBean> accounts, boolean skipHistory, DAO dao) throws BackendException;

}
