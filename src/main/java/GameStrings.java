/**
 * Holds the game's user-facing text and numeric display tables as public static arrays and ints,
 * all filled once when the class initializes. ActionLabels is the shared base: many later arrays
 * are assembled from its entries by position, so the order of that table fixes what those menus
 * show. Race and class descriptions sit in long text arrays whose positions line up with the short
 * name arrays. Most tables are final references, but their elements and the non-final fields stay
 * writable by any caller, so a run-time change is seen by every reader.
 */
public final class GameStrings {
   /**
    * Eight entries, each a one-character space string.
    */
   public static final String[] SpaceStrings = new String[]{" ", " ", " ", " ", " ", " ", " ", " "};
   /**
    * Characters are written as numeric code points cast to char, mixing single-byte values with
    * larger ones, forty-two entries in all; editing an entry means writing its code point rather
    * than a character literal.
    */
   public static final char[] PunctuationChars = new char[]{
      (char)45, (char)40, (char)41, (char)126, (char)34, (char)47, (char)38, (char)42, (char)64, (char)46, (char)63, (char)33, (char)35, (char)95, (char)44, (char)58, (char)59, (char)37, (char)61, (char)43, (char)60, (char)62, (char)39, (char)92, (char)91, (char)93, (char)123, (char)125, (char)12290, (char)65292, (char)12289, (char)65306, (char)8220, (char)8221, (char)8217, (char)65311, (char)65281, (char)12304, (char)12305, (char)12298, (char)12299, (char)8230
   };
   /**
    * AccountMenuLabels and QuickMenuLabels hold the same nine labels and differ only in the order
    * of the first three, so one index selects a different entry in each; GameMenuLabels shares
    * several labels but at other positions.
    */
   public static final String[] AccountMenuLabels = new String[]{
      "Аккаунт", "Регистрация", "Быстр. рега", "Номер", "Создать", "Помощь", "Об игре", "Выйти", "Тест"
   };
   public static final String[] QuickMenuLabels = new String[]{
      "Быстр. рега", "Аккаунт", "Регистрация", "Номер", "Создать", "Помощь", "Об игре", "Выйти", "Тест"
   };
   public static final String[] GameMenuLabels = new String[]{
      "Аккаунт", "Быстр. рега", "Регистрация", "Игра", "Сеть", "Помощь", "Об игре", "Выйти", "Очки"
   };
   /**
    * Entries 0 and 1 are the same text, so two indices show an identical label.
    */
   public static final String[] QualityLevels = new String[]{
      "Высокое кач-во", "Высокое кач-во", "Низкое кач-во"
   };
   /**
    * Base table of twenty-six labels. Later fields copy entries by position; for example,
    * WeaponSlotLabels takes 18, 17 and 19, giving "Выбор инструмента", "Заточить", "Заточить".
    * Inserting or removing an entry here shifts every such lookup. The table must stay declared
    * above those fields, because Java rejects a static initializer that reads a later-declared
    * static field by simple name. Equal texts at 4 and 5, 17 and 19, and 24 and 25 are still
    * separate positions used by different arrays.
    */
   public static final String[] ActionLabels = new String[]{
      "Операция",
      "Назад",
      "ОК",
      "Отмена",
      "Выйти",
      "Выйти",
      "Сверить инфу",
      "Сравнить",
      "Сравнение",
      "Ошибка",
      "Принимать",
      "Завершено",
      "Сверить вещи",
      "Изменить",
      "Отправить письмо",
      "Продать?",
      "Возвратить вещь",
      "Заточить",
      "Выбор инструмента",
      "Заточить",
      "Оружие",
      "Открыть",
      "Прочесть",
      "Второй инструмент",
      "Успех",
      "Успех"
   };
   /**
    * Entries are copied as String references during class initialization. Assigning a new string
    * into ActionLabels later does not change this array or any other table built from it below.
    */
   public static final String[] ActionPairLabels = new String[]{ActionLabels[0], ActionLabels[1]};
   public static final String[] InfoExchangeLabels = new String[]{"Инфо", "Обмен"};
   /**
    * Index 6 of ActionLabels ("Сверить инфу") is reused here and in many tables below as the
    * check-info entry.
    */
   public static final String[] ItemOptionLabels = new String[]{ActionLabels[6], "Снять", "Список имён"};
   public static final String[] ChangeDataLabels = new String[]{"Изменить данные"};
   public static final String[] LevelUpMessages = new String[]{"Новый уровень!", "Переименовать"};
   public static final int[] SlotCounts = new int[]{3, 2, 3};
   public static final String[] ChatLabels = new String[]{"Чат"};
   public static final String[] PlaceLabels = new String[]{"Положить", "Второй", "Замок"};
   public static final String[] OrderLabels = new String[]{"Сверить", "Упорядочить"};
   public static final String[] MailActionLabels = new String[]{"Выбор", "Послать по почте", "Сверить"};
   public static final String[] TradeLabels = new String[]{"Сверить", "Сделка"};
   public static final String[] GuardLabels = new String[]{"Сверить", "Назад", "Второй", "Замок"};
   public static final String[] UpgradeLabels = new String[]{"Упорядочить"};
   public static final String[] DealLabels = new String[]{"Сделка"};
   public static final String[] MailMenuLabels = new String[]{"Проверить почту", "Очистить почту", "Почта"};
   /**
    * Four race names; positions 0 to 3 match HistoryTexts entries 2 to 5 (people, warlocks,
    * spirits, demons), so race index r pairs with HistoryTexts[r + 2].
    */
   public static final String[] EnemyTypeNames = new String[]{"Люди", "Колдун", "Духи", "Демон"};
   /**
    * Six class names; HistoryTexts entries 6 to 11 describe them in this order, so class index c
    * pairs with HistoryTexts[c + 6]. For example, c = 5 gives entry 11, the witch text.
    */
   public static final String[] ClassNames = new String[]{"Самурай", "Ассасин", "Монах", "Лекарь", "Навык", "Ведьма"};
   public static final String[] PasswordHelpTexts = new String[]{
      "Счёт повысит безопасность Вашей учётной записи",
      "Вы должны использовать оригинальный номер телефона к успешному осуществлению запросов текстовых сообщений.",
      "Если вы забудете пароль, мы вам сможем прислать его на указанный вами номер. Указывайте правельный номер."
   };
   /**
    * Twelve entries: 0 and 1 are continent lore, then the races in EnemyTypeNames order, then the
    * classes in ClassNames order. Adding a race or class means keeping all three tables in step.
    */
   public static final String[] HistoryTexts = new String[]{
      "Более тысячи лет идёт война на трёх континентах, первые - это Феи, континент фей значительно расширялся и процветал, но убили предвадителя и тем самым сильно ослабели цивилизацию.",
      "Более тысячи лет идёт война на трёх континентах, Демонов долгое время не могли остановить, они всё сметали на своём пути, чтобы усмерить демонов был создан Великий заговор против демонов, теперь они себя чувствуют ослабленными, но сейчас они потихоньку востонавливают свои силы, для осуществления своих зловещих планов.",
      "Люди являются самой большой расой, и оккупировали огромные территории. Люди более сбалансированы. Но у людей нет специальных навыков, следовательно есть некоторые проблемы в бою.",
      "Колдуны являются самой старейшей и мощной расой в мире. Могут из камней делать золота, с помощью колдоства, слабы физечески, но очень сильны в атаке.",
      "Духи в течениии многих лет развивались, жадные и хитрые, находятся на грани смерти.",
      "Демоны самая примитивная раса, бешеные головорезы, с отличным телосложением и силой. Но слабы в магии.",
      "Самурай очень техничный и может применять разнообразного вида оружия, могут оснащены тяжёлыми доспехами, сильны физечески, и благородны душой.",
      "Ассасины владеет тайной тонкого, изящного убийства. Могут использовать оружие в обеих руках, оснащены кожеными доспехами, более ловкие.",
      "Монахи закрыты в практике. Они орудуют мечом, кинжалом, посохом, носят ткань. Бесжалостно уничтожают врага мощными заклинаниями.",
      "Главная обязанность Лекаря спасение жизней, владеют мощными востоновляющими и защитными заклинаниями. Владеет молотом, кинжалом, посохом, носят ткань.",
      "В нашем мире доминирует магия...",
      "Ведьмы многолетними компаниями оккупировали достаточно территории. Могут орудовать мечами, кинжалами, посохами, носит ткань. Может очень жестоко подорвать душу противника."
   };
   /**
    * Also twelve entries, the same length as HistoryTexts.
    */
   public static final String[] FactionTexts = new String[]{
      "Вы в союзе с людьми...",
      "Духи в союзе с дьяволами",
      "Способны к равновесию, единству и упорству, очень работоспособны...",
      "Древняя и таинственная раса.",
      "Обладают высшей силой, очень коварны и жадны",
      "Жестокие тираны, сумасшедшие маньяки...",
      "Очень сильные, искореняют злых, прикрывают друг друга...",
      "Скрыто местонахождение, хороши в атаке, приклоняются дракону.",
      "Навык мощного извержения энергии",
      "Простые люди, лечение, упругие...",
      "Духи владеют различными навыками, постоянно меняются, непредсказуемы....",
      "Разлогает врагов"
   };
   /**
    * Indices 13 and 14 of ActionLabels supply "Изменить" and "Отправить письмо"; ConfirmLabels
    * below is the same pair without the leading title.
    */
   public static final String[] FriendLabels = new String[]{"Друзья", ActionLabels[13], ActionLabels[14]};
   public static final String[] ConfirmLabels = new String[]{ActionLabels[13], ActionLabels[14]};
   public static final String[] ItemActionLabels = new String[]{"Положить", "Вторая вещь", ActionLabels[14]};
   /**
    * Mixes base entries 12 ("Сверить вещи"), 16 ("Возвратить вещь") and 14 with a literal, so only
    * those three positions tie this table to ActionLabels.
    */
   public static final String[] ItemSlotLabels = new String[]{ActionLabels[12], ActionLabels[16], "Вторая вещь", ActionLabels[14]};
   public static final String[] SellReturnLabels = new String[]{ActionLabels[15], ActionLabels[16]};
   public static final String[] WisdomLabels = new String[]{"Инкрустировать изумруд", ActionLabels[8]};
   public static final String[] StoneLabels = new String[]{"Сверить камни", "Сменить камень"};
   public static final String[] UpdateLabels = new String[]{"Улучшить"};
   public static final String[] EnemyMenuLabels = new String[]{ActionLabels[6], "Убить врагов", "Добавить врага", "Лента"};
   public static final String[] EnemyActionLabels = new String[]{ActionLabels[6], "Убить врагов", "Добавить врага"};
   public static final String[] AddEnemyLabels = new String[]{"Добавить врага"};
   /**
    * The weapon and gear tables from here through RemoveTertiaryLabels combine ActionLabels
    * entries 6 and 17 to 25. The four-entry variants start with entry 20 ("Оружие") or 23 ("Второй
    * инструмент") as a title, followed by the actions.
    */
   public static final String[] WeaponSlotLabels = new String[]{ActionLabels[18], ActionLabels[17], ActionLabels[19]};
   public static final String[] WeaponTypeLabels = new String[]{ActionLabels[20], ActionLabels[6], ActionLabels[17], ActionLabels[19]};
   public static final String[] ShieldTypeLabels = new String[]{ActionLabels[23], ActionLabels[6], ActionLabels[17], ActionLabels[19]};
   public static final String[] SwordTypeLabels = new String[]{ActionLabels[20], ActionLabels[6], ActionLabels[21], ActionLabels[22]};
   public static final String[] ThrowWeaponLabels = new String[]{ActionLabels[18], ActionLabels[24], ActionLabels[25]};
   public static final String[] BowTypeLabels = new String[]{ActionLabels[23], ActionLabels[6], ActionLabels[24], ActionLabels[25]};
   public static final String[] CrossbowTypeLabels = new String[]{ActionLabels[20], ActionLabels[6], ActionLabels[24], ActionLabels[25]};
   public static final String[] RemoveItemLabels = new String[]{ActionLabels[18], "Снять изумруд", "Уволить"};
   public static final String[] RemoveSecondaryLabels = new String[]{ActionLabels[23], ActionLabels[6], "Снять изумруд", "Уволить"};
   public static final String[] RemoveTertiaryLabels = new String[]{ActionLabels[20], ActionLabels[6], "Снять изумруд", "Уволить"};
   /**
    * Not final, so the whole array can be replaced at run time; entries 2 and 4 hold the same
    * text.
    */
   public static String[] CardTypeLabels = new String[]{"Карта", "Бой", "Вопрос", "Вопрос игрока", "Вопрос"};
   /**
    * Each color field is a mutable static int, and many share a value whatever their names say.
    * For example, ColorRose holds the same 7755053 as ColorSteelBlue, while ColorSteelBlueThird
    * holds 16637613 like ColorRoseAlt. Compare values, not names, before changing one.
    */
   public static int ColorDarkGreen = 4864570;
   public static int ColorDarkGreenAlt = 4864570;
   public static int ColorOliveSixth = 4864570;
   public static int ColorSteelBlue = 7755053;
   public static int ColorSalmon = 14728078;
   public static int ColorIvory = 16575691;
   public static int ColorOlive = 6045209;
   public static int ColorOliveAlt = 6045209;
   public static int ColorGoldenrod = 9333051;
   public static int ColorSalmonAlt = 14728078;
   public static int ColorSteelBlueAlt = 7755053;
   public static int ColorSalmonSecond = 14728078;
   public static int ColorIvoryAlt = 16575691;
   public static int ColorTan = 12490855;
   public static int ColorRose = 7755053;
   public static int ColorSteelBlueThird = 16637613;
   public static int ColorOliveSeventh = 6045209;
   public static int ColorRoseAlt = 16637613;
   public static int ColorOliveFourth = 12490855;
   public static int ColorOliveEleventh = 6045209;
   public static int ColorOliveFifth = 6045209;
   public static int ColorRowX = 6045209;
   public static int ColorSalmonFifth = 14602158;
   public static int ColorOliveNinth = 6045209;
   public static int ColorSlateGray = 6045209;
   public static int ColorSalmonThird = 16637613;
   public static int ColorSlateGrayThird = 12490855;
   public static int ColorSalmonFourth = 5450263;
   public static int ColorOliveTwelfth = 6045209;
   public static int ColorOliveThirteenth = 16637613;
   public static int ColorRoseFifth = 4864570;
   public static int ColorOliveFourteenth = 9333051;
   public static int ColorLavender = 16637613;
   public static int ColorRoseThird = 13807232;
   public static int ColorRoseFourth = 6045209;
   public static int ColorSlateGraySecond = 14728078;
   public static int ColorOliveEighth = 6045209;
   public static int ColorOliveSeventeenth = 9333051;
   public static int ColorOliveNineteenth = 14728078;
   public static int ColorOliveTenth = 6045209;
   public static int ColorOliveSixteenth = 6045209;
   public static int ColorOliveFifteenth = 16637613;
   public static int ColorOliveEighteenth = 6045209;
   public static int ColorRoseSixth = 16637613;
   public static int ColorDarkGreenThird = 4864570;
   public static int ColorTanAlt = 14728078;
   public static int ColorDarkGreenSecond = 5450263;
   public static int ColorRoseSecond = 6045209;
   public static int ColorTanSecond = 4864570;
   public static int ColorTanThird = 14728078;
   public static int ColorTanFourth = 16575691;
   public static int ColorGoldenrodAlt = 6045209;
   public static int ColorLavenderAlt = 14602158;
   public static int ColorSalmonSixth = 6045209;
   public static int ColorSalmonSeventh = 14728078;
   public static int ColorIvoryThird = 6045209;
   public static int ColorDarkGreenFourth = 12490855;
   /**
    * Starts at zero and is not final, so any caller can reassign it for all readers.
    */
   public static int DefaultLevel = 0;
   public static int ColorRowY = 6045209;
   public static int HighlightColor = 12490855;
   /**
    * final fixes only the array reference; its four elements can still be overwritten.
    */
   public static final int[] HighlightColorPairs = new int[]{16711680, 16750080, 16776960, 65280};
   public static int ColorYellow = 16711424;
   /**
    * Six rows, each a pair of ints, so a row is read at positions 0 and 1.
    */
   public static final int[][] ColorPairs = new int[][]{{0, 11908533}, {18176, 48640}, {10329, 40191}, {5046385, 16711935}, {7356160, 16737792}, {7536640, 15007744}};
   public static final int[] ColorPalette = new int[]{8224125, 16777215, 2192896, 1728767, 16711935, 16742400, 16711680};
   public static final String[] ItemPropertyLabels = new String[]{"Имущество", "Оружие", "Сорт защиты", "Сорт материала", "Траты", "Он"};
   /**
    * "Оружие" appears at both index 0 and index 6, so the text alone cannot tell the two positions
    * apart.
    */
   public static final String[] ItemKindLabels = new String[]{"Оружие", "Мечи", "Кинжал", "Посох", "Молот", "Топор", "Оружие", "Помощник"};
   /**
    * Fourteen slot names; "Ноги" appears at both 5 and 9, so those two slots show the same label.
    */
   public static final String[] ArmorPartLabels = new String[]{
      "Оружие", "Щит", "Голова", "Плечо", "Грудь", "Ноги", "Запястье", "Рука", "Поясница", "Ноги", "Плащ", "Кольцо", "Ожерелье", "Фабо"
   };
   public static final String[] MaterialTypeLabels = new String[]{"Имущество", "Вид материала", "Сорт кожы", "Сорт руды", "Сорт лекарств", "Тип изумруда", "Материал"};
   public static final String[] ConsumableTypeLabels = new String[]{
      "Имущество", "Микстура", "Лекарство", "Одеть", "Заточка совподает", "Ремонт", "Рюкзак", "Изначально заклинание"
   };
   public static final String[] GemLabels = new String[]{
      "Имущество", "Красный камень", "Жёлтый изумруд", "Синий камень", "Красный изумруд", "Жёлтый камень", "Синий изумруд"
   };
   /**
    * Seven grades; entry 5 is a bare "Кач-во" without the color word the other entries carry.
    */
   public static final String[] QualityGradeLabels = new String[]{
      "Серое кач-во", "Белое кач-во", "Зелёное кач-во", "Синее кач-во", "Фиолетовое кач-во", "Кач-во", "Красное кач-во"
   };
   /**
    * Labels that precede a value end in a colon. "Очки навыков: " also carries a trailing space
    * and the others do not, so appending a number produces different spacing.
    */
   public static final String[] ResourceLabelsAlt = new String[]{
      "",
      "Игр-Деньги:",
      "Высокая валюта",
      "Золото:",
      "Серебро:",
      "Медь:",
      "Очки славы:",
      "Очки навыков: ",
      "Нужны особые:",
      "Опыт:"
   };
   public static String[] MainMenuLabels = new String[]{"Игра", "Об игре", "Совет"};
   public static String[] IntroTexts = new String[]{
      "Больше тысячи лет назад, Боги начали эту войну, вам предостовляется отличная возможность поменять ход событий за любую выбраннуюб вами расу.",
      "",
      ""
   };
   /**
    * Private, but CarrierLabelsAlt below holds this same array object, so outside code can still
    * read and write it through that field.
    */
   private static String[] CarrierTexts = new String[]{
      "Автоматически будет выбран способ соединения к сети. Некоторые телефоны могут не поддерживать данный способ соединения, выберете свой способсоеденения.",
      "Сеть CMWAP 10.0.0.172，端口80。",
      "Сеть CMNET"
   };
   /**
    * Entries 1 and 2 hold the same text.
    */
   public static String[] ProfileMenuLabels = new String[]{"Счёт", "Справка", "Справка", "Помощь"};
   /**
    * Assigns the reference, not a copy, and relies on CarrierTexts being declared above it. Writes
    * through either name change the one shared array.
    */
   public static String[] CarrierLabelsAlt = CarrierTexts;

