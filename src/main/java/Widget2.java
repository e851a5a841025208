/*
 * Abstract base for on-screen widgets: it keeps a position and size scaled from a 176x208 layout,
 * a focus flag and four one-based links to neighbouring widgets in the owning screen's widget
 * vector. Key or pointer input reaches handleNavigationKeys, which follows the links through
 * findLinkedTarget and moves focus with setSelected. Selecting a widget records it as the screen's
 * focusedWidget and then calls dispatchUpdate. The static updaters that dispatchUpdate runs each
 * check GameContext.screen.id, fetch widgets by fixed positions in that vector, and rewrite
 * labels, colours and soft-key captions. They also write shared statics in GameContext, GameState
 * and Navigator, so focus must already be set before they run.
 */
import javax.microedition.lcdui.Graphics;

/**
 * @brief Базовый GUI-элемент экрана.
 */
public abstract class Widget2 {
	/**
	 * @brief Флаг: применять ли масштабирование координат.
	 */

	public static boolean	scaleCoords	= true;
	/**
	 * @brief Позиция и размеры виджета (пиксели).
	 */
	protected short			x, y, width, height;
	/**
	 * @brief Состояние активности (может ли виджет получать фокус при навигации).
	 */
	protected boolean		active;
	/**
	 * @brief Признак: есть ли фокус/выделение на виджете.
	 */

	private boolean			selected;
	/**
	 * @brief Контейнер (владелец) — состояние экрана.
	 */
	protected GameState	container;
	// ── Клавиатурная навигация между виджетами ─────────────────────────
	/**
	 * @brief Индексы соседних виджетов для стрелочной/кнопочной навигации.
	 *
	 * Индекс отсчитывается с единицы в векторе виджетов экрана;
	 * значение меньше 1 означает «нет связи».
	 */

	private byte			upIndex;
	/**
	 * @brief См. {@link #upIndex}.
	 */

	private byte			downIndex;
	/**
	 * @brief См. {@link #upIndex}.
	 */

	private byte			leftIndex;
	/**
	 * @brief См. {@link #upIndex}.
	 */

	private byte			rightIndex;
	/**
	 * @brief Конкретный подтип виджета.
	 */

	protected short			itemType		= -1;
	/**
	 * @brief Отмечен ли виджет.
	 */

	private boolean			marked			= false;
	/**
	 * @brief Виджет в подсвеченной строке.
	 */

	protected boolean		inHighlightedRow			= false;
	/**
	 * @brief Меню команд виджета.
	 */

	private CommandMenu	menu			= null;
	/**
	 * @brief Меню открыто: навигация по виджету не обрабатывается.
	 */

	public boolean			menuOpen			= false;

	private boolean			timed			= false;
	public boolean			idle			= true;

	/**
	 *
	 * @brief Время последнего нажатия и удержания.
	 */

	public long				pressTime, holdTime;

	/**
	 * resetState puts this back to true and needsLayout back to false.
	 */
	public boolean			needsRepaint	= true;
	public boolean			needsLayout		= false;

	/**
	 * The container is stored as given. Coordinates are rescaled only when the static scaleCoords
	 * flag is set at construction time, so changing the flag later does not affect widgets that
	 * already exist.
	 */
	public Widget2(short x, short y, short width, short height, GameState container) {
		this.container = container;

		// масштабирование из базового разрешения 176x208
		if (scaleCoords) {
			// Multiplying before dividing keeps precision in int arithmetic, and the result is
			// truncated. For example, x = 10 on a 240-pixel-wide screen gives 2400 / 176 = 13.
			this.x = (short) (x * GameContext.screenWidth / 176);
			this.y = (short) (y * GameContext.screenHeight / 208);
			this.width = (short) (width * GameContext.screenWidth / 176);
			this.height = (short) (height * GameContext.screenHeight / 208);
		} else {
			// With scaling off, the values are taken as real pixels.
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Directions outside 0..3 are ignored. handleNavigationKeys passes 0 for action flag 4096, 1 for
	 * 8192, 2 for 16384 and 3 for 32768.
	 */
	public final void setNavIndex(byte direction, byte targetIndex) {
		switch (direction) {
		case 0:
			upIndex = targetIndex;
			break;
		case 1:
			downIndex = targetIndex;
			break;
		case 2:
			leftIndex = targetIndex;
			break;
		case 3:
			rightIndex = targetIndex;
			break;
		}
	}

	/**
	 * @brief Сбрасывает все 4 navIndex (значения = -1, без связи).
	 */

	public final void resetNavIndices() {
		setNavIndex((byte) 0, (byte) -1);
		setNavIndex((byte) 1, (byte) -1);
		setNavIndex((byte) 2, (byte) -1);
		setNavIndex((byte) 3, (byte) -1);
	}

	/**
	 * @brief Возвращает целевой navIndex по направлению.
	 * @param direction байтовое направление (0–3)
	 */

	public byte getNavIndex(byte direction) {
		// Any direction outside 0..3 yields -1, which findNeighbour treats as no link, the same as
		// a reset index.
		switch (direction) {
		case 0:
			return upIndex;
		case 1:
			return downIndex;
		case 2:
			return leftIndex;
		case 3:
			return rightIndex;
		}
		return -1;
	}

	/**
	 * Turns the stored one-based index into a vector position. For example, 1 gives element 0 and
	 * 5 gives element 4. It returns null when the index is below 1 or past the end of the screen's
	 * widget vector, and it does not check whether the neighbour is active.
	 */
	private Widget2 findNeighbour(GameState state, byte direction) {
		byte idx = getNavIndex(direction);
		if (idx >= 1) {
			idx--;
			if (idx < state.getWidgets().size()) {
				return (Widget2) state.getWidgets().elementAt(idx);
			}
		}
		return null;
	}

	public abstract void paint(Graphics g);

	/**
	 * Draws a rounded outline with corner arcs of 8, then fills the area one pixel inside it.
	 * Under MIDP the outline covers width + 1 pixels and the fill covers width - 1 pixels starting
	 * at x + 1, so the fill leaves the outline's edges visible.
	 */
	public final void drawFrame(Graphics g) {
		g.setColor(0x532a16);
		g.drawRoundRect(x, y, width, height, 8, 8);
		g.setColor(0xf5f0d3);
		g.fillRoundRect(x + 1, y + 1, width - 1, height - 1, 8, 8);
	}

	/**
	 * Empty by default; subclasses can override it.
	 */
	protected void onKeys() {
	}

	/**
	 * For screen 1245185, each selected Navigator of kind 3 is put in state 1 and its item id is
	 * published in Navigator.selectedItemId. Label widget 22, when it is a UiElement of kind 1,
	 * shows that item's name in its grade colour. A selected QuestEntry at widget 23 with itemType
	 * 6 instead drives the same label from the entry under its current index, or blanks it when
	 * that entry's id is -1.
	 */
	public static void updateItemPreview() {
		int i;

		switch (GameContext.screen.id) {
		case 1245185:
			Navigator item = null;

			QuestEntry quest = null;
			i = 0;
			int count = GameContext.screen.getWidgets().size();
			while (i < count) {
				if ((GameContext.screen.getWidgets().elementAt(i) instanceof Navigator) && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).getKind() == 3 && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).selected) {
					item = (Navigator) GameContext.screen.getWidgets().elementAt(i);
					item.setState((byte) 1);
					Navigator.selectedItemId = item.getItemId();

					if ((GameContext.screen.getWidgets().elementAt(22) instanceof UiElement) && ((UiElement) GameContext.screen.getWidgets().elementAt(22)).getKind() == 1) {
						UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(22);
						label.setText(item.getName());
						label.setColor(QuestEntry.gradeColor(item.getValue()));
					}
				}
				if ((GameContext.screen.getWidgets().elementAt(23) instanceof QuestEntry) && ((Widget2) GameContext.screen.getWidgets().elementAt(23)).itemType == 6 && ((Widget2) GameContext.screen.getWidgets().elementAt(23)).selected) {
					quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(23);
				}

				if (quest != null && ((GameContext.screen.getWidgets().elementAt(22) instanceof UiElement) && ((UiElement) GameContext.screen.getWidgets().elementAt(22)).getKind() == 1)) {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(22);
					label.setText(quest.names[0]);
					if (quest.ids[quest.getCurrentIndex()] != -1) {
						label.setText(quest.names[quest.getCurrentIndex()]);
						label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
					} else {
						label.setText("");
					}
				}
				i++;
			}
		}
	}

