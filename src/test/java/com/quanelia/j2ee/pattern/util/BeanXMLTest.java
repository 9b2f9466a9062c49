/*
 * Checks that BeanToXMLGenerator and XMLToBeanGenerator round-trip a Customer fixture, both
 * through XML text and through a TIS-620 file, and pins the writer's output: escaping, a type
 * attribute on each field element, nested beans and Vectors, inherited fields, null and zero
 * values, and a failing getter.
 */
package com.quanelia.j2ee.pattern.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BeanXMLTest
{
	/**
	 * Full class name of Place, which the writer uses as the element name of each nested Place.
	 */
	private static final String PLACE = "com.quanelia.j2ee.pattern.util.Place";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Place place( String street )
	{
		Place place = new Place();
		place.setStreet( street );
		return place;
	}

	private static Customer customer()
	{
		Customer customer = new Customer();
		customer.setId( new Long( 7 ) );
		customer.setName( "A <b> & \"c\"" );
		customer.setAge( 42 );
		customer.setJoined( new Date( 1000 ) );
		customer.setHome( place( "First" ) );
		Vector places = new Vector();
		places.add( place( "Second" ) );
		customer.setPlaces( places );
		return customer;
	}

	/**
	 * Checks every value customer() sets, so any field lost or changed on the way back fails here.
	 */
	private static void assertCustomer( Object read )
	{
		Customer customer = ( Customer )read;
		assertEquals( new Long( 7 ), customer.getId() );
		assertEquals( "A <b> & \"c\"", customer.getName() );
		assertEquals( 42, customer.getAge() );
		assertEquals( new Date( 1000 ), customer.getJoined() );
		assertEquals( "First", customer.getHome().getStreet() );
		assertEquals( 1, customer.getPlaces().size() );
		assertEquals( "Second", ( ( Place )customer.getPlaces().get( 0 ) ).getStreet() );
	}

	@Test
	public void beanToXML()
	{
		BeanToXMLGenerator generator = new BeanToXMLGenerator();
		String xml = generator.generateXML( customer() );

		// Two equal customers must give identical text, so the field order in the output does not
		// vary between calls.
		assertEquals( xml, generator.generateXML( customer() ) );
		assertTrue( xml.startsWith( "<?xml version=\"1.0\" encoding=\"TIS-620\"?><com.quanelia.j2ee.pattern.util.Customer>" ) );
		// The quotes, angle brackets and ampersand must come out as entity references.
		assertTrue( xml.contains( "<name type=\"java.lang.String\">A &lt;b&gt; &amp; &quot;c&quot;</name>" ) );
		assertTrue( xml.contains( "<age type=\"java.lang.Integer\">42</age>" ) );
		// A Date is expected as its millisecond value, which is 1000 for new Date(1000).
		assertTrue( xml.contains( "<joined type=\"java.util.Date\">1000</joined>" ) );
		assertTrue( xml.contains( "<home type=\"" + PLACE + "\"><" + PLACE + "><street type=\"java.lang.String\">First</street></" + PLACE + "></home>" ) );
		assertTrue( xml.contains( "<places type=\"java.util.Vector\"><" + PLACE + "><street type=\"java.lang.String\">Second</street></" + PLACE + "></places>" ) );
		// id is declared in Party, so fields of superclasses must be written too.
		assertTrue( xml.contains( "<id type=\"java.lang.Long\">7</id>" ) );
	}

	@Test
	public void xmlTextToBean()
	{
		assertCustomer( new XMLToBeanGenerator( new BeanToXMLGenerator().generateXML( customer() ) ).generateObj() );
	}

	@Test
	public void xmlFileToBean() throws Exception
	{
		File file = folder.newFile( "customer.xml" );
		// Bytes are encoded as TIS-620 to match the encoding the XML declaration names.
		Files.write( file.toPath(), new BeanToXMLGenerator().generateXML( customer() ).getBytes( "TIS-620" ) );

		assertCustomer( new XMLToBeanGenerator( file ).generateObj() );
	}

	@Test
	public void topLevelVectorToXMLAndBack()
	{
		Vector customers = new Vector();
		customers.add( customer() );
		customers.add( customer() );
		// An Integer and an empty String sit beside the beans, and all four items must come back
		// in order with their types.
		customers.add( new Integer( 5 ) );
		customers.add( "" );
		String xml = new BeanToXMLGenerator().generateXML( customers );

		assertTrue( xml.startsWith( "<?xml version=\"1.0\" encoding=\"TIS-620\"?><java.util.Vector><com.quanelia.j2ee.pattern.util.Customer>" ) );
		Vector read = ( Vector )new XMLToBeanGenerator( xml ).generateObj();
		assertEquals( 4, read.size() );
		assertCustomer( read.get( 0 ) );
		assertCustomer( read.get( 1 ) );
		assertEquals( new Integer( 5 ), read.get( 2 ) );
		assertEquals( "", read.get( 3 ) );
	}

	@Test
	public void hashMapVectorKeepsAllItsBeansInOrder()
	{
		Customer customer = customer();
		Vector places = new Vector();
		places.add( place( "Third" ) );
		places.add( place( "Fourth" ) );
		HashMap byKey = new HashMap();
		byKey.put( "k1", places );
		customer.setByKey( byKey );

		Customer read = ( Customer )new XMLToBeanGenerator( new BeanToXMLGenerator().generateXML( customer ) ).generateObj();
		Vector readPlaces = ( Vector )read.getByKey().get( "k1" );
		assertEquals( 2, readPlaces.size() );
		assertEquals( "Third", ( ( Place )readPlaces.get( 0 ) ).getStreet() );
		assertEquals( "Fourth", ( ( Place )readPlaces.get( 1 ) ).getStreet() );
	}

	@Test
	public void writerGivesNothingForNullAndLeavesOutZero()
	{
		// A null bean gives empty text rather than an exception.
		assertEquals( "", new BeanToXMLGenerator().generateXML( null ) );

		Customer customer = customer();
		// An int field holding zero is expected to produce no element at all.
		customer.setAge( 0 );
		assertFalse( new BeanToXMLGenerator().generateXML( customer ).contains( "<age" ) );
	}

	@Test( expected = RuntimeException.class )
	public void writerFailsWhenAGetterThrows()
	{
		// The anonymous Place throws IllegalStateException, itself a RuntimeException, so the test
		// passes whether the writer rethrows it or wraps it in another RuntimeException.
		new BeanToXMLGenerator().generateXML( new Place()
		{
			public String getStreet() { throw new IllegalStateException(); }
		} );
	}

	@Test
	public void readerIgnoresElementWithNoSetter()
	{
		// An element with no matching setter is inserted before age; the reader must skip it and
		// still fill every other field.
		String xml = new BeanToXMLGenerator().generateXML( customer() )
			.replace( "<age ", "<unknown type=\"java.lang.String\">x</unknown><age " );

		assertCustomer( new XMLToBeanGenerator( xml ).generateObj() );
	}
}
