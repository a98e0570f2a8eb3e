package com.lanlatec.redpacket.network;

import java.util.Map;

/**
 * A form request of the red-packet server: its fields and its HTTP headers (null: none).
 */
public abstract class Request {

    public abstract Map<String, String> getRequestHeaders();

    public abstract Map<String, String> getRequestParams();
}
