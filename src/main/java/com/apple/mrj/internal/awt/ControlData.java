package com.apple.mrj.internal.awt;

/**
 * The buffer that a control's data is read into (ControlRef.getData).
 */
public final class ControlData
{
	final byte[]	fData;

	ControlData (int size)
	{
		fData	= new byte [size];
	}
}
