// Stand-in for the Smaato SOMA SDK (com.smaato.soma.internal.statemachine.BannerState): what a banner shows.
package com.smaato.soma.internal.statemachine;

public class BannerState {
	public enum State { STATE_EMPTY, STATE_BANNERDISPLAYED, STATE_BANNEREXPANDED }

	public State current = State.STATE_EMPTY;

	public State getCurrentState() {
		return current;
	}
}
