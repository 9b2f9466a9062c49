/*
 * A bean for the example, with a name, an int age, a birth Date, one home Address and a raw Vector
 * of further addresses; toString lists every field so a round trip can be checked by eye.
 */
import java.util.Date;
import java.util.Vector;

public class Person
{
	private String name;
	private int age;
	private Date born;
	private Address home;
	private Vector addresses;

	public String getName() { return name; }
	public void setName( String name ) { this.name = name; }
	public int getAge() { return age; }
	public void setAge( int age ) { this.age = age; }
	public Date getBorn() { return born; }
	public void setBorn( Date born ) { this.born = born; }
	public Address getHome() { return home; }
	public void setHome( Address home ) { this.home = home; }
	public Vector getAddresses() { return addresses; }
	public void setAddresses( Vector addresses ) { this.addresses = addresses; }
	public String toString() { return name + ", " + age + ", " + born + ", home " + home + ", addresses " + addresses; }
}
