/*
 * Lists the audited events, each with a fixed numeric id from 1 to 13 and a description;
 * AuditInterceptor copies both into the record's eventId and eventDesc.
 */
package com.norterix.audit.common.enums.event;

/**
 * The audited events; the value is the event id stored with each audit record.
 */
public enum EVENTS {

	GENERATE_REQUEST(1L, "Generate request"),
	AUTHORIZE_REQUEST(2L, "Authorize request"),
	EXECUTE_REQUEST(3L, "Execute request"),
	REDIRECT_REQUEST(4L, "Redirect request"),
	COMEBACK_REQUEST(5L, "Come back request"),
	SUBMIT_DASHBOARD(6L, "Submit dashboard"),
	SUBMIT_EMAIL(7L, "Submit email"),
	INSERT_WORKFLOW(8L, "Insert workflow"),
	UPDATE_WORKFLOW(9L, "Update workflow"),
	DELETE_WORKFLOW(10L, "Delete workflow"),
	INSERT_WORKFLOW_ACTIVITY(11L, "Insert workflow activity"),
	UPDATE_WORKFLOW_ACTIVITY(12L, "Update workflow activity"),
	DELETE_WORKFLOW_ACTIVITY(13L, "Delete workflow activity");

	private final Long value;
	private final String description;

	private EVENTS(Long value, String description) {
		this.value = value;
		this.description = description;
	}

	public Long getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	/** The event of the given id, or null. */
	public static EVENTS get(Long value) {
		// Scans every constant and returns the first whose id equals the argument; an unknown id
		// or null gives null, since Long.equals(null) is false.
		for (EVENTS event : values()) {
			if (event.value.equals(value)) {
				return event;
			}
		}
		return null;
	}
}
