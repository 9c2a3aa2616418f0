/*
 * Stand-in for the OpenTok Android SDK (not served here): Connection.
 * One connection of a session to the in-process video service; a new one is made on every
 * connect, and a signal carries its sender's connection, so `connection.equals(session.getConnection())`
 * tells the sender's own signals apart.
 */
package com.opentok.android;

public class Connection {

    Connection() {
    }
}
