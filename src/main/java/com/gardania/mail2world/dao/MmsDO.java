/*
 * Serializable message record with a client id, text body, date and a list of raw byte-array
 * attachments that starts empty.
 */
package com.gardania.mail2world.dao;

import java.util.ArrayList;

public class MmsDO extends BaseDO
{
    public String clientId; 
    public String textBody; 
    public String date;
    
    public ArrayList<byte []> arAttachment = new ArrayList<byte []>();
}
