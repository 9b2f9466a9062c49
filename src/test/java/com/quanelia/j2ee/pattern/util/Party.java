package com.quanelia.j2ee.pattern.util;

/** A test bean whose field Customer inherits. */
public class Party
{
	/**
	 * Kept in a superclass so the tests cover inherited properties.
	 */
	private Long id;

	public Long getId() { return id; }
	public void setId( Long id ) { this.id = id; }
}
