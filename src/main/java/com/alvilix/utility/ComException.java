/*
 * Checked exception carrying a numeric module, a numeric error code and a text message, all
 * readable as public fields, with a print helper for quick output.
 */
package com.alvilix.utility;

public class ComException extends Exception
{
	private static final long serialVersionUID = 1L;

	// Const for module
	public static final int MODULE_NORMAL = 0;
	public static final int MODULE_DATABASE = 1;
	public static final int MODULE_NETWORK = 2;
	public static final int MODULE_APPLICATION = 3;
	
	// Const for error code
	public static final int ERROR_FAIL = 0;
	public static final int ERROR_OUTOFMEMORY = 1;
	public static final int ERROR_DUPLICATION = 2;
	public static final int ERROR_INVALID_STATUS = 3;
	public static final int ERROR_INVALID_ID = 4;
	public static final int ERROR_INVALID_SIZE = 5;
	
	// Member
	public int module;
	public int code;
	public String message;
	
	/**
	 * The text is kept only in the public field; Exception's own message is unset, so getMessage
	 * returns null.
	 */
	public ComException(int module, int code, String message)
	{
		this.module = module;
		this.code = code;
		this.message = message;
	}
	
	public void print()
	{
		// Writes to standard output with no trailing newline, for example "M:2,C:4,bad id".
		System.out.print("M:"+module+",C:"+code+","+message);
	}
}
