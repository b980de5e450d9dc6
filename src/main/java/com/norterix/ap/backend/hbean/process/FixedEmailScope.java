/*
 * Email setting of a scope made of the sendTo value, a template id and a template name. All three
 * fields take part in equality and hashing, so the same template id paired with a different name
 * makes a different entry. A Hibernate proxy is unwrapped before the class check.
 */
package com.norterix.ap.backend.hbean.process;

import java.io.Serializable;

import org.hibernate.proxy.HibernateProxy;

/**
 * The e-mail an activity sends: to whom and with which template.
 */
public class FixedEmailScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long sendTo;
	private Long templateId;
	private String templateName;

	public FixedEmailScope() {
	}

	public Long getSendTo() {
		return sendTo;
	}

	public void setSendTo(Long sendTo) {
		this.sendTo = sendTo;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@Override
	public int hashCode() {
		int result = 17;
		// For sendTo 1, templateId 2 and a null name: 629 + 1 = 630, then 630 * 37 + 2 = 23312,
		// then 23312 * 37 + 0 = 862544.
		result = 37 * result + (sendTo == null ? 0 : sendTo.hashCode());
		result = 37 * result + (templateId == null ? 0 : templateId.hashCode());
		result = 37 * result + (templateName == null ? 0 : templateName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// A proxy's runtime class is a generated subclass, so it is unwrapped before comparing
		// classes.
		if (other instanceof HibernateProxy) {
			other = ((HibernateProxy) other).getHibernateLazyInitializer().getImplementation();
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		FixedEmailScope o = (FixedEmailScope) other;
		// Compares all three fields null-safely. A template name present on one side and null on
		// the other makes the entries unequal even when the ids match.
		return (sendTo == null ? o.sendTo == null : sendTo.equals(o.sendTo))
				&& (templateId == null ? o.templateId == null : templateId.equals(o.templateId))
				&& (templateName == null ? o.templateName == null : templateName.equals(o.templateName));
	}

	@Override
	public String toString() {
		return "FixedEmailScope[" + "sendTo=" + sendTo + "," + "templateId=" + templateId + "," + "templateName=" + templateName + "]";
	}
}
