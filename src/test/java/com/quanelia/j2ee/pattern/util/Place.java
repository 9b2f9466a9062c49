package com.quanelia.j2ee.pattern.util;

/** A test bean nested in Customer. */
public class Place
{
	private String street;

	/**
	 * Not final, so BeanXMLTest can override it to throw.
	 */
	public String getStreet() { return street; }
	public void setStreet( String street ) { this.street = street; }
}
