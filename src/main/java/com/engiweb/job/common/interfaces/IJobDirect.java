/*
 * Declares a finder that returns a BeanList of JobBean under a Paging, and an update that returns
 * a JobBean. Both take the application and a DAO from the caller and may throw BackendException.
 */
package com.engiweb.job.common.interfaces;

import com.engiweb.job.common.bean.JobBean;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

/**
 * Reads and updates the job table on the caller's connection ("job.JobEJB").
 */
public interface IJobDirect {

	BeanList<JobBean> find(JobBean jobBean, Paging paging, IdeasApplications application, DAO dao) throws BackendException;

	JobBean update(JobBean jobBean, IdeasApplications application, DAO dao) throws BackendException;
}
