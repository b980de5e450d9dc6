package com.engiweb.pm.entity;

import java.io.Serializable;

/**
 * Page request and result. Pages are numbered from 1; a new Paging is before the first page and
 * is read as page 1. The count is the total number of matching rows.
 */
public class Paging implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer.MAX_VALUE means unlimited: every row is on one page, and first result and max
	 * results become 0 and -1.
	 */
	private int pageSize = Integer.MAX_VALUE;
	private int currentPage;
	private int count;
	private int countInPage;
	private boolean singlePage;

	public Paging() {
	}

	public Paging(int pageSize) {
		setPageSize(pageSize);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		// A zero or negative size also means unlimited.
		this.pageSize = pageSize < 1 ? Integer.MAX_VALUE : pageSize;
	}

	/** The current page, at least 1. */
	public int getCurrentPage() {
		return currentPage < 1 ? 1 : currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCountInPage() {
		return countInPage;
	}

	public void setCountInPage(int countInPage) {
		this.countInPage = countInPage;
	}

	public boolean isSinglePage() {
		return singlePage;
	}

	/** A single page holds every row, whatever the page size. */
	public void setSinglePage(boolean singlePage) {
		this.singlePage = singlePage;
	}

	public int getTotNoPages() {
		if (singlePage || pageSize == Integer.MAX_VALUE) {
			return count > 0 ? 1 : 0;
		}
		// Ceiling division done in long to avoid overflow. For example, 25 rows of 10 gives (25 +
		// 9) / 10 = 3 pages.
		return (int) ((count + (long) pageSize - 1) / pageSize);
	}

	public boolean hasMorePage() {
		return getCurrentPage() < getTotNoPages();
	}

	public void incrementPage() {
		// From an unset page this goes to 1, which is the page getCurrentPage already reported,
		// not to 2.
		currentPage = currentPage < 1 ? 1 : currentPage + 1;
	}

	/** Index of the first row of the current page. */
	public int getFirstResult() {
		if (singlePage || pageSize == Integer.MAX_VALUE) return 0;
		// Page 3 of size 10 starts at row 20. The long product is capped at Integer.MAX_VALUE.
		long first = (long) (getCurrentPage() - 1) * pageSize;
		return first > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) first;
	}

	/** Number of rows of a page, or -1 for all. */
	public int getMaxResults() {
		if (singlePage || pageSize == Integer.MAX_VALUE) return -1;
		return pageSize;
	}

	@Override
	public String toString() {
		return "Paging[page=" + getCurrentPage() + ",size=" + pageSize + ",count=" + count + ",inPage=" + countInPage + "]";
	}
}
