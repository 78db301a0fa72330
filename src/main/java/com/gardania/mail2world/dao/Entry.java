/*
 * Flat holder for one contact entry: an id, names, title, company, and work, mobile and home
 * contact strings. Every field starts null, and the class is not serializable.
 */
package com.gardania.mail2world.dao;

public class Entry{
    public String id;
    public String first;
    public String last;
    public String title;
    public String company;
    public String workemail;
    public String workphone;
    public String mobilephone;
    public String homeemail;
    public String homeemail2;
    public String homephone;
}
