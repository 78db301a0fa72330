package com.gardania.mail2world.dao;

/**
 * One address-book entry for the recipient fields: a name and one email address. Kept in plain
 * fields, because the list is stored with Gson (VecPersonDO).
 */
public class PersonDO extends BaseDO {
	/**
	 * A fixed id keeps serialized forms readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 1L;
	private String firstName;
	private String lastName;
	private String email;

	/**
	 * A null part is stored as an empty string.
	 */
	public PersonDO(String firstName, String lastName, String email) {
		this.firstName = firstName == null ? "" : firstName;
		this.lastName = lastName == null ? "" : lastName;
		this.email = email == null ? "" : email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * The text of the token and of the suggestion list, e.g. "John Smith<john@example.com>".
	 */
	@Override
	public String toString() {
		return firstName + " " + lastName + "<" + email + ">";
	}
}
