// Stand-in for the Smaato SOMA SDK (vendor SDK, not available): a banner's display state; a banner that never loads is never expanded.
package com.smaato.soma.internal.statemachine;

public class BannerState {
    public enum State {
        STATE_EMPTY,
        STATE_BANNEREXPANDED
    }

    private State currentState = State.STATE_EMPTY;

    public State getCurrentState() {
        return currentState;
    }
}
