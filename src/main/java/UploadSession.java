/**
 * Runs a paged upload exchange with a server. buildPacket writes the outgoing packet for a command
 * id, and handlePacket reads each reply, often triggering the next command through
 * GameContext.dispatcher. A -2144796671 reply whose first byte is 1 starts paging at page 1, and
 * each status 5 reply moves pageNumber on. buildPacket cuts Uploader.packageData into pages of 256
 * bytes. Item and menu lists from the server are stored in the single lazily built instance and in
 * static arrays that later packets read back, so the reply that fills them must arrive first. Wait
 * dialogs report progress on screen.
 */
public final class UploadSession {
   /**
    * Seconds shown in the wait dialog. Each dialog takes off 4 while the value is above 4, and
    * resetState sets it back to 45.
    */
   private static int waitSeconds = 30;
   private byte sessionCode = 0;
   String userLogin = "";
   private byte[] pageData = null;
   private String serverHost = "";
   private String serverPath = "";
   /**
    * The 1-based page being sent. It is a byte, so at most 127 pages can be addressed.
    */
   private static byte pageNumber = 0;
   static int pageCount = 0;
   static String serverUrl = "";
   private byte state = 0;
   int requestCode = 0;
   private byte selectedIndex = 0;
   private static byte itemCount = 0;
   /**
    * Set once buildPacket has started the next flagged item, so a status 4 reply does not start
    * another.
    */
   private static boolean finished = false;
   private short[] itemIds = null;
   private String[] itemNames = null;
   private int[] itemCounts = null;
   private byte[] itemFlags = null;
   private static UploadSession instance;
   public static String gameTitle;
   public static String[] menuItems;
   public static int menuVersion;
   private static int[] menuIds;
   private static int[] menuCounts;
   public static byte menuLength;
   public static boolean[] menuEnabled;
   public static boolean menuLoaded;

   public static UploadSession getInstance() {
      if (instance == null) {
         instance = new UploadSession();
      }

      return instance;
   }

   public UploadSession() {
   }

   public static byte[] buildPacket(int packetId) {
      PacketBuffer packet = new PacketBuffer();
      // Every packet starts with its command id, and the payload after it depends on that id. An
      // unknown id produces the id alone.
      packet.writeInt(packetId);
      switch (packetId) {
         case 2686977: {
            packet.writeString(DeviceInfo.getPlatformName());
            packet.writeByte(getInstance().sessionCode);
            packet.writeInt(getInstance().requestCode);
            packet.writeByte(getInstance().state);
            packet.writeString(serverUrl);
            packet.writeString(getInstance().userLogin);
            packet.writeByte((byte)pageCount);
            // Counts down by 4 for each dialog but stops once it is 4 or below: from 45 it goes
            // 41, 37 … 5, 1 and then stays at 1.
            if (waitSeconds > 4) {
               waitSeconds -= 4;
            }

            Dialog.show((byte)0, "Подождите приказа" + waitSeconds + "Секунда", "", "", -2, -2);
            break;
         }
         case 2686978: {
            packet.writeByte(pageNumber);
            int length = 0;
            // When pageCount is 0 the length stays 0 and the page is empty.
            getInstance().pageData = new byte[0];
            if (pageCount > 0) {
               if (pageCount == 1) {
                  // A single page carries all the data. The last of several pages carries what
                  // remains after (pageNumber - 1) * 256 bytes. Example: 600 bytes in 3 pages
                  // gives 256, 256 and 88.
                  length = Uploader.packageData.getBytes().length;
               } else if (pageNumber == pageCount) {
                  length = Uploader.packageData.getBytes().length - (pageNumber - 1 << 8);
               } else {
                  length = 256;
               }

               // each page carries up to 256 bytes of the upload data
               byte[] page = new byte[length];

               for(int i = 0; i < length; ++i) {
                  // Bytes come from String.getBytes in the platform default encoding, starting at
                  // (pageNumber - 1) << 8, since subtraction binds tighter than the shift.
                  page[i] = Uploader.packageData.getBytes()[i + (pageNumber - 1 << 8)];
               }

               getInstance().pageData = page;
            }

            // The length is written first as a short, so the receiver knows how many data bytes
            // follow.
            packet.writeShort((short)length);
            packet.bytesWrite(getInstance().pageData);
            break;
         }
         case 2686979:
            // Needs the item arrays from a -2144796669 reply; before that reply, itemNames is
            // null.
            itemCount = (byte)getInstance().itemNames.length;
            getInstance().selectedIndex = 0;
            finished = false;
            packet.writeByte(itemCount);

            for(int i = 0; i < itemCount; ++i) {
               getInstance();
               // The wire flag is the inverse of the stored flag: stored 0 sends 1, and any other
               // value sends 0. selectedIndex ends at the last item whose stored flag is exactly
               // 1.
               int flag = getInstance().itemFlags[i] != 0 ? 0 : 1;
               packet.writeByte((byte)flag);
               packet.writeInt(getInstance().itemIds[i]);
               packet.writeInt(getInstance().itemCounts[i]);
               if (getInstance().itemFlags[i] == 1) {
                  getInstance().selectedIndex = (byte)i;
               }
            }

            // Before the packet is returned, resetState and command 2686977 run for the first
            // flagged item before selectedIndex. They run again for the first flagged item from
            // selectedIndex onward, and that second match sets finished and returns.
            for(int i = 0; i < getInstance().selectedIndex; ++i) {
               getInstance();
               if (getInstance().itemFlags[i] != 0) {
                  getInstance().resetState(1, getInstance().itemIds[i]);
                  GameContext.dispatcher.handleCommand(2686977);
                  break;
               }
            }

            for(int index = getInstance().selectedIndex; index < itemCount; ++index) {
               getInstance();
               if (getInstance().itemFlags[index] != 0) {
                  getInstance().resetState(1, getInstance().itemIds[index]);
                  GameContext.dispatcher.handleCommand(2686977);
                  finished = true;
                  return packet.toByteArray();
               }
            }

            return packet.toByteArray();
         case 2686980:
            // Sends each menu entry's enabled state, id and count. These arrays must be filled by
            // a -2144796668 reply first.
            packet.writeByte(menuLength);

            for(byte i = 0; i < menuLength; ++i) {
               packet.writeBoolean(menuEnabled[i]);
               packet.writeInt(menuIds[i]);
               packet.writeInt(menuCounts[i]);
            }
            break;
         default:
            break;
      }

      return packet.toByteArray();
   }

