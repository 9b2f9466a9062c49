/**
 * A plain bean holding a street and city, with toString joining them as "street, city".
 */
public class Address
{
	private String street;
	private String city;

	public String getStreet() { return street; }
	public void setStreet( String street ) { this.street = street; }
	public String getCity() { return city; }
	public void setCity( String city ) { this.city = city; }
	public String toString() { return street + ", " + city; }
}
