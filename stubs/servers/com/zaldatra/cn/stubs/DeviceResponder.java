/*
 * Stand-in for the Wi-Fi socket device, which cannot be had here: a UDP responder on loopback. It
 * reads the provisioning message (JSON with the Wi-Fi name and password) and answers the sender
 * with its 12-character MAC.
 */
package com.zaldatra.cn.stubs;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DeviceResponder implements Runnable {
    private final DatagramSocket socket;
    private final String mac;
    private volatile String joinedSsid;
    private volatile String joinedPassword;

    public DeviceResponder(String mac) throws Exception {
        this.mac = mac;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "device-responder");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The Wi-Fi name and password of the last message the device read, or null. */
    public String[] joined() {
        return joinedSsid == null ? null : new String[]{joinedSsid, joinedPassword};
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                Map<?, ?> message = new Gson().fromJson(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), Map.class);
                joinedSsid = message.get("ssid").toString();
                joinedPassword = String.valueOf(message.get("password"));
                byte[] answer = mac.getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // a message that is not JSON is ignored, as the device does
            }
        }
    }

    public void stop() {
        socket.close();
    }
}
