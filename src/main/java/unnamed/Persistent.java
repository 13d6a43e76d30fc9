/*
 * The contract for objects that write and read their own state through data streams and carry an
 * int record store ID.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface  Persistent
	{
		void write(DataOutputStream dos) throws IOException;
		void read (DataInputStream dis) throws IOException;
		void setRecordId(int recordId);
		int getRecordId();		
	}
