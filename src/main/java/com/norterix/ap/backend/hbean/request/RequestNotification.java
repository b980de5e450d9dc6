/*
 * Notification record of a request. It holds two process activities, one by notification and one
 * by working, plus a locale tag, an integer status, a skip flag and accumulated notes.
 * setNotesAppend grows the notes one line at a time and ignores a null note. Identity is the id
 * alone, and toString leaves out the request, both activities and the notes.
 */
package com.norterix.ap.backend.hbean.request;

import com.engiweb.pm.entity.BackendBean;
import com.norterix.ap.backend.hbean.process.CfgProcessactivity;
import java.io.Serializable;
import org.hibernate.proxy.HibernateProxy;

/**
 * Notification state of a request: the process activity that notifies, the one the request works in, and the job status.
 */
public class RequestNotification extends BackendBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Request request;
	private CfgProcessactivity cfgProcessactivityByNotification;
	private CfgProcessactivity cfgProcessactivityByWorking;
	private String localeTag;
	private Integer status;
	/**
	 * Boxed, so it can be null as well as true or false. Unboxing a null value into a boolean
	 * throws NullPointerException.
	 */
	private Boolean skipNotification;
	private String notes;

	public RequestNotification() {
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

	public CfgProcessactivity getCfgProcessactivityByNotification() {
		return cfgProcessactivityByNotification;
	}

	public void setCfgProcessactivityByNotification(CfgProcessactivity cfgProcessactivityByNotification) {
		this.cfgProcessactivityByNotification = cfgProcessactivityByNotification;
	}

	public CfgProcessactivity getCfgProcessactivityByWorking() {
		return cfgProcessactivityByWorking;
	}

	public void setCfgProcessactivityByWorking(CfgProcessactivity cfgProcessactivityByWorking) {
		this.cfgProcessactivityByWorking = cfgProcessactivityByWorking;
	}

	public String getLocaleTag() {
		return localeTag;
	}

	public void setLocaleTag(String localeTag) {
		this.localeTag = localeTag;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Boolean getSkipNotification() {
		return skipNotification;
	}

	public void setSkipNotification(Boolean skipNotification) {
		this.skipNotification = skipNotification;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Appends a line to the notes (e.g. the error of the last notification attempt).
	 */
	public void setNotesAppend(String note) {
		// A null note leaves the notes unchanged rather than appending the text null.
		if (note == null) {
			return;
		}
		// Null or empty notes take the note as is, and otherwise a newline joins the two. For
		// example, "a" plus "b" gives "a\nb" and "" plus "b" gives "b". An empty note still adds a
		// newline: "a" plus "" gives "a\n".
		this.notes = (notes == null || notes.length() == 0) ? note : notes + "\n" + note;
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
		// Id 2 gives 33 and a null id gives 31. Because the value changes when the id is set,
		// assign the id before storing the instance in a hash set.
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
		// Unwraps a Hibernate proxy so the exact-class comparison below sees the real class.
		if (obj instanceof HibernateProxy) {
			obj = ((HibernateProxy) obj).getHibernateLazyInitializer().getImplementation();
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RequestNotification other = (RequestNotification) obj;
		// A null id falls back to reference identity, so two unsaved notifications are never
		// equal.
		if (id == null) {
			return this == other;
		}
		return id.equals(other.id);
	}

	@Override
	public String toString() {
		return "RequestNotification[" + "id=" + id + "," + "localeTag=" + localeTag + "," + "status=" + status + "," + "skipNotification=" + skipNotification + "]";
	}
}
