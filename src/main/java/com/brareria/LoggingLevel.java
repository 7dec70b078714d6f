/*
 * Names four logging levels: OFF, ROUGH, FINE and ERROR.
 */
package com.brareria;

public enum LoggingLevel{
	OFF, ROUGH, FINE, ERROR;
}
