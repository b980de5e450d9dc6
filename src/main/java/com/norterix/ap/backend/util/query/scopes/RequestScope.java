/*
 * Holds a request filter built in one step by the constructor: an ownership flag and sets of
 * integer request type codes and status codes, each replaceable later through its setter.
 */
package com.norterix.ap.backend.util.query.scopes;

import java.io.Serializable;
import java.util.Set;

/**
 * Requests an activity may work on: by type, by status, and only the user's own ones when ownership is on.
 */
public class RequestScope implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean ownership;
	private Set<Integer> types;
	private Set<Integer> states;

	/**
	 * The constructor stores the given sets as they are, without copying, so later changes the
	 * caller makes to those sets show through here.
	 */
	public RequestScope(boolean ownership, Set<Integer> types, Set<Integer> states) {
		this.ownership = ownership;
		this.types = types;
		this.states = states;
	}

	public boolean isOwnership() {
		return ownership;
	}

	public void setOwnership(boolean ownership) {
		this.ownership = ownership;
	}

	public Set<Integer> getTypes() {
		return types;
	}

	public void setTypes(Set<Integer> types) {
		this.types = types;
	}

	public Set<Integer> getStates() {
		return states;
	}

	public void setStates(Set<Integer> states) {
		this.states = states;
	}

	@Override
	public String toString() {
		return "RequestScope[" + "ownership=" + ownership + ", " + "types=" + types + ", " + "states=" + states + "]";
	}
}
