// Stand-in for the com.k library (served by no registry): only the members this project calls.
package com.k.vo;

public class HostAndPort {
    private String host;
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
