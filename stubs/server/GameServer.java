// STAND-IN: a plain stand-in for the game server, which is not part of this project. It speaks
// the client's frame format (int code, short payload length, payload; big-endian, strings as UTF)
// and answers each command from its content, keeps a little state per player (clan,
// organisation, warehouse, trade), relays what one player sends to another, and reads operator
// lines on its console to push the server's own messages. Run: java stubs/server/GameServer.java [port]
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
    static final int DONE = 0x8005AAAA;
    /** Commands after which the client waits for the generic done reply, by module. */
    static final Map<Integer, int[]> WAITING = Map.of(
            0x19, new int[]{1, 3, 4, 9, 10, 11, 12, 15, 16, 17, 18, 19, 20, 21, 23, 25, 26, 27, 28, 29, 44, 45, 46},
            0x1c, new int[]{1, 3, 4, 9, 10, 11, 13, 14, 17, 19, 20, 21, 22, 23, 26},
            0x15, new int[]{4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, 18},
            0x33, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 16, 17, 18},
            0x13, new int[]{1, 2});

    static final List<Player> players = new ArrayList<>();
    static final Map<Integer, int[]> clans = new HashMap<>();
    static final Map<Integer, String[]> clanTexts = new HashMap<>();
    static int nextClan = 100;
    static int nextPlayer = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7090;
        ServerSocket server = new ServerSocket(port);
        System.out.println("listening " + port);
        Thread console = new Thread(GameServer::console);
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            Player p;
            synchronized (GameServer.class) {
                p = new Player(nextPlayer++, socket);
                players.add(p);
            }
            System.out.println("player " + p.id + " connected");
            new Thread(p::serve).start();
        }
    }

    /** A packet body being written. */
    static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Out i(int v) throws IOException { data.writeInt(v); return this; }
        Out b(int v) throws IOException { data.writeByte(v); return this; }
        Out s(int v) throws IOException { data.writeShort(v); return this; }
        Out l(long v) throws IOException { data.writeLong(v); return this; }
        Out z(boolean v) throws IOException { data.writeBoolean(v); return this; }
        Out u(String v) throws IOException { data.writeUTF(v); return this; }
        byte[] done() { return bytes.toByteArray(); }
    }

    static Out out() {
        return new Out();
    }

    static final class Player {
        final int id;
        final Socket socket;
        DataOutputStream to;
        int gold;
        int[] stored = new int[8];
        int capacity = 4;
        int bags = 7;
        int partner;
        int offeredMoney;
        List<Integer> offered = new ArrayList<>();
        boolean orderSent;
        int organisation = -1;
        int uploadPages;
        /** The player's money, as game.jad's Player-Money starts it. */
        int money = 1000;
        ByteArrayOutputStream upload = new ByteArrayOutputStream();

        Player(int id, Socket socket) {
            this.id = id;
            this.socket = socket;
        }

        synchronized void send(int code, byte[] body) {
            try {
                to.writeInt(code);
                to.writeShort(body.length);
                to.write(body);
                to.flush();
                System.out.printf("-> %d: %08X (%d bytes)%n", id, code, body.length);
            } catch (IOException e) {
                System.out.println("player " + id + " is gone");
            }
        }

        void send(int code) {
            send(code, new byte[0]);
        }

        void serve() {
            try {
                DataInputStream from = new DataInputStream(socket.getInputStream());
                to = new DataOutputStream(socket.getOutputStream());
                // The first 0x80050001 ends the client's startup; the int is its UI bounds id.
                send(0x80050001, out().i(id).s(0).done());
                while (true) {
                    int code = from.readInt();
                    byte[] body = new byte[from.readShort()];
                    from.readFully(body);
                    synchronized (GameServer.class) {
                        handle(code, new DataInputStream(new ByteArrayInputStream(body)), body.length);
                    }
                }
            } catch (IOException e) {
                synchronized (GameServer.class) {
                    players.remove(this);
                }
                System.out.println("player " + id + " disconnected");
            }
        }

        void handle(int code, DataInputStream in, int length) throws IOException {
            int module = code >>> 16 & 0x7fff;
            int n = code & 0xffff;
            StringBuilder seen = new StringBuilder();
            switch (module) {
                case 0x19 -> clan(n, in, seen);
                case 0x1c -> organisation(n, in, seen);
                case 0x12 -> warehouse(n, in, seen);
                case 0x15 -> trade(n, in, seen);
                case 0x33 -> event(n, in, length, seen);
                case 0x13 -> compare(n, in, length, seen);
                case 0x29 -> upload(n, in, seen);
                case 0x0b, 0x30 -> choice(code, in, length, seen);
                case 0x1a -> letter(n, in, length, seen);
                default -> seen.append(length).append(" bytes");
            }
            System.out.println("<- " + id + ": " + code + " " + seen);
            int[] waiting = WAITING.get(module);
            if (waiting != null) {
                for (int w : waiting) {
                    if (w == n) {
                        send(DONE);
                    }
                }
            }
        }

        void clan(int n, DataInputStream in, StringBuilder seen) throws IOException {
            switch (n) {
                case 1 -> {
                    int who = in.readInt();
                    int[] c = clans.getOrDefault(who, new int[]{-1, 0});
                    seen.append("query ").append(who).append(" -> clan ").append(c[0]).append(" role ").append(c[1]);
                    send(0x80190001, out().i(c[0]).b(c[1]).done());
                }
                case 2 -> {
                    String name = in.readUTF();
                    String text = in.readUTF();
                    int[] c = {nextClan++, 3};
                    clans.put(id, c);
                    clanTexts.put(c[0], new String[]{name, text, ""});
                    seen.append("create \"").append(name).append("\" \"").append(text).append("\" -> clan ").append(c[0]);
                    send(0x80190001, out().i(c[0]).b(c[1]).done());
                }
                case 18 -> {
                    String text = in.readUTF();
                    int[] c = clans.get(id);
                    if (c != null) {
                        clanTexts.get(c[0])[2] = text;
                    }
                    seen.append("announcement \"").append(text).append("\"");
                }
                case 21 -> seen.append("member list of role ").append(in.readByte());
                case 22 -> {
                    seen.append("role ").append(in.readByte()).append(" flags");
                    int count = in.readByte();
                    for (int i = 0; i < count; i++) {
                        seen.append(" ").append(in.readInt()).append("=").append(in.readBoolean());
                    }
                }
                case 29 -> seen.append("amount ").append(in.readInt());
                case 32, 33 -> seen.append("page ").append(in.readByte());
                case 46 -> {
                    String name = in.readUTF();
                    int[] c = clans.get(id);
                    if (c != null) {
                        clanTexts.get(c[0])[0] = name;
                    }
                    seen.append("rename \"").append(name).append("\"");
                }
                case 5, 9, 10, 11, 12, 15 -> seen.append("member ").append(in.readInt());
                case 6, 7 -> seen.append("rating ").append(in.readInt());
                case 14 -> seen.append("target ").append(in.readInt());
                case 44 -> seen.append("member ").append(in.readInt());
                case 8 -> {
                    clans.remove(id);
                    seen.append("delete clan");
                }
                case 13 -> {
                    clans.remove(id);
                    seen.append("leave clan");
                }
                default -> seen.append("clan command ").append(n);
            }
        }

        void organisation(int n, DataInputStream in, StringBuilder seen) throws IOException {
            switch (n) {
                case 1 -> {
                    int who = in.readInt();
                    Player p = player(who);
                    int org = p == null ? -1 : p.organisation;
                    seen.append("query ").append(who).append(" -> organisation ").append(org);
                    send(0x801C0001, out().i(org).l(org * 1000L + who).done());
                }
                case 2 -> {
                    organisation = nextClan++;
                    seen.append("create \"").append(in.readUTF()).append("\" \"").append(in.readUTF()).append("\" -> ").append(organisation);
                }
                case 15 -> seen.append("notice \"").append(in.readUTF()).append("\" \"").append(in.readUTF()).append("\"");
                case 16 -> seen.append("notice answer ").append(in.readInt()).append(" key ").append(in.readLong())
                        .append(" \"").append(in.readUTF()).append("\" \"").append(in.readUTF()).append("\"");
                case 10 -> seen.append("total ").append(in.readInt()).append(" target ").append(in.readInt());
                case 17, 18 -> seen.append("target ").append(in.readInt()).append(" key ").append(in.readLong());
                case 5, 6, 7, 9, 11, 14, 20, 21, 24, 27 -> seen.append("value ").append(in.readInt());
                default -> seen.append("organisation command ").append(n);
            }
        }

        void warehouse(int n, DataInputStream in, StringBuilder seen) throws IOException {
            switch (n) {
                case 1 -> {
                    seen.append("open: gold ").append(gold).append(", ").append(capacity).append(" of 8 cells open");
                    send(0x8012000C, out().z(false).b(capacity).b(8).done());
                    return;
                }
                case 2 -> {
                    int cell = in.readByte();
                    seen.append("info of cell ").append(cell).append(": item ").append(cell >= 0 && cell < stored.length ? stored[cell] - 1 : -1);
                }
                case 3 -> {
                    int item = in.readByte();
                    int cell = in.readByte();
                    if (cell >= 0 && cell < capacity) {
                        stored[cell] = item + 1;
                    }
                    seen.append("put bag cell ").append(item).append(" into cell ").append(cell);
                }
                case 4 -> {
                    int amount = in.readInt();
                    gold += amount;
                    seen.append("deposit ").append(amount).append(" gold, stored ").append(gold);
                }
                case 5 -> {
                    int cell = in.readByte();
                    int into = in.readByte();
                    if (cell >= 0 && cell < stored.length) {
                        stored[cell] = 0;
                    }
                    seen.append("take cell ").append(cell).append(" to bag cell ").append(into);
                }
                case 6 -> {
                    int amount = Math.min(in.readInt(), gold);
                    gold -= amount;
                    seen.append("withdraw ").append(amount).append(" gold, stored ").append(gold);
                }
                case 8 -> {
                    int from = in.readByte();
                    int column = in.readByte();
                    int row = in.readByte();
                    int count = in.readByte();
                    seen.append("move slot ").append(from).append(" to ").append(column).append(",").append(row).append(" x").append(count);
                }
                case 9 -> seen.append("sort");
                case 10 -> {
                    capacity = Math.min(8, capacity + 2);
                    seen.append("expand to ").append(capacity);
                    send(0x8012000C, out().z(true).b(0).b(capacity).done());
                    return;
                }
                case 11 -> seen.append("use cell ").append(in.readByte());
                case 13 -> {
                    int cell = in.readByte();
                    int bag = in.readByte();
                    if (cell >= 0 && cell < stored.length) {
                        stored[cell] = 0;
                    }
                    seen.append("cell ").append(cell).append(" into bag ").append(bag);
                }
                case 14 -> {
                    seen.append("bag ").append(in.readByte()).append("?");
                    send(0x8012000D, out().b(bags).done());
                    return;
                }
                default -> seen.append("warehouse command ").append(n);
            }
            // Every warehouse command gets a warehouse reply, which ends the client's wait; 12 and 13
            // are the lock and bag replies, so their commands get the plain one.
            send(n == 12 || n == 13 ? 0x80120001 : 0x80120000 | n);
        }

        void trade(int n, DataInputStream in, StringBuilder seen) throws IOException {
            Player other = player(partner);
            switch (n) {
                case 13 -> {
                    int target = in.readInt();
                    Player b = player(target);
                    seen.append("trade request to ").append(target);
                    if (b != null) {
                        partner = target;
                        b.partner = id;
                        b.send(0x8015000D, out().i(id).done());
                    }
                }
                case 1 -> {
                    int with = in.readInt();
                    seen.append("accepts trade with ").append(with);
                    Player a = player(with);
                    if (a != null) {
                        partner = with;
                        a.partner = id;
                        a.send(0x80150007);
                    }
                }
                case 14 -> {
                    seen.append("denies the trade");
                    if (other != null) {
                        other.send(0x80150006);
                    }
                }
                case 4 -> {
                    offered.clear();
                    offeredMoney = 0;
                    orderSent = false;
                    seen.append("trade form");
                }
                case 5 -> {
                    int count = in.readByte();
                    offered.clear();
                    seen.append("offers");
                    for (int i = 0; i < count; i++) {
                        int slot = in.readByte();
                        seen.append(" slot ").append(slot).append(" x").append(in.readByte());
                        offered.add(slot);
                    }
                }
                case 9 -> {
                    offeredMoney = in.readInt();
                    seen.append("offers ").append(offeredMoney).append(" money");
                    if (offeredMoney > 1000) {
                        send(0x80150009, out().i(1000).i(offeredMoney).done());
                    }
                    if (other != null) {
                        other.send(0x80150004, out().i(offeredMoney).done());
                    }
                }
                case 10 -> {
                    seen.append("sends the order, large ").append(in.readBoolean());
                    orderSent = true;
                    if (other != null && other.orderSent) {
                        send(0x8015000A);
                        other.send(0x8015000A);
                        orderSent = other.orderSent = false;
                    }
                }
                case 8 -> {
                    seen.append("cancels the goods order");
                    for (int slot : offered) {
                        send(0x8015000C, out().b(slot).done());
                    }
                    offered.clear();
                    offeredMoney = 0;
                    if (other != null) {
                        other.send(0x80150004, out().i(0).done());
                    }
                }
                case 6, 18 -> {
                    seen.append("cancels the trade");
                    send(0x80150006);
                    if (other != null) {
                        other.send(0x80150006);
                    }
                }
                case 17 -> {
                    seen.append("finishes the trade");
                    send(0x8015000A);
                    if (other != null) {
                        other.send(0x8015000A);
                    }
                }
                case 11 -> seen.append("views order ").append(in.readBoolean()).append(" picture ").append(in.readByte());
                case 12 -> seen.append("asks for picture ").append(in.readByte());
                case 7 -> seen.append("to the backpack");
                default -> seen.append("trade command ").append(n);
            }
        }

        /** The row chosen on the list 720920 (720921) and a skill set's options (3145740): an NPC line answers. */
        void choice(int code, DataInputStream in, int length, StringBuilder seen) throws IOException {
            if (code == 720921) {
                int row = in.readByte();
                seen.append("chose row ").append(row);
                send(0x80050003, out().u("Выбран вариант $" + (row + 1) + "$.").done());
            } else if (code == 3145740) {
                int slot = in.readByte();
                StringBuilder options = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    options.append(' ').append(in.readByte());
                }
                seen.append("skill set ").append(slot).append(" options").append(options);
                send(0x80050003, out().u(slot < 0 || slot > 7 ? "Нет такого набора."
                        : "Набор $" + (slot + 1) + "$ настроен:" + options + ".").done());
            } else {
                seen.append(length).append(" bytes");
            }
        }

        void event(int n, DataInputStream in, int length, StringBuilder seen) throws IOException {
            seen.append("event action ").append(n).append(":");
            byte[] rest = in.readAllBytes();
            for (byte b : rest) {
                seen.append(' ').append(b);
            }
        }

        void compare(int n, DataInputStream in, int length, StringBuilder seen) throws IOException {
            if (n != 2) {
                seen.append("compare screen");
                return;
            }
            int whose = in.readInt();
            int entries = (length - 4) / 5;
            seen.append("compare for ").append(whose).append(":");
            int sum = 0;
            for (int i = 0; i < entries; i++) {
                int type = in.readByte();
                int index = in.readInt();
                sum += index;
                seen.append(" ").append(type).append("/").append(index);
            }
            if (in.available() >= 4) {
                seen.append(" entry ").append(in.readInt());
            }
            // The result is the sum of the compared indices, followed by two bytes as the client reads it.
            send(0x80130002, out().i(sum).s(0).done());
        }

        void upload(int n, DataInputStream in, StringBuilder seen) throws IOException {
            switch (n) {
                case 1 -> {
                    String platform = in.readUTF();
                    int session = in.readByte();
                    int request = in.readInt();
                    int state = in.readByte();
                    String url = in.readUTF();
                    String login = in.readUTF();
                    uploadPages = in.readByte();
                    upload.reset();
                    seen.append("session from ").append(platform).append(" request ").append(request).append(" state ").append(state)
                            .append(" url '").append(url).append("' login '").append(login).append("' pages ").append(uploadPages);
                    send(0x80290002, out().b(1).b(session + 1).u("localhost").u("/upload").done());
                    if (uploadPages > 0) {
                        send(0x80290001, out().b(1).done());
                    } else {
                        send(0x80290005);
                    }
                }
                case 2 -> {
                    int page = in.readByte();
                    byte[] data = new byte[in.readShort()];
                    in.readFully(data);
                    upload.write(data);
                    seen.append("page ").append(page).append(" of ").append(uploadPages).append(", ").append(data.length).append(" bytes");
                    if (page < uploadPages) {
                        send(0x80290002, out().b(5).done());
                    } else {
                        seen.append(", received ").append(upload.size()).append(" bytes");
                        send(0x80290005);
                    }
                }
                case 3, 4 -> {
                    int count = in.readByte();
                    seen.append(n == 3 ? "item choices" : "menu choices");
                    for (int i = 0; i < count; i++) {
                        seen.append(n == 3 ? " flag " + in.readByte() : " " + in.readBoolean()).append(" id ").append(in.readInt()).append(" x").append(in.readInt());
                    }
                    send(0x80290005);
                }
                default -> seen.append("upload command ").append(n);
            }
        }

        /**
         * A letter with money (module 0x1A; a code without a body is only printed): refused for a
         * recipient who is not a character or an amount above the sender's money, else sent and
         * the amount taken. The answer is the command's reply: [boolean sent][string text].
         */
        void letter(int n, DataInputStream in, int length, StringBuilder seen) throws IOException {
            if (length == 0) {
                seen.append("0 bytes");
                return;
            }
            String to = in.readUTF();
            seen.append("letter to '").append(to).append("' text '").append(in.readUTF()).append("' items");
            for (int i = 0; i < 6; i++) {
                seen.append(' ').append(in.readInt());
            }
            int amount = in.readInt();
            seen.append(" money ").append(amount);
            boolean known = CHARACTERS.contains(to.toLowerCase());
            boolean sent = known && amount <= money;
            if (sent) {
                money -= amount;
            }
            String text = !known ? "Нет персонажа " + to : sent ? "Письмо отправлено" : "Недостаточно денег";
            send(0x80000000 | 0x1a << 16 | n, out().z(sent).u(text).done());
        }
    }

    /**
     * The characters of this world, who may get a letter: the names the character slots show, in
     * either alphabet and any case (the keypad types Latin lower case).
     */
    static final List<String> CHARACTERS = List.of("арес", "мира", "ares", "mira");

    static Player player(int id) {
        for (Player p : players) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    static void all(int code, byte[] body) {
        for (Player p : players) {
            p.send(code, body);
        }
    }

    /** Operator lines: each pushes a server message to every client. */
    static void console() {
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
        String line;
        try {
            while ((line = lines.readLine()) != null) {
                String[] w = line.trim().split(" +");
                try {
                    synchronized (GameServer.class) {
                        push(w, line.trim());
                    }
                } catch (RuntimeException e) {
                    System.out.println("? " + e);
                }
            }
        } catch (IOException e) {
            // the console closed; the server goes on
        }
    }

    static void push(String[] w, String line) throws IOException {
        switch (w[0]) {
            case "npc" -> all(0x80050003, out().u(line.substring(3).trim()).done());
            case "queue" -> {
                Out o = out().i(w.length - 3);
                for (int i = 3; i < w.length; i++) {
                    o.u(w[i]);
                }
                all(0x80052222, o.i(Integer.parseInt(w[1])).b(Integer.parseInt(w[2])).done());
            }
            case "hidequeue" -> all(0x80056666, new byte[0]);
            case "resetqueue" -> all(0x80058888, new byte[0]);
            case "busy" -> all(0x8005BBBB, new byte[0]);
            case "done" -> all(DONE, new byte[0]);
            case "notice" -> all(0x801C0003, out().i(Integer.parseInt(w[1])).u(w[2]).u(w.length > 3 ? w[3] : "").done());
            case "orgback" -> all(0x801C0002, new byte[0]);
            case "clanback" -> all(0x80190002, new byte[0]);
            case "lock" -> all(0x8012000C, out().z(w[1].equals("1")).b(Integer.parseInt(w[2])).b(Integer.parseInt(w[3])).done());
            case "bags" -> all(0x8012000D, out().b(Integer.parseInt(w[1])).done());
            case "event" -> all(0x80330001, out().l(System.currentTimeMillis()).l(System.currentTimeMillis() + 3600000L).s(1)
                    .i(Integer.parseInt(w[1]) * 100 + Integer.parseInt(w[2])).i(Integer.parseInt(w[3])).l(Long.parseLong(w[4]))
                    .z(w[5].equals("1")).done());
            case "pending" -> all(0x80330002, out().z(w[1].equals("1")).u(w[2]).u(w.length > 3 ? w[3] : "").done());
            case "items" -> {
                Out o = out().b(1).u("").b((w.length - 1) / 3);
                for (int i = 1; i + 2 < w.length; i += 3) {
                    o.s(Integer.parseInt(w[i])).u(w[i + 1]).i(Integer.parseInt(w[i + 2])).b(1);
                }
                all(0x80290003, o.done());
            }
            case "menu" -> {
                Out o = out().u(w[1]).i(1).b((w.length - 2) / 3);
                for (int i = 2; i + 2 < w.length; i += 3) {
                    o.i(Integer.parseInt(w[i])).i(Integer.parseInt(w[i + 1])).u(w[i + 2]);
                }
                all(0x80290004, o.done());
            }
            case "uploadreset" -> all(0x80290006, new byte[0]);
            default -> System.out.println("? npc <text> | queue <secs> <kind> <entries...> | hidequeue | resetqueue | busy | done"
                    + " | notice <action> <name> [text] | orgback | clanback | lock <1 unlock|0 lock> <from> <to> | bags <mask>"
                    + " | event <category> <level> <slot> <seed> <0|1> | pending <0|1> <text> [text] | items <id name count>..."
                    + " | menu <title> <id count name>... | uploadreset");
        }
    }
}
