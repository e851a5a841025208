/*
 * Implements a one-line text entry widget that is drawn with MIDP Graphics and driven by the
 * keypad or a pointer. Each polled frame, onKeys sends digit presses through handleKey and
 * appendChar, which write into the StringBuffer text. In mode 2, maskedText mirrors text with
 * asterisks, and in mode 1 the content is kept as a decimal number clipped to maxValue. paint
 * draws the label, the box, the tail of the content that fits, and a blinking cursor. onKeys,
 * getNavIndex and onTap also branch on the current screen id, reaching sibling widgets by their
 * index in the screen's widget list, opening command menus and starting account requests.
 */
import javax.microedition.lcdui.Graphics;

public final class InputField2 extends Widget2 {
	private static String[] modeNames = {"Наугад", "Цифра", "Код", "Символ"};

	private String label;
	/**
	 * x position of the cursor line; paint recomputes it each time the cursor is drawn.
	 */
	private int cursorX = 0;
	private boolean editable = true;
	private long lastKeyTime = 0L;
	/**
	 * Window within which a second press of the same key cycles the last letter instead of
	 * starting a new one.
	 */
	private long repeatDelay = 1000L; //milliseconds
	/**
	 * Frame counter that runs from 0 to 5 and is advanced once per paint of a selected field. The
	 * cursor shows for values 0 to 2, so it is on for three frames and off for three.
	 */
	private int cursorBlink = 0;
	/**
	 * Bit of the last key that started a character. Values that match no key, such as 0 or -1,
	 * make the next press start a new character.
	 */
	private int lastKey = -1;
	/**
	 * Position in the keyLetters entry of the character that multi-tap is currently cycling.
	 */
	private int cycleIndex = 0;
	/**
	 * Upper bound that appendChar applies in mode 1; any negative value turns the clamp off.
	 */
	private long maxValue = -1L;
	private long savedValue = 0L;
	/**
	 * Number of paint calls left before the last character typed in mode 2 is replaced by an
	 * asterisk; appendChar sets it to 10.
	 */
	private byte maskTimer = 0;
	private byte mode = 0;
	/**
	 * Character limit checked by handleKey and appendChar before anything is appended.
	 */
	private short maxLength = 0;
	/**
	 * Live content of the field. getText hands out this same object, so edits made through it do
	 * not update maskedText.
	 */
	StringBuffer text = null;
	/**
	 * Created only when mode is 2 and null otherwise, so every use of it sits behind a mode 2
	 * check.
	 */
	private StringBuffer maskedText = null;
	
	/**
	 * Replaces the limit the constructor derived for mode 1. A negative value makes appendChar
	 * accept any number that fits the length limit.
	 */
	public final void setMaxValue(long value) {
		maxValue = value;
	}
	
	/**
	 * Always clears editable whatever the argument. That stops digit and delete handling in
	 * onKeys and getNavIndex and hides the cursor.
	 */
	public final void deactivate(boolean flag) {
		editable = false;
	}
	
	/**
	 * The height passed to the superclass is 0, and it is replaced later with the font height plus
	 * 4. The label may be "", which paint treats as having no label offset.
	 */
	private InputField2(short x, short y, short width, short height, String initialText, String label, byte fieldMode, short charLimit, GameState state) {
		super(x, y, width, (short) 0, state);
		if (initialText != null) {
			text = new StringBuffer(initialText);
		} else {
			text = new StringBuffer();
		}
		this.label = label;
		mode = fieldMode;
		maxLength = charLimit;
		if (fieldMode == 2) {
			maskedText = new StringBuffer();
			int len = text.length();

			for (int i = 0; i < len; i++) {
				maskedText.append('*');
			}
		} else if (fieldMode == 1) {
			// largest number that fits into maxLength digits
			long allOnes = 0L;
			// With maxLength 3, allOnes goes 1, 11, 111, so maxValue becomes 999. With maxLength
			// 0, maxValue is 0. From 19 digits up, the product exceeds Long.MAX_VALUE and wraps.
			for (int i = 0; i < maxLength; i++) {
				allOnes = allOnes * 10L + 1L;
			}

			maxValue = allOnes * 9L;
		}
		// Construction carries on after notifyDestroyed, so the widget is still fully built.
		if (GameContext.screen == null) {
			GameContext.midlet.notifyDestroyed();
		}
		if (this.height <= 0) {
			this.height = (short) (GameContext.fontHeight + 4);
		}
		// Inherited flag; the field starts out active.
		active = true;
	}
	
	/**
	 * The label is always "", so paint draws no visible label and applies no offset, and the
	 * height comes from the font.
	 */
	public InputField2(short x, short y, short width, String text, byte fieldMode, short charLimit, GameState state) {
		this(x, y, width, (short) 0, text, "", fieldMode, charLimit, state);
	}

