/*
 * Keeps one WebSocket connection to a fixed URI and tracks its state in a ConnectStatus field; the
 * connection is built with nv-websocket-client and a 3000 ms connect timeout. connect() drops any
 * existing socket, marks CONNECTING and opens a new socket asynchronously. The inner
 * NVWebSocketListener then sets the status to CONNECT_SUCCESS, CONNECT_FAIL or CONNECT_DISCONNECT
 * and forwards each event to the caller's WebSocketListener. When the current socket disconnects,
 * reconnect() schedules connect() on a Timer after 3000 ms unless the socket is open or still
 * connecting. disconnect() closes the socket, cancels the last scheduled retry and sets the status
 * to null.
 */
package com.selbelor.live.socket;

import com.selbelor.common.utils.L;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理Socket信息
 */
public class NVWebSocketClient {
    /**
     * WebSocket在进行连接操作和发送数据包（或Ping/Pong frames）的操作都有可能抛出异常
     * 因此，当你的app调用了WebSocket的某个方法时，请为其可能抛出的异常做好相应准备
     * 同样，网络操作将会在主线程之外的线程进行，因此WebSocketListener中所有的回调方法都将在主线程之外的线程进行调用
     * 这意味着回调方法中无法直接更新主线程中的UI。当然，你可以通过其他方式将主线程中的UI更新操作放在主线程中进行。
     */
    WebSocket mWebSocket;
    /**
     * Kept so that every connect(), including the timed retries, opens a fresh socket to the same
     * address.
     */
    private String mUri;
    /**
     * Connect timeout in milliseconds that the one-argument constructor passes to the factory.
     */
    private static final int DEFAULT_SOCKET_CONNECTTIMEOUT = 3000;
    /**
     * Delay in milliseconds between a dropped connection and the connect() that reconnect()
     * schedules.
     */
    private static final int DEFAULT_SOCKET_RECONNECTINTERVAL = 3000;

    public enum ConnectStatus {
        /**
         * 连接断开
         */
        CONNECT_DISCONNECT,
        /**
         * 连接成功
         */
        CONNECT_SUCCESS,
        /**
         * 连接失败
         */
        CONNECT_FAIL,
        /**
         * 连接中
         */
        CONNECTING
    }

    /**
     * 当前连接状态
     */
    private ConnectStatus mConnectStatus = ConnectStatus.CONNECT_DISCONNECT;

    WebSocketFactory mWebSocketFactory;
    private static final int FRAME_QUEUE_SIZE = 5;

    public NVWebSocketClient(String uri) {
        this(uri, DEFAULT_SOCKET_CONNECTTIMEOUT);
        // The URI is logged only after the two-argument constructor has built the factory.
        L.e("mWebSocket",uri);
    }

    public NVWebSocketClient(String uri, int socket_connectTimeOut) {
        mUri = uri;

        // 创建webSocketFactory,并设置连接超时时间
        mWebSocketFactory = new WebSocketFactory()
                .setConnectionTimeout(socket_connectTimeOut);
    }

    /**
     * The listener is null-checked on every event, so events that arrive before it is set are
     * simply not forwarded.
     */
    public void setWebSocketListener(WebSocketListener webSocketListener) {
        this.mWebSocketListener = webSocketListener;
    }

    WebSocketListener mWebSocketListener;

