package com.dalrator.sdk.forum;

/** NetManager under the other name its callers use. */
public class NetSender extends NetManager {
}
