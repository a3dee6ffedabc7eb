/*
 * Holds terminal-wide settings used by GetParam_Api, SetParam_Api and SaveParam_Api. DynDefultLimt
 * is created along with the object, so it starts out non-null.
 */
package com.melmerio.l2;

public class AMEX_TERM_PARAM {
	public AMEX_SETS_DYNLIMITS DynDefultLimt = new AMEX_SETS_DYNLIMITS();
	public byte ClCapbilities;
	public byte[] EnhancedClCapbilities = new byte[4];
	public byte CheckBlacklist;     //check Blacklist or not
	public byte ForceOnline;
	public byte DelayedAuthFlag;
	public byte MagStripeOnlyFlag;     //1:MagStripe Only
	public byte[] TermCapability = new byte[3];//terminal capabilities
	public byte EnAutoSel;
	public byte[] reserved = new byte[127];
	


}
