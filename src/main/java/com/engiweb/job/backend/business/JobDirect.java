/*
 * Serves job lookups and updates on a DAO the caller supplies: each call builds a fresh JobDAO
 * with that DAO's logger, hands it the DAO through setDAO and delegates, so the work runs on the
 * caller's connection.
 */
package com.engiweb.job.backend.business;

import com.engiweb.job.backend.dao.JobDAO;
import com.engiweb.job.common.bean.JobBean;
import com.engiweb.job.common.interfaces.IJobDirect;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import common.utils.annotation.Direct;

/**
 * The job table on the caller's connection.
 */
@Direct(name = "job.JobEJB")
public class JobDirect implements IJobDirect {

	public JobDirect() {
	}

	@Override
	public BeanList<JobBean> find(JobBean jobBean, Paging paging, IdeasApplications application, DAO dao) throws BackendException {
		JobDAO jobDAO = new JobDAO(dao.getLogger());
		jobDAO.setDAO(dao);
		return jobDAO.find(jobBean, paging, application);
	}

	@Override
	public JobBean update(JobBean jobBean, IdeasApplications application, DAO dao) throws BackendException {
		JobDAO jobDAO = new JobDAO(dao.getLogger());
		jobDAO.setDAO(dao);
		return jobDAO.update(jobBean);
	}
}
