/*
 * Declares the account operations callers use: paged lookup, create, modify and remove, password
 * changes and synchronisation, attribute values and placeholder resolution. Every method takes the
 * caller's DAO as its last parameter and reports failures as BackendException.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdManagementAttrValBean;
import com.engiweb.toolkit.common.BackendException;

/** Accounts of persons on account configurations (profilemanager.AccountEJB). */
public interface IAccountDirect {

	AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException;

	BeanList<AccountBean> find(AccountBean filter, Paging paging, DAO dao) throws BackendException;

	/**
	 * Returns an AccountBean, whereas modify and remove return nothing; generatePassword is a flag
	 * the caller passes.
	 */
	AccountBean add(AccountBean account, boolean generatePassword, DAO dao) throws BackendException;

	void modify(AccountBean account, DAO dao) throws BackendException;

	void remove(AccountBean account, DAO dao) throws BackendException;

	void changePwd(AccountBean account, String oldPassword, String newPassword, boolean checkOld, DAO dao) throws BackendException;

	/**
	 * Same as the overload above plus a forceChange flag; both take the old and new password and a
	 * checkOld flag.
	 */
	void changePwd(AccountBean account, String oldPassword, String newPassword, boolean checkOld, boolean forceChange, DAO dao) throws BackendException;

	/**
	 * Takes the owner and a list of accounts, the old and new passwords, and administrative and
	 * findOthers flags.
	 */
	void synchronizePassword(UserBean owner, BeanList<AccountBean> accounts, String oldPassword, String newPassword, boolean administrative, boolean findOthers, DAO dao) throws BackendException;

	BeanList<PwdManagementAttrValBean> findAttrValue(PwdCfgAttrKeyBean key, AccountBean account, Paging paging, DAO dao) throws BackendException;

	String resolvePlaceHolder(Long userId, String placeHolder, DAO dao) throws BackendException;

}