	/**
	 * Draws in layers: label, box border and fill, the visible text tail, then, only for a
	 * selected field, either a color frame or the blinking cursor. paint also drives the mode 2
	 * mask countdown, so the mask timing depends on how often paint is called.
	 */
	public final void paint(Graphics graphics) {
		int textWidth = 0;
		String visibleText;

		if (label != null) {
			graphics.setColor(GameStrings.ColorDarkGreenAlt);
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the top-left corner of
			// the text.
			graphics.drawString(label, x, y + 2, 20);
		}
		short fieldX = x;
		short fieldWidth = width;
		if (label != null && !label.equals("")) {
			// The box starts after the label. For a 3-character label with charWidth 6, the box
			// moves right by 20 px and loses 20 px of width.
			fieldX += label.length() * GameContext.charWidth + 2;
			fieldWidth -= label.length() * GameContext.charWidth + 2;
		}

		graphics.setColor(GameStrings.ColorOliveSixth);
		graphics.drawRect(fieldX, y, fieldWidth - 1, height - 1);

		graphics.setColor(GameStrings.ColorLavender);
		graphics.fillRect(fieldX + 1, y + 1, fieldWidth - 2, height - 2);

		int textX = x + 2;
		if (label != null && !label.equals("")) {
			textX += label.length() * GameContext.charWidth + 2;
		}
		switch (mode) {
		case 0:
		case 2:
			graphics.setColor(GameStrings.ColorOliveSeventh);
			if (mode == 2) {

				// hide the last typed character once the timer runs out
				if (maskTimer > 0) {
					// Counts down once per paint. After 10 paints with no new key, the visible
					// last character of the mask becomes '*'.
					maskTimer--;
					if (maskTimer == 0 && maskedText.length() > 0) {
						maskedText.setCharAt(maskedText.length() - 1, '*');
					}
				}

				int len = maskedText.toString().trim().length();

				int start = 0;

				visibleText = maskedText.toString().trim();
				textWidth = GameContext.font.stringWidth(visibleText);

				// Drops leading characters until the text plus 4 px of padding fits. For a 40 px
				// box with 10 six-pixel characters (60 px), start reaches 4, leaving 36 px.
				// textWidth is kept for placing the cursor.
				for (; textWidth + 4 > fieldWidth && start <= len - 1; textWidth = GameContext.font.stringWidth(visibleText)) {
					start++;
					visibleText = maskedText.toString().substring(start).trim();
				}

				graphics.drawString(visibleText, textX, y + 2, 20);

			} else {

				int len = text.toString().trim().length();

				int start = 0;

				visibleText = text.toString().trim();
				textWidth = GameContext.font.stringWidth(visibleText);

				// Same tail-scrolling loop as the masked branch, but applied to the plain text.
				for (; textWidth + 4 > fieldWidth && start <= len - 1; textWidth = GameContext.font.stringWidth(visibleText)) {
					start++;
					visibleText = text.toString().substring(start).trim();
				}

				graphics.drawString(visibleText, textX, y + 2, 20);

			}
			break;

		case 1:

			graphics.setColor(GameStrings.ColorOliveSeventh);

			int len = text.toString().trim().length();

			int start = 0;

			visibleText = text.toString().trim();
			textWidth = GameContext.font.stringWidth(visibleText);

			// Same tail-scrolling loop for numeric fields. Only the end of a long number stays
			// visible.
			for (; textWidth + 4 > fieldWidth && start <= len - 1; textWidth = GameContext.font.stringWidth(visibleText)) {
				start++;
				visibleText = text.toString().substring(start).trim();
			}
			if (mode == 1) {
				graphics.drawString(visibleText, textX, y + 2, 20);
			}
			break;
		}
		// Unselected fields stop here, with no frame and no cursor.
		if (!isSelected()) {
			return;
		}

		// On these screens a selected field gets a color frame instead of a cursor. On 1703937,
		// 1703938 and 1703952, the field at widget index 13 is excluded and keeps the cursor.
		if ((GameContext.screen.id == 1703937
				|| GameContext.screen.id == 1703938
				|| GameContext.screen.id == 1703952)
				&& this != GameContext.screen
						.getWidgets().elementAt(13)
				|| GameContext.screen.id == 1703940
				|| GameContext.screen.id == 1703941) {
			GameUtils.drawColorFrame(graphics, fieldX, y, fieldWidth, height);
			return;
		}

		if (++cursorBlink > 5) {
			cursorBlink = 0;
		}

		if (cursorBlink < 3) {

			// The cursor sits 4 px past the visible text tail, shifted by the same label offset as
			// the box.
			cursorX = x + 4 + textWidth;
			if (label != null && !label.equals("")) {
				cursorX += label.length() * GameContext.charWidth + 2;
			}

			if (editable) {

				// Numeric fields use a fixed cursor from y+1 to y+12; the other modes span the
				// font height.
				if (mode == 1) {

					graphics.setColor(GameStrings.ColorOliveSeventh);
					graphics.drawLine(cursorX, y + 1, cursorX, y + 12);

				} else {
					graphics.setColor(GameStrings.ColorOliveSeventh);
					graphics.drawLine(cursorX, y + 2, cursorX, y + GameContext.fontHeight);
				}

			}

		}
	}

	public final short getMaxLength() {
		return maxLength;
	}

	public final byte getMode() {
		return mode;
	}

	/**
	 * Returns the live buffer, not a copy; changes made by the caller show up directly in the
	 * field.
	 */
	public final StringBuffer getText() {
		return text;
	}

	/**
	 * Swaps in a new buffer. In mode 2 the mask is rebuilt as all asterisks, so a last character
	 * still on show is hidden at once. In mode 1 the value is not clamped here.
	 */
	public final void setText(StringBuffer buffer) {
		text = buffer;
		if (mode == 2) {
			maskedText = new StringBuffer();
			int len = buffer.length();
			for (int i = 0; i < len; i++) {
				maskedText.append('*');
			}
		}
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String str) {
		label = str;
	}

	/**
	 * Resetting the counters makes the cursor visible right after selection and makes the next key
	 * start a fresh character instead of cycling one typed on another field.
	 */
	public final void setSelected(boolean selected, GameState state) {
		super.setSelected(selected, state);
		cursorBlink = 0;
		lastKey = 0;
		cycleIndex = 0;
	}

	/**
	 * Indexed by digit. Each string is the sequence that repeated presses cycle through, and the
	 * digit itself is reached by pressing past the letters.
	 */
	private static String[] keyLetters = {
		/* 0 */"0",
		/* 1 */"1,.+_)(*&^%$#@",
		/* 2 */"abc2",
		/* 3 */"def3",
		/* 4 */"ghi4",
		/* 5 */"jkl5",
		/* 6 */"mno6",
		/* 7 */"pqrs7",
		/* 8 */"tuv8",
		/* 9 */"wxyz9" };

	/**
	 * Used by numeric modes to turn a key's bit index straight into its digit.
	 */
	private static String digits = "0123456789";

