/*
 * Serializable label with a name and an int count that starts at 0.
 */
package com.gardania.mail2world.dao;

public class LabelDO extends BaseDO {
    public String lABEL_NAME;
    public int LABEL_COUNT;

}
