// Stand-in for the Smaato SOMA SDK (com.smaato.soma.AdDownloaderInterface): what loaded a banner.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
