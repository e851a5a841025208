public final class CommandHandler {
	
	public static void dispatch(int command, Packet packet) {
		switch (command) {
		
		case -2147155967:
			// Clearing pending means only the first such packet leaves startup; later ones just
			// update uiBoundsId.
			if (Startup.pending) {
				GameState.mode=1;
Startup.pending=false;PromptBox.clearPrompt();Screen.refresh();
			}
            // Reads the int six bytes before the end of the payload, a fixed offset not tied to
            // the read position.
            Game.uiBoundsId = packet.readInt( packet.data.length-6);
			Util.trace("Приём UI границ");
			return;
			case -2147155966:
            Game.uiValue = packet.readInt( packet.data.length-6);
			Game.waiting = false;
			return;
			case -2147155965:
            Util.trace("NPC напоминание");
				String text = packet.readString();
				NpcReminder.lines = Util.parseMarkedText(text, NpcReminder.boxWidth, Game.font);
				// Each line takes lineHeight plus 2, plus 8 overall: lineHeight 12 and 3 lines
				// give 14*3+8 = 50.
				NpcReminder.boxHeight = ((Game.lineHeight+2)*NpcReminder.lines.length)+8;
				// Integer division, so with boxWidth 125 hx is 12 and the tenth step is 120.
				int hx = NpcReminder.boxWidth/10;
				int hy = NpcReminder.boxHeight/10;
				// grow the box in ten equal steps
				for(int i=0;i<10;i++) {
					NpcReminder.boxWidths[i]=hx*(i+1);
					NpcReminder.boxHeights[i]=hy*(i+1);
				}
         NpcReminder.active = true;
			break;	
			case -2147151599:
            Game.uiRows = Util.resizeByteRows(
            		Game.uiRows, Game.uiRows.length, packet.readInt( packet.data.length-6));
				// Must follow the resize, since the key is the first byte of the last row.
				Game.uiRowKeys=Util.insertByte(Game.uiRowKeys,Game.uiRowKeys.length,Game.uiRows[Game.uiRows.length-1][0]);
			Util.trace("Приём UI список");
			return;
		
		case -2147147230:
			// Fields are read in wire order: count strings, the seconds, then a kind byte.
			int count = packet.readCount();
     	   QueueDialog.entries = new String[count];
    	   System.out.println("Получить"+count+"Содержание");
    	   for(int ii = 0; ii < count; ii++) {
    		   QueueDialog.entries[ii] = packet.readString();
    		   System.out.println("Очередность"+(ii+1)+"Содержание:"+QueueDialog.entries[ii]);
    	   }
    	   QueueDialog.secondsLeft=packet.readCount();
    	   System.out.println("Остаться"+QueueDialog.secondsLeft+"Сек.");
    	   QueueDialog.kind=packet.readByte();
    	   QueueDialog.scroll=0;
    	   QueueDialog.selected=0;
    	   QueueDialog.visible=true;
			return;
		case -2147129754:
			QueueDialog.hide();
			return;
		case -2147121016:
			QueueDialog.reset();
			return;	
		case -2147112278:
			Game.waiting=false;
			// Waiting is cleared even when no window is open.
			if (Game.currentWindow==null) return;	
			// these windows pop the top of the window stack
			if (Game.currentWindow.windowId==1900548 || Game.currentWindow.windowId==1900546 || Game.currentWindow.windowId==458753 || Game.currentWindow.windowId==917507 || Game.currentWindow.windowId==983041 || Game.currentWindow.windowId==458760 || Game.currentWindow.windowId==1179650 || Game.currentWindow.windowId==1179658 || Game.currentWindow.windowId==393230 || Game.currentWindow.windowId==262187 || Game.currentWindow.windowId==458771 || Game.currentWindow.windowId==589825 || Game.currentWindow.windowId==589828 || Game.currentWindow.windowId==589833 || Game.currentWindow.windowId==2424840 || Game.currentWindow.windowId==2424833 || Game.currentWindow.windowId==1966097 || Game.currentWindow.windowId==589845 || Game.currentWindow.windowId==589832 || Game.currentWindow.windowId==2424835 || Game.currentWindow.windowId==2425029 || Game.currentWindow.windowId==393217 || Game.currentWindow.windowId==2490390 || Game.currentWindow.windowId==2490391)
				if (Game.windowStack.size()>0) Game.windowStack.removeElementAt(Game.windowStack.size()-1);
			break;
		case -2147107909:
			Game.waiting=true;
			return;
			case -2147090433:
            Game.uiParam =packet.readInt( packet.data.length-6);
  			return;
		default:
			break;
		}
	}
	
}
