package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the SMS gateway, a server that is not here. It speaks SMSAgent's protocol, checks
 * no login, prints each message it receives and answers it with a result made from it.
 *
 * Usage: java stubs.SmsGateway PORT
 */
public class SmsGateway {
    public static void main(String[] args) throws Exception {
        ServerSocket ss = new ServerSocket(Integer.parseInt(args[0]));
        System.out.println("sms gateway on port " + ss.getLocalPort());
        while (true) {
            Socket soc = ss.accept();
            try {
                DataInputStream in = new DataInputStream(soc.getInputStream());
                DataOutputStream out = new DataOutputStream(soc.getOutputStream());
                if (in.read() != 'X' || in.read() != 'S') throw new Exception("not an SMS client");
                String aspID = in.readUTF();
                in.readUTF();
                out.writeInt(0);
                out.writeUTF("welcome " + aspID);
                out.flush();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    int request = in.readInt();
                    String message = "from " + in.readUTF() + " to " + in.readUTF() + ": " + in.readUTF();
                    if (request == 2) {
                        message += " (carrier " + in.readUTF() + ", url " + in.readUTF() + ")";
                    }
                    System.out.println("request " + request + " " + message);
                    out.writeInt(request);
                    out.writeUTF("sent " + message);
                    out.flush();
                }
            } catch (Exception e) {
                System.out.println("sms gateway: " + e);
            }
            soc.close();
        }
    }
}
