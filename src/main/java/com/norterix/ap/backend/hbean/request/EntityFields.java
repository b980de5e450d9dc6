/*
 * One field of an entity within a request: old and new value, repository, localization, default
 * value, editable flag and five free attributes. The entity type is held in two forms, the stored
 * string entity and a transient EntityRequestType. setEntityType keeps both in step, and
 * getEntityType derives the type from the string when the transient copy is null, as it is after
 * Java deserialization. clone yields a copy without an id that is bound to the same request.
 * Identity is the id alone.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.ap.backend.util.enums.EntityRequestType;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * One field of an entity (user, account, entitlement) a request reads or changes.
 */
public class EntityFields extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Request request;
	private String entity;
	private String field;
	private String oldValue;
	private String newValue;
	private String repository;
	private String localization;
	private String defaultValue;
	private Long editable;
	/**
	 * Transient, so Java serialization drops it and getEntityType rebuilds it from entity.
	 * setEntity does not touch it, so if a type was set earlier, getEntityType still returns that
	 * type after setEntity.
	 */
	private transient EntityRequestType entityType;
	private String attr1;
	private String attr2;
	private String attr3;
	private String attr4;
	private String attr5;

	public EntityFields() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getLocalization() {
		return localization;
	}

	public void setLocalization(String localization) {
		this.localization = localization;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Long getEditable() {
		return editable;
	}

	public void setEditable(Long editable) {
		this.editable = editable;
	}

	public String getAttr1() {
		return attr1;
	}

	public void setAttr1(String attr1) {
		this.attr1 = attr1;
	}

	public String getAttr2() {
		return attr2;
	}

	public void setAttr2(String attr2) {
		this.attr2 = attr2;
	}

	public String getAttr3() {
		return attr3;
	}

	public void setAttr3(String attr3) {
		this.attr3 = attr3;
	}

	public String getAttr4() {
		return attr4;
	}

	public void setAttr4(String attr4) {
		this.attr4 = attr4;
	}

	public String getAttr5() {
		return attr5;
	}

	public void setAttr5(String attr5) {
		this.attr5 = attr5;
	}

	/**
	 * @return a copy not yet persisted (no id), bound to the same request
	 */
	@Override
	public Object clone() {
		// Built with new rather than super.clone, so the id stays null and getKey treats the copy
		// as unsaved. The copy is therefore unequal to the original and to every other copy.
		EntityFields copy = new EntityFields();
		// The request reference is shared, not copied, so both objects point at the same Request.
		// The remaining fields are strings, Longs and an enum value, which are copied by
		// reference.
		copy.request = request;
		copy.entity = entity;
		// Copying the cached type keeps the copy's getEntityType result identical to the
		// original's, even where that type was set independently of entity.
		copy.entityType = entityType;
		copy.field = field;
		copy.oldValue = oldValue;
		copy.newValue = newValue;
		copy.repository = repository;
		copy.localization = localization;
		copy.defaultValue = defaultValue;
		copy.editable = editable;
		copy.attr1 = attr1;
		copy.attr2 = attr2;
		copy.attr3 = attr3;
		copy.attr4 = attr4;
		copy.attr5 = attr5;
		return copy;
	}

	public EntityRequestType getEntityType() {
		// The derived value is not stored, so the lookup runs again on every call while entityType
		// is null.
		return entityType != null ? entityType : EntityRequestType.get(entity);
	}

	/**
	 * Sets the type and its stored form, the entity name.
	 */
	public void setEntityType(EntityRequestType entityType) {
		this.entityType = entityType;
		// A null type also clears entity. Otherwise entity takes getValue() of the type, so
		// getEntityType and the stored string stay consistent.
		this.entity = entityType == null ? null : entityType.getValue();
	}

	/**
	 * Null, zero or negative ids count as not yet persisted.
	 */
	@Override
	public Serializable getKey() {
		if (id == null || id.longValue() < 1) {
			return null;
		}
		return id;
	}

	@Override
	public int hashCode() {
		// For example, id 3 gives 34, and every unsaved instance, including each fresh clone,
		// gives 31.
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (obj instanceof HibernateProxy) {
			// Unwraps a Hibernate proxy so its generated subclass does not fail the exact-class
			// comparison.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		EntityFields other = (EntityFields) obj;
		// Without an id only the same reference is equal, which keeps a clone distinct from its
		// source.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		// Prints newValue but not oldValue, defaultValue, editable, localization or the
		// attributes.
		return "EntityFields[" + "id=" + id + "," + "entity=" + entity + "," + "repository=" + repository + "," + "field=" + field + "," + "newValue=" + newValue + "]";
	}
}
