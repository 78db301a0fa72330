/*
 * Empty Serializable base that lets its subclasses be written with Java object serialization;
 * subclasses that declare no serialVersionUID of their own get one computed from their class
 * shape.
 */
package com.gardania.mail2world.dao;

import java.io.Serializable;

public class BaseDO implements Serializable
{
}
