package Veltanix;

import java.io.InputStream;

public class StreamUtil
{
	static void doNothing()
	{
	}
	
	/**
	 * Does one read of up to count bytes, closes input and swallows any exception.
	 */
	static void readFully(InputStream input, byte [] buffer , int count) 
	{
		try	{
			input.read(buffer , 0 , count );
			input.close();
		} catch( Exception e )
		{}
	}

}
