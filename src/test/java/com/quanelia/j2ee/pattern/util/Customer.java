/*
 * A test bean extending Party, with a field of each kind the generators are tested on: String,
 * int, Date, a nested Place, a raw Vector and a HashMap, each reached through a getter and setter
 * pair.
 */
package com.quanelia.j2ee.pattern.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/** A test bean with a field of each kind the jobs use. */
public class Customer extends Party
{
	private String name;
	private int age;
	private Date joined;
	private Place home;
	private Vector places;
	/**
	 * customer() leaves byKey null; only the map test fills it.
	 */
	private HashMap byKey;

	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	public int getAge() { return age; }
	public void setAge( int age ) { this.age = age; }
	public Date getJoined() { return joined; }
	public void setJoined( Date joined ) { this.joined = joined; }
	public Place getHome() { return home; }
	public void setHome( Place home ) { this.home = home; }
	public Vector getPlaces() { return places; }
	public void setPlaces( Vector places ) { this.places = places; }
	public HashMap getByKey() { return byKey; }
	public void setByKey( HashMap byKey ) { this.byKey = byKey; }
}
