/*
 * Builds the clan command packets, reads the matching server replies, and drives the MIDP forms
 * and dialogs that collect their input. encodePacket writes a command code followed by a payload
 * taken from static fields. handleReply reads replies, and one of them opens the notice form
 * through showAdForm. The forms fill the static strings pendingName/pendingValue and
 * inputName/inputValue, which encodePacket later writes, so a form's OK must run before the
 * matching command is encoded. buildMenu's two entries carry the action codes 0 and 1835010 that
 * showSetupForm switches on, and showConfirmAlert hands its action to a yes/no dialog.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class ClanMenu {
    /**
     * Shared by showSetupForm and case 1835010 of encodePacket; showSetupForm fills them from its
     * form and clears them after dispatching 1835010.
     */
    static String pendingName = "";
    static String pendingValue = "";

    /**
     * Set by the OK command of showAdForm and consumed by commands 1835023 and 1835024, which
     * reset both to empty after writing them so a later packet does not resend old text.
     */
    static String inputName = "";
    static String inputValue = "";

    /**
     * Filled from reply -2145648637 and written back as the first int of command 1835024; stays -1
     * until such a reply arrives.
     */
    private static int pendingAction = -1;

    static byte kindOne = 1;
    static byte kindTwo = 2;
    static byte kindThree = 3;

    public static int targetMemberId = 0;
    public static int pendingFlags = 0;


    /**
     * Returns the packet bytes for command: the command code first, then a payload chosen by the
     * code. Codes with no case below produce only the code. Some cases set
     * GameContext.awaitingResponse, and the rest leave it as it was.
     */
    public static byte[] encodePacket(int command)
    {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(command);
        switch(command)
        {
        case 1835009: 
            buffer.writeInt(SelectedCharacter.current.getId());
            GameContext.awaitingResponse = true;
            break;

        case 1835010: 
            buffer.writeString(pendingName);
            buffer.writeString(pendingValue);
            break;

        case 1835011: 
            GameContext.awaitingResponse = true;
            break;

        case 1835012: 
        case 1835027: 
            GameContext.awaitingResponse = true;
            break;

        case 1835013: 
            buffer.writeInt(targetMemberId);
            break;

        case 1835014: 
        case 1835015: 
            buffer.writeInt(pendingFlags);
            break;

        case 1835017: 
        case 1835028: 
        case 1835029: 
            // These codes write ActionTargets.memberId, not targetMemberId; 1835018 below writes
            // both, targetMemberId first.
            buffer.writeInt(ActionTargets.memberId);
            GameContext.awaitingResponse = true;
            break;

        case 1835018: 
            buffer.writeInt(targetMemberId);
            buffer.writeInt(ActionTargets.memberId);
            GameContext.awaitingResponse = true;
            break;

        case 1835019: 
            buffer.writeInt(ActionTargets.memberId);
            GameContext.awaitingResponse = true;
            break;

        case 1835021: 
            GameContext.awaitingResponse = true;
            break;

        case 1835022: 
            buffer.writeInt(ActionTargets.memberId);
            GameContext.awaitingResponse = true;
            break;

        case 1835023: 
            buffer.writeString(inputName);
            buffer.writeString(inputValue);
            inputName = "";
            inputValue = "";
            break;

        case 1835024: 
            buffer.writeInt(pendingAction);
            // pendingAction, the organisation key and both input strings are written in this
            // order, and the receiver reads the payload by that order.
            buffer.writeLong(ActionTargets.organisationKey);
            buffer.writeString(inputName);
            buffer.writeString(inputValue);
            inputName = "";
            inputValue = "";
            break;

        case 1835025: 
            buffer.writeInt(ActionTargets.memberId);
            buffer.writeLong(ActionTargets.organisationKey);
            GameContext.awaitingResponse = true;
            break;

        case 1835026: 
            buffer.writeInt(ActionTargets.memberId);
            buffer.writeLong(ActionTargets.organisationKey);
            break;

        case 1835030: 
        case 1835031: 
        case 1835034: 
            GameContext.awaitingResponse = true;
            break;

        case 1835032: 
            buffer.writeInt(CharacterProfile.organisationId);
            break;

        case 1835035: 
            buffer.writeInt(targetMemberId);
            break;
        }
        return buffer.toByteArray();
    }

    /**
     * Acts on a server reply code by reading its payload from buffer; unknown codes read nothing.
     * Each case must read exactly the fields that were sent, in the order they were sent.
     */
    public static void handleReply(int reply, PacketBuffer buffer)
    {
        switch(reply)
        {
        default:
            break;

        case -2145648639: 
            // The int is read before the long, matching the order of the reply's fields.
            CharacterProfile.getInstance().setOrganisationId(buffer.readInt());
            CharacterProfile.getInstance().setOrganisationKey(buffer.readLong());
            break;

        case -2145648638: 
            GameContext.goBack();
            break;

        case -2145648637: 
            pendingAction = buffer.readInt();
            // Java evaluates arguments left to right, so the first string read becomes the name
            // and the second the text; the form's OK then dispatches 1835024, whose payload starts
            // with the pendingAction just read.
            showAdForm(1835024, buffer.readString(), buffer.readString());
            break;
        }
    }

    /**
     * Shows an editable form prefilled with name and text, limited to 6 and 30 characters. OK stores
     * both fields and sends cmds. Exit returns to the canvas without sending.
     */
    public static void showAdForm(final int cmds, String name, String text)
    {
        // The server's texts may be longer than the fields take; a TextField would throw.
        name = name.length() > 6 ? name.substring(0, 6) : name;
        text = text.length() > 30 ? text.substring(0, 30) : text;
        final Form form = new Form("\u0423\u0432\u0435\u0434\u043E\u043C\u043B\u0435\u043D\u0438\u0435");
        // Constraint 0 is TextField.ANY; the maximum sizes 6 and 30 are the limits the texts were
        // cut to above.
        final TextField nameField = new TextField("\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u043D\u0430\u0437\u043E\u0432\u0438\u0442\u0435 \u043E\u0431\u044A\u044F\u0432\u043B\u0435\u043D\u0438\u0435", name, 6, 0);
        final TextField textField = new TextField("\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043E\u0431\u044A\u044F\u0432\u043B\u0435\u043D\u0438\u0435", text, 30, 0);
        form.append(nameField);
        form.append(textField);
        // Command types 4 and 3 are Command.OK and Command.CANCEL, and the lower priority value
        // puts OK first; the labels come from GameStrings.ActionLabels.
        final Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
        final Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
        form.addCommand(okCmd);
        form.addCommand(exitCmd);
        form.setCommandListener(new CommandListener() {

            public final void commandAction(Command command, Displayable displayable)
            {
                if(command == okCmd)
                {
                    inputName = nameField.getString();
                    inputValue = textField.getString();
                    // The fields are stored before the command is dispatched, so any code that
                    // reads inputName and inputValue during the dispatch sees the new text.
                    GameContext.dispatcher.handleCommand(cmds);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                    return;
                }
                if(command == exitCmd)
                {
                    // Exit removes both commands and restores full-screen mode on the canvas
                    // before showing it; nothing is stored or sent.
                    form.removeCommand(okCmd);
                    form.removeCommand(exitCmd);
                    GameContext.canvas.setFullScreenMode(true);
                    GameContext.midlet.display.setCurrent(GameContext.canvas);
                }
            }
        });
        GameContext.midlet.display.setCurrent(form);
    }

    /**
     * Handles the two actions from buildMenu: 0 opens an editing form, and 1835010 sends what was
     * entered. Any other action does nothing.
     */
    public static void showSetupForm(int action)
    {
        switch(action)
        {
        case 1835010: 
            // An empty name shows a dialog instead of sending. A non-empty name dispatches
            // 1835010, whose payload is pendingName and pendingValue, then clears both fields and
            // goes back.
            if(pendingName.length() > 0)
            {
                GameContext.dispatcher.handleCommand(1835010);
                // The fields are cleared only after the dispatch call, so both are still set while
                // it runs.
                ClanMenu.pendingName = "";
                ClanMenu.pendingValue = "";
                GameContext.goBack();
                return;
            }
            Dialog.show((byte)0, "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0438\u043C\u044F \u043C\u043E\u0434\u0435\u0440\u0430", "\u041E\u041A", "", -1, -2);
            return;
        case 0:
            final Form form = new Form("\u0421\u043E\u0437\u0434\u0430\u0442\u044C");
            // Prefilled with the last pendingName/pendingValue, so reopening the form keeps
            // earlier input; the second field takes up to 50 characters.
            final TextField nameField = new TextField("\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0438\u043C\u0435\u043D\u0430 \u043C\u043E\u0434\u0435\u0440\u043E\u0432", pendingName, 6, 0);
            final TextField valueField = new TextField("\u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u0443\u043A\u0430\u0436\u0438\u0442\u0435 \u043C\u043E\u0434\u0435\u0440\u043E\u0432", pendingValue, 50, 0);
            form.append(nameField);
            form.append(valueField);
            final Command okCmd = new Command(GameStrings.ActionLabels[2], 4, 0);
            final Command exitCmd = new Command(GameStrings.ActionLabels[1], 3, 1);
            form.addCommand(okCmd);
            form.addCommand(exitCmd);
            form.setCommandListener(new CommandListener() {

                public final void commandAction(Command command, Displayable displayable)
                {
                    if(command == okCmd)
                    {
                        pendingName = nameField.getString();
                        pendingValue = valueField.getString();
                        // Requires the current screen's widget at index 3 to be an InputField2 and
                        // the one at index 5 a ClanInfoForm; any other layout fails the casts or
                        // the elementAt lookup.
                        InputField2 nameLabel = (InputField2)GameContext.screen.getWidgets().elementAt(3);
                        ClanInfoForm info = (ClanInfoForm)GameContext.screen.getWidgets().elementAt(5);
                        // The entered values are mirrored into the screen's widgets so the canvas
                        // shows them before anything is sent.
                        nameLabel.setValue(pendingName);
                        info.setText(pendingValue);
                        info.refresh();
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                        return;
                    }
                    if(command == exitCmd)
                    {
                        form.removeCommand(okCmd);
                        form.removeCommand(exitCmd);
                        GameContext.canvas.setFullScreenMode(true);
                        GameContext.midlet.display.setCurrent(GameContext.canvas);
                    }
                }
            });
            GameContext.midlet.display.setCurrent(form);
            break;
        }
    }

    /**
     * The item action codes 0 and 1835010 are the two cases handled by showSetupForm.
     */
    public static CommandMenu buildMenu()
    {
        CommandMenu commandmenu = new CommandMenu((byte)0);
        commandmenu.setItems(new String[] {
            "\u0418\u0437\u043C\u0435\u043D\u0438\u0442\u044C", "\u0414\u043B\u044F \u0441\u043E\u0437\u0434\u0430\u043D\u0438\u044F, \u043F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u043E\u0441\u0442\u0430\u0432\u044C\u0442\u0435 \u0437\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435"
        }, new int[] {
            0, 1835010
        }, new int[] {
            3, 3
        });
        return commandmenu;
    }

    /**
     * Shows a confirm dialog that reports action when confirmed and -1 otherwise; a code without a
     * case shows an empty question.
     */
    public static void showConfirmAlert(int action)
    {
        String question = "";
        switch(action)
        {
        default:
            break;

        case 1835016: 
            question = "\u0420\u0430\u0441\u043F\u0443\u0441\u0442\u0438\u0442\u044C \u043A\u043B\u0430\u043D?";
            break;

        case 1835017: 
            question = "\u0423\u0432\u043E\u043B\u0438\u0442\u044C \u0438\u0437 \u043A\u043B\u0430\u043D\u0430?";
            break;

        case 1835020: 
            question = "\u0423\u0432\u043E\u043B\u0438\u0442\u044C \u0432\u0441\u0435\u0445";
            break;

        case 1835034: 
            question = "\u0423\u0432\u043E\u043B\u0438\u0442\u044C\u0441\u044F?";
            break;

        case 1835035: 
            question = "\u041D\u0430\u0437\u043D\u0430\u0447\u0438\u0442\u044C \u0433\u043B\u0430\u0432\u043E\u0439 \u044D\u0442\u043E\u0433\u043E \u0447\u0435\u043B\u043E\u0432\u0435\u043A\u0430?";
            break;
        }
        Dialog.show((byte)0, question, "\u041E\u041A", "\u041D\u0435\u0442", action, -1);
    }
}
