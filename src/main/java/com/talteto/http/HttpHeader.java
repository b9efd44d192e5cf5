/*
 * Holds one HTTP header name/value pair. Names compare without regard to case and values compare
 * exactly, and equals and hashCode follow the same rule.
 */
package com.talteto.http;

/**
 * 一个http头，名字不分大小写
 */
public final class HttpHeader {
	final String key;
	final String value;

	public HttpHeader(final String key, final String value) {
		this.key = key;
		this.value = value;
	}

	public final boolean isKeyEquals(final String key) {
		return this.key != null && this.key.equalsIgnoreCase(key);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HttpHeader)) {
			return false;
		}
		final HttpHeader header = (HttpHeader) o;
		// With this rule, "Content-Type: a" equals "content-type: a", but "Content-Type: A" does
		// not.
		return (key == null ? header.key == null : header.isKeyEquals(key))
				&& (value == null ? header.value == null : value.equals(header.value));
	}

	@Override
	public int hashCode() {
		// The hash is taken from the lowercased name so that headers which are equal ignoring case
		// also get the same hash code.
		return (key == null ? 0 : key.toLowerCase().hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
}
