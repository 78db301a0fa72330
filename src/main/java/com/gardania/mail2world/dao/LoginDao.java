/*
 * Login result carrying a token, an error text and a success flag that starts false.
 */
package com.gardania.mail2world.dao;

public class LoginDao
{
    public String token;
    public String error;
    public boolean isSuccessLogin;
}
