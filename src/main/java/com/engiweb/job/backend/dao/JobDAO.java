/*
 * Reads and writes JOB rows and their JOB_PROPERTY rows through the Hibernate session of the
 * inherited getCntSQL(), converting between the callers' JobBean and the Job entity with the two
 * copy methods. insert saves a new Job and its properties, flushes, then writes the generated id,
 * state and application back into the caller's bean. find turns the filter's non-null fields into
 * an HQL where clause and runs a count and a paged query with the same parameters. update, findJob
 * and findProperties work by id, and findNextQueued picks the oldest due queued row.
 */
package com.engiweb.job.backend.dao;

import com.engiweb.job.backend.dao.db.JobAbstractDAO;
import com.engiweb.job.backend.hbean.Job;
import com.engiweb.job.backend.hbean.JobProperty;
import com.engiweb.job.backend.scheduler.JobStatus;
import com.engiweb.job.common.bean.JobBean;
import com.engiweb.job.common.bean.PropertyBean;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.enums.IdeasApplications;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues, finds and updates job rows.
 */
public class JobDAO extends JobAbstractDAO {

	public JobDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * Queues a job with its properties. A job without state is queued (state 0); a job without
	 * application gets the given one.
	 */
	public JobBean insert(JobBean bean, List<PropertyBean> properties, IdeasApplications application) throws BackendException {
		Job job = new Job();
		copy(bean, job);
		// copy also took the bean's id; clearing it keeps the new row from reusing whatever id the
		// caller's bean carried.
		job.setId(null);
		if (job.getState() == null) {
			job.setState(JobStatus.JOB_QUEUED.getValue());
		}
		if (job.getApplication() == null && application != null) {
			job.setApplication(application.getName());
		}
		if (job.getName() == null) {
			// A job given no name is named after its class.
			job.setName(job.getClassName());
		}
		// The returned entity is the one whose id is used for the property rows and for the bean.
		job = (Job) getCntSQL().cmdHome.saveORupdate(job);
		if (properties != null) {
			for (PropertyBean p : properties) {
				getCntSQL().cmdHome.saveORupdate(new JobProperty(job.getId(), p.getName(), p.getValue()));
			}
		}
		// Flushing sends the pending inserts to the database before the generated id is written
		// back to the bean.
		getCntSQL().cmdHome.getSession().flush();
		bean.setId(job.getId());
		bean.setState(job.getState());
		bean.setApplication(job.getApplication());
		logger.debug("Queued job " + job.getId() + " " + job.getClassName());
		return bean;
	}

	/**
	 * Jobs matching the non-null id, name, className, application and state of the filter, by id.
	 */
	@SuppressWarnings("unchecked")
	public BeanList<JobBean> find(JobBean filter, Paging paging, IdeasApplications application) throws BackendException {
		StringBuilder hql = new StringBuilder("from " + Job.class.getName() + " j where 1=1");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		if (filter != null) {
			addParam(hql, params, "id", filter.getId());
			addParam(hql, params, "name", filter.getName());
			addParam(hql, params, "className", filter.getClassName());
			addParam(hql, params, "state", filter.getState());
			addParam(hql, params, "application", filter.getApplication());
		}
		// The call's application only narrows the search when the filter names neither an id nor
		// an application, e.g. a filter with id 7 finds job 7 in any application.
		if ((filter == null || (filter.getId() == null && filter.getApplication() == null)) && application != null) {
			addParam(hql, params, "application", application.getName());
		}
		// The count reuses the same where clause without ordering or paging, so paging.setCount
		// gets the total of matching rows, not the size of the page.
		org.hibernate.query.Query<?> count = getCntSQL().cmdHome.getSession().createQuery("select count(j) " + hql);
		org.hibernate.query.Query<Job> query = getCntSQL().cmdHome.getSession().createQuery(hql + " order by j.id");
		for (Map.Entry<String, Object> e : params.entrySet()) {
			count.setParameter(e.getKey(), e.getValue());
			query.setParameter(e.getKey(), e.getValue());
		}
		if (paging == null) {
			// A null paging becomes one page of Integer.MAX_VALUE rows, which the next test treats
			// as no paging.
			paging = new Paging(Integer.MAX_VALUE);
		}
		if (paging.getPageSize() > 0 && paging.getPageSize() < Integer.MAX_VALUE) {
			// Pages count from 1, and 0 or less is read as 1: pageSize 20 and currentPage 3 give
			// first result 40 and at most 20 rows.
			int page = Math.max(paging.getCurrentPage(), 1);
			query.setFirstResult((page - 1) * paging.getPageSize());
			query.setMaxResults(paging.getPageSize());
		}
		paging.setCount(((Number) count.uniqueResult()).intValue());
		BeanList<JobBean> result = new BeanList<JobBean>();
		for (Job job : query.list()) {
			JobBean bean = new JobBean();
			copy(job, bean);
			result.add(bean);
		}
		result.setPaging(paging);
		return result;
	}

