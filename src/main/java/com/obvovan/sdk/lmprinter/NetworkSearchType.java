/*
 * Package-private enum of network search types, with IPv4 as its only value.
 */
package com.obvovan.sdk.lmprinter;


enum NetworkSearchType {
    IPv4;



}
