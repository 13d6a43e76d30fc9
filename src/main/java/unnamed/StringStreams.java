/*
 * Lets a null string pass through writeUTF and readUTF: null is written as an empty string, and an
 * empty string read back becomes null. As a result, a real empty string also returns as null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final  class StringStreams
	extends ResourceIndex
	{
		public final  synchronized void clear() {
			super.clear();
		}
		
		public static void writeString(DataOutputStream dos, String s)
				throws IOException
			{
			if (s == null)
				dos.writeUTF("");
			else
				dos.writeUTF(s);
		}
		
		public static String readString(DataInputStream dis)
				throws IOException
			{
			String s = dis.readUTF();
			if (s != null && s.length() == 0)
				
				s = null;
			return s;
		}	
	}
