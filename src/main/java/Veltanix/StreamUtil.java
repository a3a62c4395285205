package Veltanix;

import java.io.EOFException;
import java.io.InputStream;

public class StreamUtil
{
	static void doNothing()
	{
	}
	
	/**
	 * Reads until count bytes are in buffer, then closes input. A read error, or a stream that ends
	 * first, is thrown on as a RuntimeException.
	 */
	static void readFully(InputStream input, byte [] buffer , int count) 
	{
		try	{
			for ( int n = 0 , r ; n < count ; n += r )
				if ( ( r = input.read(buffer , n , count - n ) ) < 0 )
					throw new EOFException();
			input.close();
		} catch( Exception e )
		{
			throw new RuntimeException( e.toString() );
		}
	}

}
