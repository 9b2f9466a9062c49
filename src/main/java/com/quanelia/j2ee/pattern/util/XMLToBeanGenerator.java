/*
 * Rebuilds objects from XML in the layout BeanToXMLGenerator writes. A constructor parses a string
 * or file into a DOM, and generateObj walks the root element with build. build creates a
 * ReflectClass for an untyped, non-java tag, then handles each typed child by its type attribute:
 * Vector, HashMap, Date, nested bean, or a value passed through its String constructor.
 * objInVarFlag, shared across the recursion, stops the tag that follows a nested-bean property
 * from creating a second instance. Map contents are read through getAllElementsInHashMap,
 * getVectorOfCurrKey and getElementInVector.
 */
package com.quanelia.j2ee.pattern.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLToBeanGenerator
{

  /**
   * Left null when parsing fails, since the constructors only print the error.
   */
  private Document document;
  /**
   * Set once a nested-bean property has created its object, so that the bean's own wrapping tag
   * reuses that object; cleared after the children are walked.
   */
  private boolean objInVarFlag = false;

  /**
   * Encodes as TIS-620, matching the declaration BeanToXMLGenerator writes.
   */
  public XMLToBeanGenerator( String xmlOutput )
  {
    try
    {
      DocumentBuilderFactory factory =
                  DocumentBuilderFactory.newInstance();
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse( new ByteArrayInputStream(xmlOutput.getBytes("TIS-620")));
    }
    catch ( Exception e )
    {
      System.err.println( e.toString() );
    }
  }

  public XMLToBeanGenerator( File filename )
  {
    try
    {
      DocumentBuilderFactory factory =
                  DocumentBuilderFactory.newInstance();
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      DocumentBuilder builder = factory.newDocumentBuilder();
      document = builder.parse( filename );
    }
    catch ( Exception e )
    {
      System.err.println( e.toString() );
    }
  }

  public Object generateObj()
  {
    // The root must be an untyped bean tag or a java.util.Vector tag, since no wrapper exists yet.
    return( build( document.getDocumentElement() , null ) );
  }

  private Object build( Node node , ReflectClass rc )
  {
    NodeList children;
    String nodeName , data , dataType;
    HashMap hm;
    int totalChild;

    try
    {
      if( node == null )
        return ( rc );

      switch ( node.getNodeType() )
      {
        case Node.ELEMENT_NODE:
          nodeName = node.getNodeName();
          children = node.getChildNodes();
          NamedNodeMap attrs = node.getAttributes();
          data = "";
          // For a leaf property this is its text; when the first child is an element, getNodeValue
          // gives null.
          if( children.item( 0 ) != null )
            data = children.item( 0 ).getNodeValue();
          dataType = "";
          // Takes the first attribute's value, which for properties is the type attribute.
          if( attrs.getLength() > 0 )
            dataType = attrs.item( 0 ).getNodeValue();

          if( attrs.getLength() < 1 && objInVarFlag==false && !nodeName.startsWith( "java" ) )
            rc = new ReflectClass( nodeName );
          else
          {
            if( nodeName.equalsIgnoreCase( "java.util.Vector" ) )
              return( genVector( children , new Vector() , new ReflectClass() ) );
            else if( dataType.equalsIgnoreCase( "java.util.Vector" ) )
            {
              // Installs an empty Vector through the setter, reads it back through the getter, and
              // fills it from the child elements.
              rc.buildVector( nodeName );
              genVector( children , (Vector)rc.getData( nodeName ) , rc );
            }

            else if( dataType.equalsIgnoreCase( "java.util.HashMap" ) )
            {
              rc.buildHashMap( nodeName );
              hm = (HashMap)rc.getData( nodeName );

              getAllElementsInHashMap( children , hm , rc );

            }
            else if( dataType.endsWith( "Date" ))
                rc.setDateData( nodeName , data , dataType );
            else if( dataType.length()>0 && rc.isClass( dataType ) )
            {
              // Replaces rc so the following child walk fills the nested object instead of the
              // outer one.
              rc = rc.setObjData( nodeName, dataType );
              objInVarFlag = true;
            }
            else if(dataType.length()>0 && rc.findSetIndex( nodeName )!=-1)
            {
                // Properties without a setter are ignored.
                rc.setData( nodeName , data , dataType );
            }
          }


          // Every child is visited, including text nodes, which fall outside the switch and change
          // nothing.
          if( children != null )
          {
            totalChild = children.getLength();

            for ( int i = 0 ; i < totalChild ; i++ )
            {
              build( children.item( i ) , rc );
            }
            if( objInVarFlag==true )
              {objInVarFlag = false;}
          }
          break;

      }
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
    return rc.getObj();
  }


  /**
   * Each child of a map property is a key element; its tag name becomes the String key whatever
   * its keyType attribute says.
   */
  public void getAllElementsInHashMap( NodeList keys , HashMap hm , ReflectClass rc )
  {
    if( keys != null )
    {
      String key;
      NodeList vec;

      for( int i = 0 ; i < keys.getLength() ; i++ )
      {
        key = keys.item( i ).getNodeName();
        vec = keys.item( i ).getChildNodes();

        getVectorOfCurrKey( vec , key , hm , rc );

      }
    }

  }

  public void getVectorOfCurrKey( NodeList vec , String key , HashMap hm , ReflectClass rc )
  {
    if( vec != null )
    {
      for( int j = 0 ; j < vec.getLength() ; j++ )
        getElementInVector( vec.item( j ).getChildNodes() , key , hm , rc );

    }
  }

  /**
   * Builds every child of the value element except java.lang.String ones into one Vector stored
   * under key. A value with no children stores nothing, and a later value element for the same key
   * replaces the earlier Vector.
   */
  public void getElementInVector( NodeList elements , String key , HashMap hm , ReflectClass rc )
  {
    Vector v = new Vector();
    for( int n = 0 ; n < elements.getLength() ; n++ )
    {
      if( !elements.item( n ).getNodeName().equals( "java.lang.String" ) )
        v.add( build( elements.item( n ) , rc ) );

        hm.put( key , v );
    }
  }

  /**
   * Java-prefixed children go through their String constructor with their text, or "" when empty,
   * so <java.lang.Integer>7</java.lang.Integer> gives Integer 7. Other children are built as
   * beans. Failures are rethrown unchecked.
   */
  public Vector genVector( NodeList children , Vector v , ReflectClass rc )
  {
    try
    {
      if( children != null )
      {
        for( int i = 0 ; i < children.getLength() ; i++ )
        {
          if( children.item( i ).getNodeName().startsWith( "java" ) )
          {
            NodeList valueList  = children.item( i ).getChildNodes();
            v.add( rc.createPrimitiveDataType( children.item( i ).getNodeName() , valueList.item(0) == null ? "" : valueList.item(0).getNodeValue()) );
          }
          else
            v.add( build( children.item( i ) , rc ) );
        }

        return v;
      }
    }
    catch( Exception e  )
    {
      throw new RuntimeException( e );
    }
    return( v );
  }

}
