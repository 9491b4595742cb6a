package com.evravan.jewelflowpro.utils.net;

import android.content.Context;

import com.evravan.jewelflowpro.utils.SingletonClass;

/**
 * The address of the app's server, from the settings "server_url" (e.g. "http://host:port/") and
 * "server_folder" (e.g. "api/"). A request goes to Server + Folder + the endpoint.
 */
public class NetworkCommunication {
    public String Server;
    public String Folder;

    public NetworkCommunication(Context context) {
        Server = valueOf("server_url");
        Folder = valueOf("server_folder");
    }

    private static String valueOf(String key) {
        String value = SingletonClass.getinstance().settings.get(key);
        return value == null ? "" : value;
    }
}
