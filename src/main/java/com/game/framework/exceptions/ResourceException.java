/*
 * Checked exception that carries only a message; Options.save wraps I/O failures in it.
 */
package com.game.framework.exceptions;

public class ResourceException extends Exception {

	private static final long serialVersionUID = 5437801180777325739L;

	public ResourceException(String ex) {
		super(ex);
	}
}
