package com.paytm.pgsdk;

/**
 * Stand-in for the Paytm SDK's client certificate (the real SDK is not served here); the tree
 * passes none, so it only names the type that PaytmPGService.initialize takes.
 */
public class PaytmClientCertificate {
}
