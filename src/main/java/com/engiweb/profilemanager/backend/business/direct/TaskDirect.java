/*
 * Lists the tasks linked to a person through task_person, either in one environment or, when none
 * is given, in the environments flagged as working. The condition goes to Finders.findTasks
 * together with the caller's filter and paging.
 */
package com.engiweb.profilemanager.backend.business.direct;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.UserBean;
import com.engiweb.rpd.common.bean.EnvironmentBean;
import com.engiweb.rpd.common.bean.TaskBean;
import com.engiweb.rpd.common.interfaces.ITaskDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** Tasks of the risk analysis environments. */
@Direct(name = "rpd.TaskEJB")
public class TaskDirect extends AbstractPmDirect implements ITaskDirect {

	public TaskDirect() {
	}

	/** The tasks of the person (in the environment given, else in the working one). */
	public BeanList<TaskBean> findTaskByUser(TaskBean filter, EnvironmentBean environment, UserBean user, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		UserBean u = Finders.user(dao, user);
		Where w = new Where();
		// An environment without an id counts as absent and falls to the working branch.
		if (environment != null && environment.getId() != null) {
			w.and("t.id in (select tp.task from " + s + ".task_person tp where tp.person = ? and tp.environment = ?)", u.getId(), environment.getId());
		} else {
			// Joining environment lets the tasks of every environment with working = 1 match.
			w.and("t.id in (select tp.task from " + s + ".task_person tp join " + s
					+ ".environment en on en.id = tp.environment where tp.person = ? and en.working = 1)", u.getId());
		}
		return Finders.findTasks(dao, filter, w, paging);
	}
}
