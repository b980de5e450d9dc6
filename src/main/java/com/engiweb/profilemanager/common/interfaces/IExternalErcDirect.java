/*
 * Declares searches and writes on records of external user repositories, each tied to a repository
 * bean and a realm string. The two searches run on a DAO passed in by the caller, while insert and
 * update take no DAO at all.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.bean.UserExtInfoBean;
import com.engiweb.profilemanager.common.bean.UsrErcBean;
import com.engiweb.toolkit.common.BackendException;
import java.util.ArrayList;
import java.util.Set;

/** Records of external user repositories (profilemanager.ExternalErcEJB). */
public interface IExternalErcDirect {

	BeanList<UsrErcBean> findExternalErc(UsrErcBean filter, RepositoryBean repository, Paging paging, String realm, DAO dao) throws BackendException;

	/**
	 * Adds a set of group ids and the inHier flag to the parameters of the shorter overload.
	 */
	BeanList<UsrErcBean> findExternalErc(UsrErcBean filter, RepositoryBean repository, java.util.Set<Long> groupIds, boolean inHier, Paging paging, String realm, DAO dao) throws BackendException;

	/**
	 * Takes a list of values for one record and returns a single UserExtInfoBean, not a list.
	 */
	UserExtInfoBean insertExternalErc(ArrayList<UserExtInfoBean> values, RepositoryBean repository, String realm) throws BackendException;

	void updateExternalErc(ArrayList<UserExtInfoBean> values, RepositoryBean repository, String realm) throws BackendException;

}
