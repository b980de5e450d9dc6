/*
 * Declares one paged search for the tasks of a given user within a risk analysis environment,
 * filtered by a TaskBean and run through the caller's DAO.
 */
package com.engiweb.rpd.common.interfaces;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.toolkit.common.BackendException;

/** Tasks (rpd.TaskEJB). */
public interface ITaskDirect {

	BeanList<TaskBean> findTaskByUser(TaskBean filter, EnvironmentBean environment, UserBean user, Paging paging, DAO dao) throws BackendException;

}
