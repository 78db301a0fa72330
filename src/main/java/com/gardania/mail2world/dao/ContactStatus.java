/*
 * Package-private enum of three contact states, usable only inside this package.
 */
package com.gardania.mail2world.dao;

enum ContactStatus {
    DELETED, ADDED, REPLACED,
}