	/**
	 * For screen 393230, the selected kind-3 Navigator is put in state 2, its id is published, and
	 * its name is shown in the UiElement at widget 4. That widget is cast without a type check, so
	 * this screen must hold a UiElement there.
	 */
	public static void updateSelectedSlot() {
		int i;

		switch (GameContext.screen.id) {
		case 393230:
			Navigator item = null;
			i = 0;
			int count = GameContext.screen.getWidgets().size();
			while (i < count) {
				if ((GameContext.screen.getWidgets().elementAt(i) instanceof Navigator) && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).getKind() == 3 && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).selected) {
					item = (Navigator) GameContext.screen.getWidgets().elementAt(i);
					item.setState((byte) 2);
					Navigator.selectedItemId = item.getItemId();

					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					label.setText(item.getName());
					// A value of -1 gets GameStrings.ColorDarkGreenAlt instead of a color from
					// gradeColor.
					if (item.getValue() == -1) {
						label.setColor(GameStrings.ColorDarkGreenAlt);
					} else {
						label.setColor(QuestEntry.gradeColor(item.getValue()));
					}

				}
				i++;
			}
		}
	}

	/**
	 * Works from GameContext.screen.focusedWidget instead of scanning, so it relies on setSelected
	 * having set focusedWidget first. Widgets 22 and 1 are cast before the focus type is checked,
	 * so every listed screen must hold a UiElement and an InputField at those positions.
	 */
	public static void updateSelectionMessage() {
		switch (GameContext.screen.id) {
		case 458755:
		case 458817:
		case 917505:
		case 917506:
		case 917509:
		case 917510:
		case 917511:
		case 939349:
		case 1966086:
			UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(22);
			InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
			// A focused kind-3 Navigator is put in state 0, and on screen 1966086 its soft key
			// reads "Операция".
			if ((GameContext.screen.focusedWidget instanceof Navigator) && GameContext.screen.focusedWidget.getKind() == 3) {
				if (GameContext.screen.id == 1966086) {
					softKeys.setSoftKey("Операция", 0);
				}
				Navigator item = (Navigator) GameContext.screen.focusedWidget;
				item.setState((byte) 0);
				Navigator.selectedItemId = item.getItemId();

				label.setText(item.getName());
				if (item.getValue() == -1) {
					label.setColor(GameStrings.ColorDarkGreenAlt);
				} else {
					label.setColor(QuestEntry.gradeColor(item.getValue()));
				}
			} else if (GameContext.screen.focusedWidget instanceof QuestEntry) {
				QuestEntry quest = (QuestEntry) GameContext.screen.focusedWidget;
				Navigator.selectedItemId = -1;

				UiElement questLabel = (UiElement) GameContext.screen.getWidgets().elementAt(22);
				if (quest.ids[quest.getCurrentIndex()] != -1) {
					questLabel.setText(quest.names[quest.getCurrentIndex()]);
					questLabel.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
				} else {
					questLabel.setText("");
					if (GameContext.screen.id == 1966086) {
						softKeys.setSoftKey("", 0);
					}
				}
			}
			break;
		}
	}

	/**
	 * Runs two passes over the widget vector: the first adds up getCount of every kind-3
	 * Navigator, and the second fills the detail labels for the selected one. For example, counts
	 * 2, 5 and 0 give a total of 7, which widget 27 shows whichever item is selected.
	 */
	public static void updateTotalWeight() {
		int total;
		int i;
		switch (GameContext.screen.id) {
		case 917520:
		case 917521:
		case 917522:
		case 1638431:
		case 1638432:
		case 1638433:
			Navigator item = null;
			UiElement label = null;

			UiElement nameLabel = null;
			total = 0;
			i = 0;
			int count = GameContext.screen.getWidgets().size();
			while (i < count) {
				// Every kind-3 Navigator counts toward the total, whether or not it is selected.
				if ((GameContext.screen.getWidgets().elementAt(i) instanceof Navigator) && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).getKind() == 3) {
					total += ((Navigator) GameContext.screen.getWidgets().elementAt(i)).getCount();
				}
				i++;
			}
			i = 0;
			int secondCount = GameContext.screen.getWidgets().size();
			while (i < secondCount) {
				if ((GameContext.screen.getWidgets().elementAt(i) instanceof Navigator) && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).getKind() == 3 && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).selected) {
					item = (Navigator) GameContext.screen.getWidgets().elementAt(i);
					item.setState((byte) 0);
					Navigator.selectedItemId = item.getItemId();

					nameLabel = (UiElement) GameContext.screen.getWidgets().elementAt(22);
					// The name goes to widget 22 only when that label has kind 1. Widgets 25, 27
					// and 29 are cast without checks.
					if (nameLabel.getKind() == 1) {
						nameLabel.setText(item.getName());
						if (item.getValue() == -1) {
							nameLabel.setColor(GameStrings.ColorDarkGreenAlt);
						} else {
							nameLabel.setColor(QuestEntry.gradeColor(item.getValue()));
						}
					}
					label = (UiElement) GameContext.screen.getWidgets().elementAt(25);
					// A Navigator whose slotId is -1 shows a blank current/max pair and a count of
					// "0". The screen total is still written.
					if (item.slotId != -1) {
						label.setText(item.getCurrent() + "/" + item.getMax());
					} else {
						label.setText("");
					}

					label = (UiElement) GameContext.screen.getWidgets().elementAt(27);
					label.setText(total + "");

					label = (UiElement) GameContext.screen.getWidgets().elementAt(29);
					if (item.slotId != -1) {
						label.setText(item.getCount() + "");
					} else {
						label.setText("0");
					}
				}
				i++;
			}
			break;
		}
	}

	/**
	 * On the four listed screens, labels 4 and 16 are centred on the horizontal midpoint. For
	 * example, a 240-pixel screen gives x = 120.
	 */
	public static void updateButtonPositions() {
		switch (GameContext.screen.id) {
		case 1376260:
		case 1376261:
		case 1376265:
		case 1376268:
			UiElement firstLabel = (UiElement) GameContext.screen.getWidgets().elementAt(4);
			firstLabel.setCentered(true);
			firstLabel.setX((short) (GameContext.screenWidth >> 1));

			UiElement secondLabel = (UiElement) GameContext.screen.getWidgets().elementAt(16);
			secondLabel.setCentered(true);
			secondLabel.setX((short) (GameContext.screenWidth >> 1));
			break;
		}
	}

	/**
	 * Widgets 5 and 17 are the labels for the two groups of rows. The money field at widget 27 is
	 * synchronised before the rows are scanned.
	 */
	public static void updateSelectionLabels() {
		int i;

		switch (GameContext.screen.id) {
		case 1376260:
		case 1376261:
		case 1376265:
		case 1376268:
			UiElement firstLabel = (UiElement) GameContext.screen.getWidgets().elementAt(5);

			UiElement secondLabel = (UiElement) GameContext.screen.getWidgets().elementAt(17);
			if ((GameContext.screen.getWidgets().elementAt(27) instanceof InputField2)) {
				InputField2 moneyField = (InputField2) GameContext.screen.getWidgets().elementAt(27);
				// The maximum is set before the value is read. A pending offeredMoneyReset zeroes the
				// money once and clears the flag. The value is then written back so the field
				// shows GameState.offeredMoney.
				moneyField.setMaxValue(GameState.maxOfferedMoney);
				GameState.offeredMoney = moneyField.getIntValue();
				if (GameState.offeredMoneyReset) {
					GameState.offeredMoney = 0;
					GameState.offeredMoneyReset = false;
				}
				moneyField.setValue(Integer.toString(GameState.offeredMoney));
			}
			i = 0;
			int count = GameContext.screen.getWidgets().size();
			while (i < count) {
				// Only Navigators of kind 1 are considered here, unlike the kind-3 rows in the
				// other updaters. Because the scan runs in index order, a later match overwrites
				// the labels and GameState.selectedRow.
				if ((GameContext.screen.getWidgets().elementAt(i) instanceof Navigator) && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).getKind() == 1 && ((Widget2) GameContext.screen.getWidgets().elementAt(i)).selected) {
					GameUtils.trace("Продать рисунок!?" + i);
					Navigator item = (Navigator) GameContext.screen.getWidgets().elementAt(i);
					if (item.itemType == 34) {
						firstLabel.setText(item.getName());
						GameState.partnerRowSelected = false;
						// selectedRow is the row's position within its group: type 34 rows start
						// at widget 7 and type 35 rows at widget 20. For example, widget 9 gives 2
						// and widget 22 gives 2.
						GameState.selectedRow = (byte) (i - 7);
						firstLabel.setColor(QuestEntry.gradeColor(item.getValue()));
					} else if (item.itemType == 35) {
						secondLabel.setText(item.getName());
						GameState.partnerRowSelected = true;
						GameState.selectedRow = (byte) (i - 20);
						secondLabel.setColor(QuestEntry.gradeColor(item.getValue()));
					}
				} else if (((Widget2) GameContext.screen.getWidgets().elementAt(i)).selected && !(GameContext.screen.getWidgets().elementAt(i) instanceof Navigator)) {
					firstLabel.setText("");
					secondLabel.setText("");
				}
				i++;
			}
		}
	}

	/**
	 * Widget 3 takes priority over widget 5. When neither is selected nothing changes. Otherwise
	 * label 4 shows the current entry, or a blank when its id is -1.
	 */
	public static void updateResultLabel() {
		switch (GameContext.screen.id) {
		case 1769473:
		case 1769474:
		case 1769476:
		case 1769478:
		case 1769479:
		case 1769480:
		case 1769488:
		case 1769489:
		case 1769490:
		case 1769491:
		case 1769492:
			QuestEntry quest = null;
			UiElement label = null;
			if (((Widget2) GameContext.screen.getWidgets().elementAt(3)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
			} else if (((Widget2) GameContext.screen.getWidgets().elementAt(5)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(5);
			}
			if (quest != null) {
				label = (UiElement) GameContext.screen.getWidgets().elementAt(4);
				label.setText(quest.names[0]);
				if (quest.ids[quest.getCurrentIndex()] != -1) {
					label.setText(quest.names[quest.getCurrentIndex()]);
					label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
				} else {
					label.setText("");
				}
			}
			break;
		}
	}

	/**
	 * Widget 3 must be a QuestEntry with itemType 15 or 42 to select modeLabel.options[0]. Widget
	 * 5 must have itemType 6 to select options[1]. Widget 3 is checked first.
	 */
	public static void updateDetailPanel() {
		switch (GameContext.screen.id) {
		case 983041:
		case 983042:
		case 983043:
		case 983044:
		case 983045:
		case 983046:
		case 983047:
		case 983048:
		case 983049:
		case 983056:
		case 983057:
		case 983058:
			QuestEntry quest = null;
			UiElement nameLabel = null;
			UiElement costLabel = null;
			UiElement modeLabel = (UiElement) GameContext.screen.getWidgets().elementAt(11);
			if ((GameContext.screen.getWidgets().elementAt(3) instanceof QuestEntry) && (((Widget2) GameContext.screen.getWidgets().elementAt(3)).itemType == 15 || ((Widget2) GameContext.screen.getWidgets().elementAt(3)).itemType == 42) && ((Widget2) GameContext.screen.getWidgets().elementAt(3)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
				modeLabel.setText(modeLabel.options[0]);
			} else if ((GameContext.screen.getWidgets().elementAt(5) instanceof QuestEntry) && ((Widget2) GameContext.screen.getWidgets().elementAt(5)).itemType == 6 && ((Widget2) GameContext.screen.getWidgets().elementAt(5)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(5);
				modeLabel.setText(modeLabel.options[1]);
			}
			if (quest != null) {
				// The name goes to widget 4 only when it is a UiElement of kind 1. The cost goes
				// to widget 10 only when it is a UiElement of kind 4.
				if ((GameContext.screen.getWidgets().elementAt(4) instanceof UiElement) && ((UiElement) GameContext.screen.getWidgets().elementAt(4)).getKind() == 1) {
					nameLabel = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					if (quest.ids[quest.getCurrentIndex()] != -1) {
						nameLabel.setText(quest.names[quest.getCurrentIndex()]);
						nameLabel.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
					} else {
						nameLabel.setText("");
					}
				}
				if ((GameContext.screen.getWidgets().elementAt(10) instanceof UiElement) && ((UiElement) GameContext.screen.getWidgets().elementAt(10)).getKind() == 4) {
					costLabel = (UiElement) GameContext.screen.getWidgets().elementAt(10);
					// The cost is first set from entry 0 and then overwritten with the current
					// entry's cost, or blanked when that entry's id is -1.
					costLabel.setText(Integer.toString(quest.costs[0]));
					if (quest.ids[quest.getCurrentIndex()] != -1) {
						costLabel.setText(Integer.toString(quest.costs[quest.getCurrentIndex()]));
					} else {
						costLabel.setText("");
					}
				}
				if ((GameContext.screen.getWidgets().elementAt(7) instanceof UiElement)) {
					GameContext.screen.getWidgets().elementAt(7);
				}
			}
			break;
		}
	}

	/**
	 * Widget 6 takes priority over widget 8, and label 7 shows the chosen list's current entry.
	 * Unlike updateResultLabel, the label is not first set to entry 0.
	 */
	public static void updateStatusLine() {
		switch (GameContext.screen.id) {
		case 1179649:
		case 1179650:
		case 1179651:
		case 1179652:
		case 1179653:
		case 1179654:
		case 1179655:
		case 1179657:
		case 1638423:
			QuestEntry quest = null;
			UiElement label = null;
			if (((Widget2) GameContext.screen.getWidgets().elementAt(6)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(6);
			} else if (((Widget2) GameContext.screen.getWidgets().elementAt(8)).selected) {
				quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(8);
			}
			if (quest != null) {
				label = (UiElement) GameContext.screen.getWidgets().elementAt(7);
				if (quest.ids[quest.getCurrentIndex()] != -1) {
					label.setText(quest.names[quest.getCurrentIndex()]);
					label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
				} else {
					label.setText("");
				}
			}
			break;
		}
	}

	/**
	 * Refreshes every screen-specific label and soft key after a focus change. setSelected(true,
	 * ...) calls it last, so screen.focusedWidget and the selected flags already describe the new
	 * focus. Nothing happens when no screen is current.
	 */
	public static void dispatchUpdate() {
		if (GameContext.screen != null) {
			try {
				int i;
				// Each updater checks the id itself and does nothing on other screens, so calling
				// all of them lets the matching one run. One state can be handled twice: 1376260
				// is handled by updateSelectionLabels and again by the switch below.
				updateResultLabel();
				updateSelectionLabels();
				updateSelectionMessage();
				updateTotalWeight();
				updateSelectedSlot();
				updateItemPreview();
				updateDetailPanel();
				updateStatusLine();
				// Widget 1 is taken as the soft-key bar on every screen that reaches this point.
				// If the cast fails, the exception is caught below and the rest of the update is
				// skipped.
				InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
				switch (GameContext.screen.id) {
				case 1376260: {
					((UiElement) GameContext.screen.getWidgets().elementAt(26)).setText("Деньги " + GameState.partnerMoney);
					InputField2 moneyField = (InputField2) GameContext.screen.getWidgets().elementAt(27);
					// The soft key follows the money field: "Ввести" when it reads "0",
					// "Изменить" for any other value, and "Операция" when the field is not
					// selected.
					if (((Widget2) moneyField).selected && moneyField.getText().toString().equals("0")) {
						softKeys.setSoftKey("Ввести", 0);
					} else if (((Widget2) moneyField).selected && !moneyField.getText().toString().equals("0")) {
						softKeys.setSoftKey("Изменить", 0);
					} else {
						softKeys.setSoftKey("Операция", 0);
					}
					break;
				}
				case 1900547: {
					Widget2 item = (Navigator) GameContext.screen.getWidgets().elementAt(3);
					Widget2 field = (InputField2) GameContext.screen.getWidgets().elementAt(4);
					Widget2 selection = (SelectionItem) GameContext.screen.getWidgets().elementAt(6);
					Widget2 quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(8);
					// When none of the first three widgets is selected, the soft key changes only
					// if the quest list is selected. Otherwise Auction.mode 1 shows "Операция",
					// mode 0 blanks it, and other modes leave it unchanged.
					if (!item.selected && !field.selected && !selection.selected) {
						if (quest.selected) {
							softKeys.setSoftKey("Операция", 0);
						}
						break;
					}

					if (Auction.mode == 1) {
						softKeys.setSoftKey("Операция", 0);
					} else if (Auction.mode == 0) {
						softKeys.setSoftKey("", 0);
					}

					break;
				}
				case 1966097: {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(10);
					Widget2 firstSlot = (Navigator) GameContext.screen.getWidgets().elementAt(4);
					Widget2 secondSlot = (Navigator) GameContext.screen.getWidgets().elementAt(6);
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(7);
					if (((Widget2) quest).selected) {
						// With the list at widget 7 selected, the soft key and label follow the
						// entry under the current index. An entry whose id is -1 blanks both.
						if (quest.ids[quest.getCurrentIndex()] != -1) {
							softKeys.setSoftKey("Операция", 0);
							label.setText(quest.names[quest.getCurrentIndex()]);
							label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
						} else {
							softKeys.setSoftKey("", 0);
							label.setText("");
						}
					} else {
						// Otherwise the soft key always reads "Операция", and the label describes
						// the slot that has focus. ItemPairSlots.firstCell and secondCell index
						// into the list, and -1 means empty, which shows a placeholder in
						// GameStrings.ColorDarkGreenAlt.
						softKeys.setSoftKey("Операция", 0);
						if (firstSlot.selected) {
							if (ItemPairSlots.firstCell != -1) {
								label.setText(quest.names[ItemPairSlots.firstCell]);
								label.setColor(QuestEntry.gradeColor(quest.grades[ItemPairSlots.firstCell]));
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								label.setText("Положите сюда вещь");
							}
						} else if (secondSlot.selected) {
							if (ItemPairSlots.secondCell != -1) {
								label.setText(quest.names[ItemPairSlots.secondCell]);
								label.setColor(QuestEntry.gradeColor(quest.grades[ItemPairSlots.secondCell]));
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								label.setText("Положить");
							}
						}
					}
					break;
				}
				// Same scheme as 1966097, with the list at widget 9, the label at widget 14 and
				// the cells in SharpenSlots. The empty-slot placeholder text depends on which of
				// the two screen ids is current.
				case 2031621:
				case 2031636: {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(14);
					Widget2 firstSlot = (Navigator) GameContext.screen.getWidgets().elementAt(4);
					Widget2 secondSlot = (Navigator) GameContext.screen.getWidgets().elementAt(6);
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(9);
					if (((Widget2) quest).selected) {
						if (quest.ids[quest.getCurrentIndex()] != -1) {
							softKeys.setSoftKey("Операция", 0);
							label.setText(quest.names[quest.getCurrentIndex()]);
							label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
						} else {
							softKeys.setSoftKey("", 0);
							label.setText("");
						}
					} else {
						softKeys.setSoftKey("Операция", 0);
						if (firstSlot.selected) {
							if (SharpenSlots.firstCell != -1) {
								label.setText(quest.names[SharpenSlots.firstCell]);
								label.setColor(QuestEntry.gradeColor(quest.grades[SharpenSlots.firstCell]));
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								if (GameContext.screen.id == 2031636) {
									label.setText("Положить вещь");
								} else if (GameContext.screen.id == 2031621) {
									label.setText("Подлинный камень");
								}
							}
						} else if (secondSlot.selected) {
							if (SharpenSlots.secondCell != -1) {
								label.setText(quest.names[SharpenSlots.secondCell]);
								label.setColor(QuestEntry.gradeColor(quest.grades[SharpenSlots.secondCell]));
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								if (GameContext.screen.id == 2031636) {
									label.setText("Положите свиток");
								} else if (GameContext.screen.id == 2031621) {
									label.setText("Положить заточку");
								}
							}
						}
					}
					break;
				}
				// Same scheme as 1966097, with one slot at widget 4 and its cell in StoneSlot.
				case 2228225: {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(14);
					Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(4);
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(7);
					if (((Widget2) quest).selected) {
						if (quest.ids[quest.getCurrentIndex()] != -1) {
							softKeys.setSoftKey("Операция", 0);
							label.setText(quest.names[quest.getCurrentIndex()]);
							label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
						} else {
							softKeys.setSoftKey("", 0);
							label.setText("");
						}
					} else {
						softKeys.setSoftKey("Операция", 0);
						if (slot.selected) {
							// A placed entry whose id in the list is already -1 falls back to
							// StoneSlot.name and StoneSlot.grade.
							if (StoneSlot.cell != -1) {
								if (quest.ids[StoneSlot.cell] != -1) {
									label.setText(quest.names[StoneSlot.cell]);
									label.setColor(QuestEntry.gradeColor(quest.grades[StoneSlot.cell]));
								} else {
									label.setText(StoneSlot.name);
									label.setColor(QuestEntry.gradeColor(StoneSlot.grade));
								}
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								label.setText("Подлинный камень");
							}
						}
					}
					break;
				}
				// Same as 2228225 except for the placeholder text shown when StoneSlot.cell is -1.
				case 2228256: {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(14);
					Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(4);
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(7);
					if (((Widget2) quest).selected) {
						if (quest.ids[quest.getCurrentIndex()] != -1) {
							softKeys.setSoftKey("Операция", 0);
							label.setText(quest.names[quest.getCurrentIndex()]);
							label.setColor(QuestEntry.gradeColor(quest.grades[quest.getCurrentIndex()]));
						} else {
							softKeys.setSoftKey("", 0);
							label.setText("");
						}
					} else {
						softKeys.setSoftKey("Операция", 0);
						if (slot.selected) {
							if (StoneSlot.cell != -1) {
								if (quest.ids[StoneSlot.cell] != -1) {
									label.setText(quest.names[StoneSlot.cell]);
									label.setColor(QuestEntry.gradeColor(quest.grades[StoneSlot.cell]));
								} else {
									label.setText(StoneSlot.name);
									label.setColor(QuestEntry.gradeColor(StoneSlot.grade));
								}
							} else {
								label.setColor(GameStrings.ColorDarkGreenAlt);
								label.setText("Положите сюда камень");
							}
						}
					}
					break;
				}
				// The options are tested in order, and the first one that is selected sets the
				// form's text from AccountRequests.values at the option's position. The form sits
				// at widget 8, so the sixth option is taken from widget 9.
				case 2424833: {
					Widget2 firstOption = (UiElement) GameContext.screen.getWidgets().elementAt(3);
					Widget2 secondOption = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					Widget2 thirdOption = (UiElement) GameContext.screen.getWidgets().elementAt(5);
					Widget2 fourthOption = (UiElement) GameContext.screen.getWidgets().elementAt(6);
					Widget2 fifthOption = (UiElement) GameContext.screen.getWidgets().elementAt(7);
					Widget2 sixthOption = (UiElement) GameContext.screen.getWidgets().elementAt(9);
					ClanInfoForm form = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(8);
					if (firstOption.selected) {
						form.setText(AccountRequests.values[0]);
					} else if (secondOption.selected) {
						form.setText(AccountRequests.values[1]);
					} else if (thirdOption.selected) {
						form.setText(AccountRequests.values[2]);
					} else if (fourthOption.selected) {
						form.setText(AccountRequests.values[3]);
					} else if (fifthOption.selected) {
						form.setText(AccountRequests.values[4]);
					} else if (sixthOption.selected) {
						form.setText(AccountRequests.values[5]);
					}
					break;
				}
				// Two-option form of the same mapping, with the form at widget 5.
				case 2424840: {
					Widget2 firstOption = (UiElement) GameContext.screen.getWidgets().elementAt(3);
					Widget2 secondOption = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					ClanInfoForm form = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(5);
					if (firstOption.selected) {
						form.setText(AccountRequests.values[0]);
					} else if (secondOption.selected) {
						form.setText(AccountRequests.values[1]);
					}
					break;
				}
				// Two groups of rows, widgets 11..22 and 25..30, feed the same five labels. A row
				// counts only when it is selected and its getAmount is not zero, so empty rows
				// never overwrite the labels.
				case 2555905: {
					UiElement titleLabel = (UiElement) GameContext.screen.getWidgets().elementAt(3);
					UiElement subtitleLabel = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					UiElement gridXLabel = (UiElement) GameContext.screen.getWidgets().elementAt(6);
					UiElement gridYLabel = (UiElement) GameContext.screen.getWidgets().elementAt(10);
					UiElement rangeLabel = (UiElement) GameContext.screen.getWidgets().elementAt(8);
					i = 0;
					while (i < 12) {
						Navigator item = (Navigator) GameContext.screen.getWidgets().elementAt(i + 11);
						if (((Widget2) item).selected && item.getAmount() != 0) {
							titleLabel.setText(item.getTitle());
							subtitleLabel.setText(item.getSubtitle());

							gridXLabel.setGridX(item.getGridX());
							gridYLabel.setText(item.getGridY());

							// Range buckets map as follows: -1 gives growthTexts[0], 0 gives [1],
							// 1..30 gives [2], 31..70 gives [3], and 71..100 gives [4]. Any other
							// value leaves the label unchanged. For example, 45 gives
							// growthTexts[3].
							if (item.getRange() == -1) {
								rangeLabel.setText(Farm.growthTexts[0]);
							} else if (item.getRange() == 0) {
								rangeLabel.setText(Farm.growthTexts[1]);
							} else if (item.getRange() >= 1 && item.getRange() <= 30) {
								rangeLabel.setText(Farm.growthTexts[2]);
							} else if (item.getRange() >= 31 && item.getRange() <= 70) {
								rangeLabel.setText(Farm.growthTexts[3]);
							} else if (item.getRange() >= 71 && item.getRange() <= 100) {
								rangeLabel.setText(Farm.growthTexts[4]);
							}
						}
						i++;
					}
					i = 0;
					while (i < 6) {
						Navigator item = (Navigator) GameContext.screen.getWidgets().elementAt(i + 25);
						if (((Widget2) item).selected && item.getAmount() != 0) {
							titleLabel.setText(item.getTitle());

							subtitleLabel.setText(item.getSubtitle());

							gridXLabel.setGridX(item.getGridX());
							gridYLabel.setText(item.getGridY());
							if (item.getRange() == -1) {
								rangeLabel.setText(Farm.growthTexts[0]);
							} else if (item.getRange() == 0) {
								rangeLabel.setText(Farm.growthTexts[1]);
							} else if (item.getRange() >= 1 && item.getRange() <= 30) {
								rangeLabel.setText(Farm.growthTexts[2]);
							} else if (item.getRange() >= 31 && item.getRange() <= 70) {
								rangeLabel.setText(Farm.growthTexts[3]);
							} else if (item.getRange() >= 71 && item.getRange() <= 100) {
								rangeLabel.setText(Farm.growthTexts[4]);
							}
						}
						i++;
					}
					break;
				}
				// Widgets 11..13 map to Farm.labels[0..2] by their offset from widget 11. For
				// example, widget 12 shows Farm.labels[1].
				case 2555906: {
					UiElement label = (UiElement) GameContext.screen.getWidgets().elementAt(10);
					i = 0;
					while (i < 3) {
						Widget2 item = (Navigator) GameContext.screen.getWidgets().elementAt(i + 11);
						if (item.selected) {
							label.setText(Farm.labels[i]);
						}
						i++;
					}
					Widget2 form = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(15);
					if (form.selected) {
						// In Farm.mode 0 the form offers "Изменить" and other widgets offer
						// "Операция". In other modes the form shows a blank key and other widgets
						// show "Инфо".
						if (Farm.mode == 0) {
							softKeys.setSoftKey("Изменить", 0);
						} else {
							softKeys.setSoftKey("", 0);
						}
					} else if (Farm.mode == 0) {
						softKeys.setSoftKey("Операция", 0);
					} else {
						softKeys.setSoftKey("Инфо", 0);
					}
					break;
				}
				// The soft key is offered only when the name under the list's cursor is neither
				// null nor empty.
				case 2555907:
				case 2555915: {
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
					if (quest.names[quest.cursor] != null && !quest.names[quest.cursor].equals("")) {
						softKeys.setSoftKey("Операция", 0);
					} else {
						softKeys.setSoftKey("", 0);
					}
					break;
				}
				case 2555908:
				case 2555957: {
					UiElement nameLabel = (UiElement) GameContext.screen.getWidgets().elementAt(4);
					UiElement costLabel = (UiElement) GameContext.screen.getWidgets().elementAt(7);

					QuestEntry firstQuest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
					QuestEntry secondQuest = (QuestEntry) GameContext.screen.getWidgets().elementAt(5);
					if (((Widget2) firstQuest).selected) {
						nameLabel.setText(firstQuest.names[firstQuest.getCurrentIndex()]);
						nameLabel.setColor(QuestEntry.gradeColor(firstQuest.grades[firstQuest.getCurrentIndex()]));
						// shopPrices is indexed by the first list's current index. The second list
						// shows its own cost, or 0 for an empty entry under the cursor.
						costLabel.setGridX(Farm.shopPrices[firstQuest.getCurrentIndex()]);
						if (firstQuest.names[firstQuest.cursor] != null && !firstQuest.names[firstQuest.cursor].equals("")) {
							softKeys.setSoftKey("Операция", 0);
						} else {
							softKeys.setSoftKey("", 0);
						}
					} else if (((Widget2) secondQuest).selected) {
						nameLabel.setText(secondQuest.names[secondQuest.getCurrentIndex()]);
						nameLabel.setColor(QuestEntry.gradeColor(secondQuest.grades[secondQuest.getCurrentIndex()]));

						if (secondQuest.names[secondQuest.cursor] != null && !secondQuest.names[secondQuest.cursor].equals("")) {
							costLabel.setGridX(secondQuest.costs[secondQuest.getCurrentIndex()]);
							softKeys.setSoftKey("Операция", 0);
						} else {
							costLabel.setGridX(0);
							softKeys.setSoftKey("", 0);
						}
					}
					break;
				}
				// The soft key reads "Операция" when the list's cursor entry has an id, and
				// "Упорядочить" when that id is -1.
				case 2555911: {
					QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(10);
					if (quest.ids[quest.cursor] != -1) {
						softKeys.setSoftKey("Операция", 0);
					} else {
						softKeys.setSoftKey("Упорядочить", 0);
					}
					i = 0;
					// i steps by 2, so widgets 3, 5, 7, 9 and 11 are checked. Any one of them that
					// is selected hands focus to the list at widget 10. That setSelected call runs
					// dispatchUpdate again from inside this switch.
					while (i < 10) {
						Widget2 item = (Navigator) GameContext.screen.getWidgets().elementAt(i + 3);
						if (item.selected) {
							item.setSelected(false, GameContext.screen);
							quest.setSelected(true, GameContext.screen);
						}
						i += 2;
					}
					break;
				}
				// itemType 164 and 167 get the same soft-key rule. Any other type leaves the key
				// unchanged.
				case 2555936: {
					Widget2 first = (Widget2) GameContext.screen.getWidgets().elementAt(3);
					if (first.itemType == 164) {
						QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
						if (quest.names[quest.cursor] != null && !quest.names[quest.cursor].equals("")) {
							softKeys.setSoftKey("Операция", 0);
						} else {
							softKeys.setSoftKey("", 0);
						}
					} else if (((Widget2) GameContext.screen.getWidgets().elementAt(3)).itemType == 167) {
						QuestEntry quest = (QuestEntry) GameContext.screen.getWidgets().elementAt(3);
						if (quest.names[quest.cursor] != null && !quest.names[quest.cursor].equals("")) {
							softKeys.setSoftKey("Операция", 0);
						} else {
							softKeys.setSoftKey("", 0);
						}
					}
					break;
				}
				case 3145730: {
					Widget2 selection = (SelectionItem) GameContext.screen.getWidgets().elementAt(13);
					int[] indices = new int[]{ 3,
							4,
							5,
							6,
							7,
							8,
							9,
							10 };
					Navigator[] slots = new Navigator[indices.length];
					i = 0;
					while (i < indices.length) {
						slots[i] = (Navigator) GameContext.screen.getWidgets().elementAt(indices[i]);
						if (((Widget2) slots[i]).selected) {
							// lastFocusedSlot ends as the index of the last selected slot among
							// widgets 3..10, which is the widget index minus 3.
							SkillScreens.lastFocusedSlot = (byte) i;
						}
						i++;
					}
					if (selection.selected) {
						softKeys.setSoftKey("ОК", 0);
					} else {
						softKeys.setSoftKey("Операция", 0);
					}
					break;
				}
				case 3145731: {
					ClanInfoForm form = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(13);
					int[] indices = new int[]{ 4,
							6,
							10,
							12 };
					SelectionItem[] options = new SelectionItem[indices.length];
					i = 0;
					while (i < indices.length) {
						options[i] = (SelectionItem) GameContext.screen.getWidgets().elementAt(indices[i]);
						if (((Widget2) options[i]).selected) {
							// The option's position in the indices array, not its widget index,
							// picks the SkillScreens value. For example, widget 10 gives
							// values[2].
							form.setText(SkillScreens.values[i]);
						}
						i++;
					}
					break;
				}
				// The selected Navigator among widgets 3, 5, 7, 9 and 11 picks
				// EventOptionTexts.values by its position in the array. SyncState.showEvent runs
				// on every pass for this screen, whether or not anything is selected.
				case 3342340: {
					ClanInfoForm form = (ClanInfoForm) GameContext.screen.getWidgets().elementAt(13);
					int[] indices = new int[]{ 3,
							5,
							7,
							9,
							11 };
					Navigator[] items = new Navigator[indices.length];
					i = 0;
					while (i < indices.length) {
						items[i] = (Navigator) GameContext.screen.getWidgets().elementAt(indices[i]);
						if (((Widget2) items[i]).selected) {
							form.setText(EventOptionTexts.values[i]);
						}
						i++;
					}
					SyncState.showEvent();
					break;
				}
				default:
					break;
				}
				// Screen type 18 gets a full GameState refresh after the per-id handling.
				if (GameContext.getScreenType() == 18) {
					GameState.refreshAll();
				}
			} catch (Exception e) {
				// An exception from any updater, such as a ClassCastException or an
				// ArrayIndexOutOfBoundsException from Vector.elementAt when a screen's widgets are
				// not at the expected positions, ends the update quietly. Later steps, including
				// the type-18 refresh, are then skipped.
				return;
			}
		}
	}

	/**
	 * Prompts are shown only in screen mode 11. A selected SelectionItem shows a prompt for index 0 or
	 * 1. Any other widget, or an unselected SelectionItem, clears the prompt.
	 */
	private static void showHintFor(Widget2 w) {
		// Outside screen mode 11 the prompt line is left as it is.
		if (GameContext.getScreenType() != 11) {
			return;
		}

		if (w instanceof SelectionItem) {
			SelectionItem selection = (SelectionItem) w;
			if (((Widget2) selection).selected) {
				if (selection.getSelectedIndex() == 0) {
					PromptLine.setPrompt("Использовать");
				} else if (selection.getSelectedIndex() == 1) {
					PromptLine.setPrompt("Зайдите на portal.example для проверки счёта");
				}
			} else {
				PromptLine.clearPrompt();
			}
		} else {
			PromptLine.clearPrompt();
		}
	}

	/**
	 * Runs only for the widget that holds focus, on a current screen, with no open command menu.
	 * Pointer handling comes first. After that, the first repeated key among the flags 4096, 8192,
	 * 16384 and 32768 is handled, in that order, so one call moves focus at most one step.
	 */
	public final void handleNavigationKeys(GameState state) {
		if (selected && GameContext.screen != null && !menuOpen) {
			if (GameContext.hasPointer && GameContext.isKeyPressed(GameContext.POINTER)) {
				// On these three screens, a pointer press sets GameContext.cursorIndex to the
				// offset, from widget 7, of the last selected slot among widgets 7..12. For
				// example, a selected widget 9 gives 2.
				if (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703952 || GameContext.screen.id == 1703938) {
					int i = 0;
					while (i < 6) {
						Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(i + 7);
						if (slot.selected) {
							GameContext.cursorIndex = (byte) i;
						}
						i++;
					}
				} else if (GameContext.screen.id == 852020) {
					InfoList list = (InfoList) GameContext.screen.getWidgets().elementAt(2);
					MenuItem entry = (MenuItem) list.getEntries().elementAt(list.entryIndex);
					InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
					if (entry.spacing == 4125) {
						softKeys.setSoftKey("", 0);
					} else {
						softKeys.setSoftKey("Операция", 0);
					}
				} else if (GameContext.screen.id == 3145730) {
					Widget2 selection = (SelectionItem) GameContext.screen.getWidgets().elementAt(13);
					int slotIndex = 0;
					// On state 3145730 there are two cases. While the selection widget has focus,
					// a slot for which GameContext.isPointerInside holds on its bounds takes the focus from it.
					// While a slot has focus, the same test on the selection widget's bounds moves
					// focus to the selection widget.
					while (slotIndex < SkillScreens.skillSlots.length) {
						Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(slotIndex + 3);
						if (!slot.selected && selection.selected) {
							if (GameContext.isPointerInside(slot.x, slot.y, slot.width, slot.height)) {
								selection.setSelected(false, GameContext.screen);
								slot.setSelected(true, GameContext.screen);
							}
						} else if (!selection.selected && slot.selected) {
							if (GameContext.isPointerInside(selection.x, selection.y, selection.width, selection.height)) {
								slot.setSelected(false, GameContext.screen);
								selection.setSelected(true, GameContext.screen);
								selection.onTap();
							}
						}
						slotIndex++;
					}
				}
			}
			// Direction 0. Scrollable widgets keep the key for themselves until they are at their
			// start, so focus leaves only from the top.
			if (GameContext.isKeyRepeated(4096)) {
				if (this instanceof ClanInfoForm) {
					ClanInfoForm form = (ClanInfoForm) this;
					if (form.getScrollAtFrameStart() > 0) {
						return;
					}
				} else if (this instanceof MemberList) {
					MemberList members = (MemberList) this;
					// A MemberList also needs canLeaveAtTop set. Otherwise it keeps focus even at
					// row 0.
					if (members.getRowAtFrameStart() > 0 || !members.canLeaveAtTop) {
						return;
					}
				} else if (this instanceof InfoList) {
					InfoList list = (InfoList) this;
					if (list.getTopAtFrameStart() > 0 || !list.canLeaveAtTop) {
						return;
					}
				} else if (this instanceof SelectionItem && (kind == 0 || kind == 2) && !((SelectionItem) this).isHorizontal()) {
					SelectionItem selection = (SelectionItem) this;
					if (!selection.overflowedStart) {
						return;
					}
				} else if (GameContext.screen.id == 2097155) {
					UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
					if (status.getText().equals("Расчёт")) {
						return;
					}
				}
				// findLinkedTarget returns this widget when no active neighbour exists. In that
				// case the two calls below deselect and then reselect it, which still runs
				// dispatchUpdate.
				Widget2 target = findLinkedTarget(GameContext.screen, (byte) 0);
				if (target != null) {
					// The old widget is deselected before the target is selected, because
					// setSelected(true, ...) does not clear other widgets' flags and immediately
					// runs dispatchUpdate.
					setSelected(false, state);
					// In screen mode 17 the target is not selected. Focus is instead restored
					// below to the slot at GameContext.selectedSlot, so the slot grid keeps its own
					// cursor.
					if (GameContext.getScreenType() == 17) {
						target.setSelected(false, state);
					} else {
						target.setSelected(true, state);
					}
					showHintFor(target);

					if (GameContext.screen.id == 2097155) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						if (target instanceof InputField2) {
							softKeys.setSoftKey("", 0);
						}
					} else if (GameContext.getScreenType() == 18) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						Widget2 helpOption = (SelectionItem) GameContext.screen.getWidgets().elementAt(7);
						SelectionItem expandOption = (SelectionItem) GameContext.screen.getWidgets().elementAt(8);
						if (helpOption.selected) {
							softKeys.setSoftKey("", 0);
						} else {
							softKeys.setSoftKey("Справка", 0);
						}
						if (((Widget2) expandOption).selected) {
							expandOption.width = expandOption.computeWidth();
						}
					} else if (GameContext.getScreenType() == 17 && target instanceof Navigator) {
						int slotIndex = 0;
						while (slotIndex < GameContext.accountSlots.length) {
							GameContext.accountSlots[slotIndex] = (Navigator) GameContext.screen.getWidgets().elementAt(slotIndex + 3);
							if (slotIndex == GameContext.selectedSlot) {
								GameContext.accountSlots[slotIndex].setSelected(true, GameContext.screen);
							} else {
								GameContext.accountSlots[slotIndex].setSelected(false, GameContext.screen);
							}
							slotIndex++;
						}
					} else if (GameContext.getScreenType() != 11 && GameContext.screen.id != 2297615) {
						// On screen 2555905, a target row with zero amount is skipped, and focus
						// goes to the first row at widget 11 instead.
						if (GameContext.screen.id == 2555905) {
							Widget2 firstRow = (Navigator) GameContext.screen.getWidgets().elementAt(11);
							if (target instanceof Navigator) {
								Navigator targetItem = (Navigator) target;
								if (targetItem.getAmount() == 0) {
									setSelected(false, state);
									target.setSelected(false, state);
									firstRow.setSelected(true, state);
								}
							}
						} else if (GameContext.screen.id == 3145730) {
							// State 3145730 sends focus back to the slot recorded in
							// SkillScreens.lastFocusedSlot, which is the widget index minus 3.
							Widget2 choice = (Navigator) GameContext.screen.getWidgets().elementAt(SkillScreens.lastFocusedSlot + 3);
							target.setSelected(false, state);
							choice.setSelected(true, state);
						}
					} else {
						InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
						InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(5);
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						if (((Widget2) loginField).selected || ((Widget2) passwordField).selected) {
							if (!loginField.getText().toString().equals("") && loginField.getText().toString() != null && !passwordField.getText().toString().equals("") && passwordField.getText().toString() != null) {
								if (GameContext.getScreenType() == 11) {
									softKeys.setSoftKey("Войти", 0);
								} else {
									softKeys.setSoftKey("ОК", 0);
								}
							} else {
								softKeys.setSoftKey("Ввести", 0);
							}
						} else {
							softKeys.setSoftKey("ОК", 0);
						}
					}
				}

				// The page index follows the key even when focus did not move, and it is clamped
				// to 0..4. For example, 0 moving up stays at 0.
				if (GameContext.getScreenType() == 18) {
					if (--GameContext.slotPage < 0) {
						GameContext.slotPage = 0;
					}
				}
				return;
			}
			// Direction 1. Each guard below keeps focus in place instead of moving it down.
			if (GameContext.isKeyRepeated(8192)) {
				if (this instanceof ClanInfoForm) {
					ClanInfoForm form = (ClanInfoForm) this;
					// A ClanInfoForm releases direction 1 only once getScrollAtFrameStart() reaches
					// getLineCount() - getVisibleLineCount(). For example, capacity 10 and minimum 3 means
					// 7 or more.
					if (form.getScrollAtFrameStart() < form.getLineCount() - form.getVisibleLineCount()) {
						return;
					}
				} else if (this instanceof SelectionItem && (kind == 0 || kind == 2) && !((SelectionItem) this).isHorizontal()) {
					SelectionItem selection = (SelectionItem) this;
					if (!selection.overflowedEnd) {
						return;
					}
				} else if (GameContext.getScreenType() == 17) {
					UiElement hint = (UiElement) GameContext.screen.getWidgets().elementAt(16);
					if (GameContext.accountSlots[GameContext.selectedSlot].item == null) {
						return;
					}
					if (hint.getText().equals("Удалится через 3 дня")) {
						return;
					}
				}

				Widget2 target = findLinkedTarget(GameContext.screen, (byte) 1);
				if (target != null) {
					setSelected(false, state);
					target.setSelected(true, state);

					showHintFor(target);

					if (GameContext.screen.id == 2097155) {
						UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);

						if (status.getText().equals("Открыть")) {
							softKeys.setSoftKey("Открыть", 0);
						}
					} else if (GameContext.getScreenType() == 17) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						if (GameContext.slotNameFlags[GameContext.selectedSlot]) {
							softKeys.setSoftKey("Изменить", 0);
						} else {
							softKeys.setSoftKey("ОК", 0);
						}
					} else if (GameContext.getScreenType() == 18) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						InputField2 nameField = (InputField2) GameContext.screen.getWidgets().elementAt(9);
						Widget2 helpOption = (SelectionItem) GameContext.screen.getWidgets().elementAt(7);
						SelectionItem expandOption = (SelectionItem) GameContext.screen.getWidgets().elementAt(8);
						// On screen type 18, the name field at widget 9 takes priority. When it is
						// blank after trimming it shows "Ввести", otherwise "Изменить". Only when
						// it lacks focus does the help-option rule apply.
						if (((Widget2) nameField).selected && (nameField.getText().toString().trim() == null || nameField.getText().toString().trim().equals(""))) {
							softKeys.setSoftKey("Ввести", 0);
						} else if (((Widget2) nameField).selected && nameField.getText().toString().trim() != null && !nameField.getText().toString().trim().equals("")) {
							softKeys.setSoftKey("Изменить", 0);
						} else if (helpOption.selected) {
							softKeys.setSoftKey("", 0);
						} else {
							softKeys.setSoftKey("Справка", 0);
						}
						if (((Widget2) expandOption).selected) {
							expandOption.width = expandOption.computeWidth();
						}
					} else if (GameContext.getScreenType() != 11 && GameContext.screen.id != 2297615) {
						// On screen 2555905, a zero-amount target is skipped in favour of row
						// widget 25. If that row is also empty, focus goes to the back button at
						// widget 35.
						if (GameContext.screen.id == 2555905) {
							Widget2 backButton = (UiElement) GameContext.screen.getWidgets().elementAt(35);
							Navigator lastRow = (Navigator) GameContext.screen.getWidgets().elementAt(25);
							if (target instanceof Navigator) {
								Navigator targetItem = (Navigator) target;
								if (targetItem.getAmount() == 0) {
									target.setSelected(false, state);
									if (lastRow.getAmount() == 0) {
										backButton.setSelected(true, state);
									} else {
										lastRow.setSelected(true, state);
									}
								}
							}
						}
					} else {
						InputField2 loginField = (InputField2) GameContext.screen.getWidgets().elementAt(4);
						InputField2 passwordField = (InputField2) GameContext.screen.getWidgets().elementAt(5);
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						if (((Widget2) loginField).selected || ((Widget2) passwordField).selected) {
							if (!loginField.getText().toString().equals("") && loginField.getText().toString() != null && !passwordField.getText().toString().equals("") && passwordField.getText().toString() != null) {
								if (GameContext.getScreenType() == 11) {
									softKeys.setSoftKey("Войти", 0);
								} else {
									softKeys.setSoftKey("ОК", 0);
								}
							} else {
								softKeys.setSoftKey("Ввести", 0);
							}
						} else {
							softKeys.setSoftKey("ОК", 0);
						}
					}
				}

				// Moving down advances the page index, capped at 4. For example, 4 stays 4.
				if (GameContext.getScreenType() == 18) {
					if (++GameContext.slotPage > 4) {
						GameContext.slotPage = 4;
					}
				}
				return;
			}
			// Direction 2. On screen 2097155, a selected status widget reading "Открыть" keeps
			// focus.
			if (GameContext.isKeyRepeated(16384)) {
				if (GameContext.screen.id == 2097155) {
					UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
					if (status.getText().equals("Открыть")) {
						if (((Widget2) status).selected) {
							return;
						}
					}
				}

				Widget2 target = findLinkedTarget(GameContext.screen, (byte) 2);
				if (target != null) {
					setSelected(false, state);
					target.setSelected(true, state);
					showHintFor(target);
					if (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703952 || GameContext.screen.id == 1703938) {
						int slotIndex = 0;
						while (slotIndex < 6) {
							Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(slotIndex + 7);
							// GameContext.cursorIndex drops by one for each selected slot among
							// widgets 7..12 and never goes below 0. For example, 0 stays 0.
							if (slot.selected && --GameContext.cursorIndex < 0) {
								GameContext.cursorIndex = 0;
							}
							slotIndex++;
						}
					} else if (GameContext.screen.id == 2097155) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						Widget2 startButton = (Navigator) GameContext.screen.getWidgets().elementAt(31);
						UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
						// The start button at widget 31 shows "Начать" only while the status reads
						// "Расчёт". Otherwise a selected status reading "Расчёт" shows that word,
						// and any other case leaves the key unchanged.
						if (!startButton.selected || !status.getText().equals("Расчёт")) {
							if (status.getText().equals("Расчёт") && ((Widget2) status).selected) {
								softKeys.setSoftKey("Расчёт", 0);
							}
						} else {
							softKeys.setSoftKey("Начать", 0);
						}
					} else if (GameContext.screen.id == 2555905) {
						// In Farm.mode 1, moving from a UiElement sends focus to the back
						// button (widget 35 here, widget 37 in direction 3). Separately, if the
						// target row has zero amount, this widget takes focus back.
						if (Farm.mode == 1 && this instanceof UiElement) {
							Widget2 backButton = (UiElement) GameContext.screen.getWidgets().elementAt(35);
							setSelected(false, state);
							target.setSelected(false, state);
							backButton.setSelected(true, state);
						}
						if (target instanceof Navigator) {
							Navigator targetItem = (Navigator) target;
							if (targetItem.getAmount() == 0) {
								setSelected(true, state);
								target.setSelected(false, state);
							}
						}
					}
				}
			} else if (GameContext.isKeyRepeated(32768)) {
				if (GameContext.screen.id == 2097155) {
					UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
					if (status.getText().equals("Открыть")) {
						if (((Widget2) status).selected)
							return;
					}
				} else if (GameContext.screen.id == 2555905) {
					// On screen 2555905, a Navigator row with zero amount cannot move right.
					if (this instanceof Navigator) {
						Navigator item = (Navigator) this;
						if (item.getAmount() == 0)
							return;
					}
				}

				Widget2 target = findLinkedTarget(GameContext.screen, (byte) 3);
				if (target != null) {
					setSelected(false, state);
					target.setSelected(true, state);
					showHintFor(target);
					if (GameContext.screen.id == 1703937 || GameContext.screen.id == 1703952 || GameContext.screen.id == 1703938) {
						int slotIndex = 0;
						while (slotIndex < 6) {
							Widget2 slot = (Navigator) GameContext.screen.getWidgets().elementAt(slotIndex + 7);
							// cursorIndex rises by one for each selected slot among widgets 7..12
							// and is capped at 5, the last of the six slots.
							if (slot.selected && ++GameContext.cursorIndex > 5) {
								GameContext.cursorIndex = 5;
							}
							slotIndex++;
						}
					} else if (GameContext.screen.id == 2097155) {
						InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
						// Unlike direction 2, the start button here is widget 33, and "Начать"
						// appears whenever it is selected, whatever the status text.
						Widget2 startButton = (Navigator) GameContext.screen.getWidgets().elementAt(33);
						UiElement status = (UiElement) GameContext.screen.getWidgets().elementAt(32);
						if (!startButton.selected) {
							if (status.getText().equals("Расчёт") && ((Widget2) status).selected) {
								softKeys.setSoftKey("Расчёт", 0);
							}
						} else {
							softKeys.setSoftKey("Начать", 0);
						}
					} else if (GameContext.screen.id == 2555905) {
						if (Farm.mode == 1 && this instanceof UiElement) {
							Widget2 backButton = (UiElement) GameContext.screen.getWidgets().elementAt(37);
							setSelected(false, state);
							target.setSelected(false, state);
							backButton.setSelected(true, state);
						}
						if (target instanceof Navigator) {
							Navigator targetItem = (Navigator) target;
							if (targetItem.getAmount() == 0) {
								setSelected(true, state);
								target.setSelected(false, state);
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * Returns the press state to idle, clears both timestamps, and asks for a repaint without a
	 * new layout.
	 */
	public final void resetState() {
		idle = true;
		needsRepaint = true;
		needsLayout = false;
		holdTime = 0L;
		pressTime = 0L;
	}

	/**
	 * Reports true when the widget is selected or has a link, in any of the four directions, to an
	 * in-range widget. The linked widget's active flag is not checked.
	 */
	public final boolean isSelectedOrLinked() {
		if (selected) {
			return true;
		}

		int i = 0;
		while (i <= 3) {
			if (findNeighbour(GameContext.screen, (byte) i) != null) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Follows links in one direction, passing over inactive widgets, until it reaches an active
	 * one. For example, if this widget links up to index 3, which is inactive, and that widget
	 * links up to index 5, which is active, the result is vector element 4. It returns this
	 * widget, never null, when the chain ends.
	 */
	public final Widget2 findLinkedTarget(GameState state, byte direction) {
		Widget2 candidate = this;
		do {
			candidate = candidate.findNeighbour(state, direction);
			if (candidate == null) {
				return this;
			}
		} while (!candidate.active);

		return candidate;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final short getHeight() {
		return height;
	}

	public void setHeight(short value) {
		height = value;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Clearing the flag does nothing else. Only selection with a non-null state records
	 * focusedWidget and triggers the refresh below.
	 */
	public void setSelected(boolean selected, GameState state) {
		this.selected = selected;
		if (selected && state != null) {
			state.focusedWidget = this;
			switch (GameContext.getScreenType()) {
			case 17:
				UiElement hint = (UiElement) GameContext.screen.getWidgets().elementAt(16);
				InputField softKeys = (InputField) GameContext.screen.getWidgets().elementAt(1);
				int i = 0;
				// GameContext.selectedSlot becomes the last selected slot among widgets 3 onward.
				// If none is selected, it keeps its previous value.
				while (i < GameContext.accountSlots.length) {
					GameContext.accountSlots[i] = (Navigator) GameContext.screen.getWidgets().elementAt(i + 3);
					if (((Widget2) GameContext.accountSlots[i]).selected) {
						GameContext.selectedSlot = (byte) i;
					}
					i++;
				}
				// An empty slot offers "Создать" and blanks the slot labels (widgets 11 onward).
				if (GameContext.accountSlots[GameContext.selectedSlot].item == null) {
					softKeys.setSoftKey("Создать", 0);
					i = 0;
					while (i < GameContext.slotLabels.length) {
						GameContext.slotLabels[i] = (UiElement) GameContext.screen.getWidgets().elementAt(i + 11);
						GameContext.slotLabels[i].setText("");
						i++;
					}
				} else {
					softKeys.setSoftKey("ОК", 0);
				}

				// The selected slot's item gets colour 1 and the other filled slots get colour 0.
				// Empty slots are left alone.
				i = 0;
				while (i < GameContext.accountSlots.length) {
					GameContext.accountSlots[i] = (Navigator) GameContext.screen.getWidgets().elementAt(i + 3);
					if (GameContext.accountSlots[i].item != null) {
						if (i == GameContext.selectedSlot) {
							GameContext.accountSlots[i].item.setColor((byte) 1);
						} else {
							GameContext.accountSlots[i].item.setColor((byte) 0);
						}
					}
					i++;
				}

				// slotStates 1 and 2 pick the two deletion hints. State 0, or an empty slot, picks
				// a hint based on slotNameFlags.
				if (GameContext.accountSlots[GameContext.selectedSlot].item != null && GameContext.slotStates[GameContext.selectedSlot] == 1) {
					hint.setText("Удалится через 3 дня");
					// Subtraction binds tighter than the shift, so this centres the hint. For
					// example, a 240-pixel screen and a 100-pixel hint give x = 70.
					hint.setX((short) (GameContext.screenWidth - hint.width >> 1));
				} else if (GameContext.accountSlots[GameContext.selectedSlot].item != null && GameContext.slotStates[GameContext.selectedSlot] == 2) {
					hint.setText("Удалить перс-а без восстановления");
					hint.setX((short) (GameContext.screenWidth - hint.width >> 1));
				} else if (GameContext.accountSlots[GameContext.selectedSlot].item == null || GameContext.accountSlots[GameContext.selectedSlot].item != null && GameContext.slotStates[GameContext.selectedSlot] == 0) {
					if (GameContext.slotNameFlags[GameContext.selectedSlot]) {
						hint.setText("Изменить ник");
						hint.setX((short) (GameContext.screenWidth - hint.width >> 1));
					} else {
						hint.setText("Удалить перс-а");
						hint.setX((short) (GameContext.screenWidth - hint.width >> 1));
					}
				}
			}

			// On screens 458760 and 2555911, QuestEntry.takeFocusedCell runs before the label
			// refresh.
			if (GameContext.screen != null) {
				switch (GameContext.screen.id) {
				case 458760:
				case 2555911:
					QuestEntry.takeFocusedCell();
				}
			}

			// Runs last, so the updaters see this widget as focused and the screen-type-17 slot
			// state already refreshed.
			dispatchUpdate();
		}
	}

	public final short getX() {
		return x;
	}

	public boolean onTap() {
		return false;
	}

	public void setX(short value) {
		x = value;
	}

	public final short getY() {
		return y;
	}

	public void setY(short value) {
		y = value;
	}

	public final short getWidth() {
		return width;
	}

	public void setWidth(short value) {
		width = value;
	}

	/**
	 * kind is declared at the end of the class and starts at 0.
	 */
	public byte getKind() {
		return kind;
	}

	public void setKind(byte k) {
		kind = k;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setMarked(boolean value) {
		marked = value;
	}

	public final void setInHighlightedRow(boolean value) {
		inHighlightedRow = value;
	}

	public final CommandMenu getMenu() {
		return menu;
	}

	public final void setMenu(CommandMenu menu) {
		this.menu = menu;
	}

	public final short getItemType() {
		return itemType;
	}

	public final void setItemType(short v) {
		itemType = v;
	}

	public final GameState getContainer() {
		return container;
	}

	public final boolean isDisabled() {
		return false;
	}

	/**
	 * Records the current time as the press time. holdTime is left unchanged.
	 */
	public final void touch() {
		pressTime = System.currentTimeMillis();
	}

	/**
	 * @brief Вид виджета (числовой дискриминатор).
	 */
	protected byte kind;
}