    /**
     * 建立socket连接，已有连接时会先断开再重连
     */
    public void connect() {
        try {
            // Pings on the old socket are stopped before it is closed; its later onDisconnected no
            // longer matches mWebSocket, so it does not trigger a retry.
            if (mWebSocket != null){
                mWebSocket.setPingInterval(0);
                mWebSocket.disconnect();
            }
            L.e("mWebSocket", "try to connect -----------------");
            // CONNECTING is set first, so a handshake that ends before the next line cannot be
            // overwritten by it.
            setConnectStatus(ConnectStatus.CONNECTING);
            mWebSocket = mWebSocketFactory
                    .createSocket(mUri)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)//设置帧队列最大值为5
                    .setMissingCloseFrameAllowed(false)//设置不允许服务端关闭连接却未发送关闭帧
                    .addListener(new NVWebSocketListener())//添加回调监听
                    .connectAsynchronously();

            // A ping is sent every 90000 ms (90 s), and each ping also makes onSendingFrame send a
            // "heart" text.
            mWebSocket.setPingInterval(90000);
        } catch (IOException e) {
            e.printStackTrace();
            // createSocket failed, so reconnect() can schedule a retry only if an earlier socket
            // object is still held.
            setConnectStatus(ConnectStatus.CONNECT_FAIL);
            reconnect();
        }

    }

    /**
     * The status is written from the caller's thread, the Timer thread and the library's callback
     * threads.
     */
    private void setConnectStatus(ConnectStatus connectStatus) {
        this.mConnectStatus = connectStatus;
    }

    /**
     * @return 获取当前socket连接状态
     */
    public ConnectStatus getConnectStatus() {
        return mConnectStatus;
    }

    public void disconnect() {
        if (mWebSocket != null){
            mWebSocket.setPingInterval(0);
            mWebSocket.disconnect();
            mWebSocket = null;
        }
        // A retry that a dropped connection scheduled must not reopen what the caller closed.
        if (mReconnectTimerTask != null) {
            mReconnectTimerTask.cancel();
        }
        // A null status is neither CONNECT_SUCCESS nor CONNECTING, so a later
        // SocketClient.connect() will open the socket again.
        setConnectStatus(null);
    }

    /**
     * One Timer thread runs every scheduled retry, so connect() runs on that thread when it is
     * triggered this way.
     */
    private Timer mReconnectTimer = new Timer();
    private TimerTask mReconnectTimerTask;
    /**
     * Acts only when a socket object exists. If that socket is open, nothing happens. If it is
     * closed and the status is CONNECTING, nothing is scheduled, so a handshake already under way
     * is not duplicated. Otherwise one connect() is scheduled.
     */
    public void reconnect() {
        if (mWebSocket != null){
            if (mWebSocket.isOpen()){
                return;
            }else {
                if (getConnectStatus() != ConnectStatus.CONNECTING){
                    mReconnectTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            connect();
                        }
                    };
                    // A one-shot task; the field keeps only the newest task, which is the one
                    // disconnect() can cancel.
                    mReconnectTimer.schedule(mReconnectTimerTask, DEFAULT_SOCKET_RECONNECTINTERVAL);
                }
            }

        }
    }

    /**
     * 发送信息到服务器
     *
     * @param string
     */
    public void sendData(String string) {
        // Text is sent only while the status is CONNECT_SUCCESS; in any other state it is dropped
        // without error.
        if (mWebSocket != null) {
            if (getConnectStatus() == ConnectStatus.CONNECT_SUCCESS) {
                L.e("sendData", string);
                mWebSocket.sendText(string);
            }
        }
    }


    class NVWebSocketListener extends WebSocketAdapter {
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            L.e("OS. WebSocket onConnected");
            // The status changes before the caller is told, so sendData works from inside the
            // caller's onConnected.
            setConnectStatus(ConnectStatus.CONNECT_SUCCESS);
            if (mWebSocketListener != null) {
                mWebSocketListener.onConnected(websocket, headers);
            }
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            exception.printStackTrace();
            L.e("OS. WebSocket onConnectError");
            // A failed handshake only records CONNECT_FAIL and informs the caller; nothing here
            // schedules a retry.
            setConnectStatus(ConnectStatus.CONNECT_FAIL);
            if (mWebSocketListener != null) {
                mWebSocketListener.onConnectError();
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            L.e("OS. WebSocket onDisconnected");
            // Only the current socket's disconnect sets the status and goes through reconnect; a
            // socket that connect() or disconnect() already let go of changes neither.
            if (websocket == mWebSocket) {
                setConnectStatus(ConnectStatus.CONNECT_DISCONNECT);
                reconnect();
            }
            if (mWebSocketListener != null) {
                mWebSocketListener.onDisConnect(websocket);
            }
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            System.out.println("OS. WebSocket onTextMessage" + text);
            if (mWebSocketListener != null) {
                mWebSocketListener.onTextMessage(websocket, text);
            }
        }

        @Override
        public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onSendingFrame(websocket, frame);
            // Every outgoing ping frame is followed by a "heart" text message on the same socket.
            if (frame.isPingFrame()) {
                sendData("heart");
            }
        }
    }

    /**
     * WebSocket监听类
     */
    public interface WebSocketListener {

        /**
         * Receives the raw socket and headers once the handshake succeeds.
         */
        void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception;

        void onConnectError();

        void onDisConnect(WebSocket websocket);

        void onTextMessage(WebSocket websocket, String text) throws Exception;
    }


}
