// Stand-in for the Smaato SOMA SDK (com.smaato.soma.ReceivedBannerInterface): the outcome of a banner load.
package com.smaato.soma;

public interface ReceivedBannerInterface {
	ErrorCode getErrorCode();

	String getErrorMessage();
}
