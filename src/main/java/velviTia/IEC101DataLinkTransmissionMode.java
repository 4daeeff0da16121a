/*
 * Lists the IEC 101 data link transmission modes, giving each one a numeric code and a localised
 * display name.
 */
package velviTia;

import velviTia.resources.ABundleLocator;

import java.util.ResourceBundle;

public enum IEC101DataLinkTransmissionMode
{
	UNBALANCED;
	
	public int toBinary ()
	{
		// Declaration order fixes the codes, so UNBALANCED is 0.
		return ordinal();
	}
	
	@Override
	public String toString ()
	{
	    ResourceBundle bundle_101_104 = ABundleLocator.getResourceBundle();
	    
		switch (this)
		{
		    case UNBALANCED:
		        return bundle_101_104.getString("TXMODE_UNBALANCED");
	
		    default:
		        return this.name();
		}
	}
}
