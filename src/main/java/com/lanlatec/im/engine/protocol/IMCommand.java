package com.lanlatec.im.engine.protocol;

import com.lanlatec.im.db.datatable.LightAppMessage;

/**
 * A push that is no chat message (a light app's notice), as the engine hands it to its observers'
 * onOrderReceived.
 */
public class IMCommand {

    private LightAppMessage lightAppMessage;

    public LightAppMessage getLightAppMessage() {
        return lightAppMessage;
    }

    public IMCommand setLightAppMessage(LightAppMessage lightAppMessage) {
        this.lightAppMessage = lightAppMessage;
        return this;
    }
}
