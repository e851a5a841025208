/*
 * Holds one lazily created shared instance with a Player array and a static ready flag.
 * getInstance builds the instance on first use, and clearInstance drops it so the next call makes
 * a fresh one.
 */
import javax.microedition.media.Player;

final class PlayerHolder {
   static boolean ready = true;
   private Player[] players;
   private static PlayerHolder instance;

   public static PlayerHolder getInstance() {
      if (instance == null) {
         instance = new PlayerHolder();
      }

      return instance;
   }

   public PlayerHolder() {
      this.players = null;
   }

   public static void init() {
   }

   public final void clearInstance() {
      try {
         instance = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   static {
      instance = null;
   }
}
