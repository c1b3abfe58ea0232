package com.obvoza.pospay.client.init;

import com.pos.pospayinterface.CorePosPayClientProxy;

/***
 * Static initializer of pospayinterface core.
 *
 * Initializes the core from code.
 *
 */

public class CoreInitializer
	{

	/**
	 * Starts the core with no arguments and prints any failure. The process then ends, or stays up
	 * only as long as the core's own threads keep it alive.
	 */
	public static void main(String[] args)
		{
		try
			{
			CorePosPayClientProxy.getInstance().initialize(null, null);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		}
	
	}
