package com.dalrator.sdk.engine.levelhandler;

/** The answer of a request sent by MousekeTools.sendRequest: 0 when it arrived, and its body. */
public class AyResponse {
    private final int resultCode;
    private final String content;

    public AyResponse(int resultCode, String content) {
        this.resultCode = resultCode;
        this.content = content;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getContent() {
        return content;
    }
}
