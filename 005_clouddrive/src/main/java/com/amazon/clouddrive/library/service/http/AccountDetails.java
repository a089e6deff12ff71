/*
 * A mutable holder filled through its setters; nothing ties usage and freespace to capacity, and
 * unset fields stay null or 0.
 */
package com.amazon.clouddrive.library.service.http;

/**
 * The account status and storage figures returned by setting up the account.
 */
public class AccountDetails {
	private String status;
	private long capacity;
	private long usage;
	private long freespace;

	public String getStatus() {
		return status;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(final long capacity) {
		this.capacity = capacity;
	}

	public long getUsage() {
		return usage;
	}

	public void setUsage(final long usage) {
		this.usage = usage;
	}

	public long getFreespace() {
		return freespace;
	}

	public void setFreespace(final long freespace) {
		this.freespace = freespace;
	}

	/**
	 * A fresh object prints AccountDetails [status=null, capacity=0, usage=0, freespace=0].
	 */
	@Override
	public String toString() {
		return "AccountDetails [status=" + status + ", capacity=" + capacity + ", usage=" + usage
				+ ", freespace=" + freespace + "]";
	}
}
