/*
 * Turns an object graph into an XML string by reflection. generateXML writes the declaration only
 * on the outermost call, when index is 0. A Vector becomes a tag wrapping each element's recursive
 * output. Any other object becomes a tag holding one child element per getter-backed property.
 * Those properties come from generateFieldValueFromGetMethod as ValueModel entries built by
 * convertObjectToString, which recurses back into generateXML for nested beans, Vector elements
 * and map values. HashMap properties are rendered by storeObjInHashMap into objInHashMap and read
 * back at once through printHashMap.
 */
package com.quanelia.j2ee.pattern.util;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BeanToXMLGenerator
{
	/**
	 * Maps a field name to the rendered XML of that field's HashMap entries; a later map under the
	 * same field name overwrites the earlier fragment.
	 */
	private HashMap objInHashMap = new HashMap();
	final static String headerStart = "<?xml version=\"1.0\" encoding=\"TIS-620\"?>";
	/**
	 * Depth marker shared by nested generateXML calls; 0 means no call is active, so the next call
	 * is outermost and writes the header.
	 */
	private int index;
	final static String headerEnd = "";

	public BeanToXMLGenerator()
	{
		index = 0;
	}

	/**
	 * Returns "" for null. Vectors become element lists, java-prefixed leaf values become escaped
	 * text, and other objects become one child element per property, each with a type attribute.
	 */
	public String generateXML( Object obj )
	{
		if( obj == null )
			return "";
		StringBuffer buff = new StringBuffer();
		// Saved so the finally block restores it on every exit. For example, the outermost call
		// sees 0, raises it to 2 and puts back 0, so the next top-level call writes the header
		// again.
		int start = index;

		if( index == 0 )
		{
			buff.append( headerStart );
			index++;
		}

		index++;
		try
		{
			// Matches the exact class name (ignoring case), so subclasses of Vector take the bean
			// path below.
			if( obj.getClass().getName().equalsIgnoreCase( "java.util.Vector" ) )
			{
				Vector vec = ( Vector )obj;

				Iterator iter = vec.iterator();
				buff.append( "<" ).append( obj.getClass().getName() ).append( ">" );

				while( iter.hasNext() )
					buff.append( generateXML( iter.next() ) );

				buff.append( "</" ).append( obj.getClass().getName() ).append( ">" );

				return buff.toString();

			}

			String xmlTagName = null;

			// Two specific policy class names are written under one shared policy tag; every other
			// class uses its own fully qualified name.
			if( obj.getClass() != null && obj.getClass().getName() != null && obj.getClass().getName().equalsIgnoreCase( "com.aviva.genlink.model.policy.firepolicym" ) )
			{
				xmlTagName = "com.aviva.genlink.model.policy.policym";
			}
			else if( obj.getClass() != null && obj.getClass().getName() != null && obj.getClass().getName().equalsIgnoreCase( "com.aviva.genlink.model.policy.vmipolicym" ) )
			{
				xmlTagName = "com.aviva.genlink.model.policy.policym";
			}
			else if( obj.getClass() != null && obj.getClass().getName() != null )
				xmlTagName = obj.getClass().getName();

			HashMap hash = generateFieldValueFromGetMethod( obj, obj.getClass() );
			Set set = hash.keySet();
			Iterator iter = set.iterator();
			buff.append( "<" ).append( xmlTagName ).append( ">" );
			try
			{
				// Library values such as String, Integer or Date become escaped text content. The
				// "{" test keeps map-style toString output such as "{a=1}" on the property path.
				if( xmlTagName.startsWith( "java" ) && !obj.toString().startsWith( "{" ) )
				{
					buff.append( convertIllegalChar( obj.toString() ) );

					buff.append( "</" ).append( xmlTagName ).append( ">" );

					return buff.toString();
				}

			} catch( ClassCastException e )
			{

			}

			// Child order follows HashMap iteration, not field declaration order.
			while( iter.hasNext() )
			{
				String temp = ( String )iter.next();

				ValueModel tempVM = ( ValueModel )hash.get( temp );
				// Map properties already hold rendered XML from storeObjInHashMap, so they are
				// inserted without escaping.
				if( tempVM.getType().equals( "java.util.HashMap" ) )
				{
					buff = buff.append( "<" ).append( temp ).append( " type=\"java.util.HashMap\">" );
					buff = buff.append( tempVM.getValue() );
					buff = buff.append( "</" ).append( temp ).append( ">" );
				}
				else if( !tempVM.getValue().equals( "0" ) && !tempVM.getValue().equals( "0.0" ) )
				{
					// Values "0" and "0.0" were skipped by the check above, so zero numbers and a
					// Date at epoch millisecond 0 produce no element. A null getter result still
					// yields an element with an empty type and empty content.
					buff = buff.append( "<" ).append( temp ).append( " type=\"" ).append( tempVM.getType() ).append( "\"" ).append( ">" );
					buff = buff.append( tempVM.getValue() );
					buff = buff.append( "</" ).append( temp ).append( ">" );
				}

			}
			buff.append( "</" ).append( xmlTagName ).append( ">" );

			return buff.toString();
		} catch( Exception e )
		{
			// Checked reflection failures are rethrown unchecked, wrapping the cause.
			throw new RuntimeException( e );
		} finally
		{
			index = start;
		}

	}

	/**
	 * For each field declared on c, looks for a public method named "get" plus the field name,
	 * ignoring case (field "amount" matches getAmount or GETAMOUNT), and invokes it on obj. Fields
	 * without such a getter, or with only an "is" getter, are skipped. It then recurses up the
	 * superclass chain and merges the results.
	 */
	public HashMap generateFieldValueFromGetMethod( Object obj, Class c ) throws Exception
	{
		HashMap h = new HashMap();
		HashMap h2 = new HashMap();
		Field[] fields = c.getDeclaredFields();

		Method[] m = c.getMethods();
		String fieldName = null;
		String methodName = null;
		String upperFieldName = null;
		String upperMethodName = null;

		for( int i = 0; i < fields.length; i++ )
		{
			Object returnObject = null;

			fieldName = fields[ i ].getName();
			upperFieldName = fieldName.toUpperCase();

			for( int j = 0; j < m.length; j++ )
			{
				methodName = m[ j ].getName();
				upperMethodName = methodName.toUpperCase();

				if( upperMethodName.indexOf( "GET" ) != -1 && upperMethodName.equalsIgnoreCase( "GET" + upperFieldName ) )
				{
					returnObject = m[ j ].invoke( obj );
					h.put( fieldName, convertObjectToString( returnObject ) );
					// For a HashMap value, the ValueModel value from convertObjectToString is
					// replaced with the fragment rendered from the map's entries.
					if( returnObject != null && returnObject.getClass().getName().equalsIgnoreCase( "java.util.HashMap" ) )
					{
						storeObjInHashMap( fieldName, returnObject );
						( ( ValueModel )h.get( fieldName ) ).setValue( printHashMap( fieldName ) );
					}
				}

			}

		}
		// Recursion ends above Object. Because concatHashMap lets h2 win, a superclass field's
		// value replaces a same-named subclass field's value.
		if( c.getSuperclass() != null )
		h2 = generateFieldValueFromGetMethod(obj, c.getSuperclass() );

		return concatHashMap( h, h2 );
	}

	private String printHashMap( String varName )
	{
		return( ( String )objInHashMap.get( varName ) );

	}

	/**
	 * Each entry becomes an element named by the key's toString, with a keyType attribute and the
	 * value's generateXML output inside; a String key "rate" gives <rate
	 * keyType="java.lang.String">…</rate>. Keys are not escaped.
	 */
	private void storeObjInHashMap( String varName, Object hashTable )
	{
		HashMap hash = ( HashMap )hashTable;
		Object value = null;
		Object key = null;
		StringBuffer output = new StringBuffer();

		String keyType = null;

		Set set = hash.keySet();

		Iterator iter = set.iterator();

		while( iter.hasNext() )
		{
			key = iter.next();
			value = hash.get( key );
			keyType = key.getClass().getName();

			output = output.append( "<" ).append( key ).append( " keyType=\"" ).append( keyType ).append( "\">" );
			// During a generateXML pass, index is above 0, so the nested value gets no XML header.
			output = output.append( generateXML( value ) );
			output = output.append( "</" ).append( key ).append( ">" );

		}

		objInHashMap.put( varName, output.toString() );

	}

	/**
	 * Copies h2's entries into h1 and returns h1, with h2 winning on equal keys; if either map is
	 * null, h1 is returned as is.
	 */
	private HashMap concatHashMap( HashMap h1, HashMap h2 )
	{
		if( h1 == null || h2 == null )
		return h1;

		Set set = h2.keySet();
		Iterator iter = set.iterator();
		String key = null;

		while( iter.hasNext() )
		{
			key = ( String )iter.next();

			h1.put( key, h2.get( key ) );
		}
		return h1;
	}

	/**
	 * Picks a representation by exact class name. Dates become epoch milliseconds, Strings are
	 * escaped, numbers and Booleans use toString, and Vectors render each element. Any other class
	 * becomes nested XML typed with its class name, and null gives empty value and type.
	 */
	public ValueModel convertObjectToString( Object returnObject ) throws Exception

	{
		if( returnObject != null )
		{
			if( returnObject.getClass().getName().equalsIgnoreCase( "java.util.Date" ) )
			{
				ValueModel vm = new ValueModel( this );

				// Milliseconds since the epoch, which XMLToBeanGenerator reads back through the
				// class's long constructor.
				vm.setValue( String.valueOf( ( ( Date )returnObject ).getTime() ) );
				vm.setType( "java.util.Date" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.sql.Date" ) )
			{
				ValueModel vm = new ValueModel( this );

				vm.setValue( String.valueOf( ( ( java.sql.Date )returnObject ).getTime() ) );
				vm.setType( "java.sql.Date" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.String" ) )
			{
				ValueModel vm = new ValueModel( this );
				String s = convertIllegalChar( returnObject.toString() );
				vm.setValue( s );
				vm.setType( "java.lang.String" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.Integer" ) )
			{
				ValueModel vm = new ValueModel( this );
				vm.setValue( returnObject.toString() );
				vm.setType( "java.lang.Integer" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.math.BigInteger" ) )
			{
				ValueModel vm = new ValueModel( this );
				vm.setValue( returnObject.toString() );
				vm.setType( "java.math.BigInteger" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.Long" ) )
			{
				ValueModel vm = new ValueModel( this );

				vm.setValue( returnObject.toString() );
				vm.setType( "java.lang.Long" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.Float" ) )
			{
				ValueModel vm = new ValueModel( this );

				vm.setValue( returnObject.toString() );
				vm.setType( "java.lang.Float" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.Double" ) )
			{
				ValueModel vm = new ValueModel( this );

				vm.setValue( returnObject.toString() );
				vm.setType( "java.lang.Double" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.lang.Boolean" ) )
			{
				ValueModel vm = new ValueModel( this );

				vm.setValue( returnObject.toString() );
				vm.setType( "java.lang.Boolean" );
				return vm;

			}
			else if( returnObject.getClass().getName().equalsIgnoreCase( "java.util.Vector" ) )
			{

				Vector vec = ( Vector )returnObject;

				Iterator iter = vec.iterator();

				StringBuffer buffer = new StringBuffer();
				while( iter.hasNext() )
				{
					Object o = iter.next();

					// The element's XML is reparsed so that, when its root tag is java-prefixed,
					// its content is replaced with the escaped toString of the element.
					String str = generateXML( o );
					str = insertDataInTagOutput( str, o.toString() );

					buffer.append( str );

				}

				ValueModel vm = new ValueModel( this );
				vm.setValue( buffer.toString() );
				vm.setType( "java.util.Vector" );

				return vm;

			}
			else
			{

				ValueModel vm = new ValueModel( this );
				if( returnObject.getClass().getName().equalsIgnoreCase( "java.util.String" ) )
					vm.setValue( convertIllegalChar( generateXML( returnObject ) ) );
				else
					vm.setValue( generateXML( returnObject ) );

				// A non-java class name here makes XMLToBeanGenerator treat the property as a
				// nested bean.
				vm.setType( returnObject.getClass().getName() );
				return vm;
			}

		}
		else
		{
				ValueModel vm = new ValueModel( this );

				vm.setValue( "" );
				vm.setType( "" );
				return vm;
		}

	}

	/**
	 * Escapes <, >, & and " one character at a time; apostrophes are left as they are.
	 * Replacements are never escaped a second time, so a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;.
	 */
	public String convertIllegalChar( String str )
	{

		if( str.length() == 0 )
			return str;

		StringBuffer out = new StringBuffer();
		for( int i = 0; i < str.length(); i++ )
		{
			String letter = String.valueOf( str.charAt( i ) );

			if( letter.equals( "<" ) )
				letter = ( "&lt;" );

			if( letter.equals( ">" ) )
				letter = ( "&gt;" );

			if( letter.equals( "&" ) )
				letter = ( "&amp;" );

			if( letter.equals( "\"" ) )
				letter = ( "&quot;" );

			out.append( letter );
		}
		return( out.toString() );

	}

	/**
	 * Parses xmlOutput as TIS-620. If its root tag starts with "<java", it is rebuilt as that tag
	 * wrapping escaped data, dropping any attributes or children. Any other input is returned
	 * unchanged, and errors are printed while the input is returned.
	 */
	public String insertDataInTagOutput( String xmlOutput, String data )
	{
		try
		{
			System.out.println( xmlOutput );
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are not resolved while parsing the fragment.
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document document = null;
			try
			{
				document = builder.parse( new ByteArrayInputStream( xmlOutput.getBytes( "TIS-620" ) ) );
			} catch( Exception se )
			{
				se.printStackTrace();
			}
			Node node = document.getDocumentElement();
			int type = node.getNodeType();
			switch( type )
			{
				case Node.ELEMENT_NODE:

					if( xmlOutput.startsWith( "<java" ) )
						xmlOutput = new StringBuffer( "<" ).append( node.getNodeName() ).append( ">" ).append( convertIllegalChar( data ) ).append( "</" ).append( node.getNodeName() ).append( ">" ).toString();
					break;
			}
		} catch( Exception e )
		{
			e.printStackTrace();
		}
		return( xmlOutput );
	}

}
