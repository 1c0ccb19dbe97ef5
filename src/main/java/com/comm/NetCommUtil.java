/*
 * An empty public class that declares no fields or methods.
 */
package com.comm;

public class NetCommUtil 
{
	
}
