/*
 * Serializable contact record with flat string fields for names, emails, phones, faxes, notes and
 * website, plus two nested Address objects for home and work. Every field starts non-null: the
 * strings start empty, the two add_ strings start as semicolon templates, and both Address objects
 * are built fresh, so readers need no null checks on a new instance. The copy constructor
 * duplicates a contact and rebuilds both addresses, so edits to the copy's addresses do not reach
 * the source.
 */
package com.gardania.mail2world.dao;

public class ContactDO extends BaseDO {


    public String serverId = "";
    public String serverClientId = "";
    public String contactIdInDevice = "";
    public String accountId = "";
    public String firstname = "";
    public String lastName = "";
    public String fullName = "";
    public String nickName = "";
    public String homeEmail = "";
    public String homeEmail2 = "";
    public String homePhone = "";
    public String homeFax = "";
    /**
     * Four semicolons give five empty positions; an empty string in their place would split on ';'
     * into a single part instead of five.
     */
    public String add_Home = ";;;;"; // keep this format
    public String workEmail = "";
    public String workPhone = "";
    public String workFax = "";
    public String add_Work = ";;;;"; // keep this format
    public String organisationName = "";
    public String mobilePhone = "";
    public String jobTitle = "";
    public String notes ="";
    public String website ="";
    /**
     * Address is a non-static inner class, so this initializer creates it with this ContactDO as
     * its enclosing instance.
     */
    public Address homeAddress = new Address();
    public Address workAddress = new Address();
    public String operation = "";
    
    public String workMobile ="";
 
    /**
     * Strings are shared with obj, which is harmless since they are immutable, while both
     * addresses are rebuilt through the Address copy constructor; a null obj, or a null address
     * inside obj, throws NullPointerException.
     */
    public ContactDO(ContactDO obj) {
        this.serverId = obj.serverId;
        this.serverClientId = obj.serverClientId;
        this.contactIdInDevice = obj.contactIdInDevice;
        this.accountId = obj.accountId;
        this.firstname = obj.firstname;
        this.lastName = obj.lastName;
        this.fullName = obj.fullName;
        this.nickName = obj.nickName;
        this.homeEmail = obj.homeEmail;
        this.homeEmail2 = obj.homeEmail2;
        this.homePhone = obj.homePhone;
        this.homeFax = obj.homeFax;
        this.add_Home = obj.add_Home;
        this.workEmail = obj.workEmail;
        this.workPhone = obj.workPhone;
        this.workFax = obj.workFax;
        this.add_Work = obj.add_Work;
        this.organisationName = obj.organisationName;
        this.mobilePhone = obj.mobilePhone;
        this.jobTitle = obj.jobTitle;
        this.notes=obj.notes;
        this.website = obj.website;
        // The new Address is bound to the contact being built, not to obj.
        this.homeAddress = new Address(obj.homeAddress);
        this.workAddress = new Address(obj.workAddress);
        this.operation = obj.operation;
        this.workMobile=obj.workMobile;
       
    }
    
    public ContactDO() {
        super();
    }

    /**
     * Being an inner class, it can only be created with an enclosing ContactDO, written as
     * contact.new Address() from outside.
     */
    public class Address {
        public String address1 = "";
        public String address2 = "";
        public String city = "";
        public String state = "";
        public String pin = "";
        public String country = "";

        /**
         * Copies all six strings from obj; a null obj throws NullPointerException.
         */
        public Address(Address obj) {
            this.address1 = obj.address1;
            this.address2 = obj.address2;
            this.city = obj.city;
            this.state = obj.state;
            this.pin = obj.pin;
            this.country = obj.country;
        }

        public Address() {
            super();
        }
    }

}
