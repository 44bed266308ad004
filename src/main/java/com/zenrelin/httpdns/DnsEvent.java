package com.zenrelin.httpdns;

import java.util.EventObject;

/**
 *------------------------------------------------------------------
 * Format of parameters that sent to user
 *------------------------------------------------------------------
 * This class's object is sent to user, which contain parameters.
 */
public class DnsEvent extends EventObject {
	/**
	 * A fixed version id keeps serialized events readable after this class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Constructor of DnsEvent.
	 * @param source: the source of the event.
	 * @param type: MessageType, record the type of DnsEvent.
	 * @param dnsResolveTime: The dns resolve time.
	 */
	public DnsEvent(Object source, MessageType type, long dnsResolveTime) {
		super(source);
		this.type = type;
		this.dnsResolveTime = dnsResolveTime;
	} // end constructor.
	
	/* Set messages type, see MessageType */
	public void setMessageType(MessageType type) {
		this.type = type;
	}
	
	/* Get messages type, see MessageType */
	public MessageType getMessageType() {
		return this.type;
	}
	
	/* Set detail error messages */
	public void setUserData(String userData) {
		this.userData = userData;
	}
	
	public void appendUserData(String userData) {
		// The first append takes the argument as it is, so the result stays null if null is
		// appended first; a later null argument appends the text "null".
		if (this.userData == null) {
			this.userData = userData;
			return;
		}
		this.userData = this.userData + userData;
	}
	
	/* Return detail error messages */
	public String getUserData() {
		return this.userData;
	}
	
	/* Set dns resolve time, also marks the event as MessageType.DNSTIME. */
	public void setDnsResolveTime(long dnsResolveTime) {
		setMessageType(MessageType.DNSTIME);
		this.dnsResolveTime = dnsResolveTime;
	}
	
	/* Return dns resolve time.*/
	public long getDnsResolveTime() {
		return this.dnsResolveTime;
	}
	
	/* Return a report for error types, or null for other types. */
	public String report() {
		String ans = null;
		// Switching on a null enum throws NullPointerException, so the type must be set before
		// report() is called; the constructor does not reject null.
		switch (this.type) {
			case DNSFAIL:
				// If no user data was set, string concatenation puts the text "null" after "value:
				// ".
				ans = "type: DNSFAIL, value: " + getUserData();
				break;
			case IPERROR:
				ans = "type: IPERROR, value: " + getUserData();
				break;
			case RESLOVERROR:
				ans = "type: RESLOVERROR, value: " + getUserData();
				break;
			default:		// MessageType.DNSTIME won't add.
				break;
		}
		return ans;
	} // end report
	
	/**
	 * userData: String, the detail error message.
	 * type: MessageType, the type of the event.
	 * dnsResolveTime: the time of dns resolve time.
	 */
	private String userData;
	private MessageType type;
	private long dnsResolveTime;
} // end class DnsEvent.
