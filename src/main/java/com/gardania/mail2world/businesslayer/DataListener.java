/*
 * Receives a business-layer result as BLData, or a failure whose BLError may be null.
 */
package com.gardania.mail2world.businesslayer;

public interface DataListener
{
    public void onDataRetreived(BLData data);
    public void onDataRetreivalFailed(BLError error);
}
