package com.quanelia.j2ee.pattern.util;

/**
 * The text of one field and its Java type name, as BeanToXMLGenerator writes them.
 */
public class ValueModel
{
	private String value;
	/**
	 * A fully qualified class name, like the XML type attribute, for example java.lang.Integer.
	 */
	private String type;

	public ValueModel( BeanToXMLGenerator generator )
	{
	}

	public String getValue()
	{
		return value;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}
}
