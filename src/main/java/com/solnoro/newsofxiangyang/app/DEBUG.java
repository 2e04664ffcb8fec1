/*
 * Holds one global, mutable debug switch that starts enabled.
 */
package com.solnoro.newsofxiangyang.app;

public class DEBUG {
	public static boolean Debug = true;
}
