package com.norterix.ap.backend.util.enums;

/**
 * Role of a possible approver of an authorization step (ArmAuthSUser.deletable). A possible approver
 * that has not acted yet carries no flag (null); 1 marks the rows the approver calculation removes.
 */
public enum ApproverDeletableFlag {

	POSSIBLE_APPROVER(null),
	APPROVER_TO_DELETE(1L),
	ACTUAL_APPROVER(2L),
	ACTUAL_REJECTOR(3L),
	WAS_ACTUAL_APPROVER(4L),
	WAS_ACTUAL_REJECTOR(5L),
	WAS_POSSIBLE_APPROVER(6L),
	REDIRECTED_APPROVER(7L),
	REDIRECTED_WAS_ACTUAL_APPROVER(8L),
	REDIRECTED_WAS_ACTUAL_REJECTOR(9L),
	REDIRECTED_WAS_POSSIBLE_APPROVER(10L);

	private final Long value;

	private ApproverDeletableFlag(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

	/**
	 * @return the flag with this value; POSSIBLE_APPROVER for null, null for an unknown value
	 */
	public static ApproverDeletableFlag get(Number value) {
		if (value == null) {
			// A missing flag is a valid stored state, so null maps to POSSIBLE_APPROVER instead of
			// to null.
			return POSSIBLE_APPROVER;
		}
		for (ApproverDeletableFlag v : values()) {
			// POSSIBLE_APPROVER holds no value and is skipped here; unboxing its null would throw.
			if (v.value != null && v.value.longValue() == value.longValue()) {
				return v;
			}
		}
		return null;
	}
}
