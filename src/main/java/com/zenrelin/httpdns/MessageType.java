package com.zenrelin.httpdns;

/**
 * The kind of a DnsEvent: a resolve time, or the error that HttpDns met.
 */
public enum MessageType {
	DNSTIME,
	DNSFAIL,
	IPERROR,
	RESLOVERROR
}
