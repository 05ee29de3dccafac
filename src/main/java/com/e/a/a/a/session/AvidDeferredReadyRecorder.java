package com.e.a.a.a.session;

import com.avid.sdk.library.core.base.AvidSessionBase;
import com.avid.sdk.library.core.internal.js.AvidJsLibrary;
import com.avid.sdk.library.core.internal.js.context.AvidAdSessionContext;

/**
 * A session object which implements AvidReadyRecorder.
 * The ready event of this session is recorded on demand, and only once.
 */
public class AvidDeferredReadyRecorder extends AvidSessionBase implements AvidReadyRecorder {

    /**
     * Creates an instance of the session.
     *
     * @param avidJsLibrary The AvidJsLibrary for the session.
     * @param avidAdSessionContext The ad session context for the session.
     */
    public AvidDeferredReadyRecorder(final AvidJsLibrary avidJsLibrary,
                                     final AvidAdSessionContext avidAdSessionContext) {
        super(avidJsLibrary, avidAdSessionContext);
    }

    @Override
    public void recordReadyEvent() {
        // Publishing comes before marking ready, so if publishing throws, the state stays not
        // ready and the call can be retried.
        ensureActive();
        // A deferred session may publish its ready event only once, and a second call throws
        // instead of publishing again.
        if (getSessionState().isReady()) {
            throw new IllegalStateException("The AVID ad session is already ready. Please ensure " +
                                            "you are only calling recordReadyEvent once for the " +
                                            "deferred AVID ad session.");
        }
        getEventPublisher().publishReadyEvent();
        getSessionState().setReady();
    }
}