	/**
	 * key is a bit mask in which digit i is 1 << i; for example, key 32 gives i = 5. Values that
	 * are not one of these ten single bits are ignored.
	 */
	private void handleKey(int key) {
		for (int i = 0; i < 10; i++) {
			if (1 << i == key) {

				if (mode == 0 || mode == 2) {

					// multi-tap: the same key pressed again within the delay cycles through its letters
					if (lastKey == key
							&& System.currentTimeMillis() - lastKeyTime <= repeatDelay) {
						// Removes the character typed by the previous press and puts the next
						// letter in its place. Pressing key 4 (digit 2) four times within 1000 ms
						// gives "a", "b", "c", "2", and a fifth press wraps back to "a".
						if (text.length() > 0) {
							text.deleteCharAt(text.length() - 1);
						}
						if ((++cycleIndex) >= keyLetters[i].length()) {
							cycleIndex = 0;
						}
						appendChar(keyLetters[i].charAt(cycleIndex));
					} else {
						cycleIndex = 0;
						// A new character starts only below maxLength. At the limit, lastKey
						// becomes 0, so the next press of the same key cannot delete and cycle the
						// existing last character.
						if (text.length() < maxLength) {
							appendChar(keyLetters[i].charAt(cycleIndex));
							lastKey = key;
						} else {
							lastKey = 0;
						}
					}

					// The timestamp is updated even when the press appended nothing.
					lastKeyTime = System.currentTimeMillis();

					return;
				}

				// Modes other than 0 and 2 append the plain digit, leaving the length limit and
				// the value clamp to appendChar.
				appendChar(digits.charAt(i));

				return;
			}
		}
	}

	void appendChar(char pressedChar) {
		// A lone "0" is replaced below, so it does not count against the limit.
		if (text.length() >= maxLength && !(mode == 1 && text.toString().equals("0"))) {
			return;
		}
		// Typing 5 into "0" gives "5" rather than "05".
		if (mode == 1 && text.length() == 1 && text.toString().equals("0")) {
			text.deleteCharAt(0);
		}
		text.append(pressedChar);
		if (mode == 2) {
			// mask all characters but the last one
			maskedText.delete(0, maskedText.length());
			int len = text.length();

			for (int i = 0; i < len - 1; i++) {
				maskedText.append('*');
			}

			if (len > 0) {
				maskedText.append(text.charAt(text.length() - 1));
			}

			// Shows the new character for 10 paint calls before paint masks it.
			maskTimer = 10;

		} else if (mode == 1) {

			long number = Long.parseLong(text.toString());
			if (maxValue >= 0L) {
				try {

					number = Long.parseLong(text.toString());
					// With setMaxValue(500), typing 9 into "59" gives 599, which is replaced by
					// "500"; 499 would be kept as it is.
					if (number > maxValue) {
						setValue(Long.toString(maxValue));
					} else {
						setValue(Long.toString(number));
					}
				} catch (Exception e) {
				}
			}
			if (number < 0L) {
				setValue("0");
			}

		}
	}

	/**
	 * Removes the last character, and in mode 2 the matching mask character. In mode 1, emptying
	 * the field leaves "0", so a numeric field never becomes blank here; for example, "7" becomes
	 * "0". The counters are reset so the next key starts a fresh character.
	 */
	private void deleteLast() {
		if (text.length() > 0) {
			text.deleteCharAt(text.length() - 1);
			if (mode == 2) {
				maskedText.deleteCharAt(maskedText.length() - 1);
			} else if (mode == 1) {
				if (text.length() == 0 || getIntValue() < 0L) {
					setValue("0");
				}
			}
		}
		cursorBlink = 0;
		lastKey = 0;
		cycleIndex = 0;
	}

