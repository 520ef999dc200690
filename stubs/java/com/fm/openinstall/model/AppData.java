// Stands in for the openinstall SDK AppData: channel code and custom install data.
package com.fm.openinstall.model;

public class AppData {

    private String channel;
    private String data;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
