/*
 * A persistent bean for a user-interface language: its code, country and an integer status.
 * Identity is the id alone: getKey gives null for ids below 1, hashCode and equals read only the
 * id, and equals unwraps a HibernateProxy before comparing.
 */
package com.norterix.ap.backend.hbean.language;

import com.engiweb.pm.entity.BackendBean;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * A language the user interface offers; status follows LanguageStatus (one is the default).
 */
public class Language extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String language;
	private String country;
	/**
	 * An Integer, unlike the Long ids and flags of the other beans here.
	 */
	private Integer status;

	public Language() {
	}

	/**
	 * Sets only the language code. The id stays null, so getKey returns null and equals matches
	 * only this instance until an id is assigned.
	 */
	public Language(String language) {
		this.language = language;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
		// A bean without an id hashes to 31.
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
			// The proxy is replaced by its loaded target so the getClass check compares real
			// classes.
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Language other = (Language) obj;
		if (id == null) {
			// Without an id, two distinct languages are unequal even when their code and country
			// match.
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return "Language[" + "id=" + id + "," + "language=" + language + "," + "country=" + country + "," + "status=" + status + "]";
	}
}
