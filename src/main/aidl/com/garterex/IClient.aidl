// The app process's callback (MyApplication.client): ServerService calls it on each step reading.
package com.garterex;

interface IClient {
    String notifyClient(int sysBs);
}
