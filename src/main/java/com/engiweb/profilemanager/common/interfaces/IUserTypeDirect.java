/*
 * Declares one paged search for person types that match a UserTypeBean filter, run on the DAO the
 * caller supplies.
 */
package com.engiweb.profilemanager.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserTypeBean;
import com.engiweb.toolkit.common.BackendException;

/** Person types (profilemanager.UserTypeEJB). */
public interface IUserTypeDirect {

	BeanList<UserTypeBean> find(UserTypeBean filter, Paging paging, DAO dao) throws BackendException;

}
