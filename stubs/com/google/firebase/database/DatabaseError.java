/* Stand-in for Firebase's DatabaseError; the in-memory FirebaseDatabase never cancels a listener. */
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's class with getCode, getMessage and toException.
 */
public class DatabaseError {
}
