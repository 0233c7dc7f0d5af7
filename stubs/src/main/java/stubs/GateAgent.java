package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.Socket;

/**
 * Stand-in for the gate agent, a program that is not here. It registers with the gateway server
 * under an id and answers each command with a reply made from what it received: the command and
 * its parameters, one "name=value" per line. An empty command is the server's NOOP and gets "".
 *
 * Usage: java stubs.GateAgent ID HOST PORT [PASSWORD]
 */
public class GateAgent {
    public static void main(String[] args) throws Exception {
        String id = args[0];
        String host = args[1];
        int port = Integer.parseInt(args[2]);
        String password = args.length > 3 ? args[3] : "";

        Socket soc = new Socket(host, port);
        DataInputStream in = new DataInputStream(soc.getInputStream());
        DataOutputStream out = new DataOutputStream(soc.getOutputStream());
        out.write('X');
        out.write('M');
        out.writeUTF(id);
        out.writeUTF(password);
        out.flush();
        System.out.println("gate agent " + id + " registered at " + host + ":" + port);

        try {
            while (true) {
                in.readInt();
                String user = in.readUTF();
                String carrier = in.readUTF();
                String command = in.readUTF();
                StringBuffer reply = new StringBuffer(command);
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    String name = in.readUTF();
                    reply.append("\n" + name + "=" + in.readUTF());
                }
                if (!command.equals("")) {
                    System.out.println("command from " + user + " (" + carrier + "): " + reply);
                }
                out.writeUTF(command.equals("") ? "" : reply.toString());
                out.flush();
            }
        } catch (EOFException e) {
            System.out.println("gateway server closed the connection");
        }
        soc.close();
    }
}
