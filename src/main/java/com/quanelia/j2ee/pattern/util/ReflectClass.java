/*
 * Holds one instance created through a class's public no-arg constructor, together with that
 * class's public methods, and reaches properties through setters and getters found by
 * case-insensitive name. XMLToBeanGenerator uses it to fill beans while walking XML. The String
 * constructor runs initClass, which must happen before any method that touches obj or m. An
 * instance from the no-arg constructor has neither set, so only createPrimitiveDataType and
 * isClass use no state.
 */
package com.quanelia.j2ee.pattern.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Vector;

class ReflectClass
{

  private Object obj; // เป็นตัวแทนของ class ที่ load เข้ามา
  private Method[] m; // เป็น Methods ทั้งหมดของ class ที่ load เข้ามา
  
  public ReflectClass()
  {
  }

  public ReflectClass( String className )
    throws ClassNotFoundException, NoSuchMethodException,
           InvocationTargetException, IllegalAccessException,
           InstantiationException
  {
    if ( className.length() < 0 )
    {
      System.out.println( "Usage: new ReflectClass(<file_location>)" );
      System.exit( 1 );
    }

    initClass( className );
  }

  public Object getObj()
  {
    return( obj );
  }

  /**
   * Calls the class's public String constructor, e.g. ("java.lang.Integer", "42") gives Integer
   * 42; a class lacking one throws NoSuchMethodException.
   */
  public Object createPrimitiveDataType( String className , String parameter )
    throws ClassNotFoundException, NoSuchMethodException,
           IllegalAccessException, InvocationTargetException,
           InstantiationException
  {
    Class cl = Class.forName( className );
    Constructor cons = cl.getConstructor( new Class[]
    {
      String.class
    } );

    return( cons.newInstance( new Object[]  {  parameter } ) );
  }

  /**
   * Loads the class first, so an unknown name throws ClassNotFoundException; "java.lang.Long"
   * gives false, and a bean class outside java-prefixed packages gives true.
   */
  public boolean isClass( String className ) throws ClassNotFoundException
  {
    if( Class.forName( className ).getName().startsWith( "java" ) )
      return false;
    else
      return true;
  }

  /**
   * Installs an empty Vector through the setter so the caller can fetch it with getData and fill
   * it.
   */
  public void buildVector ( String varName )
    throws InvocationTargetException, IllegalAccessException
  {
    int index = findSetIndex( varName );
    m[ index ].invoke( obj, new Object[] { new Vector() } );
  }

  public void buildHashMap ( String varName )
    throws InvocationTargetException, IllegalAccessException
  {
    int index = findSetIndex( varName );
    m[ index ].invoke( obj, new Object[] { new HashMap() } );
  }

  /**
   * Returns the first method named "set" plus varName, ignoring case, or -1 if none exists; with
   * overloaded setters, the first one in getMethods order is taken.
   */
  public int findSetIndex( String varName )
  {
    for( int i = 0 ; i < m.length ; i++ )
      if( m[ i ].getName().equalsIgnoreCase( "set".concat( varName ) ) )
        return( i );
    return( -1 );
  }

  /**
   * Also accepts a method named exactly varName, besides "get" plus varName.
   */
  private int findGetIndex( String varName )
  {
    for( int j = 0 ; j < m.length ; j++ )
      if( m[ j ].getName().equalsIgnoreCase( "get".concat( varName ) ) || 
    	  m[ j ].getName().equalsIgnoreCase(varName))
        return( j );

    return( -1 );
  }

  /**
   * Creates an instance of classname, hands it to the property's setter, and returns its wrapper
   * so the caller can fill the nested object.
   */
  public ReflectClass setObjData( String varName,String classname )
    throws ClassNotFoundException, NoSuchMethodException,
           IllegalAccessException, InvocationTargetException,
           InstantiationException
  {
    int index = findSetIndex( varName );
    ReflectClass r = new ReflectClass( classname );
    m[ index ].invoke( obj, new Object[] { r.getObj() } );

    return( r );
  }

  public Object setData( String varName , String data , String className )
  throws ClassNotFoundException, NoSuchMethodException,
         IllegalAccessException, InvocationTargetException,
         InstantiationException
  {

    Class cl = Class.forName( className );
    Constructor cons = cl.getConstructor( new Class[]
    {
      String.class
    } );

    Object o = cons.newInstance( new Object[]  {  data } );

    int index = findSetIndex( varName );

    m[ index ].invoke( obj, new Object[] { o } );

    return obj;
  }

  /**
   * Builds the value through the class's long constructor from data parsed as a Long, e.g. "0"
   * gives the epoch; non-numeric data throws NumberFormatException.
   */
  public Object setDateData( String varName , String data , String className )
    throws ClassNotFoundException, NoSuchMethodException,
           IllegalAccessException, InvocationTargetException,
           InstantiationException
  {

    Class c = Class.forName( className );
    Constructor con = c.getConstructor( new Class[]{ Long.TYPE } );
    Object o = con.newInstance( new Object[]  {  new Long( data ) } );

    int index = findSetIndex( varName );
    m[ index ].invoke( obj, new Object[]{ o } );

    return obj;
  }

  public Object getData ( String varName )
    throws InvocationTargetException, IllegalAccessException
  {
	  int index = findGetIndex( varName );

    return( m[ index ].invoke( obj ) );
  }

  /**
   * Instantiates through the public no-arg constructor and caches all public methods, including
   * inherited ones, for the index lookups.
   */
  public void initClass( String className )
    throws ClassNotFoundException, NoSuchMethodException,
           InvocationTargetException, IllegalAccessException,
           InstantiationException
  {
    Class c = Class.forName( className );
    Constructor con = c.getConstructor();
    obj = con.newInstance();
    m = c.getMethods();
  }

}
