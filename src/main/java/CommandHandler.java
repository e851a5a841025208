/**
 * Routes each reply code to a branch that reads fields from the packet and writes them into shared
 * static state on GameContext, Balloon and QueueDialog. Each branch reads the packet in its own
 * order, so the field layout depends on the code. Several branches take a single int at position
 * data.length-6. Codes not listed change nothing.
 */
public final class CommandHandler {
	
	/**
	 * Every case ends in return or break, so no branch falls through into the next one.
	 */
	public static void dispatch(int reply, PacketBuffer packet) {
		switch (reply) {
		
		case -2147155967:
			// Only the first such reply while startup is pending switches mode and refreshes;
			// clearing the flag limits later ones to updating the bounds id.
			if (Startup.pending) {
				GameState.mode=1;
Startup.pending=false;PromptLine.clearPrompt();AccountRequests.refresh();
			}
            // The position passed is data.length-6, so for a 20-byte packet it is 14.
            GameContext.uiBoundsId = packet.readInt( packet.data.length-6);
			GameUtils.trace("Приём UI границ");
			return;
			case -2147155966:
            GameContext.uiValue = packet.readInt( packet.data.length-6);
			// Clears the wait flag that code -2147107909 sets.
			GameContext.awaitingResponse = false;
			return;
			case -2147155965:
            GameUtils.trace("NPC напоминание");
				String text = packet.readString();
				// Text is wrapped to 10 less than boxWidth, leaving room inside the box.
				Balloon.lines = GameUtils.parseMarkedText(text, Balloon.boxWidth - 10, GameContext.font);
				// Each line takes fontHeight plus 2, plus 8 overall: fontHeight 12 and 3 lines
				// give 14*3+8 = 50.
				Balloon.boxHeight = ((GameContext.fontHeight+2)*Balloon.lines.length)+8;
				// Integer division, so with boxWidth 125 stepWidth is 12 and the tenth step is 120.
				int stepWidth = Balloon.boxWidth/10;
				// With boxHeight 50, stepHeight is 5 and the tenth step is 50.
				int stepHeight = Balloon.boxHeight/10;
				// grow the box in ten equal steps
				for(int i=0;i<10;i++) {
					Balloon.boxWidths[i]=stepWidth*(i+1);
					Balloon.boxHeights[i]=stepHeight*(i+1);
				}
         Balloon.active = true;
			break;	
			case -2147151599:
            GameContext.uiRows = GameUtils.resizeByteRows(
            		GameContext.uiRows, GameContext.uiRows.length, packet.readInt( packet.data.length-6));
				// The first byte of the newest row is appended at the end of uiRowKeys.
				GameContext.uiRowKeys=GameUtils.insertByte(GameContext.uiRowKeys,GameContext.uiRowKeys.length,GameContext.uiRows[GameContext.uiRows.length-1][0]);
			GameUtils.trace("Приём UI список");
			return;
		
		case -2147147230:
			int count = packet.readInt();
     	   // The array is sized from the leading count; a negative count makes new String[] throw.
     	   QueueDialog.entries = new String[count];
    	   System.out.println("Получить"+count+"Содержание");
    	   for(int i = 0; i < count; i++) {
    		   QueueDialog.entries[i] = packet.readString();
    		   System.out.println("Очередность"+(i+1)+"Содержание:"+QueueDialog.entries[i]);
    	   }
    	   // After the entries come an int and then a byte, in that order.
    	   QueueDialog.secondsLeft=packet.readInt();
    	   System.out.println("Остаться"+QueueDialog.secondsLeft+"Сек.");
    	   QueueDialog.kind=packet.readByte();
    	   // Scroll and selection restart at zero so a new list never opens on an index from the
    	   // old one.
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
			GameContext.awaitingResponse=false;
			// The wait flag is cleared even when there is no screen.
			if (GameContext.screen==null) return;	
			// these windows pop the top of the window stack
			if (GameContext.screen.id==1900548 || GameContext.screen.id==1900546 || GameContext.screen.id==458753 || GameContext.screen.id==917507 || GameContext.screen.id==983041 || GameContext.screen.id==458760 || GameContext.screen.id==1179650 || GameContext.screen.id==1179658 || GameContext.screen.id==393230 || GameContext.screen.id==262187 || GameContext.screen.id==458771 || GameContext.screen.id==589825 || GameContext.screen.id==589828 || GameContext.screen.id==589833 || GameContext.screen.id==2424840 || GameContext.screen.id==2424833 || GameContext.screen.id==1966097 || GameContext.screen.id==589845 || GameContext.screen.id==589832 || GameContext.screen.id==2424835 || GameContext.screen.id==2425029 || GameContext.screen.id==393217 || GameContext.screen.id==2490390 || GameContext.screen.id==2490391)
				if (GameContext.windowStack.size()>0) GameContext.windowStack.removeElementAt(GameContext.windowStack.size()-1);
			break;
		case -2147107909:
			GameContext.awaitingResponse=true;
			return;
			case -2147090433:
            GameContext.uiParam =packet.readInt( packet.data.length-6);
  			return;
		default:
			break;
		}
	}
	
}
