/*
 * Builds clan request packets, applies clan replies, and runs the LCDUI forms, menus and yes/no
 * dialogs that gather clan input. UI handlers store the user's input in the static fields below
 * and then pass a command id to GameContext.dispatcher. buildClanPacket writes that id followed by
 * the fields the id needs, and sets GameContext.awaitingResponse for ids that expect a reply.
 * Widgets are fetched by fixed index from GameContext.screen, so each method assumes the matching
 * screen is current. The member snapshot from loadMemberList must exist before command 1638422 is
 * built.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ClanCommands {
    /**
     * Set by the create form's OK handler and written by command 1638402; it must be non-empty
     * before showClanMenu sends that command.
     */
    static String clanName = "";

    static String clanDescription = "";
    /**
     * Trimmed and cut to 100 characters before it is shown for editing; written as a string by
     * command 1638418.
     */
    static String clanAnnouncement = "";
    /**
     * Written as an int by command 1638429.
     */
    static int clanState = 0;
    static byte defaultRole = 2;
    static byte maxRole = 3;
    /**
     * Member id written by commands 1638405, 1638409–1638412 and 1638415.
     */
    public static int targetMemberId = 0;
    public static int clanRating = 0;
    public static byte clanRole = 0;
    public static String clanTag = "";
    /**
     * Parallel to memberFlags, index for index. Filled by loadMemberList, read by command 1638422,
     * then reset to null.
     */
    private static int[] memberIds = null;
    private static boolean[] memberFlags = null;
    /**
     * Written as a string by command 1638446.
     */
    static String clanMotto = "";

    /**
     * Writes the command id first and then any payload for that id. Ids with no case of their own
     * send only the id. Only the cases that set GameContext.awaitingResponse mark the request as
     * waiting for a reply.
     */
    public static byte[] buildClanPacket(int command) {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(command);
        switch(command) {
            case 1638401:
                // The id of the currently selected character is sent, so SelectedCharacter.current
                // must be set.
                buffer.writeInt(SelectedCharacter.current.getId());
                GameContext.awaitingResponse = true;
                break;
            case 1638402:
                buffer.writeString(clanName);
                buffer.writeString(clanDescription);
                break;
            case 1638403:
            case 1638416:
                GameContext.awaitingResponse = true;
                break;
            default:
                break;
            case 1638404:
            case 1638417:
                GameContext.awaitingResponse = true;
                break;
            case 1638405:
                buffer.writeInt(targetMemberId);
                break;
            case 1638406:
            case 1638407:
                buffer.writeInt(clanRating);
                break;
            case 1638409:
            case 1638410:
            case 1638411:
            case 1638412:
            case 1638415:
                buffer.writeInt(targetMemberId);
                GameContext.awaitingResponse = true;
                break;
            case 1638414:
                buffer.writeInt(CharacterProfile.targetId);
                break;
            case 1638418:
                buffer.writeString(clanAnnouncement);
                GameContext.awaitingResponse = true;
                break;
            case 1638419:
                GameContext.awaitingResponse = true;
                break;
            case 1638420:
                GameContext.awaitingResponse = true;
                break;
            case 1638421:
                buffer.writeByte(clanRole);
                GameContext.awaitingResponse = true;
                break;
            case 1638422:
                buffer.writeByte(clanRole);
                // Needs memberIds and memberFlags from loadMemberList; calling this case a second
                // time without reloading would meet null arrays.
                int count = memberIds.length;
                // The count is narrowed to one byte, so only counts up to 127 go out as positive
                // values; for example, 130 members would be sent as -126.
                buffer.writeByte((byte)count);

                for(int i = 0; i < count; ++i) {
                    buffer.writeInt(memberIds[i]);
                    buffer.writeBoolean(memberFlags[i]);
                }

                // The snapshot is used for one packet only, and the next send must reload it.
                memberIds = null;
                memberFlags = null;
                break;
            case 1638423:
            case 1638425:
            case 1638426:
            case 1638427:
            case 1638428:
                GameContext.awaitingResponse = true;
                break;
            case 1638429:
                GameContext.awaitingResponse = true;
                buffer.writeInt(clanState);
                break;
            case 1638432:
            case 1638433:
                // The selected item id is narrowed to one byte, so only its low 8 bits are sent.
                buffer.writeByte((byte) Navigator.selectedItemId);
                break;
            case 1638444:
                GameContext.awaitingResponse = true;
                buffer.writeInt(MemberList.selectedMemberId);
                break;
            case 1638445:
                GameContext.awaitingResponse = true;
                break;
            case 1638446:
                GameContext.awaitingResponse = true;
                buffer.writeString(clanMotto);
        }

        return buffer.toByteArray();
    }

    /**
     * The reply for -2145845247 carries an int clan id followed by a byte role, read in that
     * order. Reply -2145845246 only navigates back, and any other reply is ignored.
     */
    public static void handleClanReply(int reply, PacketBuffer buffer) {
        switch(reply) {
            case -2145845247:
                CharacterProfile.getInstance().setClanId(buffer.readInt());
                CharacterProfile.getInstance().setClanRole(buffer.readByte());
                break;
            default:
                break;
            case -2145845246:
                GameContext.goBack();
        }
    }

    /**
     * Action 0 opens the create form, and action 1638402 sends the create request. No other action
     * does anything.
     */
    public static void showClanMenu(int action) {
        switch(action) {
            case 0:
                final Form form = new Form("Создать клан");
                // The name field allows at most 6 characters and the description field at most 50.
                final TextField nameField = new TextField("Пожалуйста, назовите клан", clanName, 6, 0);
                final TextField descriptionField = new TextField("Введите название клана", clanDescription, 50, 0);
                form.append(nameField);
                form.append(descriptionField);
                final Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
                final Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
                form.addCommand(okCmd);
                form.addCommand(exitCmd);
                form.setCommandListener(new CommandListener() {
                    public final void commandAction(Command command, Displayable displayable) {
                        if(command == okCmd) {
                            ClanCommands.clanName = nameField.getString();
                            ClanCommands.clanDescription = descriptionField.getString();
                            // Widget indexes 3 and 5 are those of the current clan screen, and the
                            // casts fail if a different screen is showing.
                            InputField2 nameLabel = (InputField2)GameContext.screen.getWidgets().elementAt(3);
                            ClanInfoForm info = (ClanInfoForm)GameContext.screen.getWidgets().elementAt(5);
                            nameLabel.setValue(ClanCommands.clanName);
                            info.setText(ClanCommands.clanDescription);
                            info.refresh();
                            GameContext.midlet.display.setCurrent(GameContext.canvas);
                        } else if(command == exitCmd) {
                            // Removing the commands and restoring full-screen mode happens only on
                            // exit; OK switches straight back to the canvas.
                            form.removeCommand(okCmd);
                            form.removeCommand(exitCmd);
                            GameContext.canvas.setFullScreenMode(true);
                            GameContext.midlet.display.setCurrent(GameContext.canvas);
                        }

                    }
                });
                GameContext.midlet.display.setCurrent(form);
                break;
            case 1638402:
                if(clanName.length() > 0) {
                    // clanName and clanDescription are what buildClanPacket writes for this
                    // command, so they are reset only after the dispatch call.
                    GameContext.dispatcher.handleCommand(1638402);
                    clanName = "";
                    clanDescription = "";
                    GameContext.goBack();
                } else {
                    Dialog.show((byte)0, "Название клана не должно быть пустым", "ОК", "", -1, -2);
                }
        }

    }

    /**
     * Only action 1638418 opens the announcement form. OK stores the edited text, sends 1638418 so
     * the packet carries it, and copies it back into the screen widget.
     */
    public static void showAnnouncementForm(int action) {
        switch(action) {
            case 1638418:
                ClanInfoForm info = (ClanInfoForm)GameContext.screen.getWidgets().elementAt(3);
                // The current text is taken from widget 3 of the screen, so the form opens with
                // the existing announcement.
                clanAnnouncement = info.getText().trim();
                // A longer text would make the TextField throw; it is cut to the limit.
                if (clanAnnouncement.length() > 100) {
                    clanAnnouncement = clanAnnouncement.substring(0, 100);
                }
                final Form form = new Form("Объявление клана");
                final TextField announcementField = new TextField("Напишите объявление", clanAnnouncement, 100, 0);
                form.append(announcementField);
                final Command okCmd = new Command("Обновление", 4, 0);
                final Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
                form.addCommand(okCmd);
                form.addCommand(exitCmd);
                form.setCommandListener(new CommandListener() {
                    public final void commandAction(Command command, Displayable displayable) {
                        if(command == okCmd) {
                            ClanCommands.clanAnnouncement = announcementField.getString();
                            GameContext.dispatcher.handleCommand(1638418);
                            // info is the same widget the text was read from, so the screen shows
                            // what was just sent.
                            info.setText(ClanCommands.clanAnnouncement);
                            GameContext.midlet.display.setCurrent(GameContext.canvas);
                        } else if(command == exitCmd) {
                            form.removeCommand(okCmd);
                            form.removeCommand(exitCmd);
                            GameContext.canvas.setFullScreenMode(true);
                            GameContext.midlet.display.setCurrent(GameContext.canvas);
                        }

                    }
                });
                GameContext.midlet.display.setCurrent(form);
        }

    }

    public static CommandMenu buildInfoMenu() {
        CommandMenu menu = new CommandMenu((byte)0);
        // Each item pairs a label with the action id at the same index; the label "Инфо" maps to
        // action 0, which in showClanMenu opens the create form.
        menu.setItems(new String[]{"Инфо", "Подать заявку"}, new int[]{0, 1638402}, new int[]{3, 3});
        return menu;
    }

    public static CommandMenu buildAnnounceMenu() {
        CommandMenu menu = new CommandMenu((byte)0);
        menu.setItems(new String[]{"Обновить объявление"}, new int[]{1638418}, new int[]{3});
        return menu;
    }

    public static CommandMenu buildControlMenu() {
        CommandMenu menu = new CommandMenu((byte)0);
        menu.setItems(new String[]{"Управление"}, new int[]{1638420}, new int[]{2});
        return menu;
    }

    /**
     * The dialog gets the same action id it was called with. An id not listed here leaves the
     * question empty, but the dialog is still shown.
     */
    public static void showConfirmDialog(int action) {
        String question = "";
        switch(action) {
            case 1638408:
                question = "Удалить клан?";
                break;
            case 1638409:
                question = "Выгнать его?";
                break;
            case 1638410:
                question = "Дать это человеку?";
                break;
            case 1638413:
                question = "Покинуть клан?";
                break;
            case 1638416:
                question = "Покинуть должность?";
        }

        Dialog.show((byte)0, question, "Да", "Нет", action, -1);
    }

    /**
     * Copies the member list widget (index 3) into memberIds and memberFlags and then sends
     * command 1638422, which writes and then clears them.
     */
    public static void loadMemberList() {
        MemberList list;
        memberIds = new int[(list = (MemberList)GameContext.screen.getWidgets().elementAt(3)).getItems().size()];
        memberFlags = new boolean[memberIds.length];

        for(int i = 0; i < memberIds.length; ++i) {
            WidgetList row = (WidgetList)list.getItems().elementAt(i);
            memberIds[i] = row.memberId;
            // The flag is true only when the third child of a row has exactly the text "Некий";
            // any other text, including an empty one, gives false.
            UiElement label = (UiElement)row.children.elementAt(2);
            memberFlags[i] = "Некий".equals(label.getText());
        }

        GameContext.dispatcher.handleCommand(1638422);
    }
}
