// The step service's binder (ServerService, own process): the app process calls it.
package com.garterex;

import com.garterex.IClient;

interface IBSService {
    void setClient(IClient client);
    void sendMsgToServer(int cmd, String info);
    int querySysbs();
    boolean queryPrefFlag(int cmd);
}
