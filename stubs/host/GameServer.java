/*
 * Accepts loopback connections on a daemon thread, writes each client its user number, and then
 * gives each client its own daemon reader thread that queues every decoded frame in received
 * before answering it. Replies from reader threads and pushes from the input loop in main can
 * reach the same stream at once, so send locks on that stream to keep each frame whole, and
 * history is locked in the same way. A client whose read fails leaves the clients list.
 */
package host;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.MessageBuffer;
import unnamed.ParameterTable;
import unnamed.StringTable;

/**
 * Stand-in for the game's server (not rebuilt here): a small server on loopback that speaks the
 * program's wire form, records in MessageBuffer frames. It sends each client its user id first,
 * answers suggestion requests with the words of its list that start with the text, echoes submit
 * requests followed by an events reply holding every text submitted for that node, prints usage
 * counters, component events and whatever else arrives, and pushes text updates to every client.
 *
 * Arguments: [port [word list file]]; each line "GROUP ID TEXT" on standard input pushes a text
 * update that sets TEXT on the dialog ID in the groups named GROUP, and rebuilds them.
 */
public class GameServer {
    private final ServerSocket server;
    private final List words;
    private final List clients = new CopyOnWriteArrayList();
    private final Hashtable history = new Hashtable();
    private final AtomicInteger users = new AtomicInteger();
    /** Every record received, oldest first. */
    public final LinkedBlockingQueue received = new LinkedBlockingQueue();

    public GameServer(int port, List words) throws IOException {
        this.words = words;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4040;
        String list = args.length > 1 ? args[1] : "stubs/host/words.txt";
        GameServer server = new GameServer(port, Files.readAllLines(Paths.get(list)));
        System.out.println("server: listening on port " + server.getPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split(" ", 3);
            if (parts.length == 3)
                server.pushText(parts[0], parts[1], parts[2], true);
        }
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void accept() {
        try {
            while (true) {
                final Socket client = server.accept();
                final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
                int user = users.incrementAndGet();
                out.writeInt(user);
                out.flush();
                clients.add(out);
                System.out.println("server: user " + user + " connected");
                Thread reader = new Thread(() -> serve(client, out), "client " + user);
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            System.out.println("server: " + e);
        }
    }

    private void serve(Socket client, DataOutputStream out) {
        ParameterTable protocol = ParameterTable.create("");
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
            while (true) {
                ParameterTable record = protocol.withData(MessageBuffer.readFrame(in));
                received.add(record);
                answer(protocol, record, out);
            }
        } catch (IOException e) {
            clients.remove(out);
            System.out.println("server: a client left");
        }
    }

    private void answer(ParameterTable protocol, ParameterTable record, DataOutputStream out) throws IOException {
        if (record.isType(StringTable.get(31328))) {
            String text = record.getString(StringTable.get(31271)).toLowerCase();
            ParameterTable reply = protocol.createChild(StringTable.get(31238));
            reply.setNumber(StringTable.get(31319), record.getNumber(StringTable.get(31319)));
            Vector matches = new Vector();
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).toString().toLowerCase().startsWith(text))
                    matches.addElement(words.get(i));
            }
            reply.getParams().put(StringTable.get(31271), matches);
            send(out, reply);
        } else if (record.isType(StringTable.get(31245))) {
            send(out, record);
            ParameterTable event = record.getChild(StringTable.get(31309));
            Vector events;
            synchronized (history) {
                events = (Vector) history.computeIfAbsent(event.getString(StringTable.get(4391)), id -> new Vector());
                events.addElement(event);
            }
            ParameterTable reply = protocol.createChild(StringTable.get(31256));
            reply.setString(StringTable.get(31287), record.getString(StringTable.get(31287)));
            reply.setInt(StringTable.get(31298), 4);
            reply.getParams().put(StringTable.get(31309), new Vector(events));
            send(out, reply);
        } else if (record.isType(StringTable.get(707))) {
            System.out.println("server: counters of " + record.getString(StringTable.get(719)));
            Vector counters = record.getAll(StringTable.get(740));
            for (int i = 0; i < counters.size(); i++) {
                ParameterTable counter = (ParameterTable) counters.elementAt(i);
                System.out.println("server:   " + counter.getString(StringTable.get(745)) + " = " + counter.getInt(StringTable.get(769)));
            }
        } else if (record.isType(StringTable.get(31309))) {
            System.out.println("server: component " + record.getString(StringTable.get(4391)) + " sent "
                    + record.getString(StringTable.get(1555)));
        } else {
            System.out.println("server: received " + record.getType() + " " + record.getParams());
        }
    }

    /**
     * Sends every client a text update for the dialog id in the named groups.
     */
    public void pushText(String group, String id, String text, boolean rebuild) throws IOException {
        ParameterTable update = ParameterTable.create(StringTable.get(-31211));
        update.setString(StringTable.get(-31162), id);
        update.getParams().put(StringTable.get(8579), Boolean.valueOf(rebuild));
        update.setString(StringTable.get(8533), group);
        update.setString(StringTable.get(8585), StringTable.get(-31147) + text + StringTable.get(-31124));
        for (int i = 0; i < clients.size(); i++)
            send((DataOutputStream) clients.get(i), update);
    }

    private static void send(DataOutputStream out, ParameterTable record) throws IOException {
        synchronized (out) {
            new MessageBuffer(record).writeFrame(out);
        }
    }
}
