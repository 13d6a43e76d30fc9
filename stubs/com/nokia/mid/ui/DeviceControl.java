/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The emulated phone has
 * no lights to drive, so setLights reports each call on standard output.
 */
package com.nokia.mid.ui;

public class DeviceControl
	{
		public static void setLights(int num, int level) {
			System.out.println("setLights: light=" + num + ",level=" + level);
		}
	}
