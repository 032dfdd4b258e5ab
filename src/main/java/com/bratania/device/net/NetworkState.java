package com.bratania.device.net;

/**
 * Network status
 */
public enum NetworkState {
    /**
     * NtripClient acts only on CONNECT_ING, CONNECT_SUCCEED, CONNECT_FAILLD, DISCONNECT_SUCCEED
     * and SERVER_DISCONNECT.
     */
    NETWORK_STATE_NULL,                 // initial state
    NETWORK_STATE_CONNECT_SUCCEED,      // connection successful
    NETWORK_STATE_DISCONNECT_SUCCEED,   // disconnect
    NETWORK_STATE_SERVER_DISCONNECT,    // server disconnection
    NETWORK_STATE_CONNECT_FAILLD,       // connection failed
    NETWORK_STATE_LOGON_SUCCEED,        // login successful
    NETWORK_STATE_LOGON_FAILLD,         // login failed
    NETWORK_STATE_CONNECT_ING,          // connecting
    NETWORK_STATE_RXD,                  // data received
    NETWORK_STATE_TXD,                  // send data
}
