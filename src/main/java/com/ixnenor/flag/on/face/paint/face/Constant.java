/*
 * One shared, mutable style position kept as text, starting at "0".
 */
package com.ixnenor.flag.on.face.paint.face;

public class Constant 
{
	public static String stylePos = "0";
}
