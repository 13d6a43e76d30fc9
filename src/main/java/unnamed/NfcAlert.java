/*
 * Error alert that stays up until dismissed, whose message is set by isNfcUnsupported. That check
 * reads the contactless API version property, asks NfcScanner whether discovery is supported, and
 * picks one of two user messages when it is not.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

/** this class is used to display an error when
 * NFC is not supported on the phone.
 */

public final class NfcAlert extends Alert
{

	/** Allocates a new NfcAlert  */
	public NfcAlert( MIDlet midlet )
	{
		super( "Error" );

		this.setTimeout( Alert.FOREVER );
		this.setType( AlertType.ERROR );
		this.setString( null );
	}

	/**
	 * Checks whether this platform supports NFC.
	 *
	 * Sets the message using {@link #setString(String)}.
	 *
	 * @return <code>true</code> if NFC is not supported,
	 * <code>false</code> otherwise.
	 */
	public final boolean isNfcUnsupported()
	{
		String s = "";

		boolean yes = false;
		String v = System.getProperty( "microedition.contactless.version" );
		// The property must be non-null, non-empty and not the literal text "null" before
		// NfcScanner is consulted at all.
		if ( v != null && v.length() > 0 && ( !v.equals( "null" ) ) )
		{
			yes = true;
			try
			{
				// Catching Throwable also covers errors raised by this call, such as a class that
				// cannot be loaded, and treats them as no support.
				yes = NfcScanner.isDiscoverySupported();
			}
			catch ( Throwable ex )
			{
				yes = false;
				s += "\n(" + ex + ")";
			}
		}

		if ( !yes )
		{
			//check for C7 phones, which need a software update
			String plat = System.getProperty( "microedition.platform" );
			// A platform string containing a particular model identifier gets the software update
			// message; every other unsupported platform gets the general message.
			if ( plat != null && plat.indexOf( "NokiaC7" ) >= 0 )
			{
				s = "Sorry, you must have Symbian Anna (or newer) "
					 + "to enable NFC on your phone.  "
					 + "Please do a Software Update.";
			}
			else
			{
				s = "Sorry, you need a Nokia NFC-enabled phone to "
					 + "run this app.  Please visit http://games.example/compatible/ "
					 + "for a list of compatible phones.";
			}
		}

		this.setString( s );

		// The result is the negation of the support flag, so true means the alert should be shown.
		return ( !( yes ) );
	}

}