	/**
	 * Writes the bean's fields onto its stored row.
	 */
	public JobBean update(JobBean bean) throws BackendException {
		Job job = findJob(bean.getId());
		if (job == null) {
			// Also thrown for a null id, since findJob returns null then.
			throw new BackendException(311, "Job " + bean.getId() + " not found");
		}
		// Every column is overwritten from the bean, so a field the bean leaves null is cleared in
		// the row.
		copy(bean, job);
		getCntSQL().cmdHome.saveORupdate(job);
		getCntSQL().cmdHome.getSession().flush();
		return bean;
	}

	public Job findJob(Long id) {
		if (id == null) {
			return null;
		}
		// Session.get returns null when no row has this id.
		return getCntSQL().cmdHome.getSession().get(Job.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<JobProperty> findProperties(Long jobId) {
		return getCntSQL().cmdHome.getSession()
				.createQuery("from " + JobProperty.class.getName() + " p where p.jobId = :jobId order by p.id")
				.setParameter("jobId", jobId).list();
	}

	/**
	 * The oldest queued job of the application whose fixed date has come, or null.
	 */
	@SuppressWarnings("unchecked")
	public Job findNextQueued(String application) {
		// A row with no fixed date counts as due at once.
		StringBuilder hql = new StringBuilder("from " + Job.class.getName() + " j where j.state = :state"
				+ " and (j.fixedDate is null or j.fixedDate <= :now)");
		if (application != null) {
			hql.append(" and j.application = :application");
		}
		org.hibernate.query.Query<Job> q = getCntSQL().cmdHome.getSession().createQuery(hql + " order by j.id");
		q.setParameter("state", JobStatus.JOB_QUEUED.getValue());
		q.setParameter("now", new Date());
		if (application != null) {
			q.setParameter("application", application);
		}
		// Only the first row in id order is fetched, which is the lowest id.
		q.setMaxResults(1);
		List<Job> list = q.list();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The name is both the Job property in the HQL and the parameter name; the first non-null
	 * value for a name wins and later ones are ignored.
	 */
	private static void addParam(StringBuilder hql, Map<String, Object> params, String name, Object value) {
		if (value != null && !params.containsKey(name)) {
			hql.append(" and j.").append(name).append(" = :").append(name);
			params.put(name, value);
		}
	}

	/**
	 * Copies all eighteen fields one to one, id and nulls included, with no defaults; the reverse
	 * copy below does the same from entity to bean.
	 */
	public static void copy(JobBean from, Job to) {
		to.setId(from.getId());
		to.setName(from.getName());
		to.setDescription(from.getDescription());
		to.setClassName(from.getClassName());
		to.setApplication(from.getApplication());
		to.setOperation(from.getOperation());
		to.setState(from.getState());
		to.setRunnable(from.getRunnable());
		to.setStartTime(from.getStartTime());
		to.setEndTime(from.getEndTime());
		to.setFixedDate(from.getFixedDate());
		to.setCronRespawn(from.getCronRespawn());
		to.setError(from.getError());
		to.setAttr1(from.getAttr1());
		to.setAttr2(from.getAttr2());
		to.setAttr3(from.getAttr3());
		to.setAttr4(from.getAttr4());
		to.setAttr5(from.getAttr5());
	}

	public static void copy(Job from, JobBean to) {
		to.setId(from.getId());
		to.setName(from.getName());
		to.setDescription(from.getDescription());
		to.setClassName(from.getClassName());
		to.setApplication(from.getApplication());
		to.setOperation(from.getOperation());
		to.setState(from.getState());
		to.setRunnable(from.getRunnable());
		to.setStartTime(from.getStartTime());
		to.setEndTime(from.getEndTime());
		to.setFixedDate(from.getFixedDate());
		to.setCronRespawn(from.getCronRespawn());
		to.setError(from.getError());
		to.setAttr1(from.getAttr1());
		to.setAttr2(from.getAttr2());
		to.setAttr3(from.getAttr3());
		to.setAttr4(from.getAttr4());
		to.setAttr5(from.getAttr5());
	}
}
