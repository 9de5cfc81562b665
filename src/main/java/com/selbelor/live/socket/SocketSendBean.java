package com.selbelor.live.socket;

/**
 * A message for the socket; SocketClient.send takes one, and the app's messages go by HTTP.
 */
public class SocketSendBean {
}
