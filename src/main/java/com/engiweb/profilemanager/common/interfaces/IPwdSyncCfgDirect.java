/*
 * Declares one operation that returns, as a String, the password to synchronize for a user's
 * account under a given password policy, through the caller's DAO.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.passwordservice.common.bean.PwdPolicyBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.toolkit.common.BackendException;

/** Password synchronization between accounts (profilemanager.PwdSyncCfgEJB). */
public interface IPwdSyncCfgDirect {

	String getUserSyncPassword(AccountBean account, UserBean user, PwdPolicyBean policy, DAO dao) throws BackendException;

}
