package com.lanlatec.im.engine;

/**
 * What the engine's Initializer hands back: the IM engine, set up for the logged-in user.
 */
public class IMProvider {

    private final IMEngine mEngine;

    IMProvider(IMEngine engine) {
        mEngine = engine;
    }

    public IMEngine getEngine() {
        return mEngine;
    }
}
