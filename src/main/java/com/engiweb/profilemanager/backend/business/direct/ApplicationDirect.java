/*
 * Maintains the application table and the functionality types attached to applications, and hands
 * application properties and entitlement-based searches to EntitlementDirect. Writes first resolve
 * the target row through checkAny or findFunctionalityType, then run parameterised SQL in the
 * DAO's schema. An account configuration can be given by id or by name, and pwdCfgId turns a name
 * into an id before writing.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.pm.web.bean.AbstractBean;
import com.engiweb.profilemanager.common.bean.ApplicationBean;
import com.engiweb.profilemanager.common.bean.FunctionalityTypeBean;
import com.engiweb.profilemanager.common.bean.PropertyBean;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.entitlement.EntitlementBean;
import com.engiweb.profilemanager.common.interfaces.IApplicationDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import common.utils.annotation.Direct;

/** Applications, their properties and functionality types. */
@Direct(name = "profilemanager.ApplicationEJB")
public class ApplicationDirect extends AbstractPmDirect implements IApplicationDirect {

	public ApplicationDirect() {
	}

	/**
	 * Delegates to the shared checkAny lookup, passing atLeastOne through unchanged.
	 */
	public AbstractBean checkAB(AbstractBean bean, boolean atLeastOne, DAO dao) throws BackendException {
		return checkAny(bean, atLeastOne, dao);
	}

	/** The applications matching the filter; of the entitlement and those below it, when one is given. */
	public BeanList<ApplicationBean> find(ApplicationBean filter, EntitlementBean entitlement, Paging paging, DAO dao) throws BackendException {
		if (entitlement != null) {
			// With an entitlement, the search is done entirely by
			// EntitlementDirect.findApplication.
			return new EntitlementDirect().findApplication(filter, entitlement, paging, dao);
		}
		return Finders.findApplications(dao, filter, null, paging);
	}

	public void insert(ApplicationBean application, DAO dao) throws BackendException {
		DBMSException.checkForNotNull(application.getName(), "name");
		long id = nextId(dao);
		// A null state becomes 1, and null target_sync or sync_disable become 0; the new id is
		// written back into the bean.
		update(dao, "insert into " + schema(dao) + ".application (id, name, description, state, pwdcfg, target, target_sync, sync_disable)"
				+ " values (?, ?, ?, coalesce(?, 1), ?, ?, coalesce(?, 0), coalesce(?, 0))", id, application.getName(), application.getDescription(),
				application.getState(), pwdCfgId(dao, application), application.getTarget_id(), application.getTarget_sync(), application.getSyncDisable());
		application.setId(id);
	}

	public ApplicationBean update(ApplicationBean application, DAO dao) throws BackendException {
		// An id-only bean is used for the lookup when an id is given, so other fields do not
		// narrow it.
		ApplicationBean a = (ApplicationBean) checkAny(application.getId() != null ? new ApplicationBean(application.getId()) : application, true, dao);
		// The name is changed only when the application was found by id, since otherwise the name
		// identified it; null fields keep their stored values through coalesce.
		update(dao, "update " + schema(dao) + ".application set name = coalesce(?, name), description = coalesce(?, description), state = coalesce(?, state),"
				+ " pwdcfg = coalesce(?, pwdcfg), target = coalesce(?, target), target_sync = coalesce(?, target_sync), sync_disable = coalesce(?, sync_disable)"
				+ " where id = ?", application.getId() != null ? application.getName() : null, application.getDescription(), application.getState(),
				pwdCfgId(dao, application), application.getTarget_id(), application.getTarget_sync(), application.getSyncDisable(), a.getId());
		// Reads the row again so the returned bean reflects the update.
		return (ApplicationBean) checkAny(new ApplicationBean(a.getId()), true, dao);
	}

	public void delete(ApplicationBean application, DAO dao) throws BackendException {
		ApplicationBean a = (ApplicationBean) checkAny(application, true, dao);
		update(dao, "delete from " + schema(dao) + ".application where id = ?", a.getId());
	}

