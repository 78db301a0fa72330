/*
 * Wraps a PersonDO vector; the constructor stores the argument itself instead of the initializer's
 * empty vector, so a null argument leaves the field null.
 */
package com.gardania.mail2world.dao;

import java.util.Vector;

public class VecPersonDO
{
    public Vector<PersonDO> vecPerson = new Vector<PersonDO>();

    public VecPersonDO(Vector<PersonDO> vecPerson)
    {
        this.vecPerson = vecPerson;
    }
}
