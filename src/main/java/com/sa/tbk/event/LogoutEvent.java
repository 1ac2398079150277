/*
 * Event with no data; MainActivity answers it by opening the login screen.
 */
package com.sa.tbk.event;

public class LogoutEvent {
}