	public void addProperties(BeanList<PropertyBean> properties, ApplicationBean application, DAO dao) throws BackendException {
		ApplicationBean a = (ApplicationBean) checkAny(application, true, dao);
		// The "application" argument, with the resolved id, tells the shared property store which
		// owner the properties belong to.
		EntitlementDirect.storeProperties(dao, properties, "application", a.getId());
	}

	public BeanList<FunctionalityTypeBean> findFunctionalityType(FunctionalityTypeBean filter, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		Where w = new Where();
		if (filter != null) {
			w.eq("ft.id", filter.getId()).eq("ft.name", filter.getName()).eq("ft.application", filter.getApplication_id()).eq("a.name",
					filter.getApplication_name());
		}
		// The left join keeps functionality types without an application, with a null
		// application_name; rows are ordered by name, then id.
		return query(dao, "select ft.id, ft.name, ft.description, ft.application, a.name as application_name from " + s + ".functionality_type ft left join "
				+ s + ".application a on a.id = ft.application", w, "ft.name, ft.id", paging, new Mapper<FunctionalityTypeBean>() {
					public FunctionalityTypeBean map(Row r) throws SQLException {
						FunctionalityTypeBean f = new FunctionalityTypeBean();
						f.setId(r.getLong("id"));
						f.setName(r.getString("name"));
						f.setDescription(r.getString("description"));
						f.setApplication_id(r.getLong("application"));
						f.setApplication_name(r.getString("application_name"));
						return f;
					}
				});
	}

	/** Adds the functionality type to its application; an existing one is an error unless ignoreExisting is set. */
	public void insertFuntionalityType(FunctionalityTypeBean type, boolean ignoreExisting, DAO dao) throws BackendException {
		DBMSException.checkForNotNull(type.getName(), "name");
		Long app = type.getApplication_id();
		// An application name is resolved to its id only when no id is given; checkAny with
		// atLeastOne set is used for the lookup.
		if (app == null && type.getApplication_name() != null) {
			ApplicationBean f = new ApplicationBean();
			f.setName(type.getApplication_name());
			app = ((ApplicationBean) checkAny(f, true, dao)).getId();
		}
		FunctionalityTypeBean f = new FunctionalityTypeBean();
		f.setName(type.getName());
		f.setApplication_id(app);
		// The existing-type check matches on both the name and the resolved application.
		BeanList<FunctionalityTypeBean> existing = findFunctionalityType(f, null, dao);
		if (!existing.isEmpty()) {
			if (!ignoreExisting) {
				throw new DBMSException(702, "Functionality type " + type.getName() + " exists");
			}
			// With ignoreExisting, the caller's bean receives the existing id and nothing is
			// inserted.
			type.setId(existing.get(0).getId());
			return;
		}
		long id = nextId(dao);
		update(dao, "insert into " + schema(dao) + ".functionality_type (id, name, description, application) values (?, ?, ?, ?)", id, type.getName(),
				type.getDescription(), app);
		type.setId(id);
	}

	public void deleteFuntionalityType(FunctionalityTypeBean type, DAO dao) throws BackendException {
		// The caller's bean is used as the filter, and each matching type is deleted; no match
		// raises NOT_FOUND.
		BeanList<FunctionalityTypeBean> found = findFunctionalityType(type, null, dao);
		if (found.isEmpty()) {
			throw new DBMSException(NOT_FOUND, "Functionality type " + type.getName() + " not found");
		}
		for (FunctionalityTypeBean f : found) {
			update(dao, "delete from " + schema(dao) + ".functionality_type where id = ?", f.getId());
		}
	}

	private static Long pwdCfgId(DAO dao, ApplicationBean a) throws BackendException {
		// A given id wins; with neither id nor name it returns null, which the update's coalesce
		// turns into keeping the stored pwdcfg.
		if (a.getPwdcfg_id() != null || a.getPwdcfg_name() == null) {
			return a.getPwdcfg_id();
		}
		PwdCfgBean f = new PwdCfgBean();
		f.setName(a.getPwdcfg_name());
		// Of several configurations with the name, the first returned is used.
		List<PwdCfgBean> l = Finders.findPwdCfgs(dao, f, null);
		if (l.isEmpty()) {
			throw new DBMSException(NOT_FOUND, "Account configuration " + a.getPwdcfg_name() + " not found");
		}
		return l.get(0).getId();
	}
}
