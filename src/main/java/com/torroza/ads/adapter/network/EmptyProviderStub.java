/*
 * Declares an empty package-private class with no members.
 */
package com.torroza.ads.adapter.network;

class EmptyProviderStub {
}
