/*
 * Mutable calendar event record whose string fields all default to empty rather than null, with a
 * no-argument constructor and a copy constructor for duplicating an event.
 */
package com.gardania.mail2world.dao;

public class CalenderEventDao
{
	  public String dtstart ="";
	  public String dtend ="";
	  public String location ="";
	  public String description ="";
	  public String summary ="";	
	  public String serverId = "";
	  public String eventIdInDevice ="";
	  public String rrule ="";
	  public String duration ="";
	  public String lastModificationTime= "";
	  
	  public CalenderEventDao(){}
	 
	  /**
	   * Assigns the listed fields from cal into the new instance; sharing String references is
	   * equivalent to copying, since Strings are immutable, and a null cal throws
	   * NullPointerException.
	   */
	  public CalenderEventDao(CalenderEventDao cal){
	    CalenderEventDao c = this;
	    c.dtend=cal.dtend;
	    c.dtstart=cal.dtstart;
	    c.location=cal.location;
	    c.serverId=cal.serverId;
	    c.description=cal.description;
	    c.summary=cal.summary;
	    c.eventIdInDevice=cal.eventIdInDevice;
	    c.rrule=cal.rrule;
	    c.duration=cal.duration;
	}
}
