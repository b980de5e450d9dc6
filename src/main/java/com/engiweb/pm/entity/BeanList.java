package com.engiweb.pm.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of beans with the paging that produced it.
 */
public class BeanList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private Paging paging;

	public BeanList() {
		super();
	}

	public BeanList(Collection<? extends T> items) {
		super(items);
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
}
