/*
 * Builds a Person with a home Address and a Vector of two more, turns it into XML text with
 * BeanToXMLGenerator, prints that text, then reads it back with XMLToBeanGenerator and prints the
 * rebuilt bean through its toString.
 */
import java.util.Date;
import java.util.Vector;

import com.quanelia.j2ee.pattern.util.BeanToXMLGenerator;
import com.quanelia.j2ee.pattern.util.XMLToBeanGenerator;

/** What a caller writes: a bean to XML text, and that text back to a bean. */
public class Example
{
	public static void main( String[] args )
	{
		Person person = new Person();
		// The ampersand and angle brackets make the writer escape markup in a text value.
		person.setName( "Somchai & Sons <Ltd>" );
		person.setAge( 42 );
		person.setBorn( new Date( 1000000000000L ) );
		person.setHome( address( "1 Main Road", "Bangkok" ) );
		Vector addresses = new Vector();
		addresses.add( address( "2 Side Street", "Chiang Mai" ) );
		addresses.add( address( "3 River Lane", "Phuket" ) );
		person.setAddresses( addresses );

		String xml = new BeanToXMLGenerator().generateXML( person );
		System.out.println( "XML:  " + xml );
		System.out.println( "Bean: " + new XMLToBeanGenerator( xml ).generateObj() );
	}

	private static Address address( String street, String city )
	{
		Address address = new Address();
		address.setStreet( street );
		address.setCity( city );
		return address;
	}
}