	/**
	 * Returns 0 for blank text and for anything Integer.parseInt rejects, including values above
	 * the int range such as "3000000000".
	 */
	public final int getIntValue() {
		try {
			if (text.toString().trim().equals("")) {
				return 0;
			}
			return Integer.parseInt(text.toString());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Null or empty input clears text, and in mode 2 also the mask. In mode 1, any non-digit
	 * rejects the whole value and leaves text unchanged; for example, "-5" does nothing. Otherwise
	 * the contents are replaced inside the same buffer object, so references from getText see the
	 * change.
	 */
	public final void setValue(String value) {
		if (value == null || value.length() == 0) {
			text.delete(0, text.length());
			if (mode == 2) {
				maskedText.delete(0, maskedText.length());
			}
			return;
		}

		if (mode == 1) {
			int len = value.length();
			for (int i = 0; i < len; i++) {
				if (!Character.isDigit(value.charAt(i))) {
					return;
				}
			}

		}
		text.delete(0, text.length());
		text.append(value);
	}

	/**
	 * Polled key handler. It does nothing while Navigator.busy is set on the five listed screens.
	 * Digit keys are handled only when the field is editable and the screen type is not 18. After
	 * that come the delete keys, then either the open menu or the select keys, with checks that
	 * depend on the screen.
	 */
	public final void onKeys() {
		if (GameContext.screen.id != 1376260
				&& GameContext.screen.id != 1376265
				&& GameContext.screen.id != 1376268
				&& GameContext.screen.id != 1376267
				&& GameContext.screen.id != 1376261
				|| !Navigator.busy) {
			int len = GameContext.digitKeys.length;
			for (int i = 0; i < len; i++) {
				if (editable && GameContext.getScreenType() != 18) {
					if (GameContext.isKeyPressed(GameContext.digitKeys[i])) {
						// On the transfer screens 1703937, 1703938 and 1703952, digits are handled
						// further down, and only for a selected numeric field.
						if (GameContext.screen.id != 1703937
								&& GameContext.screen.id != 1703952
								&& GameContext.screen.id != 1703938) {
							// Screen 2097155 reads the balance from the text of widget 37. A
							// balance of 0 or less stops the key with a dialog; otherwise
							// MoneyPanel is put in state 2 around the edit and back in state 1
							// after it.
							if (GameContext.screen.id == 2097155) {
								UiElement balance = (UiElement) GameContext.screen.getWidgets().elementAt(37);
								if (Integer.parseInt(balance.getText()) <= 0) {
									Dialog.show((byte) 0,
											"Недостаточно денег", "ОК",
											"", -1, -2);
									return;
								}
								MoneyPanel.setState((byte) 2);
							} else if (GameContext.screen.id != 1900547
									&& GameContext.screen.id != 2424843) {
								if (GameContext.screen.id == 2424836) {
									// On 2424836, a value of 9 or more is reset to "9" and the key
									// is dropped.
									if (Integer.parseInt(text.toString().trim()) >= 9) {
										setText(new StringBuffer("9"));
										return;
									}
								}
							} else if (isSelected()) {
								// On 1900547 and 2424843, a selected field that already holds 8
								// characters is set to "99999999" and the key is dropped.
								if (text.toString().trim().length() == 8) {
									setText(new StringBuffer("99999999"));
									return;
								}
							}

							handleKey(GameContext.digitKeys[i]);

							// After the key, each screen gets its own follow-up: soft-key labels,
							// caps or re-validation.
							if (GameContext.screen.id == 1376260) {
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								softKeys.setSoftKey("Изменить", 0);
							} else if (GameContext.screen.id == 2097155) {
								UiElement balance = (UiElement) GameContext.screen.getWidgets().elementAt(37);
								// Caps the typed amount at the balance. With a balance of 120,
								// typing "150" leaves "120".
								if (Integer.parseInt(text.toString().trim()) > Integer.parseInt(balance.getText())) {
									setText(new StringBuffer(balance.getText()));
								}
								MoneyPanel.setState((byte) 1);
							} else if (GameContext.getScreenType() == 11) {
								InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
								InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(5);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								// trim never returns null, so only the equality checks decide. The
								// soft key is set once both fields hold text and is not cleared
								// here; getNavIndex sets it back when a field empties.
								if (loginField.getText().toString().trim() != null
										&& !loginField.getText().toString().trim().equals("")
										&& passwordField.getText().toString().trim() != null
										&& !passwordField.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("Войти", 0);
								}
							} else if (GameContext.screen.id == 2297358) {
								InputField2 codeField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								if (codeField.getText().toString().trim() != null
										&& !codeField.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("ОК", 0);
								}
							} else if (GameContext.getScreenType() == 19) {
								InputField2 nameField = (InputField2) GameContext.screen.getWidgets().elementAt(9);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								if (nameField.getText().toString().trim() != null
										&& !nameField.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("ОК", 0);
								}
							} else if (GameContext.getScreenType() == 14) {
								InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(9);
								InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(10);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								if (loginField.getText().toString().trim() != null
										&& !loginField.getText().toString().trim().equals("")
										&& passwordField.getText().toString().trim() != null
										&& !passwordField.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("ОК", 0);
								}
							} else if (GameContext.getScreenType() == 15) {
								InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(10);
								InputField2 oldPasswordField = (InputField2) GameContext.screen.getWidgets().elementAt(11);
								InputField2 newPasswordField = (InputField2) GameContext.screen.getWidgets().elementAt(12);
								InputField2 confirmField = (InputField2) GameContext.screen.getWidgets().elementAt(13);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								if (loginField.getText().toString().trim() != null
										&& !loginField.getText().toString().trim().equals("")
										&& oldPasswordField.getText().toString().trim() != null
										&& !oldPasswordField.getText().toString().trim().equals("")
										&& confirmField.getText().toString().trim() != null
										&& !confirmField.getText().toString().trim().equals("")
										&& newPasswordField.getText().toString().trim() != null
										&& !newPasswordField.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("ОК", 0);
								}
							} else if (GameContext.screen.id == 2424836) {
								if (Integer.parseInt(text.toString().trim()) >= 9) {
									setText(new StringBuffer("9"));
									return;
								}
							} else if (GameContext.screen.id == -1610612638) {
								InputField2 r0 = (InputField2) GameContext.screen.getWidgets().elementAt(10);
								InputField2 r1 = (InputField2) GameContext.screen.getWidgets().elementAt(11);
								InputField2 r2 = (InputField2) GameContext.screen.getWidgets().elementAt(12);
								InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
								// All three fields at widget indexes 10, 11 and 12 must hold text
								// before soft key 0 becomes "ОК".
								if (r0.getText().toString().trim() != null
										&& !r0.getText().toString().trim().equals("")
										&& r1.getText().toString().trim() != null
										&& !r1.getText().toString().trim().equals("")
										&& r1.getText().toString().trim() != null
										&& !r1.getText().toString().trim().equals("")
										&& r2.getText().toString().trim() != null
										&& !r2.getText().toString().trim().equals("")) {
									softKeys.setSoftKey("ОК", 0);
								}
							} else if (GameContext.screen.id == 1638427) {
								String value = text.toString();
								// The cap comes from getGridX of widget 4. With a cap of 50,
								// typing up to "73" leaves "50".
								int limit = ((UiElement) GameContext.screen.getWidgets().elementAt(4)).getGridX();
								if (value == null || value.equals("")) {
									value = "0";
								}
								if (Integer.parseInt(text.toString().trim()) > limit) {
									setText(new StringBuffer(String.valueOf(limit)));
								} else {
									setText(new StringBuffer(value));
								}
							}
						} else if (mode == 1 && isSelected()) {
							if (GameContext.screen.id == 1703937) {
								// Before a digit is accepted on 1703937, Balance.money must be
								// above 0.
								if (Balance.money <= 0) {
									Dialog.show(
											(byte) 0,
											"Недостаточно денег!",
											"ОК",
											"",
											-1,
											-2);

									return;
								}

								// Money minus the reserve must also exceed 10. With money 15 and
								// reserved 6, the difference is 9 and the key is refused.
								if (Balance.money - Balance.reserved <= 10) {
									Dialog.show(
											(byte) 0,
											"Недостаточно денег",
											"ОК",
											"", -1, -2);
									return;
								}

							} else if (GameContext.screen.id == 1703938
									&& isSelected()) {
								if (getText().toString().trim().length() == 8) {
									setText(new StringBuffer("99999999"));
									return;
								}
							}

							handleKey(GameContext.digitKeys[i]);

							// Any non-"0" amount in widget 13 marks the balance as changed and
							// refreshes it.
							if (GameContext.screen.id == 1703937
									|| GameContext.screen.id == 1703952) {
								InputField2 amountField = (InputField2) GameContext.screen.getWidgets().elementAt(13);
								if (!amountField.getText().toString().trim().equals("0")) {
									Balance.changed = true;
									Balance.refresh();
								}
							}
						}
					} else if (GameContext.isKeyPressed(1024)
							|| GameContext.isKeyPressed(1048576)) {
						if (GameContext.screen.id == 2097155) {
							MoneyPanel.setState((byte) 2);
						}

						deleteLast();

						if (GameContext.screen.id == 2097155) {
							MoneyPanel.setState((byte) 1);
						}

						GameContext.resetKeys();
					}
				}
			}
			// menuOpen is set while a menu attached with setMenu is shown. Keys 4096 and 8192 move
			// the selection, 65536 or 131072 run the selected command, and 262144 closes the menu
			// without a command.
			if (menuOpen) {
				if (GameContext.isKeyRepeated(4096)) {
					getMenu().selectPrevious();
					return;
				}
				if (GameContext.isKeyRepeated(8192)) {
					getMenu().selectNext();
					return;
				}
				if (!GameContext.isKeyPressed(65536)
						&& !GameContext.isKeyPressed(131072)) {
					if (GameContext.isKeyPressed(262144)) {
						menuOpen = false;
						return;
					}
				} else {
					// The menu is hidden before the chosen command runs.
					getMenu().hide();

					// On the transfer screens, what a command does depends on which field is
					// selected: widget 3 is the recipient and widget 4 is the message. Only on
					// 1703937 and 1703938 with the recipient selected does any other command set
					// transferMode to 1 and go to the dispatcher.
					if (GameContext.screen.id == 1703937
							|| GameContext.screen.id == 1703952
							|| GameContext.screen.id == 1703938) {
						Widget2 recipientField = (InputField2) GameContext.screen.getWidgets().elementAt(3);
						Widget2 messageField = (InputField2) GameContext.screen.getWidgets().elementAt(4);

						if (recipientField.isSelected()
								&& (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703938)) {
							int command;
							switch (command = ((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue()) {
							case -1610612711:
								Balance.sendLetter();
								break;
							case -1610612709:
								Balance.editSelectedField();
								break;
							default:
								Balance.transferMode = 1;
								GameContext.dispatcher.handleCommand(command);
								break;
							}
						} else if (recipientField.isSelected()
								&& GameContext.screen.id == 1703952) {
							switch (((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue()) {
							case -1610612711:
								Balance.sendLetter();
								break;
							case -1610612709:
								Balance.editSelectedField();
								break;
							default:
								break;
							}
						} else if (messageField.isSelected()) {
							switch (((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue()) {
							case -1610612711:
								Balance.sendLetter();
								break;
							case -1610612709:
								Balance.editSelectedField();
								break;
							default:
								break;
							}
						} else if (mode == 1 && isSelected()) {
							switch (((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue()) {
							case -1610612711:
								Balance.sendLetter();
								break;
							case -1610612709:
								Balance.editSelectedField();
								break;
							default:
								break;
							}
						}
						menuOpen = false;
						return;
					}

					if (GameContext.screen.id != 1703940
							&& GameContext.screen.id != 1703941) {
						// Screens 1638401 and 1835009 pass the chosen command on and close the
						// menu. On 1900547 and any other screen, the method returns before the
						// close, except for the auction commands, which close it themselves.
						switch (GameContext.screen.id) {
						case 1638401:
							ClanCommands.showClanMenu(((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue());
							break;
						case 1835009:
							ClanMenu.showSetupForm(((Integer) getMenu().getCommands()
									.elementAt(getMenu().getSelectedIndex())).intValue());
							break;
						case 1900547:
							if (Auction.mode == 1) {
								switch (((Integer) getMenu().getCommands()
										.elementAt(getMenu().getSelectedIndex())).intValue()) {
								case -1610612714:
									Auction.setAction((byte) 1);
									menuOpen = false;
									return;
								case -1610612713:
									Auction.reset();
									menuOpen = false;
									return;
								default:
									menuOpen = false;
									return;
								}
							}
							return;
						default:
							return;
						}
						menuOpen = false;
						return;
					}

					int command;
					if ((command = ((Integer) getMenu().getCommands().elementAt(
							getMenu().getSelectedIndex())).intValue()) != 1703952) {
						// -1 stands for no command; the menu stays open in that case.
						if (command != -1) {
							GameContext.dispatcher.handleCommand(command);
							menuOpen = false;
						}
						return;
					}
					// Choosing 1703952 sets Balance.mailRequested before the command is
					// dispatched.
					Balance.mailRequested = true;
					GameContext.dispatcher.handleCommand(command);
					menuOpen = false;
				}
			} else if (GameContext.isKeyPressed(65536)
					|| GameContext.isKeyPressed(131072)) {
				if (GameContext.screen.id != 1703937
						&& GameContext.screen.id != 1703952
						&& GameContext.screen.id != 1703938) {
					if (GameContext.screen.id != 1703940
							&& GameContext.screen.id != 1703941) {
						switch (GameContext.screen.id) {
						case -1610612697:
							// A zero amount shows a dialog; anything else dispatches 2425009.
							if (Integer.parseInt(text.toString().trim()) == 0) {
								Dialog.show((byte) 0,
										"Введите сумму",
										"ОК", "", -1, -50);
								return;
							}
							GameContext.dispatcher.handleCommand(2425009);
							return;
						case 1376260:
							GameUtils.showTextInput(
									"Введите деньги",
									"Введите сумму", 8, text.toString().trim(), 27, (byte) 6);
							return;
						case 2097155:
							// A stake field (widgets 24 on) has the chip count editor.
							GameUtils.showChipCountInput(GameContext.screen.getWidgets().indexOf(this) - 24);
							return;
						case -1610612649:
						case -1610612636:
							// The character's name on the creation and nick screens has its own editor.
							GameUtils.showTextInput("Имя персонажа", "Введите ник", 6, text.toString().trim(), 9, (byte) 3);
							return;
						case 1638401:
							setMenu(ClanCommands.buildInfoMenu());
							getMenu().show();
							menuOpen = true;
							return;
						case 1638427:
							ClanCommands.clanState = ((InputField2) GameContext.screen
									.getWidgets().elementAt(6)).getIntValue();
							GameContext.dispatcher.handleCommand(1638429);
							return;
						case 1638445:
							// A non-empty motto is stored and sent with command 1638446. An empty
							// one opens the rename text input instead.
							if (getText().toString().trim() != null
									&& !getText().toString().trim().equals("")) {
								ClanCommands.clanMotto = getText().toString().trim();
								GameContext.dispatcher.handleCommand(1638446);
								return;
							}
							if (getText().toString().trim() != null
									&& !getText().toString().trim().equals("")) {
								break;
							}
							GameUtils.showTextInput(
									"Переименовать", "Введите ник", 6, getText()
											.toString().trim(), 6, (byte) 3);
							break;
						// "Войти" on the login screen (type 11) and the key of 2297615 sign in as
						// 1703959 does; their password is widget 5.
						case -1610612735:
						case 2297615:
						case 1703959: {
							InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
							// The password is widget 6 on 1703959 and widget 5 on the other two
							// screens.
							InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(GameContext.screen.id == 1703959 ? 6 : 5);
							if (loginField.getText().toString().trim() != null
									&& !loginField.getText().toString().trim().equals("")
									&& passwordField.getText().toString().trim() != null
									&& !passwordField.getText().toString().trim().equals("")) {
								// Lengths are checked on the untrimmed buffers, while the stored
								// values are trimmed. A login of "player" (6 characters) passes;
								// "user" (4) brings up the error dialog.
								if (loginField.getText().length() >= 6
										&& loginField.getText().length() <= 16
										&& passwordField.getText().length() >= 6
										&& passwordField.getText().length() <= 16) {
									// GameContext.credentials keeps the typed values, which the
									// request thread reads.
									GameContext.credentials[0] = loginField.getText().toString().trim();
									GameContext.credentials[1] = passwordField.getText().toString().trim();
									AccountRequests.requestType = 2;

									// The connection byte is 0 when altConnection is set and 1
									// otherwise. started is set before start(4), and the "wait"
									// dialog is shown after the request begins.
									AccountClient request = new AccountClient(
											AccountClient.source,
											AccountClient.getAddress((byte) 1),
											GameContext.altConnection ? (byte) 0
													: (byte) 1,
											(byte) 0);
									AccountClient.started = true;

									request.start((byte) 4);

									Dialog.show(
											(byte) 0,
											"Подождите...",
											"", "", -120, -120);

									return;
								}
								Dialog.show(
										(byte) 0,
										"Введите правельное имя пользователя и пароль",
										"ОК", "", -1, -120);
								return;
							}
							// Empty fields open the matching editor instead: widgets 4 and 5 on
							// most screens, and the credentials editor over widgets 4 and 6 on
							// 1703959.
							if (GameContext.screen.id != 1703959) {
								GameUtils.showAccountLogin(4, 5);
								return;
							}
							GameUtils.showAccountCredentials(4, 6);
							return;
						}
						case 1703960: {
							// Same checks as the login case, but the request type is 3 and the
							// wait dialog uses ids -50.
							InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
							InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(6);
							if (loginField.getText().toString().trim() != null
									&& !loginField.getText().toString().trim().equals("")
									&& passwordField.getText().toString().trim() != null
									&& !passwordField.getText().toString().trim().equals("")) {
								if (loginField.getText().length() >= 6
										&& loginField.getText().length() <= 16
										&& passwordField.getText().length() >= 6
										&& passwordField.getText().length() <= 16) {
									GameContext.credentials[0] = loginField.getText().toString().trim();
									GameContext.credentials[1] = passwordField.getText().toString().trim();
									AccountRequests.requestType = 3;

									AccountClient request = new AccountClient(
											AccountClient.source,
											AccountClient.getAddress((byte) 1),
											GameContext.altConnection ? (byte) 0
													: (byte) 1,
											(byte) 0);
									AccountClient.started = true;

									request.start((byte) 4);

									Dialog.show(
											(byte) 0,
											"Подождите...",
											"", "", -50, -50);

									return;
								}
								Dialog.show(
										(byte) 0,
										"Введите правельное имя пользователя и пароль",
										"ОК", "", -1, -120);
								return;
							}
							GameUtils.showAccountCredentials(4, 6);
							return;
						}
						case 1703961: {
							// Only the login is checked here. A valid one is kept and sent with
							// AccountRequests.sendRequest(4); an empty one opens the text input.
							InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
							if (loginField.getText().toString().trim() != null
									&& !loginField.getText().toString().trim().equals("")) {
								if (loginField.getText().length() >= 6
										&& loginField.getText().length() <= 16) {
									// As on the login screens, the typed login is kept for the
									// request.
									GameContext.credentials[0] = loginField.getText().toString().trim();
									Dialog.show((byte) 0,
											"Подождите...",
											"", "", -50, -50);

									AccountRequests.sendRequest((byte) 4);

									return;
								}
								Dialog.show(
										(byte) 0,
										"Введите правельное имя пользователя",
										"ОК", "", -1, -120);
								return;
							}
							GameUtils.showTextInput(
									"Введите имя пользователя",
									"Введите имя пользователя", 16, loginField.getText()
											.toString().trim(), 4, (byte) 1);
							return;
						}
						case 1835009:
							setMenu(ClanMenu.buildMenu());
							getMenu().show();
							menuOpen = true;
							return;
						case 1900547:
							if (Auction.mode == 1) {
								// In auction mode 1, select opens a two-item menu whose commands
								// are handled in the open-menu branch above.
								CommandMenu m = new CommandMenu((byte) 0);
								int[] commandIds = {-1610612713, -1610612714};
								int[] kinds = {3, 3};

								m.setItems(GameStrings.SellReturnLabels, commandIds, kinds);
								setMenu(m);
								getMenu().show();

								menuOpen = true;
								return;
							}
							break;
						case 2424836:
							// smsCount is taken from the text before the mode check. The confirm
							// dialog shows smsCount << 1 and smsCount * 20; for example, 3 gives 6
							// and 60.
							AccountRequests.smsCount = Integer.parseInt(text.toString());
							if (mode == 1 && isSelected()) {
								if (AccountRequests.smsCount == 0) {
									Dialog.show(
											(byte) 0,
											"Введите номер, для передачи SMS",
											"ОК",
											"",
											-1, -2);
									return;
								}
								Dialog.show(
										(byte) 0,
										"Потратить" + (AccountRequests.smsCount << 1) + "Купить"
												+ AccountRequests.smsCount * 20 + "Спец. деньги",
										"ОК", "Отмена",
										-23, -1);
								return;
							}
							break;
						case 2297358:
							GameUtils.showCodeInput(4);
							return;
						case 2424843:
							// An amount of "0" is refused with a dialog; otherwise it is stored in
							// AccountRequests.amount and sent as command 2424996.
							if (text.toString().trim().equals("0")) {
								Dialog.show(
										(byte) 0,
										"Введите сумму в долларах",
										"ОК", "",
										-1, -2);
								return;
							}
							AccountRequests.amount = Integer.parseInt(text.toString().trim());
							GameContext.dispatcher.handleCommand(2424996);
							return;
						default:
							break;
						}
					} else {
						if (GameContext.screen.id == 1703940) {
							CommandMenu menu = new CommandMenu((byte) 0);
							// Items are added only for actions that apply; an empty menu is not
							// shown and menuOpen stays false.
							if (Balance.pendingMoney > 0) {
								menu.addItem("Получитиь деньги", 1703951, 3);
							}
							if (Balance.hasItems
									|| Balance.pendingMoney > 0) {
								menu.addItem("Приём имущества", 1703950, 3);
							}
							if (Balance.hasMail) {
								menu.addItem("Почта", 1703952, 2);
							}

							if (menu.getItems().size() > 0) {
								setMenu(menu);
								getMenu().show();
								menuOpen = true;
							}
							return;
						}
						if (GameContext.screen.id == 1703941) {
							// Which items appear depends on Balance.accountActive. An inactive
							// account always gets the two payment and exit items, so its menu is
							// never empty.
							CommandMenu menu = new CommandMenu((byte) 0);
							if (Balance.accountActive) {
								if (Balance.hasItems
										|| Balance.pendingMoney > 0) {
									menu.addItem("Приём имущества", 1703950, 3);
								}
								if (Balance.hasMail) {
									menu.addItem("Почта", 1703952, 2);
								}
							} else {
								menu.addItem("Платёж", 1703953, 3);
								menu.addItem("Выйти", 1703957, 0);
								if (Balance.hasMail) {
									menu.addItem("Почта", 1703952, 2);
								}
							}

							if (menu.getItems().size() > 0) {
								setMenu(menu);
								getMenu().show();
								menuOpen = true;
							}
							return;
						}
					}
				} else {
					// Widget 3 is the recipient and widget 4 is the message. The recipient menu
					// has three commands on 1703937 and 1703938 and two on 1703952. A selected
					// message field or numeric field gets the two-command menu, and any other
					// selection gets nothing.
					Widget2 recipientField = (InputField2) GameContext.screen.getWidgets().elementAt(3);
					Widget2 messageField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
					if (recipientField.isSelected()
							&& (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703938)) {
						CommandMenu m = new CommandMenu((byte) 0);
						int[] commandIds = {1703945, -1610612709, -1610612711};
						int[] kinds = {2, 3, 3};
						m.setItems(GameStrings.FriendLabels, commandIds, kinds);
						setMenu(m);
						getMenu().show();
						menuOpen = true;
					} else if (recipientField.isSelected()
							&& GameContext.screen.id == 1703952) {
						CommandMenu m = new CommandMenu((byte) 0);
						int[] commandIds = {-1610612709, -1610612711};
						int[] kinds = {3, 3};
						m.setItems(GameStrings.ConfirmLabels, commandIds, kinds);
						setMenu(m);
						getMenu().show();
						menuOpen = true;
					} else {
						if (!messageField.isSelected()) {
							if (mode == 1 && isSelected()) {
								CommandMenu m = new CommandMenu((byte) 0);
								int[] commandIds = {-1610612709, -1610612711};
								int[] kinds = {3, 3};
								m.setItems(GameStrings.ConfirmLabels, commandIds, kinds);
								setMenu(m);
								getMenu().show();
								menuOpen = true;
							}
							return;
						}
						CommandMenu m = new CommandMenu((byte) 0);
						int[] commandIds = {-1610612709, -1610612711};
						int[] kinds = {3, 3};
						m.setItems(GameStrings.ConfirmLabels, commandIds, kinds);
						setMenu(m);
						getMenu().show();
						menuOpen = true;
					}
				}
			}
			return;
		}
	}

	/**
	 * Direction 2 acts as backspace on editable fields, except on screen 2097155 and on screen
	 * type 18. It returns -1 so that no focus move follows. Other directions go to
	 * Widget2.getNavIndex.
	 */
	public final byte getNavIndex(byte direction) {
		if (direction == 2
				&& GameContext.screen.id != 2097155
				&& GameContext.getScreenType() != 18) {
			if (GameContext.screen.id != 1376260
					&& GameContext.screen.id != 1376265
					&& GameContext.screen.id != 1376268
					&& GameContext.screen.id != 1376267
					&& GameContext.screen.id != 1376261
					|| !Navigator.busy) {
				if (editable) {

					deleteLast();
					// On 1703937 and 1703952, deleting down to a value of 0 clears Balance.changed
					// and refreshes the balance. Otherwise, on the listed login-style screens,
					// emptying the field sets soft key 0 back to "Ввести".
					if (GameContext.screen.id != 1703937
							&& GameContext.screen.id != 1703952
							|| getIntValue() != 0) {
						if (GameContext.getScreenType() == 11
								|| GameContext.getScreenType() == 14
								|| GameContext.getScreenType() == 15
								|| GameContext.getScreenType() == 21
								|| GameContext.getScreenType() == 22
								|| GameContext.getScreenType() == 23
								|| GameContext.getScreenType() == 18
								|| GameContext.getScreenType() == 19
								|| GameContext.screen.id == 2297615
								|| GameContext.screen.id == -1610612638) {
							InputField softKeys = (InputField) GameContext.screen
									.getWidgets().elementAt(1);
							if (text.length() == 0) {
								softKeys.setSoftKey("Ввести", 0);
							}
						}
					} else {
						Balance.changed = false;
						Balance.refresh();
					}
				}
				// -1 is returned whether or not the field was editable, so direction 2 never moves
				// focus here.
				return -1;
			}
			return -1;
		}

		// Leaving a field on 2097155 clears the label of soft key 0.
		if (GameContext.screen.id == 2097155) {
			InputField softKeys = (InputField) GameContext.screen
					.getWidgets().elementAt(1);
			softKeys.setSoftKey("", 0);
		}
		return super.getNavIndex(direction);
	}

	/**
	 * Handles a pointer tap inside the field's bounds. The screen-type switch and the screen-id
	 * switch both run, so a tap can trigger one action from each. The result is true when any
	 * action opened an editor. Screen -2145124351 only traces and still returns false.
	 */
	public final boolean onTap() {
		boolean handled = false;
		if (GameContext.hasPointer && GameContext.isPointerInside(x, y, width, height)) {
			switch (GameContext.getScreenType()) {
			case 11:
				GameUtils.showAccountLogin(4, 5);
				handled = true;
				break;
			case 14:
				saveCredentials();
				handled = true;
				break;
			case 15:
				// All four password slots are cleared before the change form is shown.
				GameContext.passwordFields[0] = null;
				GameContext.passwordFields[1] = null;
				GameContext.passwordFields[2] = null;
				GameContext.passwordFields[3] = null;
				GameUtils.showPasswordChangeForm();
				handled = true;
				break;
			case 21:
			case 22:
				GameUtils.showAccountLogin(4, 6);
				handled = true;
				break;
			case 23:
				GameUtils
						.showTextInput(
								"Введите имя пользователя",
								"Введите имя пользователя",
								16, text.toString().trim(), 4, (byte) 1);
				handled = true;
				break;
			default:
				break;
			}

			switch (GameContext.screen.id) {
			case -2145124351:
				GameUtils
						.trace("Не трогай деньги!");
				break;
			case -1610612638:
				saveCredentials();
				handled = true;
				break;
			case 1638427:
				GameUtils.showFieldEditor(new int[] { 6 });
				handled = true;
				break;
			case 1703937:
			case 1703938: {
				Widget2 amountField;
				// Only the field at the same position as widget 13 opens the transfer amount
				// input.
				if ((amountField = (InputField2) GameContext.screen
						.getWidgets().elementAt(13)).getX() == x
						&& amountField.getY() == y) {
					GameUtils.showTransferAmountInput();
					handled = true;
				}
				break;
			}
			case 1703959:
			case 1703960:
				GameUtils.showAccountCredentials(4, 6);
				handled = true;
				break;
			case 1703961:
				GameUtils
						.showTextInput(
								"Введите имя пользователя",
								"Введите имя пользователя", 16, text
										.toString().trim(), 4, (byte) 1);
				handled = true;
				break;
			case 1900547:
				GameUtils.showAuctionPriceInput();
				handled = true;
				break;
			case 2297358:
				GameUtils.showCodeInput(4);
				handled = true;
				break;
			case 2424836:
				GameUtils.showSmsNumberInput();
				handled = true;
				break;
			case 2621443:
			case 2621445:
				GameUtils
						.showTwoFieldInput(
								4,
								6,
								"Введите пароль карты пополнения",
								"Введите номер карты пополнения",
								"Введите код предоплаты");
				handled = true;
				break;
			case 2621447:
				GameUtils
						.showTwoFieldInput(5,
								7,
								"Ввести",
								"Вы должны пополнить",
								"Потвердить");
				handled = true;
				break;
			default:
				break;
			}
		}
		return handled;
	}

	/**
	 * Clears the stored input and both credential slots, then copies the trimmed texts of widgets
	 * 9 and 10 before opening the password input. The current screen must have InputField2 widgets
	 * at those indexes.
	 */
	private static void saveCredentials() {
		GameUtils.lastInput = null;
		GameContext.credentials[0] = null;
		GameContext.credentials[1] = null;
		InputField2 loginField = (InputField2) GameContext.screen
				.getWidgets().elementAt(9);
		GameContext.credentials[0] = loginField.getText().toString()
				.trim();
		InputField2 passwordField = (InputField2) GameContext.screen
				.getWidgets().elementAt(10);
		GameContext.credentials[1] = passwordField.getText().toString()
				.trim();
		GameUtils.showAccountPasswordInput();
	}
}
