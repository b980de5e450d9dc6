/*
 * Reads and writes the profile-manager settings as name/value rows of pm_configuration, exposed as
 * attributes of a ConfigurationBean. It also lists the user repositories and the column mappings
 * of a single repository. Writes use an update first and fall back to an insert.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.Map;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ConfigurationBean;
import com.engiweb.profilemanager.common.bean.ExternalMappingBean;
import com.engiweb.profilemanager.common.bean.RepositoryBean;
import com.engiweb.profilemanager.common.interfaces.IConfigurationDirect;
import com.engiweb.toolkit.common.BackendException;

import common.utils.annotation.Direct;

/** The profile-manager settings and the external user repositories with their column mappings. */
@Direct(name = "profilemanager.ConfigurationEJB")
public class ConfigurationDirect extends AbstractPmDirect implements IConfigurationDirect {

	public ConfigurationDirect() {
	}

	/** Every setting (table pm_configuration) as an attribute of the returned bean. */
	public ConfigurationBean find(ConfigurationBean filter, DAO dao) throws BackendException {
		final ConfigurationBean result = new ConfigurationBean();
		// The mapper fills the result bean as a side effect and returns null, so the list that
		// query returns is not used.
		query(dao, "select name, value from " + schema(dao) + ".pm_configuration order by name", new java.util.ArrayList<Object>(), null,
				new Mapper<String>() {
					public String map(Row r) throws SQLException {
						result.setAttribute(r.getString("name"), r.getString("value"));
						return null;
					}
				});
		return result;
	}

	/** Writes every attribute of the bean as a setting. */
	public void update(ConfigurationBean configuration, DAO dao) throws BackendException {
		String s = schema(dao);
		for (Map.Entry<String, Object> e : configuration.getValues().entrySet()) {
			// Non-null values are stored through String.valueOf; a null value is written as SQL
			// null.
			String value = e.getValue() == null ? null : String.valueOf(e.getValue());
			// When the update changes no row, the setting does not exist yet, so it is inserted.
			if (update(dao, "update " + s + ".pm_configuration set value = ? where name = ?", value, e.getKey()) == 0) {
				update(dao, "insert into " + s + ".pm_configuration (name, value) values (?, ?)", e.getKey(), value);
			}
		}
	}

	public BeanList<RepositoryBean> findRepository(RepositoryBean filter, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			w.eq("id", filter.getId()).eq("name", filter.getName());
		}
		// Repositories are sorted by name, and the caller's paging applies.
		return query(dao, "select id, name, description from " + schema(dao) + ".repository", w, "name", paging, new Mapper<RepositoryBean>() {
			public RepositoryBean map(Row r) throws SQLException {
				RepositoryBean b = new RepositoryBean();
				b.setId(r.getLong("id"));
				b.setName(r.getString("name"));
				b.setDescription(r.getString("description"));
				return b;
			}
		});
	}

	/** The column mappings of the repository matching the filter (column name, field label, visible). */
	public BeanList<ExternalMappingBean> getSelectedUserData(ExternalMappingBean filter, RepositoryBean repository, DAO dao) throws BackendException {
		// Resolves the repository first, so its id is the one used to filter the mappings.
		RepositoryBean r = ExternalErcDirect.repository(dao, repository);
		// Mappings are always limited to that one repository; the filter fields only narrow them
		// further.
		Where w = new Where().and("repository = ?", r.getId());
		if (filter != null) {
			w.eq("name", filter.getName()).eq("label", filter.getLabel()).eq("visible", filter.getVisible());
		}
		// Ordered by id and not paged.
		return query(dao, "select id, repository, name, label, visible from " + schema(dao) + ".external_mapping", w, "id", null,
				new Mapper<ExternalMappingBean>() {
					public ExternalMappingBean map(Row row) throws SQLException {
						ExternalMappingBean b = new ExternalMappingBean();
						b.setId(row.getLong("id"));
						b.setRepository_id(row.getLong("repository"));
						b.setName(row.getString("name"));
						b.setLabel(row.getString("label"));
						b.setVisible(row.getLong("visible"));
						return b;
					}
				});
	}
}
