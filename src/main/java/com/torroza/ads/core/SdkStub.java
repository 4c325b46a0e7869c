/*
 * Empty package-private class with no members or behavior.
 */
package com.torroza.ads.core;

class SdkStub {

}