   public static void handlePacket(int packetId, PacketBuffer packet) {
      switch (packetId) {
         case -2144796671: {
            // A first byte of 1 starts paging at page 1 through command 2686978. Any other value
            // shows an error dialog and marks the network as not ready.
            if (packet.readByte() == 1) {
               pageNumber = 1;
               GameContext.dispatcher.handleCommand(2686978);
               return;
            }

            Dialog.show((byte)0, "Неудалось соедениться,пожалуйста повторите...", "\u041e\u041a", "", -1, -2);
            GameContext.networkReady = false;
            return;
         }
         case -2144796670: {
            switch (packet.readByte()) {
               case 1:
                  // Stores the session code and server address. serverUrl is built from host and
                  // path, and the next 2686977 packet sends it.
                  getInstance().sessionCode = packet.readByte();
                  getInstance().serverHost = packet.readString();
                  getInstance().serverPath = packet.readString();
                  GameContext.networkReady = true;
                  Uploader.setServer(getInstance().serverHost, getInstance().serverPath);
                  serverUrl = "http://" + getInstance().serverHost + getInstance().serverPath;
                  if (waitSeconds > 4) {
                     waitSeconds -= 4;
                  }

                  Dialog.show((byte)0, "Подождите" + waitSeconds + "Секунда", "", "", -2, -2);
                  return;
               case 2:
                  return;
               case 3:
                  Dialog.show((byte)0, packet.readString(), "\u041e\u041a", "", -1, -2);
                  return;
               case 4:
                  // Starts the first flagged item from selectedIndex onward, unless buildPacket
                  // already did.
                  if (!finished) {
                     for(int index = getInstance().selectedIndex; index < itemCount; ++index) {
                        getInstance();
                        if (getInstance().itemFlags[index] != 0) {
                           getInstance().resetState(1, getInstance().itemIds[index]);
                           GameContext.dispatcher.handleCommand(2686977);
                           break;
                        }
                     }
                  }
                  return;
               case 5:
                  // The server accepted a page, so the next one is sent.
                  ++pageNumber;
                  GameContext.dispatcher.handleCommand(2686978);
                  return;
               default:
                  Dialog.show((byte)0, "Неудалось соедениться,пожалуйста повторите...", "\u041e\u041a", "", -1, -2);
                  GameContext.networkReady = false;
                  return;
            }
         }
         case -2144796669: {
            getInstance();
            if (packet.readByte() == 1) {
               Uploader.reset();
               getInstance();
               // A string is read and dropped, which keeps the read position in step with the
               // data.
               packet.readString();
               byte count;
               // With a count of zero or less, the previous item arrays stay as they were.
               if ((count = packet.readByte()) > 0) {
                  getInstance();
                  getInstance().itemIds = null;
                  getInstance().itemNames = null;
                  getInstance().itemCounts = null;
                  getInstance().itemFlags = null;
                  getInstance().itemIds = new short[count];
                  getInstance().itemNames = new String[count];
                  getInstance().itemCounts = new int[count];
                  getInstance().itemFlags = new byte[count];

                  for(int i = 0; i < count; ++i) {
                     // Each item arrives as a short id, a name, an int count and a flag byte, in
                     // that order.
                     getInstance().itemIds[i] = packet.readShort();
                     getInstance().itemNames[i] = packet.readString();
                     getInstance().itemCounts[i] = packet.readInt();
                     getInstance().itemFlags[i] = packet.readByte();
                  }
               }
               return;
            }
            break;
         }
         case -2144796668:
            gameTitle = packet.readString();
            menuVersion = packet.readInt();
            // menuLength is read as one byte and sizes all four arrays; menuEnabled starts all
            // false. Entries arrive as id, count, name, unlike 2686980, which sends enabled, id,
            // count.
            menuIds = new int[menuLength = packet.readByte()];
            menuCounts = new int[menuLength];
            menuItems = new String[menuLength];
            menuEnabled = new boolean[menuLength];

            for(int i = 0; i < menuLength; ++i) {
               menuIds[i] = packet.readInt();
               menuCounts[i] = packet.readInt();
               menuItems[i] = packet.readString();
            }

            menuLoaded = true;
            return;
         case -2144796667:
            if (GameContext.activeDialog != null) {
               Dialog.close();
            }

            GameState.closeToFirstScreen();
            return;
         case -2144796666:
            // Clears the session and paging counters, so the next upload starts from page
            // numbering zero.
            getInstance().sessionCode = 0;
            pageNumber = 0;
            pageCount = 0;
            break;
         default:
            break;
      }

   }

   private void resetState(int mode, int requestCode) {
      // Prepares a new request for one item: a 45-second wait, no session or pages, an empty
      // serverUrl, state 1, and the item id as requestCode.
      waitSeconds = 45;
      sessionCode = 0;
      pageCount = 0;
      serverUrl = "";
      this.state = 1;
      this.requestCode = requestCode;
      GameContext.networkReady = true;
   }

   static {
      finished = false;
      menuLoaded = false;
   }
}