   static {
      // Tables built during initialization but never stored.
      String[] itemMenuLabels = {"Использовать", "Сравнение", "Идти", "Упорядочить", "Выброс"};
      String[] equipItemMenuLabels = {"Экипировка", "Сравнение", "Идти", "Сравнить", "Упорядочить", "Выброс"};
      int[] itemMenuSlots = {3, 2, 3, 3, 3};
      int[] equipItemMenuSlots = {3, 2, 3, 2, 3, 3};
      String[] shopMenuLabels = {"Купить", ActionLabels[6], ActionLabels[7]};
      (new String[1])[0] = "Экипировка";
      String[] checkUseLabels = {"Сверить", "Использовать"};
      String[] shopItemLabels = {"Купить", "Сравнение", "Снять", "Сравнить"};
      (new String[1])[0] = "Персонаж?";
      (new String[1])[0] = "Создать перс-а";
      String[] transformMenuLabels = {"Сменить", "Поднять цены", "Выйти"};
      String[] equipMenuLabels = {"Изменить", "Выйти"};
      String[] mapLabels = {ActionLabels[12], ActionLabels[21]};
      (new String[1])[0] = ActionLabels[12];
      (new String[1])[0] = ActionLabels[17];
      String[] axeTypeLabels = {ActionLabels[18], ActionLabels[21], ActionLabels[22]};
      String[] daggerTypeLabels = {ActionLabels[23], ActionLabels[6], ActionLabels[21], ActionLabels[22]};
      int[] levelColors = {8882055, 16776960, 255};
      String[] armorGradeLabels = {"Оружие", "2 сорт", "1 сорт", "Материал А"};
      String[] skillEnhanceLabels = {"Меч", "Молот", "Топор", "Посох", "Кинжал", "Тяжёлое оружие", "Помощник"};
      String[] networkMessage = {
         "Автоматически будет выбран способ соединения к сети. Некоторые телефоны могут не поддерживать данный способ соединения, выберете свой способсоеденения.",
         "Сеть UNIWAP",
         "Сеть UNINET"
      };
   }
}
