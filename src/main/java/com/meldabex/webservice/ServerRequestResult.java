/*
 * Holds a server reply's return code and message; a new default instance has code
 * SERVICE_ERROR_FAILED and an empty message.
 */
package com.meldabex.webservice;

public class ServerRequestResult {
    
    public int code = ServerRequestAsync.SERVICE_ERROR_FAILED;
    public String message = "";
    
    public ServerRequestResult() {}
    
    public ServerRequestResult(int infoCode, String message) {
        this.code = infoCode;
        this.message = message;
    }
}
