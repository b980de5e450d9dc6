/*
 * Maintains resources and lists resource families and types. find joins each resource to its
 * family and type so they can be shown and filtered by name. insert and update turn family and
 * type names back into ids through idByName, which throws when a name is unknown. update and
 * delete first locate the stored row with stored, either by id or by name plus family name.
 */
package com.engiweb.profilemanager.backend.business.direct;

import java.sql.SQLException;
import java.util.List;

import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.common.bean.ResourceBean;
import com.engiweb.profilemanager.common.bean.ResourceFamilyBean;
import com.engiweb.profilemanager.common.bean.ResourceTypeBean;
import com.engiweb.profilemanager.common.interfaces.IResourceDirect;
import com.engiweb.toolkit.common.BackendException;
import com.engiweb.toolkit.common.DBMSException;

import common.utils.annotation.Direct;

/** Resources with their families and types. */
@Direct(name = "profilemanager.ResourceEJB")
public class ResourceDirect extends AbstractPmDirect implements IResourceDirect {

	public ResourceDirect() {
	}

	public BeanList<ResourceBean> find(ResourceBean filter, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		Where w = new Where();
		if (filter != null) {
			// Family and type are filtered by name, through the left-joined tables.
			w.eq("r.id", filter.getId()).eq("r.name", filter.getName()).eq("r.attr2", filter.getAttr2()).eq("rf.name", filter.getResourcefamily_name())
					.eq("rt.name", filter.getResourcetype_name());
		}
		return query(dao, "select r.id, r.name, r.attr2, rf.name as family_name, rt.name as type_name from " + s + ".resource r left join " + s
				+ ".resource_family rf on rf.id = r.resource_family left join " + s + ".resource_type rt on rt.id = r.resource_type", w, "r.name, r.id", paging,
				new Mapper<ResourceBean>() {
					public ResourceBean map(Row r) throws SQLException {
						ResourceBean b = new ResourceBean();
						b.setId(r.getLong("id"));
						b.setName(r.getString("name"));
						b.setAttr2(r.getString("attr2"));
						b.setResourcefamily_name(r.getString("family_name"));
						b.setResourcetype_name(r.getString("type_name"));
						return b;
					}
				});
	}

	public void insert(ResourceBean resource, DAO dao) throws BackendException {
		// Name is the one field checked for null. Family, type and attr2 may be null.
		DBMSException.checkForNotNull(resource.getName(), "name");
		// The id is taken from nextId before the insert and written back into the bean afterwards.
		long id = nextId(dao);
		update(dao, "insert into " + schema(dao) + ".resource (id, name, resource_family, resource_type, attr2) values (?, ?, ?, ?, ?)", id,
				resource.getName(), familyId(dao, resource.getResourcefamily_name()), typeId(dao, resource.getResourcetype_name()), resource.getAttr2());
		resource.setId(id);
	}

	public void update(ResourceBean resource, DAO dao) throws BackendException {
		Long id = stored(dao, resource);
		// coalesce keeps every column whose new value is null. When the resource is located by
		// name, the name is bound as null and stays as stored. An unknown family or type name
		// makes idByName throw before the update runs.
		update(dao, "update " + schema(dao) + ".resource set name = coalesce(?, name), resource_family = coalesce(?, resource_family),"
				+ " resource_type = coalesce(?, resource_type), attr2 = coalesce(?, attr2) where id = ?", resource.getId() != null ? resource.getName() : null,
				familyId(dao, resource.getResourcefamily_name()), typeId(dao, resource.getResourcetype_name()), resource.getAttr2(), id);
	}

	public void delete(ResourceBean resource, DAO dao) throws BackendException {
		// The row to delete is found through stored, by id or by name and family.
		update(dao, "delete from " + schema(dao) + ".resource where id = ?", stored(dao, resource));
	}

	public BeanList<ResourceFamilyBean> findFamily(ResourceFamilyBean filter, Paging paging, DAO dao) throws BackendException {
		Where w = new Where();
		if (filter != null) {
			w.eq("id", filter.getId()).eq("name", filter.getName());
		}
		return query(dao, "select id, name from " + schema(dao) + ".resource_family", w, "name", paging, new Mapper<ResourceFamilyBean>() {
			public ResourceFamilyBean map(Row r) throws SQLException {
				ResourceFamilyBean b = new ResourceFamilyBean();
				b.setId(r.getLong("id"));
				b.setName(r.getString("name"));
				return b;
			}
		});
	}

	public BeanList<ResourceTypeBean> findType(ResourceTypeBean filter, Paging paging, DAO dao) throws BackendException {
		String s = schema(dao);
		Where w = new Where();
		if (filter != null) {
			w.eq("rt.id", filter.getId()).eq("rt.name", filter.getName()).eq("rf.name", filter.getResourcefamily_name());
		}
		return query(dao, "select rt.id, rt.name, rf.name as family_name from " + s + ".resource_type rt left join " + s
				+ ".resource_family rf on rf.id = rt.resource_family", w, "rt.name", paging, new Mapper<ResourceTypeBean>() {
					public ResourceTypeBean map(Row r) throws SQLException {
						ResourceTypeBean b = new ResourceTypeBean();
						b.setId(r.getLong("id"));
						b.setName(r.getString("name"));
						b.setResourcefamily_name(r.getString("family_name"));
						return b;
					}
				});
	}

	private Long stored(DAO dao, ResourceBean resource) throws BackendException {
		ResourceBean f = new ResourceBean();
		// An id takes precedence. Without one, the resource is looked up by its name and family
		// name together.
		if (resource.getId() != null) {
			f.setId(resource.getId());
		} else {
			f.setName(resource.getName());
			f.setResourcefamily_name(resource.getResourcefamily_name());
		}
		// Searches with a one-row Paging and returns the id of the resource that check picks from
		// the result.
		return check(find(f, new Paging(1), dao), f, true).getId();
	}

	private static Long familyId(DAO dao, String name) throws BackendException {
		return idByName(dao, "resource_family", name);
	}

	private static Long typeId(DAO dao, String name) throws BackendException {
		return idByName(dao, "resource_type", name);
	}

	private static Long idByName(DAO dao, String table, String name) throws BackendException {
		// A null name gives a null id, so the column is left empty on insert and kept on update.
		if (name == null) {
			return null;
		}
		// With several rows of that name the first returned id is used. With none, a NOT_FOUND
		// exception names the table and the value.
		List<Long> ids = queryIds(dao, "select id from " + schema(dao) + "." + table + " where name = ?", name);
		if (ids.isEmpty()) {
			throw new DBMSException(NOT_FOUND, table + " " + name + " not found");
		}
		return ids.get(0);
	}
}
